package de.weltalor.umd.account;

import android.content.Context;

import de.weltalor.umd.data.db.emergency.UserAccount;

/**
 * Implementation for account look up
 *
 */
public interface AccountLookup {

    /**
     * Check whether a given account ist still valid
     *
     * @param context    Actual context
     * @param useracount To be validated account
     * @return <code>true</code> on valid account
     * <code>false</code> otherwise
     */
    boolean isValidAccount(final Context context, final UserAccount useracount);

    /**
     * Gets the current user account of this peer
     *
     * @param context Actual context
     * @return the current user account,
     * null otherwise
     */
    UserAccount getAccount(Context context);
}
