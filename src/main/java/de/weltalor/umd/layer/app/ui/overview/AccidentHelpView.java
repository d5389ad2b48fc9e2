/*
 * Controls the accident-help block of an activity's layout. The constructor looks up the
 * container, its text and its two icons by id, and routes taps on the container to the given
 * listener. enable and disable then switch that block between an active and a greyed-out look.
 * Both methods apply one color to the text and both icons, so the three always match after either
 * call. The activity's content view must be set before construction, because a null lookup result
 * makes the listener call at the end of the constructor throw.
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
 * Simple class to handle accident help view updates.
 */
public final class AccidentHelpView {

  private final ConstraintLayout accidentHelpLayout;
  private final TextView accidentHelpText;
  private final ImageView accidentHelpLeftIcon;
  private final ImageView accidentHelpRightIcon;

  /**
   * Each cast throws ClassCastException if the layout uses a different view type for that id.
   */
  public AccidentHelpView(final Activity activity,
                         final View.OnClickListener clickListener) {
    final View lAccidentHelpLayout = activity.findViewById(R.id.accident_help);
    this.accidentHelpLayout = (ConstraintLayout)lAccidentHelpLayout;

    final View lAccidentHelpText =
        activity.findViewById(R.id.accident_help_text_view);
    this.accidentHelpText = (TextView)lAccidentHelpText;

    final View lAccidentHelpLeftIcon =
        activity.findViewById(R.id.accident_help_icon_left);
    this.accidentHelpLeftIcon = (ImageView)lAccidentHelpLeftIcon;

    final View lAccidentHelpRightIcon =
        activity.findViewById(R.id.accident_help_icon_right);
    this.accidentHelpRightIcon = (ImageView)lAccidentHelpRightIcon;

    this.accidentHelpLayout.setOnClickListener(clickListener);
  }

  public final void enable(Context applicationContext) {
    this.accidentHelpLayout.setEnabled(true);
    this
        .accidentHelpLayout
        .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.accident_background_color));
    int lTextColor = ContextCompat.getColor(applicationContext, R.color.text_color);
    this.accidentHelpText.setTextColor(lTextColor);
    this.accidentHelpLeftIcon.setColorFilter(lTextColor);
    this.accidentHelpRightIcon.setColorFilter(lTextColor);
  }

  public final void disable(Context applicationContext) {
    // A disabled view ignores taps, so the listener set in the constructor stays quiet until
    // enable runs again.
    this.accidentHelpLayout.setEnabled(false);
    this
        .accidentHelpLayout
        .setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.background_color_disabled));
    final int lTextColor = ContextCompat.getColor(applicationContext, R.color.text_color_disabled);
    this.accidentHelpText.setTextColor(lTextColor);
    this.accidentHelpLeftIcon.setColorFilter(lTextColor);
    this.accidentHelpRightIcon.setColorFilter(lTextColor);
  }
}
