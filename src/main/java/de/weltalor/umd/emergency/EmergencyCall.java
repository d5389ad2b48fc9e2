/*
 * Handles one emergency on a worker thread that the constructor creates and start() launches. The
 * worker builds the report request and a record, saves the record, and sends the report with
 * retries. It then sends up to POSITION_UPDATES position updates, one interval apart, and stores
 * each one. abort() may come from any thread at any time. The fields finished and abortTime, both
 * guarded by this object's monitor, together with the abortSignal latch, make sure that for each
 * abort call only one of two paths sends it: the worker at the end of run(), or a separate thread
 * once the worker is done.
 */
package de.weltalor.umd.emergency;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.data.db.UmdDbAdapter;
import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.domain.request.AbortEventRequest;
import de.weltalor.umd.domain.request.EventPositionRequest;
import de.weltalor.umd.domain.request.EventReportRequest;
import de.weltalor.umd.domain.response.RoutingEmergencyResponse;
import de.weltalor.umd.emergency.exception.EmergencyEventCriticalException;
import de.weltalor.umd.layer.services.core.network.BackendAddress;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.util.LogUtils;

import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One emergency on its own thread: stores the event, sends the event report with positions, then
 * position updates, and the abort once asked. Built by {@link EmergencyCallBuilder}.
 */
public class EmergencyCall implements Runnable {

    /**
     * Attempts for the event report and the abort while the backend fails temporarily.
     */
    private static final int MAX_ATTEMPTS = 3;

    /**
     * Position updates sent after the event report, one per location interval.
     */
    private static final int POSITION_UPDATES = 10;

    /**
     * dataSource is passed as the first argument to every factory call below.
     */
    private final EmergencyDataSource dataSource;
    private final EmergencyRequestSender requestSender;
    private final EmergencyRequestFactory requestFactory;
    private final EmergencyRecordFactory recordFactory;
    /**
     * The incoming event; record is the stored copy derived from it.
     */
    private final EmergencyEvent event;
    private final Context context;

    /**
     * Fixed when the object is constructed, not when start() runs.
     */
    private final long callTime;
    /**
     * Runs this object's run(); start() may be called only once, because a second Thread.start
     * throws IllegalThreadStateException.
     */
    private final Thread worker;
    /**
     * Counted down by abort(); after that, every await returns true at once and later countDown
     * calls have no effect.
     */
    private final CountDownLatch abortSignal = new CountDownLatch(1);

    /**
     * If abort() is called more than once, the last timestamp is used.
     */
    private long abortTime;
    private boolean finished;
    /**
     * Stays null if fillEmergencyRecord throws. If saving fails, it holds the unsaved record.
     */
    private EmergencyEvent record;
    /**
     * Stays null until the report succeeds. While it is null, no position updates run and
     * sendAbort contacts no backend.
     */
    private RoutingEmergencyResponse response;

    EmergencyCall(EmergencyCallBuilder builder) {
        this.dataSource = builder.logger;
        this.requestSender = builder.responder;
        this.requestFactory = builder.callHandler;
        this.recordFactory = builder.sender;
        this.event = builder.event;
        this.context = builder.context;
        this.callTime = System.currentTimeMillis();
        this.worker = new Thread(this, "EmergencyCall");
    }

    public void start() {
        worker.start();
    }

    public long getCallTime() {
        return callTime;
    }

