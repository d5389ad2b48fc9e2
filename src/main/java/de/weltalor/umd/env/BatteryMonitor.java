package de.weltalor.umd.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

/**
 * This class provides functionality to monitor the battery.
 *
 */
public class BatteryMonitor extends BroadcastReceiver {

    /**
     * -1 means no value seen yet, so the first broadcast always dispatches.
     */
    private int lastPluggedState = -1;
    private int lastLevelGroup = -1;
    

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Both handlers read the same intent. The plugged state is dispatched before the level.
        this.onPluggedChanged(context, intent);
        this.onLevelChanged(context, intent);
    }


    /**
     * Provides functionality to respond to plug state change events.
     *
     * @param context the context
     * @param current the battery status intent
     */
    protected final void onPluggedChanged(Context context, Intent current) {
        // -1 when the extra is missing. Negative values are stored as the last state but dispatch
        // nothing. current must not be null here.
        int plugged = current.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        if (plugged != lastPluggedState) {
            if (plugged == 0) {
                EnvironmentStateMachine.getInstance().dispatchState(context, EnvironmentStateEvent.BATTERY_NOT_CHARGING);
            } else if (plugged > 0) {
                EnvironmentStateMachine.getInstance().dispatchState(context, EnvironmentStateEvent.BATTERY_CHARGING);
            }

            lastPluggedState = plugged;
        }
    }


    /**
     * Provides functionality to respond on battery level change events.
     *
     * @param context the context
     * @param current the battery status intent
     */
    protected final void onLevelChanged(Context context, Intent current) {
        if (current == null) {
            return;
        }
        int level = current.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = current.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (scale <= -1 || level <= -1) {
            return;
        }
        // Example: level 30, scale 50 gives 60 %, which is bucket 100. With scale 0 the float
        // division yields a value outside 0..100, so the bucket is -1.
        int currentBatteryGroup = roundToBucket((int) ((float) level / scale * 100));

        // The first reading is dispatched even if its bucket is -1. After that, only a change to
        // another in-range bucket is dispatched.
        if (lastLevelGroup == -1 || (lastLevelGroup != (currentBatteryGroup) && currentBatteryGroup != -1)) {
            Bundle extraData = new Bundle();
            extraData.putInt("BatteryGroup", currentBatteryGroup);
            EnvironmentStateMachine.getInstance().dispatchState(context, extraData, EnvironmentStateEvent.BATTERY_LEVEL_CHANGED);
            lastLevelGroup = currentBatteryGroup;
        }
    }


    public static final int getChargeLevel() {
        if (EnvironmentStateEvent.includes(EnvironmentStateMachine.getInstance().getOverallState(), EnvironmentStateEvent.BATTERY_CHARGING)) {
            // While charging, 100 is reported whatever the last bucket was.
            return 100;
        }
        return EnvironmentStateMachine.getInstance().getBatteryGroup();
    }


    /**
     * This method is used to round Percentage into groups
     *
     * @param actualValue The Value in percent
     * @return the battery group (20, 40 or 100), or -1 if the value is out of range
     */
    protected final static int roundToBucket(final int actualValue) {
        // 0–20 maps to 20, 21–40 to 40, and 41–100 to 100; e.g. 25 gives 40. Values outside 0..100
        // give -1.
        int batteryGroup = -1;

        if (actualValue < 0 || actualValue > 100) {
            return batteryGroup;
        }
        if (actualValue >= 0 && actualValue <= 20) {
            batteryGroup = 20;
        } else if (actualValue > 20 && actualValue <= 40) {
            batteryGroup = 40;
        } else if (actualValue > 40 && actualValue <= 100) {
            batteryGroup = 100;
        }
        return batteryGroup;
    }
}
