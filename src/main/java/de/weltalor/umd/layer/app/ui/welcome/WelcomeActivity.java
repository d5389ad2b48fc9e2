package de.weltalor.umd.layer.app.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.start.StartActivity;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;

/**
 * First-run screen, opened by StartActivity for INITIAL. Its button moves the activation state on
 * to REGISTER_ACCOUNT and lets StartActivity open the screen for that state.
 */
public final class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		findViewById(R.id.welcome_start_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		ServiceLocator.instance.getData().setActivationState(ActivationState.REGISTER_ACCOUNT);
		startActivity(new Intent(this, StartActivity.class));
		finish();
	}
}
