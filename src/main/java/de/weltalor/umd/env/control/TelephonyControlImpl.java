/*
 * Forwards telephony queries to the platform TelephonyManager. At construction it also probes, by
 * reflection, a per-slot getDeviceId(int) to decide whether the device reports two distinct device
 * ids. Without a manager, each call becomes a no-op or returns null or SIM_STATE_UNKNOWN.
 */
package de.weltalor.umd.env.control;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.List;

import de.weltalor.umd.util.LogUtils;

public class TelephonyControlImpl implements TelephonyControl {

    /**
     * Computed once in the constructor. It is false when there is no manager or the reflective
     * lookup fails.
     */
    private boolean dualSim = false;
    private TelephonyManager telephonyManager;

    public TelephonyControlImpl(Context context) {

        // Requires a non-null application context, although the service itself is fetched from the
        // given context.
        if (context != null && context.getApplicationContext() != null) {

            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            dualSim = isDualSim(telephonyManager);
        }
    }

    /**
     * Detects dual-SIM devices by comparing the device ids of the first two slots.
     */
    private final boolean isDualSim(TelephonyManager telephonyManager) {
        String imeiSIM1 = getDeviceIdForSlot(telephonyManager, 0);
        String imeiSIM2 = getDeviceIdForSlot(telephonyManager, 1);

        // Example: ids "A" and "B" give true, while equal ids, a null id or an empty id give
        // false.
        return ((imeiSIM1 != null) && !imeiSIM1.isEmpty()) && ((imeiSIM2 != null) && !imeiSIM2.isEmpty()) && !imeiSIM1.equals(imeiSIM2);
    }

    private final String getDeviceIdForSlot(TelephonyManager telephonyManager, int slotId) {

        String deviceId = null;

        if (telephonyManager != null) {
            try {
                // getMethod on the manager's runtime class finds public methods, including
                // inherited ones, that take a single int.
                Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
                Class<?>[] parameter = new Class[1];
                parameter[0] = int.class;

                Method getDeviceIdMethod = telephonyClass.getMethod("getDeviceId", parameter);
                Object[] obParameter = new Object[1];
                // slotId is autoboxed to Integer, and invoke unboxes it for the int parameter.
                obParameter[0] = slotId;
                Object ob_phone = getDeviceIdMethod.invoke(telephonyManager, obParameter);

                if (ob_phone != null) {
                    deviceId = ob_phone.toString();
                }
            } catch (Exception e) {
                // A missing method or a failing call is only logged at verbose level and leaves
                // the id null.
                LogUtils.logVerbose(TelephonyControlImpl.class.getSimpleName(), e.getMessage());
            }
        }

        return deviceId;
    }

    @Override
    public void listen(PhoneStateListener listener, int events) {
        if (telephonyManager != null) {
            telephonyManager.listen(listener, events);
        }
    }

    @Override
    public String getDeviceId() {
        if (telephonyManager != null) {
            return telephonyManager.getDeviceId();
        }
        return null;
    }

    @Override
    public int getSimState() {
        if (telephonyManager != null) {
            return telephonyManager.getSimState();
        }
        // Reported when no manager could be obtained.
        return TelephonyManager.SIM_STATE_UNKNOWN;
    }

    @Override
    public List getAllCellInfo() {
        if (telephonyManager != null) {
            return telephonyManager.getAllCellInfo();
        }
        return null;
    }
}
