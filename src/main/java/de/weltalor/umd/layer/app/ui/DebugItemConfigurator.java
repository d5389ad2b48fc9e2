/*
 * Configures the debug drawer entry with the help icon and no selection state, and makes a click
 * open DebugCountryDetectionActivity. SettingsGroupConfigurator adds it only when the
 * debug_location_screen boolean resource is true, and the activity is reached through that group's
 * navDrawer.
 */
package de.weltalor.umd.layer.app.ui;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.debug.DebugCountryDetectionActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

final class DebugItemConfigurator implements Function1<co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt, Unit> {
    private final SettingsGroupConfigurator settingsGroup;

    DebugItemConfigurator(SettingsGroupConfigurator settingsGroup) {
        this.settingsGroup = settingsGroup;
    }

    @Override
    public Unit invoke(co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt item) {
        item.setIcon(R.drawable.ic_action_help);
        // Not selectable, so the entry only launches the screen and does not stay highlighted.
        item.setSelectable(false);
        item.onClick(AbstractNavDrawerActivity.createItemClickListener(settingsGroup.navDrawer.activity,
                Reflection.getOrCreateKotlinClass(DebugCountryDetectionActivity.class)));
        return Unit.INSTANCE;
    }
}
