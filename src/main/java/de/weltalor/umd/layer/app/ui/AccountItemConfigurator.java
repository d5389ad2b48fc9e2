/*
 * Fills one header profile from an Account. The identifier comes from the account's sid, the icon
 * from its state and the name from its license plate. The secondary (email) line shows a localized
 * label for the account type. Labels are resolved through the activity held by the initializer's
 * navDrawer.
 */
package de.weltalor.umd.layer.app.ui;

import co.zsmb.materialdrawerkt.draweritems.profile.ProfileDrawerItemKt;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class AccountItemConfigurator implements Function1<ProfileDrawerItemKt, Unit> {
    private final AccountDrawerInitializer initializer;
    private final Account account;

    AccountItemConfigurator(AccountDrawerInitializer initializer, Account account) {
        this.initializer = initializer;
        this.account = account;
    }

    /**
     * Configures account item based on account data.
     * Gets account name (license plate), account type and sets a corresponding image.
     *
     * @param item Account item to configure.
     */
    @Override
    public Unit invoke(ProfileDrawerItemKt item) {
        // The sid becomes the profile identifier, which ProfileSelectionListener later passes to
        // switchAccount, so the two must stay in step.
        item.setIdentifier(account.getSid());
        item.setNameShown(true);

        // Select an icon depending on account state
        AccountState state = account.getState();
        int icon;
        // A null state would make this switch throw a NullPointerException; states not listed here
        // get the active icon.
        switch (state) {
            case IN_REGISTRATION:
                icon = R.drawable.in_registration_account_person;
                break;
            case ACTIVE:
                icon = R.drawable.account_person;
                break;
            case DEACTIVATED:
                icon = R.drawable.deactive_account_person;
                break;
            default:
                icon = R.drawable.account_person;
                break;
        }
        item.setIcon(icon);
        String licensePlate = account.getLicensePlate();
        // A missing plate shows as an empty name rather than failing.
        item.setName((CharSequence) (licensePlate == null ? "" : licensePlate));
        AccountType type = account.getType();
        String typeName;
        // The email slot carries the type label, for example the main-user string for a MAIN_USER
        // account; any other type gets the resource named empty.
        switch (type) {
            case MAIN_USER:
                typeName = initializer.navDrawer.activity.getString(R.string.account_management_main_user);
                break;
            case GUEST:
                typeName = initializer.navDrawer.activity.getString(R.string.account_management_guest_user);
                break;
            default:
                typeName = initializer.navDrawer.activity.getString(R.string.empty);
                break;
        }
        item.setEmail(typeName);
        // Account profiles are selectable so tapping one can trigger an account switch, unlike the
        // placeholder.
        item.setSelectable(true);
        return Unit.INSTANCE;
    }
}
