/*
 * Fills a navigation drawer builder for an AbstractNavDrawerActivity. It sets the toolbar and
 * appearance flags, then adds an account header, a system section with event log and information
 * items, an account section with register-account and guest management items, and a settings
 * footer. The header and each created item are stored on the activity through its setters.
 * Per-item setup is done by separate configurator objects, each of which receives this
 * configurator.
 */
package de.weltalor.umd.layer.app.ui;

import co.zsmb.materialdrawerkt.builders.AccountHeaderBuilderKtKt;
import co.zsmb.materialdrawerkt.builders.Builder;
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt;
import co.zsmb.materialdrawerkt.builders.StickyFooterKtKt;
import co.zsmb.materialdrawerkt.draweritems.SectionDrawerItemKt;
import co.zsmb.materialdrawerkt.draweritems.SectionDrawerItemKtKt;
import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKtKt;

import de.weltalor.umd.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NavDrawerConfigurator extends Lambda<Unit> implements Function1<DrawerBuilderKt, Unit> {
	/**
	 * Supplies the toolbar and receives the created header and items.
	 */
	final AbstractNavDrawerActivity activity;

	@Override
	public Unit invoke(DrawerBuilderKt builder) {
		configure(builder);
		return Unit.INSTANCE;
	}

	public final void configure(DrawerBuilderKt builder) {
		// The builder is the receiver of the drawer DSL call; a null builder throws here.
		Intrinsics.checkParameterIsNotNull(builder, "receiver$0");
		// Needs setupToolbar to have run first, otherwise getToolBar throws.
		// The served DSL's setToolbar takes an AndroidX Toolbar, so the support Toolbar goes
		// straight to the wrapped DrawerBuilder.
		builder.getBuilder().withToolbar(this.activity.getToolBar());
		builder.setTranslucentStatusBar(false);
		builder.setStickyFooterShadow(false);
		builder.setDelayOnDrawerClose(250);
		builder.setHeaderDivider(false);
		this.activity.setNavDrawerHeader(AccountHeaderBuilderKtKt.accountHeader(builder, (Function1) new AccountDrawerInitializer(this)));
		// The same builder, viewed as the container type that the section and item functions
		// accept.
		Builder itemContainer = (Builder) builder;
		SectionDrawerItemKtKt.sectionHeader(itemContainer, R.string.system, (Function1) NonSelectableConfigurator.INSTANCE);
		this.activity.setItemEventLog(PrimaryDrawerItemKtKt.primaryItem(itemContainer, R.string.emergency_log_name, null, (Function1) new EventLogItemConfigurator(this)));
		this.activity.setItemInformation(PrimaryDrawerItemKtKt.primaryItem(itemContainer, R.string.information_name, null, (Function1) new HelpItemConfigurator(this)));
		// This section header gets a configuration that does nothing, unlike the system header,
		// which uses NonSelectableConfigurator.
		SectionDrawerItemKtKt.sectionHeader(itemContainer, R.string.account, (Function1<SectionDrawerItemKt, Unit>) item -> Unit.INSTANCE);
		this.activity.setItemRegisterAccount(PrimaryDrawerItemKtKt.primaryItem(itemContainer, R.string.register_account_name, null, (Function1) new RegisterAccountItemConfigurator(this)));
		this.activity.setItemGuestAccountManagement(PrimaryDrawerItemKtKt.primaryItem(itemContainer, R.string.manage_guests_user_name, null, (Function1) new GuestManagementItemConfigurator(this)));
		StickyFooterKtKt.footer(builder, (Function1) new SettingsGroupConfigurator(this));
	}

	NavDrawerConfigurator(AbstractNavDrawerActivity activity) {
		// Arity 1: the function takes one argument, the builder.
		super(1);
		this.activity = activity;
	}
}
