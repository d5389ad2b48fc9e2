package de.weltalor.umd.layer.app.ui.registration.functionTest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.layer.app.ui.overview.OverviewActivity;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

/**
 * Success screen of the function test. Proceeding activates the active account where it is in
 * registration (a contract that starts later waits for the daily account check), gives the app full
 * access and opens the home screen.
 */
public final class FunctionTestPositiveResultActivity extends AbstractActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.function_test_positive_result_activity);
        this.setupToolbar(false);
        this.findViewById(R.id.proceed_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (ServiceRegistry.INSTANCE.getAccountService().getActiveAccount().getState() == AccountState.IN_REGISTRATION) {
            ServiceRegistry.INSTANCE.getAccountService().updateAccountState(ServiceLocator.instance.getCurrentUserId(), AccountState.ACTIVE);
        }
        EnvironmentStateMachine.getInstance().dispatchState(this.getApplicationContext(), EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE);
        ServiceLocator.instance.getData().setActivationState(ActivationState.FULL_ACCESS);
        Intent intent = new Intent(this, OverviewActivity.class);
        // NEW_TASK | CLEAR_TASK: the registration screens are left behind.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        this.finish();
    }
}
