/*
 * Base activity that gates every screen on resume. It sends the user to the use-terms,
 * security-terms or permission screen, in that order, until each check passes. Only then does it
 * restart location tracking, update the account monitor and call the onChecksPassed hook. On pause
 * it clears the app's active flag and may stop the location guardian. It also provides toolbar
 * setup and slide-animated up and back navigation for subclasses.
 */
package de.weltalor.umd.layer.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import de.weltalor.umd.R;
import de.weltalor.umd.account.UmdAccountManager;
import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.emergency.EmergencyCallScheduler;
import de.weltalor.umd.env.AbstractLocationGuardian;
import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.layer.app.UMDApplication;
import de.weltalor.umd.layer.app.ui.legal.AcceptSecurityTermActivity;
import de.weltalor.umd.layer.app.ui.legal.AcceptUseTermActivity;
import de.weltalor.umd.layer.app.ui.permission.PermissionActivity;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

import kotlin.jvm.internal.Intrinsics;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class AbstractActivity extends AppCompatActivity {

	/**
	 * Both views are assigned only by setupToolbar, and their getters throw if read before that
	 * call.
	 */
	protected Toolbar toolBar;

	protected MaterialProgressBar progressBar;

	protected final Toolbar getToolBar() {
		Toolbar toolbar = this.toolBar;
		if (toolbar == null) Intrinsics.throwUninitializedPropertyAccessException("toolBar");
		return toolbar;
	}

	protected final MaterialProgressBar getProgressBar() {
		MaterialProgressBar materialProgressBar = this.progressBar;
		if (materialProgressBar == null) Intrinsics.throwUninitializedPropertyAccessException("progressBar");
		return materialProgressBar;
	}

	/**
	 * Call after a layout containing the ids toolbar and toolbar_progress_bar is set. Otherwise
	 * findViewById returns null and the not-null check throws.
	 */
	protected final void setupToolbar(boolean displayHomeAsUp) {
		View toolbarView = this.findViewById(R.id.toolbar);
		Intrinsics.checkExpressionValueIsNotNull(toolbarView, "findViewById(R.id.toolbar)");
		this.toolBar = (Toolbar) toolbarView;
		Toolbar toolbar = this.toolBar;
		if (toolbar == null) Intrinsics.throwUninitializedPropertyAccessException("toolBar");
		this.setSupportActionBar(toolbar);
		android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
		View progressBarView = this.findViewById(R.id.toolbar_progress_bar);
		Intrinsics.checkExpressionValueIsNotNull(progressBarView, "findViewById(R.id.toolbar_progress_bar)");
		this.progressBar = (MaterialProgressBar) progressBarView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before the checks, so the flag is true even when a check redirects to another
		// screen.
		UMDApplication.companion.markActive();

		// Only the first failing check redirects on this resume; the remaining checks run again on
		// a later resume.
		if (!ServiceLocator.instance.getData().isUseTermAccepted()) {
			this.startActivity(new Intent(this, AcceptUseTermActivity.class));
		} else if (!ServiceLocator.instance.getData().isSecurityTermAccepted()) {
			this.startActivity(new Intent(this, AcceptSecurityTermActivity.class));
		} else if (!ServiceLocator.instance.getPermissionChecker().hasAllPermissions((Context)this)) {
			this.startActivity(new Intent(this, PermissionActivity.class));
		} else {
			AppStartManager appStartManager = AppStartManager.getInstance();
			Intrinsics.checkExpressionValueIsNotNull(appStartManager, "initGuardian");
			// Without a guardian, tracking is not touched, but the account monitor update and the
			// hook below still run.
			AbstractLocationGuardian guardian = appStartManager.getEnvironment();
			if (guardian != null) {
				EnvironmentStateMachine stateMachine = EnvironmentStateMachine.getInstance();
				Intrinsics.checkExpressionValueIsNotNull(stateMachine, "EnvironmentStateMachine.getInstance()");
				long environmentState = stateMachine.getOverallState();
				// Border tracking restarts only when the overall state includes
				// INTERNATIONAL_POSITION.
				if (EnvironmentStateEvent.includes(environmentState, EnvironmentStateEvent.INTERNATIONAL_POSITION))
					CountryIdentifier.getInstance().restartBorderTracking();

				guardian.onCoordinatesChanged(5000L, 0L);
			}

			// The current time in milliseconds, taken at this resume, is passed along.
			UmdAccountManager.getInstance().updateAccountMonitor(this.getApplicationContext(), System.currentTimeMillis());
			this.onChecksPassed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on every pause. If the next screen also extends this class, its onResume sets
		// the flag again.
		UMDApplication.companion.markInactive();

		EnvironmentStateMachine stateMachine = EnvironmentStateMachine.getInstance();
		Intrinsics.checkExpressionValueIsNotNull(stateMachine, "EnvironmentStateMachine.getInstance()");
		long env = stateMachine.getOverallState();

		AppStartManager appStartManager = AppStartManager.getInstance();
		Intrinsics.checkExpressionValueIsNotNull(appStartManager, "initGuardian");
		AbstractLocationGuardian guardian = appStartManager.getEnvironment();
		// The guardian is stopped only when three things hold: the sensor is disconnected, a
		// guardian exists and no emergency call is in progress. So a running call leaves the
		// guardian running.
		if (EnvironmentStateEvent.includes(env, EnvironmentStateEvent.SENSOR_DISCONNECTED) && guardian != null) {
			EmergencyCallScheduler scheduler = EmergencyCallScheduler.getInstance();
			Intrinsics.checkExpressionValueIsNotNull(scheduler, "EmergencyCallSchedule.getInstance()");
			if (!scheduler.isCallInProgress()) {
				guardian.stop();
				if (EnvironmentStateEvent.includes(env, EnvironmentStateEvent.INTERNATIONAL_POSITION))
					CountryIdentifier.getInstance().restartBorderTracking();
			}
		}

	}

	/**
	 * Empty by default; subclasses put work here that needs accepted terms and all permissions,
	 * because it runs last in onResume and only when every check passed.
	 */
	protected void onChecksPassed() {
	}

	/**
	 * Handles only the home button: it goes up to the declared parent with a slide-from-left
	 * animation and reports the item as handled. Other items get the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intrinsics.checkParameterIsNotNull(item, "item");

		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// A screen with a parent goes up to it like the home button; one without takes the default back.
		if (NavUtils.getParentActivityName(this) == null) {
			super.onBackPressed();
		} else {
			NavUtils.navigateUpFromSameTask(this);
		}
		// The slide animation plays on both branches.
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
