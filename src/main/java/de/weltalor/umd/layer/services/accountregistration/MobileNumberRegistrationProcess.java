/*
 * Registers this device and mobile number for an account at the server as a chain of asynchronous
 * steps run by continueRegistration. Four instance flags hold the progress: a push token is
 * fetched if none is stored or it was stored under another app version, then the
 * RegisterSmartphoneRequest is sent, then, for a repeated registration whose validity has already
 * begun, the server's guest list is merged into local accounts, and finally onValidated reports
 * whether the plate was missing. Each callback clears its own flag and re-enters
 * continueRegistration, so the steps run in that order, one at a time. handleError resets the
 * flags, so a later start repeats every step.
 */
package de.weltalor.umd.layer.services.accountregistration;

import android.content.Context;
import android.text.TextUtils;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.model.database.account.BlockingAccountDao;
import de.weltalor.umd.layer.model.database.sensor.Sensor;
import de.weltalor.umd.layer.model.database.sensorAction.SensorAction;
import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.request.RegisterSmartphoneRequest;
import de.weltalor.umd.layer.model.network.request.RetrieveGuestAccountsRequest;
import de.weltalor.umd.layer.model.network.response.GuestAccountListResponse;
import de.weltalor.umd.layer.model.network.response.GuestAccountSummary;
import de.weltalor.umd.layer.model.network.response.RegistrationResponse;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.account.StringCallback;
import de.weltalor.umd.layer.services.core.callbacks.RegisterSmartphoneCallback;
import de.weltalor.umd.layer.services.core.callbacks.RetrieveGuestAccountsCallback;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * Registers an account at the server.
 */
public final class MobileNumberRegistrationProcess implements RegisterSmartphoneCallback, RetrieveGuestAccountsCallback, StringCallback {

    /**
     * Shared static instance; the companion type holds no state or methods.
     */
    public static final RegistrationProcessCompanion Companion = new RegistrationProcessCompanion(null);

    private final Context applicationContext;
    private final String accountId;
    private final String activationCode;
    private final String mobileNumber;
    private final ValidationCallback processCallback;
    /**
     * Progress flags read by continueRegistration; each one is cleared only by the callback of its
     * own step.
     */
    private boolean pushRegistrationPending;
    private boolean accountRegistrationPending;
    private boolean accountSyncRequired;
    private boolean licensePlateMissing;

    /**
     * Constructor.
     * @param applicationContext the app context
     * @param accountId the account ID
     * @param activationCode the activation code
     * @param mobileNumber the mobile number
     * @param processCallback the callback
     */
    public MobileNumberRegistrationProcess(
            final Context applicationContext,
            final String accountId,
            final String activationCode,
            final String mobileNumber,
            final ValidationCallback processCallback
    ) {
        this.applicationContext = applicationContext;
        this.accountId = accountId;
        this.activationCode = activationCode;
        this.mobileNumber = mobileNumber;
        this.processCallback = processCallback;

        // Both network steps start pending; the sync and missing-plate flags stay false until a
        // registration response sets them.
        pushRegistrationPending = true;
        accountRegistrationPending = true;
    }

    /**
     * starts the registration process.
     */
    public void start() {
        continueRegistration();
    }

    /**
     * Runs the first unfinished step and returns; a step that sends a request ends here, and its
     * callback calls this method again.
     */
    private void continueRegistration() {
        if (pushRegistrationPending) {
            final String cachedPushId = ServiceLocator.instance.getData().getPushRegistrationId();
            final String appVersion = ServiceLocator.instance.getData().getAppVersionName();
            final String pushRegistrationAppVersion = ServiceLocator.instance.getData().getPushRegistrationAppVersion();
            // A blank cached token or an app version that differs from the one saved with the
            // token forces a new fetch, for example after an app update.
            if (StringsKt.isBlank(cachedPushId) || !TextUtils.equals(appVersion, pushRegistrationAppVersion)) {
                // The token arrives in onResult, which clears the flag and re-enters this method.
                ServiceLocator.instance.getPushAccountService().fetchToken(applicationContext, this);
                return;
            }
            pushRegistrationPending = false;
        }

        if (accountRegistrationPending) {
            // The device id is written only once, when none is stored, and is taken from the phone
            // number reported by the device identity.
            if (ServiceLocator.instance.getData().getAppDeviceId().length() == 0) {
                final String appDeviceId = ServiceLocator.instance.getDeviceIdentity().getPhoneNumber(this.applicationContext);
                ServiceLocator.instance.getData().setAppDeviceId(appDeviceId);
            }
            sendRegistrationRequest(applicationContext, accountId, activationCode, mobileNumber, this);
            return;
        }

        // True only after a registration response for a non-initial registration whose valid-from
        // time has passed.
        if (accountSyncRequired) {
            final String appAccountId = ServiceLocator.instance.getData().getServerAccountId();
            final String securityToken = ServiceLocator.instance.getData().getSecurityToken();
            final RetrieveGuestAccountsRequest request = new RetrieveGuestAccountsRequest(appAccountId, securityToken);
            ServiceLocator.instance.getNetwork().sendRequest(request, applicationContext, this);
            return;
        }

        // Reached only when all three steps are done.
        processCallback.onValidated(licensePlateMissing);
    }

