/*
 * Fills the drawer's sticky footer. It always adds the settings entry and hands that entry to the
 * activity through setItemSettings. It adds the debug entry only when the debug_location_screen
 * boolean resource is true. Both entries are configured by classes that reach the activity back
 * through this group's navDrawer.
 */
package de.weltalor.umd.layer.app.ui;

import co.zsmb.materialdrawerkt.builders.Builder;
import co.zsmb.materialdrawerkt.builders.StickyFooterKt;
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKtKt;

import de.weltalor.umd.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class SettingsGroupConfigurator implements Function1<StickyFooterKt, Unit> {
    /**
     * Read by SettingsItemConfigurator and DebugItemConfigurator through their settingsGroup
     * reference.
     */
    final NavDrawerConfigurator navDrawer;

    SettingsGroupConfigurator(NavDrawerConfigurator navDrawer) {
        this.navDrawer = navDrawer;
    }

    @Override
    public Unit invoke(StickyFooterKt item) {
        AbstractNavDrawerActivity activity = navDrawer.activity;
        // StickyFooterKt is a Builder, so the cast always holds.
        Builder drawer = (Builder) item;
        // The description parameter stays null, its default.
        AbstractNavDrawerActivity.setItemSettings(activity,
                PrimaryDrawerItemKtKt.primaryItem(drawer, R.string.settings_name, null,
                        new SettingsItemConfigurator(this)));
        // The debug entry depends on a resource flag, so it can be switched per build
        // configuration without any code change.
        if (navDrawer.activity.getResources().getBoolean(R.bool.debug_location_screen)) {
            PrimaryDrawerItemKtKt.primaryItem(drawer, R.string.debug_name, null,
                    new DebugItemConfigurator(this));
        }
        return Unit.INSTANCE;
    }
}
