package de.weltalor.umd.layer.services.accountregistration;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.request.CreateGuestAccountRequest;
import de.weltalor.umd.layer.model.network.response.GuestAccountCredentials;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.callbacks.CreateGuestAccountCallback;
import de.weltalor.umd.layer.services.core.data.AppDataSource;

/**
 * Registers a guest user at the server.
 */
public final class GuestRegistrationProcess implements CreateGuestAccountCallback {

    private final Context applicationContext;
    private final long accountId;
    private final String guestAccountAlias;
    private final GuestRegistrationCallback processCallback;

    /**
     * Constructor.
     * @param applicationContext the app context
     * @param accountId the ID of the account for which the guest users should be managed
     * @param guestAccountAlias the new guest account's alias
     * @param callback the callback
     */
    public GuestRegistrationProcess(
            final Context applicationContext,
            final long accountId,
            final String guestAccountAlias,
            final GuestRegistrationCallback callback) {
        this.applicationContext = applicationContext;
        this.accountId = accountId;
        this.guestAccountAlias = guestAccountAlias;
        this.processCallback = callback;
    }

    /**
     * starts the registration process.
     */
    public void start() {
        // A duplicate is rejected locally before any request is sent. The callback gets the
        // localized message, and no network call is made.
        final AppDataSource appData = ServiceLocator.instance.getData();
        if (appData.getAccountDao().existsLicensePlate(guestAccountAlias)) {
            final String message = applicationContext.getString(R.string.guest_user_registration_already_exists);
            this.processCallback.onError(message);
            return;
        }

        // The server ID and token belong to the owning account, not to the guest. The guest only
        // gets its own ID from the response.
        final String appAccountId = appData.getServerAccountId(this.accountId);
        final String securityToken = appData.getSecurityToken(this.accountId);
        final CreateGuestAccountRequest request = new CreateGuestAccountRequest(appAccountId, securityToken, this.guestAccountAlias);
        ServiceLocator.instance.getNetwork().sendRequest(request, this.applicationContext, this);
    }

    /**
     * The guest inherits license plate and valid-from from the main account and is always stored
     * as ACTIVE. An existing local row of the same main account is reused and overwritten.
     * Otherwise a new CREATED_GUEST row is linked to the main account's sid.
     */
    private void saveGuestAccount(final String guestAccountId, final String alias, final long mainAccountSid) {
        final Account mainUserAccount = ServiceLocator.instance.getData().getAccountDao().findBySid(mainAccountSid);

        final Account account;
        // A deactivated row is reused only when it was a guest of this same main account.
        if (ServiceLocator.instance.getData().getAccountDao().existsAlias(alias)
                && Long.valueOf(mainAccountSid).equals(ServiceLocator.instance.getData().getAccountDao().findByLicensePlate(alias).getMainAccountSid())) {
            account = ServiceLocator.instance.getData().getAccountDao().findByLicensePlate(alias);
            account.setAccountId(guestAccountId);
            account.setLicensePlate(mainUserAccount.getLicensePlate());
            account.setValidFrom(mainUserAccount.getValidFrom());
            account.setState(AccountState.ACTIVE);
        } else {
            account = new Account(0, mainUserAccount.getSid(), guestAccountId, AccountType.CREATED_GUEST, mainUserAccount.getLicensePlate(),
                    alias, mainUserAccount.getValidFrom(), AccountState.ACTIVE
            );
        }
        ServiceLocator.instance.getData().getAccountDao().insert(account);
    }

    /**
     * Saves locally before notifying, so the guest is already in the database when onSuccess runs.
     * The activation code is passed on but not stored.
     */
    @Override
    public void handle(final CreateGuestAccountRequest request, final GuestAccountCredentials response) {
        saveGuestAccount(response.getGuestAccountId(), this.guestAccountAlias, this.accountId);
        this.processCallback.onSuccess(response.getGuestAccountId(), response.getActivationCode());
    }

    /**
     * Nothing is stored locally on a server error. The caller only gets the described message.
     */
    @Override
    public void handleError(final BaseRequest request, final RequestErrorInfo errorResponse) {
        final String message = errorResponse.describeError(this.applicationContext);
        this.processCallback.onError(message);
    }

}
