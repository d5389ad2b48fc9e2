/*
 * Receives Firebase Cloud Messaging messages and turns each message's data map into a PushMessage.
 * It hands that message, with the application context, to the PushMessageProcessor singleton and
 * logs a warning when the processor reports it did not handle it.
 */
package de.weltalor.umd.layer.services.os.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.weltalor.umd.env.message.PushMessage;
import de.weltalor.umd.env.message.PushMessageBuilder;
import de.weltalor.umd.env.message.PushMessageProcessor;
import de.weltalor.umd.util.LogUtils;

/**
 * The listener for Firebase Cloud Messaging push notifications.
 */
public final class FCMPushListener extends FirebaseMessagingService {

    public static final FCMPushListenerCompanion companion = new FCMPushListenerCompanion(null);

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            PushMessage pushMessage = new PushMessageBuilder(remoteMessage.getData()).build();
            // The whole message is serialized to JSON for the log, so an exception from toJson
            // also stops processing.
            LogUtils.logInfo("FCMPushListener", "Push message to process: " + pushMessage.toJson().toString());

            // try to handle the push message through the push message processor.
            boolean messageHandledByPushMessageProcessor = PushMessageProcessor.getInstance().handleMessage(getApplicationContext(), pushMessage);

            if (!messageHandledByPushMessageProcessor) {
                // the message couldn't be processed
                LogUtils.logWarning("FCMPushListener", "The received push message wasn't processed.");
            }

        } catch (Exception ex) {
            // Any failure while building, logging or processing ends up here; the exception itself
            // is not logged and the message is dropped.
            LogUtils.logWarning("FCMPushListener", "Unable to process push message.");
        }
    }
}
