/*
 * Asks the user to accept the security terms. onCreate inflates the layout, installs the toolbar
 * as the action bar, starts a PrepareSecurityTermsCoroutine and wires a disabled accept button.
 * Pressing that button stores the current security term version as the accepted one and finishes
 * the activity. Pressing back instead runs the default back handling and then CloseActivity's
 * launch. The application companion is marked active between onResume and onPause.
 */
package de.weltalor.umd.layer.app.ui.legal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.UMDApplication;
import de.weltalor.umd.layer.app.close.CloseActivity;
import de.weltalor.umd.layer.services.core.ServiceLocator;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AcceptSecurityTermActivity
    extends AppCompatActivity
    implements View.OnClickListener
{

    private Button acceptButton;

    /**
     * Static accessor for the private button, so code that holds the activity, such as the prepare
     * coroutine, can reach it.
     */
    public static Button getAcceptButton(AcceptSecurityTermActivity activity) {
        return activity.acceptButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accept_security_term_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The coroutine is launched before the button is looked up. Its body is posted to the main
        // thread, though, so it runs only after onCreate has assigned and disabled the button.
        launchSecurityTermLoad();

        acceptButton = findViewById(R.id.accept_button);

        acceptButton.setOnClickListener(
            AcceptSecurityTermActivity.this
        );
        // Starts disabled; the prepare coroutine enables it once the text is loaded.
        acceptButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with markInactive in onPause, so the active mark covers exactly the resumed
        // period of this screen.
        UMDApplication.companion.markActive();
    }

    @Override
    protected void onPause() {
        super.onPause();

        UMDApplication.companion.markInactive();
    }

    private void launchSecurityTermLoad() {
        BuildersKt.launch(
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
            Dispatchers.getMain(),
            CoroutineStart.DEFAULT,
            new PrepareSecurityTermsCoroutine(
                AcceptSecurityTermActivity.this,
                null
            )
        );
    }

    @Override
    public void onClick(View view) {
        // Only a click on the accept button counts. The accepted version is copied from the
        // current security term version at the moment of the click.
        if (view.equals(acceptButton)) {
            ServiceLocator.instance.getData()
                .setSecurityTermVersionAccepted(ServiceLocator.instance.getData().getSecurityTermVersion());

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Backing out records no acceptance. After the default handling, this activity is handed
        // to CloseActivity's companion launch.
        CloseActivity.companion.launch(AcceptSecurityTermActivity.this);
    }

}
