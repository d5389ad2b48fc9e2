/*
 * Inflates the system_state_empty_fragment layout and returns it unattached. It adds no listeners
 * and keeps no state of its own.
 */
package de.weltalor.umd.layer.app.ui.overview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.weltalor.umd.R;

public final class SystemStateEmptyFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(
        R.layout.system_state_empty_fragment, container, false);
  }

}