    /**
     * Sends the abort with the given timestamp: at once when the worker is done, otherwise the
     * worker sends it as soon as the event report is through.
     */
    public void abort(long time) {
        final boolean sendNow;
        // This block pairs with the one in run()'s finally, so either the worker sees the latch at
        // zero or this method sees finished as true.
        synchronized (this) {
            abortTime = time;
            abortSignal.countDown();
            sendNow = finished;
        }
        // The worker no longer checks the latch, so a new thread sends the abort and the caller
        // does not wait on the network.
        if (sendNow) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendAbort();
                }
            }, "EmergencyAbort").start();
        }
    }

    @Override
    public void run() {
        try {
            sendReport();

            final long interval = context.getResources().getInteger(R.integer.national_location_interval);
            // The first update goes out one interval after the report. The loop ends after 10
            // updates, when the report failed, or when an abort arrives during a wait. For
            // example, an abort during the second wait stops it after update 1.
            for (int i = 1; i <= POSITION_UPDATES && response != null && !awaitAbort(interval); i++) {
                sendPosition(i);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("EmergencyCall", e.getMessage(), e);
        } finally {
            final boolean aborted;
            synchronized (this) {
                finished = true;
                // A count of zero means abort() was called at some point before this check.
                aborted = abortSignal.getCount() == 0;
            }
            if (aborted) {
                sendAbort();
            }
        }
    }

    private void sendReport() {
        final EventReportRequest request = requestFactory.buildEmergencyRequest(dataSource, event);
        record = recordFactory.fillEmergencyRecord(dataSource, event, request);
        try {
            // A failed save is only logged, and the report is still sent.
            record = UmdDbAdapter.getInstance(context).getEmergencyEventDao().save(record);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("EmergencyCall", e.getMessage(), e);
        }

        // Backoff grows with each attempt. Attempt 1 fails and waits 1000 ms, attempt 2 fails and
        // waits 2000 ms, and when attempt 3 fails the user is notified.
        for (int attempt = 1; response == null; attempt++) {
            try {
                response = requestSender.sendEmergencyRequest(getUrl(R.string.uri_emergency_send_request), request);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("EmergencyCall", e.getMessage(), e);
                // A critical exception ends the attempts at once, without using the remaining
                // ones.
                if (e instanceof EmergencyEventCriticalException || attempt >= MAX_ATTEMPTS) {
                    notifyNotSent();
                    return;
                }
                // An abort during the backoff ends the report attempts; with response still null,
                // sendAbort only marks the record.
                if (awaitAbort(1000L * attempt)) {
                    return;
                }
            }
        }
    }

    private void sendPosition(int positionOrder) {
        try {
            final EventPositionRequest request =
                    requestFactory.buildRoutingRequest(dataSource, record, response, positionOrder);
            requestSender.sendRoutingRequest(getUrl(R.string.uri_emergency_position_request), request);
            // The update is stored only after it was sent; if the send fails, the store is skipped
            // too.
            UmdDbAdapter.getInstance(context).getPositionUpdateDao()
                    .savePositionUpdate(recordFactory.buildLocationRecord(dataSource, record, positionOrder));
        } catch (Exception e) {
            // a lost position update is followed by the next one
            LogUtils.logErrorWithThrowable("EmergencyCall", e.getMessage(), e);
        }
    }

    /**
     * Without a reported event there is nothing to abort at the backend; the stored event is
     * marked cancelled either way.
     */
    private void sendAbort() {
        if (response != null) {
            final AbortEventRequest request =
                    requestFactory.buildTimestampedRequest(dataSource, record, response, abortTime);
            // Up to three attempts with no wait between them. The loop stops on success or on a
            // critical exception.
            for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
                try {
                    requestSender.sendPositionRequest(getUrl(R.string.uri_emergency_abort_request), request);
                    break;
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("EmergencyCall", e.getMessage(), e);
                    if (e instanceof EmergencyEventCriticalException) {
                        break;
                    }
                }
            }
        }
        // The record is marked through recordFactory even when no backend request was made.
        if (record != null) {
            UmdDbAdapter.getInstance(context).getEmergencyEventDao()
                    .updateCancelState(recordFactory.markAsSent(record));
        }
    }

    /**
     * Waits the given time; true when the call was aborted meanwhile.
     */
    private boolean awaitAbort(long millis) {
        try {
            // Returns true if the latch reached zero within the time, and false on timeout.
            return abortSignal.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interruption is treated as an abort.
            return true;
        }
    }

    private URL getUrl(int resId) throws Exception {
        // The resource string becomes a full address through BackendAddress; a malformed result
        // throws, and the callers catch it.
        return new URL(BackendAddress.resolve(context, context.getString(resId)));
    }

    private void notifyNotSent() {
        ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context,
                context.getString(R.string.emergency_critical_not_send_header),
                context.getString(R.string.emergency_critical_not_send_message));
    }
}
