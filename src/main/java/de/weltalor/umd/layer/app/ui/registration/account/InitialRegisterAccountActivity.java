/*
 * Registration screen whose only change to the shared base is calling setupToolbar with false
 * after the base onCreate.
 */
package de.weltalor.umd.layer.app.ui.registration.account;

import android.os.Bundle;

public final class InitialRegisterAccountActivity extends AbstractRegisterAccountActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar(false);
    }
}
