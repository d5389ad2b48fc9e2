/*
 * Runnable that PushMessageProcessor.schedulePoll submits to its thread pool. On its worker thread
 * it sleeps for the requested delay, if positive, and then asks the processor to poll the server
 * for pending push messages. Any exception, including an interrupt during the sleep, is logged and
 * not rethrown.
 */
package de.weltalor.umd.env.message;

import android.content.Context;

import de.weltalor.umd.util.LogUtils;

class PollTask implements Runnable {

    final PushMessageProcessor processor;
    final long delayMillis;
    final Context context;

    PollTask(final PushMessageProcessor processor, final long delayMillis,
            final Context context) {

        this.processor = processor;
        this.delayMillis = delayMillis;
        this.context = context;
    }

    @Override
    public void run() {

        try {
            if (delayMillis > 0) {
                LogUtils.logVerbose("GcmMessageProcessor", "Sleeping "
                        + delayMillis + "ms before polling push messages!");
                Thread.sleep(delayMillis);
            }

            processor.pollPushMessages(context);
        } catch (Exception ex) {

            LogUtils.logErrorWithThrowable("GcmMessageProcessor",
                    ex.getMessage(), ex);
        }
    }

}
