/*
 * Builds the navigation drawer's account header. It sets a compact, non-translucent header with a
 * fixed background colour, registers a selection listener, and adds one profile per stored
 * account. When no account is stored it adds a single placeholder profile instead.
 * AccountItemConfigurator or NoValidAccountItem fills each profile, and they reach the activity
 * through navDrawer. The static profiles method rebuilds the same list outside the builder, for
 * refreshing an existing header.
 */
package de.weltalor.umd.layer.app.ui;

import co.zsmb.materialdrawerkt.builders.AccountHeaderBuilderKt;
import co.zsmb.materialdrawerkt.draweritems.profile.ProfileDrawerItemKtKt;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.services.core.ServiceLocator;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import co.zsmb.materialdrawerkt.draweritems.profile.ProfileDrawerItemKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class AccountDrawerInitializer implements Function1<AccountHeaderBuilderKt, Unit> {
    /**
     * Shared with the item configurators and the selection listener, which read its activity to
     * resolve strings and to close the drawer.
     */
    final NavDrawerConfigurator navDrawer;

    AccountDrawerInitializer(NavDrawerConfigurator navDrawer) {
        this.navDrawer = navDrawer;
    }

    @Override
    public Unit invoke(AccountHeaderBuilderKt drawer) {
        drawer.setCompactStyle(true);
        drawer.setTranslucentStatusBar(false);
        drawer.setBackground(R.color.title_background_color);
        // The listener keeps this initializer so it can later reach the activity and close the
        // drawer.
        drawer.onProfileChanged(new ProfileSelectionListener(this));
        // The accounts are read from the DAO on every invoke, so the header matches the database
        // at the moment the drawer is built.
        List<Account> accounts = ServiceLocator.instance.getData().getAccountDao().getAll();
        // Name "" and email null are the defaults of profile().
        if (accounts.isEmpty()) {
            // An empty account list still yields one header entry, a non-selectable placeholder
            // showing the no-valid-account message.
            ProfileDrawerItemKtKt.profile(drawer, "", (String) null, new NoValidAccountItem(this));
        } else {
            for (Account account : accounts) {
                ProfileDrawerItemKtKt.profile(drawer, "", (String) null, new AccountItemConfigurator(this, account));
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The header profiles for the stored accounts, built as in invoke; used to refresh the header.
     */
    static List<IProfile> profiles(AbstractNavDrawerActivity activity) {
        // A throwaway initializer around a fresh NavDrawerConfigurator gives the item
        // configurators the activity they need for string lookups.
        AccountDrawerInitializer initializer = new AccountDrawerInitializer(new NavDrawerConfigurator(activity));
        List<Account> accounts = ServiceLocator.instance.getData().getAccountDao().getAll();
        List<IProfile> profiles = new ArrayList<>();
        for (Account account : accounts) {
            ProfileDrawerItemKt item = new ProfileDrawerItemKt();
            new AccountItemConfigurator(initializer, account).invoke(item);
            // The builder is finished into an IProfile so it can be handed to an existing header.
            profiles.add(item.build$materialdrawer_kt_release());
        }
        // The placeholder is added only after the loop has produced nothing, matching the empty
        // branch of invoke.
        if (profiles.isEmpty()) {
            ProfileDrawerItemKt item = new ProfileDrawerItemKt();
            new NoValidAccountItem(initializer).invoke(item);
            profiles.add(item.build$materialdrawer_kt_release());
        }
        return profiles;
    }
}
