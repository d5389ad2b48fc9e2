/*
 * Configures the register-account drawer entry with the account icon and no selection state, and
 * makes a click open RegisterAccountActivity from the activity held by navDrawer.
 */
package de.weltalor.umd.layer.app.ui;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.registration.account.RegisterAccountActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

final class RegisterAccountItemConfigurator implements Function1<co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt, Unit> {
    /**
     * Supplies the activity that the click listener starts from.
     */
    final NavDrawerConfigurator navDrawer;

    RegisterAccountItemConfigurator(NavDrawerConfigurator navDrawer) {
        this.navDrawer = navDrawer;
    }

    @Override
    public Unit invoke(co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt item) {
        item.setIcon(R.drawable.ic_account);
        // Not selectable, so the drawer does not mark it as the current entry after the tap.
        item.setSelectable(false);
        item.onClick(AbstractNavDrawerActivity.createItemClickListener(navDrawer.activity,
                Reflection.getOrCreateKotlinClass(RegisterAccountActivity.class)));
        return Unit.INSTANCE;
    }
}
