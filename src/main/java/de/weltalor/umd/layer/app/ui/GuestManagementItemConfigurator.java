/*
 * Configures the guest-management drawer entry with the cc/bcc icon and no selection state, and
 * makes a click open GuestManagementActivity using the activity held by navDrawer.
 */
package de.weltalor.umd.layer.app.ui;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.guests.GuestManagementActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

final class GuestManagementItemConfigurator implements Function1<co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt, Unit> {
    /**
     * Supplies the activity that the click listener starts from.
     */
    final NavDrawerConfigurator navDrawer;

    GuestManagementItemConfigurator(NavDrawerConfigurator navDrawer) {
        this.navDrawer = navDrawer;
    }

    @Override
    public Unit invoke(co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt item) {
        item.setIcon(R.drawable.ic_action_cc_bcc);
        // Not selectable, so the drawer does not mark it as the current entry after the tap.
        item.setSelectable(false);
        item.onClick(AbstractNavDrawerActivity.createItemClickListener(navDrawer.activity,
                Reflection.getOrCreateKotlinClass(GuestManagementActivity.class)));
        return Unit.INSTANCE;
    }
}
