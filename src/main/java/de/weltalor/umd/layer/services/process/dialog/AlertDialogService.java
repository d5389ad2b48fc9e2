/*
 * Shows and builds Android AlertDialogs for a given Activity through the DialogService contract.
 * The two show methods take either literal strings or resource IDs and add a title only when one
 * is passed. They catch any exception from showing and log it, so a failure never reaches the
 * caller. getDecisionDialog only builds a two-button dialog and returns it unshown, leaving show()
 * and dismissal to the caller.
 */
package de.weltalor.umd.layer.services.process.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.weltalor.umd.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AlertDialogService implements DialogService {
   /**
    * Set once in the static initializer; it carries no state.
    */
   public static final DialogServiceCompanion companion;

   @Override
   public void showTextDialog(Activity activity, String message, String title, String positive, boolean cancelable, DialogInterface.OnClickListener onClickListener) {
      // These checks throw when a required argument is null; title and onClickListener are not
      // checked, so either may be null.
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(message, "message");
      Intrinsics.checkParameterIsNotNull(positive, "positive");
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
      if (title != null) {
         alertDialog.setTitle(title);
      }

      alertDialog.setMessage(message);
      alertDialog.setCancelable(cancelable);
      alertDialog.setPositiveButton(positive, onClickListener);

      // Any exception from create().show() is caught and logged with the tag DialogProcessService
      // and the intended text, so the caller is never told that the dialog did not appear.
      try {
         alertDialog.create().show();
      } catch (Exception e) {
         LogUtils.logError("DialogProcessService", "Unable to show dialog: " + e.getMessage() + ". " + "The dialogs message would have been: " + message);
      }

   }

   @Override
   public void showResourceDialog(Activity activity, int message, Integer title, int positive, boolean cancelable, DialogInterface.OnClickListener onClickListener) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
      if (title != null) {
         alertDialog.setTitle(title.intValue());
      }

      alertDialog.setMessage(message);
      alertDialog.setCancelable(cancelable);
      alertDialog.setPositiveButton(positive, onClickListener);

      try {
         alertDialog.create().show();
      } catch (Exception e) {
         // Here message is a resource ID, so the log line records its number, not the resolved
         // text.
         LogUtils.logError("DialogProcessService", "Unable to show dialog: " + e.getMessage() + ". " + "The dialogs message would have been: " + message);
      }

   }

   /**
    * Unlike the show methods, this neither shows the dialog nor catches errors; the caller must
    * call show() on the result.
    */
   @Override
   public AlertDialog getDecisionDialog(Activity activity, int message, int title, int yesTitle, int noTitle, boolean cancelable, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
      alertDialog.setMessage(message);
      alertDialog.setTitle(title);
      alertDialog.setPositiveButton(yesTitle, positiveListener);
      alertDialog.setNegativeButton(noTitle, negativeListener);
      alertDialog.setCancelable(cancelable);
      AlertDialog dialog = alertDialog.create();
      Intrinsics.checkExpressionValueIsNotNull(dialog, "alertDialog.create()");
      return dialog;
   }

   static {
      DialogServiceCompanion instance = new DialogServiceCompanion(null);
      companion = instance;
   }
}
