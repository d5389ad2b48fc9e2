/*
 * Turns off selection on drawer section items through a single shared, stateless instance.
 */
package de.weltalor.umd.layer.app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class NonSelectableConfigurator implements Function1<co.zsmb.materialdrawerkt.draweritems.SectionDrawerItemKt, Unit> {
    /**
     * The class holds no state, so one instance serves every section item.
     */
    public static final NonSelectableConfigurator INSTANCE = new NonSelectableConfigurator();

    NonSelectableConfigurator() {
    }

    @Override
    public Unit invoke(co.zsmb.materialdrawerkt.draweritems.SectionDrawerItemKt item) {
        item.setSelectable(false);
        return Unit.INSTANCE;
    }
}
