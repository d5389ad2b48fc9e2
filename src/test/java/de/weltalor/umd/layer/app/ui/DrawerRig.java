/*
 * Prepares a registered phone for drawer tests and taps entries in the home screen's navigation
 * drawer. The constructor stores the current term versions as accepted, grants four permissions,
 * inserts one account and makes it active with a mobile number and FULL_ACCESS. tap then builds
 * OverviewActivity, looks for the drawer entry whose displayed name equals the given string
 * resource, clicks it, and returns the intent that click started.
 */
package de.weltalor.umd.layer.app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.materialdrawer.Drawer;

import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import de.weltalor.umd.layer.app.ui.overview.OverviewActivity;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;

/** A registered phone (terms, permissions, FULL_ACCESS, one active account) and the home screen's drawer. */
public final class DrawerRig {

    public final AppDataSource data = ServiceLocator.instance.getData();
    /**
     * Sid returned by the insert of the rig's account.
     */
    public final long account;

    public DrawerRig(AccountType type, AccountState state) {
        // Accepted versions are set equal to the current ones, so the home screen opens without
        // the terms gates.
        data.setUseTermVersionAccepted(data.getUseTermVersion());
        data.setSecurityTermVersionAccepted(data.getSecurityTermVersion());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        account = data.getAccountDao().insert(new Account(0, null, "ACC00001", type, "B-AB1234", null, 0L, state));
        data.setActiveAccountSid(account);
        data.setRegisteredMobileNumber("+4917012345");
        data.setActivationState(ActivationState.FULL_ACCESS);
    }

    /**
     * Opens the home screen and taps the drawer entry named by the string resource (a list item or one of the
     * sticky footer's views); returns the intent the tap starts, or null when the drawer has no such entry.
     */
    public Intent tap(int nameRes) {
        OverviewActivity home = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity the home screen started while it was set up, so the intent
        // returned later is the tap's.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) { }
        String name = home.getString(nameRes);
        Drawer drawer = AbstractNavDrawerActivity.getNavDrawer(home);
        for (IDrawerItem item : drawer.getDrawerItems()) {
            if (named(item, name, home)) {
                ((AbstractDrawerItem) item).getOnDrawerItemClickListener().onItemClick(null, 0, item);
                return Shadows.shadowOf(home).getNextStartedActivity();
            }
        }
        // When no list item matches, the sticky footer's children are searched by the Nameable in
        // their tag; a null footer skips the loop.
        ViewGroup footer = (ViewGroup) drawer.getStickyFooter();
        for (int i = 0; footer != null && i < footer.getChildCount(); i++) {
            View view = footer.getChildAt(i);
            if (named(view.getTag(), name, home)) {
                view.performClick();
                return Shadows.shadowOf(home).getNextStartedActivity();
            }
        }
        return null;
    }

    /**
     * True only for a Nameable whose name resolves in the given context to exactly this string;
     * null names and other objects never match.
     */
    private static boolean named(Object item, String name, Context context) {
        return item instanceof Nameable && ((Nameable) item).getName() != null
                && name.equals(((Nameable) item).getName().getText(context));
    }
}
