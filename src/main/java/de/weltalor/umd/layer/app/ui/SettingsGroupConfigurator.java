package de.weltalor.umd.layer.app.ui;

import de.weltalor.umd.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class SettingsGroupConfigurator implements Function1<co.zsmb.materialdrawerkt.a.g, Unit> {
    final NavDrawerConfigurator navDrawer;

    SettingsGroupConfigurator(NavDrawerConfigurator navDrawer) {
        this.navDrawer = navDrawer;
    }

    @Override
    public Unit invoke(co.zsmb.materialdrawerkt.a.g item) {
        AbstractNavDrawerActivity activity = navDrawer.activity;
        // The cast assumes every g passed here is a d. Any other type throws ClassCastException.
        co.zsmb.materialdrawerkt.a.d drawer = (co.zsmb.materialdrawerkt.a.d) item;
        // mask 2: default for the second parameter
        AbstractNavDrawerActivity.setItemSettings(activity,
                co.zsmb.materialdrawerkt.b.a.c.a(drawer, R.string.settings_name, null,
                        new SettingsItemConfigurator(this), 2, null));
        // The debug entry is added only when the debug_location_screen boolean resource is true.
        // Unlike the settings item, its result is not passed to setItemSettings.
        if (navDrawer.activity.getResources().getBoolean(R.bool.debug_location_screen)) {
            co.zsmb.materialdrawerkt.b.a.c.a(drawer, R.string.debug_name, null,
                    new DebugItemConfigurator(this), 2, null);
        }
        return Unit.INSTANCE;
    }
}
