/*
 * Deactivates a guest account by asking the server to delete it and then updating local data once
 * the server acknowledges. start sends a DeleteGuestAccountRequest authenticated with the parent
 * account's server credentials, and the network layer calls back either handle or handleError on
 * this object. On success the local guest row is marked DEACTIVATED, the parent's sensor may be
 * handed over, the accessory connection is reset unless the guest is a CREATED_GUEST, and an
 * account state change is dispatched before the caller's onDeactivated runs. On failure no local
 * data is touched and only onError is called with a readable message.
 */
package de.weltalor.umd.layer.services.accountregistration;

import android.content.Context;

import de.weltalor.umd.accessory.sensor.AccessoryCommunicationManager;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.model.database.account.BlockingAccountDao;
import de.weltalor.umd.layer.model.database.sensor.Sensor;
import de.weltalor.umd.layer.model.database.sensorAction.SensorAction;
import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.request.DeleteGuestAccountRequest;
import de.weltalor.umd.layer.model.network.response.AckResponse;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.callbacks.DeleteGuestAccountCallback;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

/**
 * Handles the deactivation of a guest account.
 */
public final class AccountDeactivationProcess implements DeleteGuestAccountCallback {

    private final Context applicationContext;
    /**
     * Local id of the parent account whose server id and security token authenticate the delete
     * request.
     */
    private final long accountId;
    /**
     * The guest to remove; its server account id goes into the request and selects the local row
     * to deactivate.
     */
    private final Account guestAccount;
    private final DeactivationCallback processCallback;

    /**
     * Constructor.
     * @param applicationContext the app context
     * @param accountId the ID of the account for which the guest users should be managed
     * @param guestAccount the guest account to deactivate
     * @param callback the callback
     */
    public AccountDeactivationProcess(
            final Context applicationContext,
            final long accountId,
            final Account guestAccount,
            final DeactivationCallback callback
    ) {
        this.applicationContext = applicationContext;
        this.accountId = accountId;
        this.guestAccount = guestAccount;
        this.processCallback = callback;
    }

    /**
     * Starts the account deactivation.
     */
    public void start() {
        requestDeactivation();
    }

    private void requestDeactivation() {
        final AppDataSource appData = ServiceLocator.instance.getData();
        // Both credentials are looked up by the parent's local id, so the request runs as the
        // parent account, not as the guest.
        final String appAccountId = appData.getServerAccountId(this.accountId);
        final String securityToken = appData.getSecurityToken(this.accountId);
        final DeleteGuestAccountRequest request = new DeleteGuestAccountRequest(appAccountId, securityToken, this.guestAccount.getAccountId());
        // Passing this as the callback routes the server's answer to handle or handleError below.
        ServiceLocator.instance.getNetwork().sendRequest(request, this.applicationContext, this);
    }

    /**
     * Marks the row with the given server account id as DEACTIVATED and, for non-GUEST rows,
     * records a sensor action that links the deactivated account to the parent's sensor.
     */
    private void deactivateAccount(final long parentAccountId, final String deletedAccountId) {
        final BlockingAccountDao accountDao = ServiceLocator.instance.getData().getAccountDao();
        // The row is read fresh from the DAO, so the type checked below is the stored one, not the
        // type of the object passed to the constructor.
        final Account deactivatedAccount = accountDao.findByAccountId(deletedAccountId);
        deactivatedAccount.setState(AccountState.DEACTIVATED);
        accountDao.update(deactivatedAccount);

        // GUEST rows stop after the state change, so no sensor action is written and no sensor is
        // deleted for them.
        if (deactivatedAccount.getType() == AccountType.GUEST)
            return;

        // The sensor handover happens only when the parent owns a sensor; otherwise deactivation
        // ends with the state update.
        if (ServiceRegistry.INSTANCE.getAccountService().hasSensor(parentAccountId)) {
            final Sensor parentSensor = ServiceLocator.instance.getData().getSensorDao().getByAccountSid(parentAccountId);
            // The SensorAction pairs the deactivated account's sid with the parent sensor's sid.
            final SensorAction oldSensor = new SensorAction(deactivatedAccount.getSid(), parentSensor.getSid());
            ServiceLocator.instance.getData().getSensorActionDao().insert(oldSensor);
            // A sensor still registered to the deactivated account itself is removed after the
            // handover is recorded.
            if (ServiceRegistry.INSTANCE.getAccountService().hasSensor(deactivatedAccount.getSid()))
                ServiceLocator.instance.getData().getSensorDao().deleteByAccountSid(deactivatedAccount.getSid());
        }
    }

    @Override
    public void handle(final DeleteGuestAccountRequest request, final AckResponse response) {
        deactivateAccount(this.accountId, this.guestAccount.getAccountId());
        // Any type other than CREATED_GUEST, including GUEST, resets the accessory connection.
        if (this.guestAccount.getType() != AccountType.CREATED_GUEST)
            AccessoryCommunicationManager.getInstance().reset();
        // The state change is dispatched before onDeactivated, so listeners of the state machine
        // already see the deactivated account when the caller continues.
        EnvironmentStateMachine.getInstance().dispatchState(this.applicationContext, EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE);
        this.processCallback.onDeactivated();
    }

    @Override
    public void handleError(final BaseRequest request, final RequestErrorInfo errorResponse) {
        final String message = errorResponse.describeError(this.applicationContext);
        this.processCallback.onError(message);
    }
}
