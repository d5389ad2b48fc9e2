package de.weltalor.umd.layer.app.ui.registration.functionTest;

import android.content.Context;

import de.weltalor.umd.layer.model.network.request.GetPushMessagesRequest;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.callbacks.GetPushMessagesCallback;

/**
 * One poll of the push messages of the current account; the answer goes to the callback.
 */
final class PushMessagePollTask implements Runnable {
    private final Context applicationContext;
    private final GetPushMessagesCallback callback;

    PushMessagePollTask(Context applicationContext, GetPushMessagesCallback callback) {
        this.applicationContext = applicationContext;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Mask 12: app device id and last timestamp come from the stored data.
        GetPushMessagesRequest request = new GetPushMessagesRequest(ServiceLocator.instance.getData().getServerAccountId(),
                ServiceLocator.instance.getData().getSecurityToken(), null, 0L, 12, null);
        ServiceLocator.instance.getNetwork().sendRequest(request, this.applicationContext, this.callback);
    }
}
