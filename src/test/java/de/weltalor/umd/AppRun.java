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
 * -Dumd.state=NAME first stores that ActivationState through the app's own data source; -Dumd.grant=true grants the
 * manifest's permissions as a user would; -Dumd.tap="Text one,Text two" taps, screen after screen, the view showing
 * each text and prints the screen that follows. The services that the app starts run as on a phone.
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
        if (Boolean.getBoolean("umd.grant")) {
            Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // a phone always holds the sticky battery broadcast, which the app's start reads
        org.robolectric.RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0));
        java.util.Deque<String> taps = new java.util.ArrayDeque<>();
        for (String tap : System.getProperty("umd.tap", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), StartActivity.class);
        Activity activity = null;
        java.util.Deque<ActivityController<? extends Activity>> backStack = new java.util.ArrayDeque<>();
        while (true) {
            for (int hop = 0; intent != null && hop < 8; hop++) {
                Class<? extends Activity> type = type(intent);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                backStack.push(controller);
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                runServices();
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
            if (taps.isEmpty()) {
                return;
            }
            String tap = taps.poll();
            View view = find(activity.getWindow().getDecorView(), tap);
            android.support.v4.widget.DrawerLayout drawer = drawer(activity.getWindow().getDecorView());
            if (view == null && drawer != null) {
                // not on the screen: look in the navigation drawer, as a user would open it
                drawer.openDrawer(android.view.Gravity.START, false);
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                view = find(drawer, tap);
            }
            if (view == null) {
                System.out.println("no view shows: " + tap);
                return;
            }
            System.out.println("tap: " + tap);
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent(); // a list row takes the tap on its text
            }
            view.performClick();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            runServices();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            while (intent == null && activity.isFinishing() && backStack.size() > 1) {
                // back to the screen below, which resumes
                backStack.pop().pause().stop().destroy();
                activity = backStack.peek().pause().resume().get();
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                System.out.println("back to: " + activity.getClass().getName());
                intent = Shadows.shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static android.support.v4.widget.DrawerLayout drawer(View view) {
        if (view instanceof android.support.v4.widget.DrawerLayout) {
            return (android.support.v4.widget.DrawerLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.support.v4.widget.DrawerLayout found = drawer(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts each service that the app asked for, as Android does. */
    private static void runServices() {
        org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        for (Intent service = app.getNextStartedService(); service != null; service = app.getNextStartedService()) {
            System.out.println("service: " + service.getComponent().getClassName());
            Robolectric.buildService(type(service), service).create().startCommand(0, 1);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> type(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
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
