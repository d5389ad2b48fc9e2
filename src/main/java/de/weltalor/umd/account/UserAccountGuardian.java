package de.weltalor.umd.account;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.UmdDbAdapter;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.util.UserAccountType;
import de.weltalor.umd.util.LogUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Background task extending the Thread object
 *
 */
class UserAccountGuardian extends Thread {

    private final EnvironmentStateSource stateHandler;
    private final Context _context;
    private final long _ts;

    /**
     * Task constructor
     *
     * @param context Current context
     */
    UserAccountGuardian(final Context context, final long ts) {
        // Uses the shared state machine as its state source.
        this(context, ts, EnvironmentStateMachine.getInstance());
    }

    /**
     * Constructor
     */
    private UserAccountGuardian(final Context context, final long ts, final EnvironmentStateSource stateHandler) {
        super();

        this._context = context;
        this._ts = ts;
        this.stateHandler = stateHandler;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // Every exception is caught and logged, so the thread simply ends on failure.
        try {
            checkAccounts(_context, _ts);

        } catch (Exception exc) {
            LogUtils.logError("UserAccountGuardian", exc.getMessage());
        }
    }

    /**
     * Verifies the actual available user accounts and shows a message for the changed ones
     */
    private void checkAccounts(final Context context, final long timestamp) {
        if (context != null) {
            // Only accounts whose status is NOT_VALID_YET or NOT_VALID_YET_LOCKED are candidates.
            final List<UserAccount> expiredAccounts = DataAccessHelper.getUserAccountsByStatuses(context, UserAccountStatus.NOT_VALID_YET, UserAccountStatus.NOT_VALID_YET_LOCKED);
            final List<UserAccount> changedAccounts = findChangedAccounts(context, expiredAccounts, timestamp);

            final String message = buildChangeMessage(context, changedAccounts);
            // null means no account was announced, so no notification is shown.
            if (message != null) {
                showNotification(context, message);
            }
        }
    }

    /**
     * Show the account changed confirmation text
     *
     * @param context Current context
     * @param message Notification message
     */
    private void showNotification(final Context context, final String message) {
        final String header = context.getString(R.string.account_monitor_header);
        ServiceRegistry.INSTANCE.getNotificationService().showAccountInformation(context, header, message);
    }

    /**
     * Builds up the change message
     *
     * @param context         Actual context
     * @param changedAccounts Changed accounts
     */
    private String buildChangeMessage(final Context context, final List changedAccounts) {
        String message = null;

        if (changedAccounts != null && changedAccounts.size() > 0) {
            if (changedAccounts.size() == 1) {
                final UserAccount account = (UserAccount) changedAccounts.get(0);
                message = String.format(context.getString(R.string.account_monitor_single_account_changed), account.getLicensePlate());
            } else {
                String divider = context.getString(R.string.account_monitor_multiple_accounts_changed_divider);
                final StringBuilder sb = new StringBuilder();
                for (int idx = 0; idx < changedAccounts.size(); idx++) {
                    final UserAccount account = (UserAccount) changedAccounts.get(idx);
                    sb.append(account.getLicensePlate());

                    // Add divider if next element follows
                    if (idx < (changedAccounts.size() - 1)) {
                        sb.append(divider);
                    }
                }

                message = String.format(context.getString(R.string.account_monitor_multiple_accounts_changed), sb.toString());
            }
        }

        return message;
    }

    /**
     * Iterates through all not yet valid main user accounts and sets the ones
     * created before the given timestamp to active state
     */
    private List findChangedAccounts(final Context context, final List accounts, final long timestamp) {
        // Returned empty, never null, when nothing changed.
        final List changedAccounts = new LinkedList();
        final Date today = new Date(timestamp);

        if (accounts != null && (accounts.size() > 0)) {
            // Loop all 'not active yet'
            for (Object obj : accounts) {
                // Only main user accounts with the NOT_VALID_YET bit set and created strictly
                // before the timestamp are processed; guest accounts are left alone.
                final UserAccount account = (UserAccount) obj;

                // Main user raw status is not active
                if (account != null && (account.getAccountType() == UserAccountType.MAIN_USER && ((account.getAccountStatus().getValue() & UserAccountStatus.NOT_VALID_YET.getValue()) == UserAccountStatus.NOT_VALID_YET.getValue()) && (today.after(new Date(account.getValidFrom().longValue()))) == true)) {

                    try {
                        // The new status starts as ACTIVE and keeps the LOCKED bit if it was set.
                        int flags = UserAccountStatus.ACTIVE.getValue();
                        boolean authenticated = true;

                        // Verify locked status
                        if ((account.getAccountStatus().getValue() & UserAccountStatus.LOCKED.getValue()) == UserAccountStatus.LOCKED.getValue()) {
                            // This only keeps the account out of the notification; the
                            // non-short-circuit & below still writes the ACTIVE|LOCKED status to
                            // the database.
                            authenticated = false;
                            flags |= UserAccountStatus.LOCKED.getValue();

                        }

                        // Activate the user account (the user has to be sure
                        // that everything is) ok
                        account.setStatus(UserAccountStatus.fromValue(flags));

                        // Store the change to database
                        if ((authenticated & (UmdDbAdapter.getInstance(context).getAccountTable().updateStatus(account) > 0)) == true) {
                            // Counted only when the update affected at least one row.
                            changedAccounts.add(account);
                        }
                    } catch (Exception exc) {
                        // A failure on one account is logged and the loop continues with the next.
                        LogUtils.logError("UserAccountGuardian", exc.getMessage());
                    }
                }
            }
        }

        return changedAccounts;
    }
}
