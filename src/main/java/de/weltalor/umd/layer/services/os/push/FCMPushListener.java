package de.weltalor.umd.layer.services.os.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import android.content.Context;
import android.content.pm.PackageInfo;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.activity.helper.DeviceHelper;
import de.weltalor.umd.domain.communication.RequestConfig;
import de.weltalor.umd.domain.communication.UpdatePushReferenceHandler;
import de.weltalor.umd.domain.request.PushRegistrationRequest;
import de.weltalor.umd.domain.request.PushRegistrationRequestBuilder;
import de.weltalor.umd.env.message.PushMessage;
import de.weltalor.umd.env.message.PushMessageBuilder;
import de.weltalor.umd.env.message.PushMessageProcessor;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.util.LogUtils;

/**
 * The listener for Firebase Cloud Messaging push notifications.
 */
public final class FCMPushListener extends FirebaseMessagingService {

    /**
     * Static companion instance; the companion class has no state and no members.
     */
    public static final FCMPushListenerCompanion companion = new FCMPushListenerCompanion(null);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Any failure while building or handling the message is caught below and only logged,
            // so a malformed push cannot throw out of the service.
            PushMessage pushMessage = new PushMessageBuilder(remoteMessage.getData()).build();
            LogUtils.logInfo("FCMPushListener", "Push message to process: " + pushMessage.toJson().toString());

            // try to handle the push message through the push message processor.
            boolean messageHandledByPushMessageProcessor = PushMessageProcessor.getInstance().handleMessage(getApplicationContext(), pushMessage);

            // False means no handler accepted the message. It is logged and not retried.
            if (!messageHandledByPushMessageProcessor) {
                // the message couldn't be processed
                LogUtils.logWarning("FCMPushListener", "The received push message wasn't processed.");
            }

        } catch (Exception ex) {
            LogUtils.logWarning("FCMPushListener", "Unable to process push message.");
        }
    }

    /**
     * The FCM token is the push reference, stored as PushRegistrationID. A changed one is stored and
     * sent to the backend as the start's registration check sends it; UpdatePushReferenceHandler
     * stores it again once the backend accepts it.
     */
    @Override
    public void onNewToken(String token) {
        if (!token.equals(ServiceLocator.instance.getData().getPushReference())) {
            ServiceLocator.instance.getData().setPushRegistrationId(token);

            final Context context = getApplicationContext();
            final PackageInfo packageInfo = ActivityHelper.getPackageInfo2(context);
            final PushRegistrationRequest request = new PushRegistrationRequestBuilder()
                    .setAccountId(ServiceLocator.instance.getData().getAccountId())
                    .setSecurityToken(ServiceLocator.instance.getData().getSecurityToken())
                    .setAppDeviceId(ServiceLocator.instance.getData().getAppDeviceId())
                    .setOsVersion(DeviceHelper.getAndroidVersionString())
                    .setAppVersion(packageInfo != null ? packageInfo.versionName : "unknown")
                    .setNewPushReference(token)
                    .build();
            new RequestConfig(context).setShowProgress(false)
                    .setUrl(context.getString(R.string.uri_update_push_reference))
                    .setResponseHandler(new UpdatePushReferenceHandler(context, request))
                    .build()
                    .execute(request);
        }
    }
}
