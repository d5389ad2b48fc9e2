package de.weltalor.umd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import de.weltalor.umd.layer.app.start.StartActivity;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;

/**
 * The app's start under Robolectric, its host here (README: "Start the app"). Not a test: surefire runs it only
 * when named with -Dtest=AppRun. Robolectric creates the application from the manifest as Android does; this
 * starts StartActivity with the launcher intent, follows each activity it starts and prints the screen that opens.
 * -Dumd.state=NAME first stores that ActivationState through the app's own data source.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() {
        String state = System.getProperty("umd.state", "");
        if (!state.isEmpty()) {
            ServiceLocator.instance.getData().setActivationState(ActivationState.valueOf(state));
            if (ActivationState.valueOf(state) == ActivationState.FULL_ACCESS) {
                // a fully registered app has its main account stored and active
                ServiceLocator.instance.getData().setActiveAccountSid(ServiceLocator.instance.getData().getAccountDao().insert(
                        new de.weltalor.umd.layer.model.database.account.Account(0, null, "4711",
                                de.weltalor.umd.layer.model.database.account.AccountType.MAIN_USER, "B-XY123", null, 0L,
                                de.weltalor.umd.layer.model.database.account.AccountState.ACTIVE)));
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), StartActivity.class);
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 8; hop++) {
            Class<? extends Activity> type = activityClass(intent);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            activity = controller.get();
            System.out.println("started: " + type.getName());
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        if (activity == null) {
            return;
        }
        System.out.println("=== screen: " + activity.getClass().getName());
        System.out.println("title: " + activity.getTitle());
        if (activity.getWindow() != null) {
            printTexts(activity.getWindow().getDecorView());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
