/*
 * Turns watchdog status reports into warning notifications. handleWatchdogReport records the
 * receive time and, when the error bit is set, walks the low eight bits of the state to collect a
 * localized text per known flag. The texts are joined through a combining pattern.
 * alertMissingWatchdog warns only while the overall state includes SENSOR_CONNECTED. Notifications
 * go through the registry's notification service and are skipped when the context is gone.
 */
package de.weltalor.umd.accessory.sensor;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.accessory.protocol.messages.ConnectionStateMessage;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSource;

import java.lang.ref.WeakReference;

/**
 * This class interprets the watch dog messages and checks for missing watch dogs. 
 * 
 *
 */
public class WatchdogErrorNotifier {
    /**
     * Binary 00010000 is 16, bit 4; a report is decoded only when this bit is set.
     */
    private final int errorFlagMask = Integer.parseInt("00010000", 2);
    /**
     * Updated on every report, including null or error-free ones, before any check.
     */
    private long lastReceivedTime = 0L;
    private final WeakReference contextRef;
    private final EnvironmentStateSource stateHandler;
    
    public WatchdogErrorNotifier(WeakReference contextReference, EnvironmentStateSource stateSource) {
        this.contextRef = contextReference;
        this.stateHandler = stateSource;
    }
    
    public WatchdogErrorNotifier(WeakReference contextRef) {
        this(contextRef, EnvironmentStateMachine.getInstance());
    }
    
    public void alertMissingWatchdog() {
        if (EnvironmentStateEvent.includes(stateHandler.getOverallState(), EnvironmentStateEvent.SENSOR_CONNECTED)) {
            showAlert((Context) contextRef.get(), R.string.watchdog_missing_notification);
        }
    }
    
    public void handleWatchdogReport(ConnectionStateMessage msg) {
        lastReceivedTime = System.currentTimeMillis();

        // A negative state is never decoded, because it must be positive as well as carry the
        // error bit.
        if (msg != null && msg.getState() > 0 && contextRef != null && (msg.getState() & errorFlagMask) == errorFlagMask) {
            Context context = (Context) contextRef.get();

            String errors = "";
            int index = 0, tempFlag = msg.getState();
            // index is 1-based, so bit 0 maps to case 1 and bit 6 to case 7. Bit 4, the error bit
            // itself, maps to case 5 and adds no text. E.g. state 19 (binary 10011) yields the
            // Bluetooth module and g-axis texts.
            while (tempFlag > 0 && index < 8) {
                index++;
                int flag = tempFlag & 1;
                if (flag == 1) {
                    switch (index) {
                        case 1:
                            errors = appendError(context, R.string.watchdog_bluetoothmodule_error, errors);
                            break;
                        case 2:
                            errors = appendError(context, R.string.watchdog_gaxis_inplausibel, errors);
                            break;
                        case 3:
                            errors = appendError(context, R.string.watchdog_accelerationmodule_error, errors);
                            break;
                        case 4:
                            errors = appendError(context, R.string.watchdog_eeprom_error, errors);
                            break;
                        case 6:
                            errors = appendError(context, R.string.watchdog_overflow, errors);
                            break;
                        case 7:
                            errors = appendError(context, R.string.watchdog_reset_request, errors);
                            break;
                        default:
                            break;
                    }
                }

                // After the loop tempFlag keeps only the bits above the eighth. E.g. state 16 ends
                // at 0 with no text collected, so the unknown-error message shows "0".
                tempFlag = tempFlag >>> 1;
            }

            // no known error flag set; display the unknown error alert
            showNotification(context, errors.isEmpty() ? String.format(context.getResources().getString(
                    R.string.watchdog_unknown_error), String.valueOf(tempFlag)) : errors);
        }
    }
    
    private final void showAlert(Context context, int alertTextId) {
        if (context != null) {
            showNotification(context, context.getString(alertTextId));
        }
    }

    private final void showNotification(Context context, String message) {
        if (context != null) {
            String level = context.getString(R.string.watchdog_alert_header);
            ServiceRegistry.INSTANCE.getNotificationService().showWarningNotification(context, level, message);
        }
    }

    /**
     * The first error uses its resource text alone; later ones go through the combining pattern
     * with the earlier text first. With a null context, errorMsg is returned unchanged.
     */
    protected String appendError(Context context, int resourceId, String errorMsg) {
        String result = errorMsg;
        if (context != null) {
            if (errorMsg != null && errorMsg.length() > 0) {
                // combine the previous errors with the new one
                result = String.format(context.getString(R.string.watchdog_combined_message_pattern), errorMsg,
                        context.getString(resourceId));
            } else {
                result = String.format(context.getString(resourceId));
            }
        }
        return result;
    }

    public long getLastReceivedTime() {
        return lastReceivedTime;
    }
}
