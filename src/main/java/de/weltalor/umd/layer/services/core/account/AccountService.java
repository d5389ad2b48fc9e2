package de.weltalor.umd.layer.services.core.account;

import android.content.Context;

import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.services.core.callbacks.GetPushMessagesCallback;

/**
 * Requests the push messages of an account and fetches the push token.
 */
public interface AccountService {

    /**
     * Requests the PUSH messages waiting for an Account.
     */
    void requestPushMessages(final Account account, Context context, GetPushMessagesCallback rC);

    /**
     * Fetches the PUSH token.
     */
    void fetchToken(Context context, final StringCallback stringCallback);
}
