package de.weltalor.umd.layer.app.ui;

import co.zsmb.materialdrawerkt.b.b_2;

import de.weltalor.umd.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the drawer for an AbstractNavDrawerActivity. The header and items it creates are passed
 * back through the activity's setters, so the activity can refer to them later.
 */
final class NavDrawerConfigurator extends Lambda implements Function1 {
	final AbstractNavDrawerActivity activity;

	@Override
	public Object invoke(Object builder) {
		configure((co.zsmb.materialdrawerkt.a.e) builder);
		return Unit.INSTANCE;
	}

	public final void configure(co.zsmb.materialdrawerkt.a.e builder) {
		// Throws when the builder is null.
		Intrinsics.checkParameterIsNotNull(builder, "receiver$0");
		// Needs setupToolbar to have run first, otherwise getToolBar throws.
		builder.a(this.activity.getToolBar());
		builder.c(false);
		builder.b(false);
		builder.a(250);
		builder.a(false);
		this.activity.setNavDrawerHeader(co.zsmb.materialdrawerkt.a.b.a(builder, (Function1) new AccountDrawerInitializer(this)));
		co.zsmb.materialdrawerkt.a.d itemContainer = (co.zsmb.materialdrawerkt.a.d) builder;
		b_2.b(itemContainer, R.string.system, (Function1) SystemSectionConfigurator.INSTANCE);
		this.activity.setItemAccountSettings(co.zsmb.materialdrawerkt.b.a.c.a(itemContainer, R.string.emergency_log_name, null, (Function1) new AboutItemConfigurator(this), 2, null));
		this.activity.setItemPrimary(co.zsmb.materialdrawerkt.b.a.c.a(itemContainer, R.string.information_name, null, (Function1) new HelpItemConfigurator(this), 2, null));
		b_2.a(itemContainer, R.string.account, null, 2, null);
		this.activity.setItemRegisterAccount(co.zsmb.materialdrawerkt.b.a.c.a(itemContainer, R.string.register_account_name, null, (Function1) new RegisterAccountItemConfigurator(this), 2, null));
		this.activity.setItemGuestAccountManagement(co.zsmb.materialdrawerkt.b.a.c.a(itemContainer, R.string.manage_guests_user_name, null, (Function1) new GuestManagementItemConfigurator(this), 2, null));
		co.zsmb.materialdrawerkt.a.h.a(builder, (Function1) new SettingsGroupConfigurator(this));
	}

	/**
	 * Arity 1 is passed to Lambda. The activity receives the created header and items.
	 */
	NavDrawerConfigurator(AbstractNavDrawerActivity activity) {
		super(1);
		this.activity = activity;
	}
}
