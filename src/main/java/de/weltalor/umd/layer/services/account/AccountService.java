/*
 * Declares the account operations: queries for account lists, the active account and sensors, one
 * state update, and multi-step flows. The flows are guest creation and deactivation, mobile number
 * change, registration and plate registration; they return nothing and report through a callback.
 * In AccountServiceImpl each flow builds a new process object and starts it, while switchAccount
 * answers directly with a boolean.
 */
package de.weltalor.umd.layer.services.account;

import android.content.Context;

import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.services.accountregistration.ActivationCallback;
import de.weltalor.umd.layer.services.accountregistration.DeactivationCallback;
import de.weltalor.umd.layer.services.accountregistration.GuestRegistrationCallback;
import de.weltalor.umd.layer.services.accountregistration.TestCallResultCallback;
import de.weltalor.umd.layer.services.accountregistration.ValidationCallback;

import java.util.List;

public interface AccountService {
    List<Account> getMainUserAccounts();

    /**
     * Returns only CREATED_GUEST accounts linked to the given main account sid. getGuestAccounts
     * differs: it returns every GUEST account without any main account filter.
     */
    List<Account> getCreatedGuestAccounts(long mainAccountSid);

    void updateAccountState(long accountSid, AccountState state);

    void deactivateGuestAccount(
            Context applicationContext,
            long accountSid,
            Account guestAccount,
            DeactivationCallback processCallback
    );

    void createGuestAccount(
            Context applicationContext,
            long accountSid,
            String accountAlias,
            GuestRegistrationCallback processCallback
    );

    void changeMobileNumber(
            Context applicationContext,
            String mobileNumber,
            TestCallResultCallback processCallback
    );

    void registerAccount(
            Context applicationContext,
            String serverId,
            String activationCode,
            String mobileNumber,
            ValidationCallback processCallback
    );

    /**
     * Takes no account argument: the implementation applies the plate to whatever getActiveAccount
     * returns at the moment of the call.
     */
    void registerLicensePlate(
            Context applicationContext,
            String licensePlatePart1,
            String licensePlatePart2,
            String licensePlatePart3,
            ActivationCallback processCallback
    );

    /**
     * Returns whatever the underlying account switch reports.
     */
    boolean switchAccount(
            Context applicationContext,
            long accountSid
    );

    List<Account> getGuestAccounts();

    boolean hasSensor(long accountSid);

    Account getActiveAccount();
}
