/*
 * Contract for showing one-button dialogs from text or resource IDs and for building a yes/no
 * dialog; default argument values are filled in by the static helpers in DialogServiceKt.
 */
package de.weltalor.umd.layer.services.process.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public interface DialogService {
   void showTextDialog(Activity activity, String message, String title, String positive, boolean cancelable, DialogInterface.OnClickListener onClickListener);

   void showResourceDialog(Activity activity, int message, Integer title, int positive, boolean cancelable, DialogInterface.OnClickListener onClickListener);

   AlertDialog getDecisionDialog(Activity activity, int message, int title, int yesTitle, int noTitle, boolean cancelable, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener);
}
