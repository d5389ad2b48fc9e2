/*
 * Implements the account service on the data source from ServiceLocator.instance.getData() and
 * keeps no state of its own. Query and update methods go straight to the account and sensor DAOs.
 * The flow methods null-check their object arguments, build a new process with the context and
 * arguments, and call start(), so outcomes reach the caller only through the callback. Some inputs
 * are read from stored data instead of parameters: the active account sid, the server account id
 * and the activation code. These must be stored before the methods that use them run.
 */
package de.weltalor.umd.layer.services.account;

import android.content.Context;

import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.layer.services.accountregistration.AccountDeactivationProcess;
import de.weltalor.umd.layer.services.accountregistration.ActivationCallback;
import de.weltalor.umd.layer.services.accountregistration.ActivationProcess;
import de.weltalor.umd.layer.services.accountregistration.DeactivationCallback;
import de.weltalor.umd.layer.services.accountregistration.GuestRegistrationCallback;
import de.weltalor.umd.layer.services.accountregistration.GuestRegistrationProcess;
import de.weltalor.umd.layer.services.accountregistration.MobileNumberRegistrationProcess;
import de.weltalor.umd.layer.services.accountregistration.TestCallProcess;
import de.weltalor.umd.layer.services.accountregistration.TestCallResultCallback;
import de.weltalor.umd.layer.services.accountregistration.ValidationCallback;
import de.weltalor.umd.layer.services.accountswitch.AccountSwitchProcess;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AccountServiceImpl implements AccountService {

    @Override
    public boolean switchAccount(Context applicationContext, long accountSid) {
        // Only the context is checked; the sid goes to AccountSwitchProcess as given, and its
        // boolean result is returned straight to the caller.
        Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
        AccountSwitchProcess accountSwitchProcess =
                new AccountSwitchProcess(applicationContext, accountSid);
        return accountSwitchProcess.switchAccount();
    }

    @Override
    public void createGuestAccount(Context applicationContext,
                                   long accountSid,
                                   String guestAccountAlias,
                                   GuestRegistrationCallback processCallback) {
        Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
        Intrinsics.checkParameterIsNotNull(guestAccountAlias, "guestAccountAlias");
        Intrinsics.checkParameterIsNotNull(processCallback, "processCallback");
        GuestRegistrationProcess guestRegistrationProcess =
                new GuestRegistrationProcess(applicationContext, accountSid, guestAccountAlias, processCallback);
        // The process is started at once and not kept, so this class has no handle to query or
        // cancel it afterwards.
        guestRegistrationProcess.start();
    }

    @Override
    public void deactivateGuestAccount(Context applicationContext,
                                     long accountSid,
                                     Account guestAccount,
                                     DeactivationCallback processCallback) {
        // accountSid is a primitive and cannot be null, so only the three object arguments are
        // checked; the same split holds in the methods below.
        Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
        Intrinsics.checkParameterIsNotNull(guestAccount, "guestAccount");
        Intrinsics.checkParameterIsNotNull(processCallback, "processCallback");
        AccountDeactivationProcess accountDeactivationProcess =
                new AccountDeactivationProcess(applicationContext, accountSid, guestAccount, processCallback);
        accountDeactivationProcess.start();
    }

    @Override
    public void registerLicensePlate(Context applicationContext,
                                     String licensePlatePart1,
                                     String licensePlatePart2,
                                     String licensePlatePart3,
                                     ActivationCallback processCallback) {
        Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
        Intrinsics.checkParameterIsNotNull(licensePlatePart1, "licensePlatePart1");
        Intrinsics.checkParameterIsNotNull(licensePlatePart2, "licensePlatePart2");
        Intrinsics.checkParameterIsNotNull(licensePlatePart3, "licensePlatePart3");
        Intrinsics.checkParameterIsNotNull(processCallback, "processCallback");
        // The target account is resolved when this method is called, from the stored active sid,
        // so switching accounts first changes which account receives the plate. The result is
        // handed on without a null check.
        Account account = getActiveAccount();
        ActivationProcess activationProcess =
                new ActivationProcess(applicationContext,
                        account,
                        licensePlatePart1,
                        licensePlatePart2,
                        licensePlatePart3,
                        processCallback);
        activationProcess.start();
    }

    @Override
    public void changeMobileNumber(Context applicationContext,
                                   String newMobileNumber,
                                   TestCallResultCallback processCallback) {
        Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
        Intrinsics.checkParameterIsNotNull(newMobileNumber, "newMobileNumber");
        Intrinsics.checkParameterIsNotNull(processCallback, "processCallback");
        // The account id and activation code come from stored data, not from the caller, so they
        // must already be stored; they reach TestCallProcess without null checks.
        String accountId = ServiceLocator.instance.getData().getServerAccountId();
        String activationCode = ServiceLocator.instance.getData().getActivationCode();
        TestCallProcess process =
                new TestCallProcess(applicationContext, accountId, activationCode, newMobileNumber, processCallback);
        process.start();
    }

    @Override
    public void registerAccount(Context applicationContext,
                                String accountID,
                                String activationCode,
                                String mobileNumber,
                                ValidationCallback processCallback) {
        Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
        Intrinsics.checkParameterIsNotNull(accountID, "accountID");
        Intrinsics.checkParameterIsNotNull(activationCode, "activationCode");
        Intrinsics.checkParameterIsNotNull(mobileNumber, "mobileNumber");
        Intrinsics.checkParameterIsNotNull(processCallback, "processCallback");
        // Unlike changeMobileNumber, here the caller supplies the account id and activation code,
        // and they are forwarded before the mobile number in that order.
        MobileNumberRegistrationProcess accountRegistrationProcess =
                new MobileNumberRegistrationProcess(applicationContext,
                        accountID,
                        activationCode,
                        mobileNumber,
                        processCallback);
        accountRegistrationProcess.start();
    }

    @Override
    public List<Account> getMainUserAccounts() {
        // Returns every MAIN_USER account, with no filter on the active account.
        return ServiceLocator.instance.getData().getAccountDao().findByType(AccountType.MAIN_USER);
    }

    @Override
    public List<Account> getGuestAccounts() {
        return ServiceLocator.instance.getData().getAccountDao().findByType(AccountType.GUEST);
    }

    @Override
    public List<Account> getCreatedGuestAccounts(long mainAccountSid) {
        return ServiceLocator.instance.getData().getAccountDao().findByMainAccountAndType(mainAccountSid, AccountType.CREATED_GUEST);
    }

    @Override
    public void updateAccountState(long accountSid, AccountState state) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        // Read-modify-write: the account is loaded by sid, its state is set on that object, and it
        // is written back. Without the update call, the new state would stay only in the loaded
        // object. The findBySid result is used without a null check.
        AppDataSource data = ServiceLocator.instance.getData();
        Account activeAccount = data.getAccountDao().findBySid(accountSid);
        activeAccount.setState(state);
        data.getAccountDao().update(activeAccount);
    }

    @Override
    public Account getActiveAccount() {
        // The active account's sid is read from getActiveAccountSid. Whatever that stored value
        // is, it is used directly as the lookup sid.
        long activeAccountSid = ServiceLocator.instance.getData().getActiveAccountSid();
        return ServiceLocator.instance.getData().getAccountDao().findBySid(activeAccountSid);
    }

    @Override
    public boolean hasSensor(long accountSid) {
        // Asks the sensor DAO whether any sensor belongs to the account sid; no sensor object is
        // loaded here.
        return ServiceLocator.instance.getData().getSensorDao().existsByAccountSid(accountSid);
    }

}
