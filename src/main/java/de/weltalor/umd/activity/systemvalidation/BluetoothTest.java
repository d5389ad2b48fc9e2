/*
 * Passes when the Bluetooth service obtained from ServiceLocator reports Bluetooth enabled, and
 * fails when it is disabled or the query throws. The result then goes through the base class flow,
 * which notifies the activity and sets the enabled or disabled text.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.ValidationContext;

/**
 * Bluetooth system test.
 */

public class BluetoothTest extends BaseSystemTest {

    public BluetoothTest(Activity activity, ValidationContext setting) {
        super(activity, setting);
    }

    @Override
    protected SystemValidationResult evaluate() {

        // The INVALID default covers the exception path, which is only logged.
        SystemValidationResult taskResult =  SystemValidationResult.INVALID;

        try {
            final boolean bluetoothEnabled = isBluetoothEnabled();
            taskResult = bluetoothEnabled ? SystemValidationResult.VALID : SystemValidationResult.INVALID;

        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("TestBlueToothSystem", ex.getMessage(), ex);
        }

        return taskResult;
    }

    /**
     * Protected, so a subclass can supply the enabled state without going through ServiceLocator.
     */
    protected boolean isBluetoothEnabled() {
        return ServiceLocator.instance.getBluetooth().isBluetoothEnabled();
    }

    @Override protected String getValidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_bluetooth_enabled) : null;
    }

    @Override protected String getInvalidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_bluetooth_disabled) : null;
    }

    @Override public String getName() {
        return "TestBlueToothSystem";
    }
}
