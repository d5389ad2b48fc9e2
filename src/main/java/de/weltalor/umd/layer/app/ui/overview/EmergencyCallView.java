/*
 * Drives the emergency-call block of an activity's layout. The constructor finds the container,
 * label and two icons by id, and sends taps on the container to the supplied listener. setText
 * changes only the label. enable and disable flip the container's enabled flag and recolor the
 * background, label and both icons, with the icons tinted in the label's color. The label text
 * survives either toggle, so callers may set it before or after switching state.
 */
package de.weltalor.umd.layer.app.ui.overview;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.weltalor.umd.R;

/**
 * Simple class to handle emergency call view updates.
 */
public final class EmergencyCallView {

  private final ConstraintLayout emergencyCallLayout;
  private final TextView emergencyCallText;
  private final ImageView emergencyCallLeftIcon;
  private final ImageView emergencyCallRightIcon;

  /**
   * Must run after the activity's content view exists. A missing id leaves a null that makes
   * setOnClickListener throw, and a view of another type fails the cast.
   */
  public EmergencyCallView(final Activity activity,
                           final View.OnClickListener clickListener) {
    final View lEmergencyCallLayout = activity.findViewById(R.id.emergency_call);
    this.emergencyCallLayout = (ConstraintLayout)lEmergencyCallLayout;

    final View lEmergencyCallTextView =
        activity.findViewById(R.id.emergency_call_text_view);
    this.emergencyCallText = (TextView)lEmergencyCallTextView;

    final View lEmergencyCallLeftIcon =
        activity.findViewById(R.id.emergency_call_icon_left);
    this.emergencyCallLeftIcon = (ImageView)lEmergencyCallLeftIcon;

    final View lEmergencyCallRightIcon =
        activity.findViewById(R.id.emergency_call_icon_right);
    this.emergencyCallRightIcon = (ImageView)lEmergencyCallRightIcon;

    this.emergencyCallLayout.setOnClickListener(clickListener);
  }

  public final void setText(final CharSequence newText) {
    this.emergencyCallText.setText(newText);
  }

  public final void enable(Context applicationContext) {
    this.emergencyCallLayout.setEnabled(true);
    this
        .emergencyCallLayout
        .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.emergency_background_color));
    int lTextColor = ContextCompat.getColor(applicationContext, R.color.text_color);
    this.emergencyCallText.setTextColor(lTextColor);
    this.emergencyCallLeftIcon.setColorFilter(lTextColor);
    this.emergencyCallRightIcon.setColorFilter(lTextColor);
  }

  public final void disable(Context applicationContext) {
    // Disabling stops the view from delivering taps to the constructor's listener until enable is
    // called.
    this.emergencyCallLayout.setEnabled(false);
    this
        .emergencyCallLayout
        .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background_color_disabled));
    final int lTextColor = ContextCompat.getColor(applicationContext, R.color.text_color_disabled);
    this.emergencyCallText.setTextColor(lTextColor);
    this.emergencyCallLeftIcon.setColorFilter(lTextColor);
    this.emergencyCallRightIcon.setColorFilter(lTextColor);
  }
}
