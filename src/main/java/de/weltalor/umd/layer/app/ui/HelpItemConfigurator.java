/*
 * Configures the help drawer entry, which opens InformationActivity when clicked and is not
 * selectable. It follows the same pattern as the other navigation entries: an icon, selection
 * turned off, and a listener from AbstractNavDrawerActivity bound to navDrawer's activity.
 */
package de.weltalor.umd.layer.app.ui;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.information.InformationActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

final class HelpItemConfigurator implements Function1<co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt, Unit> {
    /**
     * Supplies the activity used both as the launch origin and for the listener.
     */
    final NavDrawerConfigurator navDrawer;

    HelpItemConfigurator(NavDrawerConfigurator navDrawer) {
        this.navDrawer = navDrawer;
    }

    @Override
    public Unit invoke(co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt item) {
        item.setIcon(R.drawable.ic_action_help);
        // Not selectable, so the drawer does not mark it as the current entry after the tap.
        item.setSelectable(false);
        // createItemClickListener receives a KClass, hence the Reflection conversion from the Java
        // class.
        item.onClick(AbstractNavDrawerActivity.createItemClickListener(navDrawer.activity,
                Reflection.getOrCreateKotlinClass(InformationActivity.class)));
        return Unit.INSTANCE;
    }
}
