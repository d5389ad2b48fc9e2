/*
 * Configures the event-log drawer entry with the about icon and no selection state, and makes a
 * click open EventLogActivity through the shared click-listener factory of
 * AbstractNavDrawerActivity.
 */
package de.weltalor.umd.layer.app.ui;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.log.EventLogActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

final class EventLogItemConfigurator implements Function1<co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt, Unit> {
    /**
     * Supplies the activity that the click listener starts from.
     */
    final NavDrawerConfigurator navDrawer;

    EventLogItemConfigurator(NavDrawerConfigurator navDrawer) {
        this.navDrawer = navDrawer;
    }

    @Override
    public Unit invoke(co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt item) {
        item.setIcon(R.drawable.ic_action_about);
        // Not selectable, so the drawer does not mark it as the current entry after the tap.
        item.setSelectable(false);
        item.onClick(AbstractNavDrawerActivity.createItemClickListener(navDrawer.activity,
                Reflection.getOrCreateKotlinClass(EventLogActivity.class)));
        return Unit.INSTANCE;
    }
}
