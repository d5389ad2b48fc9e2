package de.weltalor.umd.layer.app.ui;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.registration.account.RegisterAccountActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

/**
 * Drawer entry starting RegisterAccountActivity.
 */
final class RegisterAccountItemConfigurator implements Function1<co.zsmb.materialdrawerkt.b.a.b, Unit> {
    final NavDrawerConfigurator navDrawer;

    RegisterAccountItemConfigurator(NavDrawerConfigurator navDrawer) {
        this.navDrawer = navDrawer;
    }

    @Override
    public Unit invoke(co.zsmb.materialdrawerkt.b.a.b item) {
        // Makes the same three calls as the other link items: drawable, false, then the intent for
        // the target activity.
        item.b(R.drawable.ic_account);
        item.c(false);
        item.a(AbstractNavDrawerActivity.getActivityIntent(navDrawer.activity,
                Reflection.getOrCreateKotlinClass(RegisterAccountActivity.class)));
        return Unit.INSTANCE;
    }
}
