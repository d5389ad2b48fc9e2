/*
 * Dialog button handler that starts FunctionTestStartActivity from the stored overview activity.
 * It ignores both the dialog and which button was pressed, so every button it is set on launches
 * the test.
 */
package de.weltalor.umd.layer.app.ui.overview;

import android.content.DialogInterface;
import android.content.Intent;

import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestStartActivity;

/**
 * Listener to start the function test.
 */
final class StartFunctionTestListener implements DialogInterface.OnClickListener {

  final OverviewActivity activity;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    final Intent lIntent = new Intent(this.activity, FunctionTestStartActivity.class);
    this.activity.startActivity(lIntent);
  }

  StartFunctionTestListener(OverviewActivity activity) {
    this.activity = activity;
  }
}
