/*
 * Entry screen with no UI of its own. It migrates stored settings, checks location provider access
 * and may show a warning toast. It then reads the stored activation state and starts the screen
 * for that state in a fresh task. Any exception from these steps is printed and swallowed, and the
 * activity still closes.
 */
package de.weltalor.umd.layer.app.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.activity.helper.DeviceHelper;
import de.weltalor.umd.layer.app.ui.overview.OverviewActivity;
import de.weltalor.umd.layer.app.ui.registration.account.InitialRegisterAccountActivity;
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestAwaitingResultActivity;
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestCallingActivity;
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestNegativeResultActivity;
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestPositiveResultActivity;
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestStartActivity;
import de.weltalor.umd.layer.app.ui.registration.licensePlate.RegisterLicensePlateActivity;
import de.weltalor.umd.layer.app.ui.welcome.WelcomeActivity;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.migration.SettingsMigration;
import de.weltalor.umd.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * StartActivity analyzing the current status and forward to responsible
 * activity.
 */
public final class StartActivity extends Activity {

	public static final StartActivityCompanion companion = new StartActivityCompanion(null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Migration runs before the activation state is read below.
		try {
			SettingsMigration settingsMigration = SettingsMigration.instance;
			Context applicationContext = this.getApplicationContext();
			Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
			settingsMigration.migrate(applicationContext);
			DeviceHelper.isLocationProviderAllowed(this.getApplicationContext(), this);
			this.warnIfNotObfuscated();
			ActivationState state = ServiceLocator.instance.getData().getActivationState();
			Intent intent = this.createIntentForState(state);
			this.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try block, so this activity closes even when routing failed and no next
		// screen was started.
		this.finish();
	}

	/**
	 * Compares the runtime class name of ActivityHelper with a fixed string and shows a long toast
	 * only when they are equal; the 1 is Toast.LENGTH_LONG.
	 */
	private final void warnIfNotObfuscated() {
		if (Intrinsics.areEqual("de.weltalor.umd.activity.util.ActivityHelper", ActivityHelper.class.getName())) {
			String s = "Code not obfuscated! Don't use it as a release version!";
			Toast.makeText((Context)this, (CharSequence)s, 1).show();
		}
	}

	/**
	 * Maps each known activation state to its screen. Any other state is reset in storage to
	 * REGISTER_ACCOUNT, reported with a toast and routed to account registration, so the next
	 * start sees a valid state. A null state makes the switch throw NullPointerException, which
	 * onCreate catches.
	 */
	private final Intent createIntentForState(ActivationState state) {
		Intent intent;
		switch (state) {
			case INITIAL:
				intent = new Intent(this, WelcomeActivity.class);
				break;
			case REGISTER_ACCOUNT:
				intent = new Intent(this, InitialRegisterAccountActivity.class);
				break;
			case REGISTER_LICENSE_PLATE:
				intent = new Intent(this, RegisterLicensePlateActivity.class);
				break;
			case FUNCTION_TEST:
				intent = new Intent(this, FunctionTestStartActivity.class);
				break;
			case FUNCTION_TEST_CALL_IN_PROGRESS:
				intent = new Intent(this, FunctionTestCallingActivity.class);
				break;
			case FUNCTION_TEST_AWAITING_RESULT:
				intent = new Intent(this, FunctionTestAwaitingResultActivity.class);
				break;
			case FUNCTION_TEST_NEGATIVE_RESULT:
				intent = new Intent(this, FunctionTestNegativeResultActivity.class);
				break;
			case FUNCTION_TEST_POSITIVE_RESULT:
				intent = new Intent(this, FunctionTestPositiveResultActivity.class);
				break;
			case FULL_ACCESS:
				intent = new Intent(this, OverviewActivity.class);
				break;
			default:
				ServiceLocator.instance.getData().setActivationState(ActivationState.REGISTER_ACCOUNT);
				Toast.makeText(this, this.getResources().getString(R.string.illegal_activation_state), Toast.LENGTH_LONG).show();
				intent = new Intent(this, InitialRegisterAccountActivity.class);
		}

		// setFlags replaces any existing flags. NEW_TASK with CLEAR_TASK makes the target the only
		// activity of a new task, so going back from it does not land here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ComponentName component = intent.getComponent();
		// The Intent(Context, Class) constructor sets the component, so the class name is
		// available for the verbose log line.
		Intrinsics.checkExpressionValueIsNotNull(component, "intent.component");
		LogUtils.logVerbose("StartActivity", "Starting Activity: " + component.getClassName());
		return intent;
	}
}
