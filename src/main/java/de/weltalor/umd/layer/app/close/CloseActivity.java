/*
 * Closes the app's screens. As soon as it is created, it finishes itself together with the
 * activities below it in its task that share its affinity.
 */
package de.weltalor.umd.layer.app.close;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public final class CloseActivity extends AppCompatActivity {

	public static final CloseActivityCompanion companion = new CloseActivityCompanion(null);
	public static final CloseActivityCompanion Companion = companion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.finishAffinity();
	}
}
