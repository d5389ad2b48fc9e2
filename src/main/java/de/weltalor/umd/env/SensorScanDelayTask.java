package de.weltalor.umd.env;

import android.content.Context;
import android.os.Bundle;

import de.weltalor.umd.layer.services.core.bluetooth.scan.delay.BluetoothScanDelayType;
import de.weltalor.umd.layer.services.core.bluetooth.scan.delay.ScanDelayRequest;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.util.LogUtils;

/**
 * Task that dispatches a request to delay the sensor scanning because of a
 * parallel running application.
 *
 */
class SensorScanDelayTask implements Runnable {

  /**
   * State guardian whose state handler receives the delay request.
   */
  final SystemEnvironmentGuardian guardian;

  /**
   * Reference to the parent Applications context.
   */
  final Context context;

  /**
   * Creates a new instance.
   * @param guardian Guardian instance.
   * @param context Parent context.
   */
  SensorScanDelayTask(final SystemEnvironmentGuardian guardian, final Context context) {
    this.guardian = guardian;
    this.context = context;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {

    // Exceptions are logged at debug level only, so a failed dispatch does not end the thread
    // running this task.
    try {

      final Bundle ntEventData = ScanDelayRequest.COMPANION.createDelayBundle(BluetoothScanDelayType.PARALLEL_RUNNING_APPLICATION);

      // Dispatches through the guardian's own stateHandler, not the EnvironmentStateMachine
      // singleton.
      this.guardian.stateHandler.dispatchState(this.context, ntEventData, EnvironmentStateEvent.DELAY_SENSOR_SCANNING);
    }
    catch (Exception e) {
      LogUtils.logDebugWithThrowable(SystemEnvironmentGuardian.class.getSimpleName()
          , e.getMessage(), e);
    }
  }
}
