/*
 * Fills the placeholder header profile used when no account is stored. The profile hides its name,
 * shows the no-valid-account message in the email line and cannot be selected.
 */
package de.weltalor.umd.layer.app.ui;

import co.zsmb.materialdrawerkt.draweritems.profile.ProfileDrawerItemKt;

import de.weltalor.umd.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class NoValidAccountItem implements Function1<ProfileDrawerItemKt, Unit> {
    final AccountDrawerInitializer initializer;

    NoValidAccountItem(AccountDrawerInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public Unit invoke(ProfileDrawerItemKt item) {
        // The name is hidden and set empty, so the message in the email line is the only visible
        // text.
        item.setNameShown(false);
        item.setEmail(initializer.navDrawer.activity.getString(R.string.account_no_valid_account));
        item.setName((CharSequence) "");
        // No identifier is set and selection is off, so this profile cannot reach the
        // account-switch path.
        item.setSelectable(false);
        return Unit.INSTANCE;
    }
}
