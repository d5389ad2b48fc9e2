/*
 * Runnable, posted by DeviceHelper.setDrawablesDelayed, that sets a TextView's four compound
 * drawables by resource id and swallows any exception.
 */
package de.weltalor.umd.activity.helper;

import android.widget.TextView;

final class CompoundDrawablesSetter implements Runnable
{
   final TextView textView;
   final int left;
   final int top;
   final int right;
   final int bottom;

   CompoundDrawablesSetter(TextView textView, int left, int top, int right, int bottom)
   {
      this.textView = textView;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   @Override
   public void run()
   {
      try
      {
         // A 0 id leaves that side without a drawable.
         this.textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
      }
      catch (Exception ex)
      {
         // Ignore
      }
   }
}
