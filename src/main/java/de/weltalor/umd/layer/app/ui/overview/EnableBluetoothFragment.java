/*
 * Inflates a system-state panel and makes its text view the only click source. A tap calls
 * isBluetoothUsable on the bluetooth service obtained from ServiceLocator and ignores whatever
 * comes back.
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

public final class EnableBluetoothFragment extends Fragment implements View.OnClickListener {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(
        R.layout.system_state_enable_bluetooth_fragment, container, false);
    ((TextView) view.findViewById(R.id.system_state_text)).setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View v) {
    // Compares ids so only the text view registered in onCreateView triggers the check.
    if (R.id.system_state_text == v.getId()) {
      ServiceLocator.Companion.getBluetooth().isBluetoothUsable();
    }

  }

}
