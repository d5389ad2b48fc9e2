/*
 * Shows the progress of a sensor firmware transfer. onCreateView inflates the layout, obtains a
 * UiUpdateHandler kept in a static field and subscribes it to SENSOR_FIRMWARE_UPDATE_STATUS on the
 * EnvironmentStateMachine singleton. It then caches the progress bar and text. Status messages
 * reach handleViewMessage, which reads the total and current packet counts from the message bundle
 * and updates both views.
 */
package de.weltalor.umd.layer.app.ui.overview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.MessageHandlerCallback;
import de.weltalor.umd.activity.helper.UiUpdateHandler;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

import java.util.Arrays;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class FirmwareUpdateFragment extends Fragment
    implements MessageHandlerCallback {

  /**
   * Static, so one handler is shared by every instance and handed back to getOrCreate when the
   * view is recreated.
   */
  private static UiUpdateHandler viewHandler = null;
  private MaterialProgressBar progressBar;
  private TextView progressText;

  public FirmwareUpdateFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(
        R.layout
            .system_state_firmware_update_fragment, container, false);
    FirmwareUpdateFragment.viewHandler =
        UiUpdateHandler.getOrCreate(this, view,
                                    FirmwareUpdateFragment.viewHandler).setAllowHidden(true);
    EnvironmentStateMachine.getInstance()
        .registerHandler((Handler) FirmwareUpdateFragment.viewHandler,
                         EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STATUS);
    View progressBar = view.findViewById(R.id.firmware_progress_bar);
    this.progressBar = (MaterialProgressBar) progressBar;
    View progressText = view.findViewById(R.id.firmware_progress_information);
    this.progressText = (TextView) progressText;
    return view;
  }

  @Override
  public void handleViewMessage(View rootView, Message message) {
    if (message != null) {
      Bundle data = message.getData();
      int allMessageCount = data.getInt("FirmwareAllMessageCount");
      // A zero total, which is also what getInt returns when the key is absent, means the size is
      // not known yet, so the bar just spins.
      if (allMessageCount == 0) {
        if (!this.progressBar.isIndeterminate()) {
          this.progressBar.setIndeterminate(true);
        }

      } else {
        if (this.progressBar.getMax() != allMessageCount) {
          this.progressBar.setMax(allMessageCount);
        }

        int currentMessage = data.getInt("FirmwareCurrentMessage");
        // This branch runs only while the bar is still below the total. Once the bar sits at the
        // total, a later message with current equal to total falls to the percent branch and shows
        // 100%.
        if (this.progressBar.getProgress() < allMessageCount &&
            currentMessage >= allMessageCount) {
          this.progressText.setText(R.string.system_state_update_firmware_finishing);
          this.progressBar.setProgress(allMessageCount);
          this.progressBar.setIndeterminate(true);
        } else {
          // Float division avoids integer truncation: current 30 of total 120 gives 0.25 times 100
          // = 25. The text then reads "25% (Update Paket 30/120 übertragen)" and the bar moves to
          // 30.
          int percent = (int)(((float)currentMessage / (float)allMessageCount) * 100.0F);
          Object[] formatArgs = new Object[]{percent, currentMessage, allMessageCount};
          String progressInformation = String.format("%d%% (Update Paket %s/%s übertragen)",
              Arrays.copyOf(formatArgs, formatArgs.length));
          this.progressText.setText(progressInformation);
          this.progressBar.setProgress(currentMessage);
        }

      }
    }
  }
}