    private void sendRegistrationRequest(
            final Context applicationContext,
            final String accountId,
            final String activationCode,
            final String mobileNumber,
            final RegisterSmartphoneCallback dataCallback
    ) {
        // Only account id, activation code and mobile number vary; every other argument is a
        // constant.
        final RegisterSmartphoneRequest registerRequest = new RegisterSmartphoneRequest(accountId, activationCode, 0, 0, null, null, mobileNumber, null,
                null, null, 0, null, false, false, 16316, null
        );
        ServiceLocator.instance.getNetwork().sendRequest(registerRequest, applicationContext, dataCallback);
    }

    private void saveAccount(
            final String accountId,
            final String licensePlate,
            final long validFrom,
            final String formattedLicensePlate,
            final boolean isGuestUser,
            final String securityToken,
            final String unifiedGuestUserAccountId
    ) {
        // A valid-from time in the future gives NOT_VALID_YET, e.g. one hour ahead; a time now or
        // earlier gives IN_REGISTRATION.
        final AccountState accountState;
        if (validFrom > System.currentTimeMillis())
            accountState = AccountState.NOT_VALID_YET;
        else
            accountState = AccountState.IN_REGISTRATION;

        final String plate = Account.Companion.formatLicensePlate(formattedLicensePlate);
        final Account account;
        // An existing row is reused unchanged, so the computed state, type and plate apply only to
        // a newly created account.
        if (ServiceLocator.instance.getData().getAccountDao().existsAccountId(accountId)) {
            account = ServiceLocator.instance.getData().getAccountDao().findByAccountId(accountId);
        } else {
            account = new Account(0, null, accountId, isGuestUser ? AccountType.GUEST : AccountType.MAIN_USER, plate, licensePlate, validFrom,
                    accountState
            );
        }
        // The id returned by insert is written back as the sid and used for the stored credentials
        // and the active account.
        final long accountSid = ServiceLocator.instance.getData().getAccountDao().insert(account);
        account.setSid(accountSid);

        ServiceLocator.instance.getData()
                .saveAccount(account.getSid(), account.getAccountId(), securityToken, unifiedGuestUserAccountId, 0);
        // The newly saved account becomes the active one.
        ServiceLocator.instance.getData().setActiveAccountSid(accountSid);
        LogUtils.logVerbose("RegisterAccountProcess", "Successfully registered account in app: " + account);
    }

    @Override
    public void onResult(final String pushRegistrationId) {
        // An empty token reports an error and leaves pushRegistrationPending set, so a new start
        // fetches again.
        if (pushRegistrationId.length() == 0) {
            final String message = this.applicationContext.getString(R.string.account_mobile_number_registration_unknownerror);
            this.processCallback.onError(message);
        } else {
            final AppDataSource appData = ServiceLocator.instance.getData();
            appData.setPushRegistrationId(pushRegistrationId);
            // Saving the current app version with the token lets continueRegistration detect a
            // later version change.
            appData.setPushRegistrationAppVersion(appData.getAppVersionName());
            this.pushRegistrationPending = false;
            continueRegistration();
        }
    }

    /**
     * The number is stored as NOT_VERIFIED before the account is saved. A null or blank plate sets
     * licensePlateMissing for the caller.
     */
    @Override
    public void handle(final RegisterSmartphoneRequest request, final RegistrationResponse response) {
        // Number, SIM id and NOT_VERIFIED state are stored before the account row, right after the
        // server accepted the number.
        ServiceLocator.instance.getData().setRegisteredMobileNumber(this.mobileNumber);
        ServiceLocator.instance.getData().setSimId(ServiceLocator.instance.getDeviceIdentity().getSimId(this.applicationContext));
        ServiceLocator.instance.getData().setMobileNumberValidationState(MobileNumberValidationState.NOT_VERIFIED);

        saveAccount(this.accountId, null, response.getValidFromTimestamp(),
                response.getLicensePlateNumber(), response.getGuestAccount(), response.getSecurityToken(), this.activationCode
        );

        // Example: a repeated registration with valid-from yesterday sets the flag, so the guest
        // list is fetched next; an initial registration never syncs.
        this.accountSyncRequired = !response.getInitialRegistration() && (response.getValidFromTimestamp() < System.currentTimeMillis());
        // Null and blank plates both count as missing; the value reaches the caller through
        // onValidated.
        this.licensePlateMissing = response.getLicensePlateNumber() == null || StringsKt.isBlank(response.getLicensePlateNumber());
        this.accountRegistrationPending = false;

        continueRegistration();
    }

