package de.weltalor.umd.layer.services.core.account;

import android.content.Context;

import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.services.core.callbacks.GetPushMessagesCallback;

/**
 * Registers an account for push messages and fetches the push token.
 */
public interface AccountService {

    /**
     * Registers an Account for PUSH messages.
     */
    void register(final Account account, Context context, GetPushMessagesCallback rC);

    /**
     * Fetches the PUSH token.
     */
    void fetchToken(Context context, final StringCallback stringCallback);
}
