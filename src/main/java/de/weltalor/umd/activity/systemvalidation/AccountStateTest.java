/*
 * Passes only when an account can be found and its status is ACTIVE, and otherwise explains the
 * failure in the invalid text. evaluate asks the injected AccountLookup for the account through
 * the activity's application context. The two-argument constructor plugs in the UmdAccountManager
 * singleton, and the three-argument one lets a caller supply a different lookup. The result then
 * goes through the base class, which records it, notifies the activity and picks the valid or
 * invalid text.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import de.weltalor.umd.R;
import de.weltalor.umd.account.AccountLookup;
import de.weltalor.umd.account.UmdAccountManager;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.vo.ValidationContext;

/**
 * Tests the user account
 */
public class AccountStateTest extends BaseSystemTest {

    /**
     * Lookup that evaluate uses, through findAccount, to fetch the current account.
     */
    private final AccountLookup accountProvider;

    public AccountStateTest(Activity activity, ValidationContext setting) {
        this(activity, setting, UmdAccountManager.getInstance());
    }

    public AccountStateTest(Activity activity, ValidationContext setting, AccountLookup accountProvider) {
        super(activity, setting);
        this.accountProvider = accountProvider;
    }

    @Override protected SystemValidationResult evaluate() {

        // Starts as INVALID, so a missing account, a status other than ACTIVE or any exception
        // ends as a failed test; for example, an account in ACTIVE_LOCKED yields INVALID.
        SystemValidationResult taskResult =  SystemValidationResult.INVALID;

        try {
            final UserAccount userAccount = findAccount();

            if (userAccount != null && userAccount.getAccountStatus() == UserAccountStatus.ACTIVE) {
                taskResult = SystemValidationResult.VALID;
            }
        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("TestAccountState", ex.getMessage(), ex);
        }

        return taskResult;
    }

    private UserAccount findAccount() {
        UserAccount userAccount = null;

        // The activity is held weakly, so once it is gone there is no context, findAccount returns
        // null and evaluate reports INVALID.
        Context context = activityRef.get() != null ? activityRef.get().getApplicationContext() : null;

        if (context != null) {
            userAccount = accountProvider.getAccount(context);
        }

        return userAccount;
    }

    @Override protected String getValidText() {
        Resources resources = activityRef.get() != null ? activityRef.get().getResources() : null;
        String text = resources != null ? resources.getString(R.string.system_validation_account_state_validation_valid) : null;
        return text;
    }

    @Override protected String getInvalidText() {
        String text = null;

        Activity activity = activityRef.get();

        if (activity != null) {
            text = activity.getResources().getString(R.string.system_validation_account_state_validation_invalid);

            // The account is looked up again here through UmdAccountManager.getInstance().
            // DEACTIVE_LOCKED and ACTIVE_LOCKED each get their own message, while any other status
            // or a missing account keeps the generic invalid text set above.
            final UserAccount account = UmdAccountManager.getInstance().getAccount(activity.getApplicationContext());

            if (account != null) {

                switch (account.getAccountStatus()) {
                    case DEACTIVE_LOCKED :
                        text = activity.getResources().getString(R.string.system_validation_account_state_validation_invalid_deactive);
                        break;
                    case ACTIVE_LOCKED :
                        text = activity.getResources().getString(R.string.system_validation_account_state_validation_invalid_locked);
                        break;
                }

            }
        }

        return text;
    }

    @Override public String getName() {
        return "TestAccountState";
    }
}
