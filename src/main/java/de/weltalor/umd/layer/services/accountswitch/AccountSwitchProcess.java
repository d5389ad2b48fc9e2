/*
 * Makes another stored account the active one and tells the environment state machine about it.
 * switchAccount does nothing and returns false when the account is already active. Otherwise it
 * stores the new active sid, reads the account's state, and dispatches an active or inactive event
 * together with USER_CHANGED, returning true.
 */
package de.weltalor.umd.layer.services.accountswitch;

import android.content.Context;

import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

/**
 * Switches the active account.
 */
public final class AccountSwitchProcess {

    /**
     * Local sid of the account to switch to, compared with and stored as the active account sid.
     */
    private final long accountId;
    private final Context appContext;

    /**
     * Constructor.
     * @param applicationContext the application context
     * @param accountId the account's ID of the active account.
     */
    public AccountSwitchProcess(final Context applicationContext, final long accountId) {
        this.appContext = applicationContext;
        this.accountId = accountId;
    }

    public final boolean switchAccount() {
        // No events are dispatched when the account is already active.
        if (ServiceLocator.instance.getData().getActiveAccountSid() == this.accountId)
            return false;

        ServiceLocator.instance.getData().setActiveAccountSid(this.accountId);

        final Account activeAccount = ServiceLocator.instance.getData().getAccountDao().findBySid(accountId);
        // Only ACTIVE gives CURRENT_USER_IS_ACTIVE; every other state, such as DEACTIVATED or
        // NOT_VALID_YET, gives CURRENT_USER_IS_INACTIVE.
        final EnvironmentStateEvent accountSwitchedMessage = activeAccount.getState() == AccountState.ACTIVE
                ? EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE : EnvironmentStateEvent.CURRENT_USER_IS_INACTIVE;
        // Both events go out in a single dispatch, after the active sid has been stored.
        EnvironmentStateMachine.getInstance().dispatchStates(appContext, accountSwitchedMessage, EnvironmentStateEvent.USER_CHANGED);
        return true;
    }

}
