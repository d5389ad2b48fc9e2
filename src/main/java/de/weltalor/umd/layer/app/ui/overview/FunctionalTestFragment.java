/*
 * Inflates the functional-test panel and listens for taps on its text view. A tap launches
 * FunctionTestStartActivity from this fragment's context without waiting for a result.
 */
package de.weltalor.umd.layer.app.ui.overview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestStartActivity;

public final class FunctionalTestFragment extends Fragment implements View.OnClickListener {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(
        R.layout.system_state_functional_test_fragment, container, false);
    ((TextView) view.findViewById(R.id.system_state_text)).setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View v) {
    // The id check limits the launch to the text view wired in onCreateView, the only view that
    // uses this listener.
    if (R.id.system_state_text == v.getId()) {
      startActivity(new Intent(getContext(), FunctionTestStartActivity.class));
    }

  }

}
