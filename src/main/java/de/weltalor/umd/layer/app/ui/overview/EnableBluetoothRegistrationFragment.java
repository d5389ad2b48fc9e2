/*
 * Inflates the bluetooth registration panel and wires its text view to this fragment. onClick then
 * calls isBluetoothUsable on the bluetooth service from ServiceLocator and drops the result.
 */
package de.weltalor.umd.layer.app.ui.overview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.services.core.ServiceLocator;

public final class EnableBluetoothRegistrationFragment extends Fragment
    implements View.OnClickListener {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Passing false lets the container supply layout parameters while the fragment manager does
    // the attaching.
    View view = inflater.inflate(
        R.layout
            .system_state_enable_bluetooth_registration_fragment, container, false);
    ((TextView) view.findViewById(R.id.system_state_text)).setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View v) {
    if (R.id.system_state_text == v.getId()) {
      ServiceLocator.Companion.getBluetooth().isBluetoothUsable();
    }
  }

}
