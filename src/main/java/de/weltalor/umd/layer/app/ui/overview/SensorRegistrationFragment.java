/*
 * Inflates the sensor registration layout and returns it. Nothing is wired or stored, and passing
 * false leaves attaching the view to the fragment manager.
 */
package de.weltalor.umd.layer.app.ui.overview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.weltalor.umd.R;

public final class SensorRegistrationFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(
        R.layout.system_state_sensor_registration_fragment, container, false);
  }

}
