/*
 * Fills in default argument values for DialogService calls and then forwards to the given service,
 * so callers may leave out trailing parameters. Each helper reads a bitmask, replaces only the
 * parameters whose bit is set, and passes everything else through unchanged. A non-null
 * superMarker makes it throw UnsupportedOperationException instead of forwarding.
 */
package de.weltalor.umd.layer.services.process.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogServiceKt {
   // Each set bit in defaultsMask marks a parameter that takes its default value.
   public static void showTextDialog$default(DialogService service, Activity activity, String message, String title, String positive, boolean cancelable, DialogInterface.OnClickListener onClickListener, int defaultsMask, Object superMarker) {
      if (superMarker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showInfoDialog");
      } else {
         // Bit 4 is the third parameter, title; bits 1 and 2 (activity, message) are never
         // checked, so those are always used as passed. Example: mask 12 (4 plus 8) gives a null
         // title and the label OK, while cancelable and the listener stay as passed.
         if ((defaultsMask & 4) != 0) {
            title = null;
         }

         if ((defaultsMask & 8) != 0) {
            positive = "OK";
         }

         if ((defaultsMask & 16) != 0) {
            cancelable = true;
         }

         if ((defaultsMask & 32) != 0) {
            onClickListener = null;
         }

         service.showTextDialog(activity, message, title, positive, cancelable, onClickListener);
      }
   }

   public static void showResourceDialog$default(DialogService service, Activity activity, int message, Integer title, int positive, boolean cancelable, DialogInterface.OnClickListener onClickListener, int defaultsMask, Object superMarker) {
      if (superMarker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showInfoDialog");
      } else {
         if ((defaultsMask & 4) != 0) {
            title = null;
         }

         if ((defaultsMask & 8) != 0) {
            // Uses the platform's stock OK string resource instead of the literal that the text
            // variant uses.
            positive = android.R.string.ok;
         }

         if ((defaultsMask & 16) != 0) {
            cancelable = true;
         }

         if ((defaultsMask & 32) != 0) {
            onClickListener = null;
         }

         service.showResourceDialog(activity, message, title, positive, cancelable, onClickListener);
      }
   }

   public static AlertDialog getDecisionDialog$default(DialogService service, Activity activity, int message, int title, int yesTitle, int noTitle, boolean cancelable, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int defaultsMask, Object superMarker) {
      if (superMarker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDecisionDialog");
      } else {
         // Only the two listeners have defaults here (bits 64 and 128); title, button labels and
         // cancelable are always taken as passed.
         if ((defaultsMask & 64) != 0) {
            positiveListener = null;
         }

         if ((defaultsMask & 128) != 0) {
            negativeListener = null;
         }

         return service.getDecisionDialog(activity, message, title, yesTitle, noTitle, cancelable, positiveListener, negativeListener);
      }
   }
}
