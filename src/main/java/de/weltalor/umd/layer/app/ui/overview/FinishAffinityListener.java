package de.weltalor.umd.layer.app.ui.overview;

import android.content.DialogInterface;

/**
 * Listener that finishes the overview activity and all activities below it in the task.
 */
final class FinishAffinityListener implements DialogInterface.OnClickListener {

  final OverviewActivity activity;

  /**
   * Ignores the pressed button. Closes the overview and every activity below it with the same
   * affinity.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.finishAffinity();
  }

  FinishAffinityListener(OverviewActivity activity) {
    this.activity = activity;
  }
}
