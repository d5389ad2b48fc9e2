/*
 * Bridges account-level push work to shared services. requestPushMessages builds a
 * GetPushMessagesRequest from the account id and the account's stored security token, then hands
 * it to the network service, which reports to the caller's callback. fetchToken asks the push
 * registrar for a registration id, using the stored project number.
 */
package de.weltalor.umd.layer.services.core.account;

import android.content.Context;

import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.network.request.GetPushMessagesRequest;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.callbacks.GetPushMessagesCallback;
import de.weltalor.umd.layer.services.os.OsServiceLocator;
import de.weltalor.umd.layer.services.os.push.PushRegistrar;

import kotlin.jvm.internal.Intrinsics;

public final class AccountServiceImpl implements AccountService {
    /**
     * Taken from the OS locator when the instance is built, so every call on this instance uses
     * the same registrar.
     */
    private final PushRegistrar pushService = OsServiceLocator.instance.getPushService();

    @Override
    public void requestPushMessages(final Account account, Context context, GetPushMessagesCallback rC) {
        // Each check throws at once on a null argument and names it, before any service is
        // touched.
        Intrinsics.checkParameterIsNotNull(account, "account");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(rC, "callback");

        // The security token is looked up per account by its sid.
        final String securityToken =
                ServiceLocator.instance.getData().getSecurityToken(account.getSid());
        GetPushMessagesRequest request =
                new GetPushMessagesRequest(account.getAccountId(), securityToken, null, 0L, 12, null);
        // Nothing is returned here; the outcome reaches rC through the network service rather than
        // through a return value.
        ServiceLocator.instance.getNetwork().sendRequest(request, context, rC);
    }

    @Override
    public void fetchToken(Context context, StringCallback stringCallback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(stringCallback, "callback");

        // Always uses the sender id (GCM project number), whatever account is active.
        final String defaultPushDeviceId = ServiceLocator.instance.getData().getGcmProjectNumber();
        pushService.requestRegistrationId(context, defaultPushDeviceId, stringCallback);
    }
}
