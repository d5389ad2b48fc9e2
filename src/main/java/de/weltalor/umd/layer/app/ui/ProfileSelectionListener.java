/*
 * Reacts to a tap on a header profile. For a profile other than the current one, it switches the
 * account through AccountService and closes the drawer. The profile identifier passed on is the
 * account sid set by AccountItemConfigurator.
 */
package de.weltalor.umd.layer.app.ui;

import android.content.Context;
import android.view.View;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.layer.services.account.AccountService;

import kotlin.jvm.functions.Function3;

final class ProfileSelectionListener implements Function3<View, IProfile, Boolean, Boolean> {
    private final AccountDrawerInitializer initializer;

    ProfileSelectionListener(AccountDrawerInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public Boolean invoke(View view, IProfile profile, Boolean isCurrentProfile) {
        // Tapping the already-active profile does nothing, which avoids a redundant switch.
        if (!isCurrentProfile) {
            AccountService accountService = ServiceRegistry.getAccountService();
            // The application context is passed rather than the activity itself.
            Context applicationContext = initializer.navDrawer.activity.getApplicationContext();
            accountService.switchAccount(applicationContext, profile.getIdentifier());
            // The drawer is closed only after a switch has been requested.
            AbstractNavDrawerActivity.getNavDrawer(initializer.navDrawer.activity).closeDrawer();
        }
        // Both branches return false.
        return false;
    }
}
