/*
 * Configures the settings drawer entry with the settings icon and no selection state, and makes a
 * click open SettingsActivity using the activity reached through settingsGroup.navDrawer.
 */
package de.weltalor.umd.layer.app.ui;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.settings.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

final class SettingsItemConfigurator implements Function1<co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt, Unit> {
    /**
     * The footer group that created this entry, used only to reach the activity.
     */
    private final SettingsGroupConfigurator settingsGroup;

    SettingsItemConfigurator(SettingsGroupConfigurator settingsGroup) {
        this.settingsGroup = settingsGroup;
    }

    @Override
    public Unit invoke(co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt item) {
        item.setIcon(R.drawable.ic_action_settings);
        // Not selectable, so the drawer does not mark it as the current entry after the tap.
        item.setSelectable(false);
        item.onClick(AbstractNavDrawerActivity.createItemClickListener(settingsGroup.navDrawer.activity,
                Reflection.getOrCreateKotlinClass(SettingsActivity.class)));
        return Unit.INSTANCE;
    }
}