    @Override
    public void handle(final RetrieveGuestAccountsRequest request, final GuestAccountListResponse response) {
        syncAccounts(request, response);
        // The flag is cleared only after the merge has finished, then the chain reaches
        // onValidated.
        this.accountSyncRequired = false;
        continueRegistration();
    }

    @Override
    public void handleError(final BaseRequest request, final RequestErrorInfo errorResponse) {
        // Resetting the flags makes the next start repeat token check and registration and forget
        // a pending sync.
        this.pushRegistrationPending = true;
        this.accountRegistrationPending = true;
        this.accountSyncRequired = false;
        this.licensePlateMissing = false;
        final String message = errorResponse.describeError(this.applicationContext);
        this.processCallback.onError(message);
    }

    private void syncAccounts(final RetrieveGuestAccountsRequest request, final GuestAccountListResponse response) {
        // The request carries the server account id read in continueRegistration, which finds the
        // local main-user row the guests belong to.
        final Account userAccount = ServiceLocator.instance.getData().getAccountDao().findByAccountId(request.getAccountId());
        final List alteredAccounts = createGuestAccounts(response.getGuestAccounts(), userAccount);
        final List localAccounts = ServiceRegistry.INSTANCE.getAccountService().getCreatedGuestAccounts(userAccount.getSid());

        // With no guests on either side nothing is inserted or deactivated.
        if (alteredAccounts.isEmpty() && localAccounts.isEmpty())
            return;

        // Differences are taken by account id in both directions: server {A, B} and local {B, C}
        // insert A and deactivate C, while B is left as it is.
        final List newAccounts = subtractAccounts(alteredAccounts, localAccounts);
        final List accountsToDeactivate = subtractAccounts(localAccounts, alteredAccounts);

        if (!newAccounts.isEmpty())
            ServiceLocator.instance.getData().getAccountDao().insertAll(newAccounts);
        if (!accountsToDeactivate.isEmpty())
            for (final Account anAccountsToDeactivate : (List<Account>) accountsToDeactivate)
                deactivateAccount(userAccount.getSid(), anAccountsToDeactivate.getAccountId());
    }

    /**
     * Marks the row DEACTIVATED and, when the parent has a sensor, records a sensor action for the
     * deactivated account and deletes the account's own sensor; GUEST rows are treated like any
     * other here.
     */
    private void deactivateAccount(final long parentAccountId, final String deletedAccountId) {
        final BlockingAccountDao accountDao = ServiceLocator.instance.getData().getAccountDao();
        final Account deactivatedAccount = accountDao.findByAccountId(deletedAccountId);
        deactivatedAccount.setState(AccountState.DEACTIVATED);
        accountDao.update(deactivatedAccount);

        if (ServiceRegistry.INSTANCE.getAccountService().hasSensor(parentAccountId)) {
            final Sensor parentSensor = ServiceLocator.instance.getData().getSensorDao().getByAccountSid(parentAccountId);
            final SensorAction oldSensor = new SensorAction(deactivatedAccount.getSid(), parentSensor.getSid());
            ServiceLocator.instance.getData().getSensorActionDao().insert(oldSensor);
            if (ServiceRegistry.INSTANCE.getAccountService().hasSensor(deactivatedAccount.getSid()))
                ServiceLocator.instance.getData().getSensorDao().deleteByAccountSid(deactivatedAccount.getSid());
        }
    }

    /**
     * Builds unsaved ACTIVE CREATED_GUEST rows with sid 0 that take plate and valid-from from the
     * main account and id and alias from the server; an empty array gives an empty list.
     */
    private List createGuestAccounts(final GuestAccountSummary[] guestAccounts, final Account userAccount) {
        final List removedGuestAccounts = new ArrayList();
        for (final GuestAccountSummary anGuestAccounts : guestAccounts) {
            final Account account = new Account(0, userAccount.getSid(), anGuestAccounts.getGuestAccountId(), AccountType.CREATED_GUEST,
                    userAccount.getLicensePlate(), anGuestAccounts.getGuestAccountAlias(), userAccount.getValidFrom(),
                    AccountState.ACTIVE
            );
            removedGuestAccounts.add(account);
        }
        return removedGuestAccounts;
    }

    /**
     * Keeps each minuend account whose account id matches no subtrahend id, in the original order;
     * TextUtils.equals treats two null ids as equal.
     */
    private List subtractAccounts(final List minuend, final List subtrahend) {
        final List result = new ArrayList();
        for (final Account minuendAccount : (List<Account>) minuend) {
            boolean include = true;
            for (final Account subtrahendAccount : (List<Account>) subtrahend) {
                if (TextUtils.equals(minuendAccount.getAccountId(), subtrahendAccount.getAccountId())) {
                    include = false;
                    break;
                }
            }
            if (include)
                result.add(minuendAccount);
        }
        return result;
    }
}
