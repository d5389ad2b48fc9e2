package de.weltalor.umd.layer.app.ui;

import co.zsmb.materialdrawerkt.a.a;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.services.core.ServiceLocator;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fills the account header with one item per stored account, or with one placeholder item when
 * none exist, so the header is never left empty.
 */
final class AccountDrawerInitializer implements Function1<a, Unit> {
    final NavDrawerConfigurator initializer;

    AccountDrawerInitializer(NavDrawerConfigurator initializer) {
        this.initializer = initializer;
    }

    @Override
    public Unit invoke(a drawer) {
        drawer.a(true);
        drawer.b(false);
        drawer.a(R.color.title_background_color);
        drawer.a(new ProfileSelectionListener(this));
        List<Account> accounts = ServiceLocator.getData().getAccountDao().getAll();
        // mask 3: defaults for the first two parameters
        if (accounts.isEmpty()) {
            co.zsmb.materialdrawerkt.b.c.b.a(drawer, null, null, new NoValidAccountItem(this), 3, null);
        } else {
            // Items appear in the order getAll returns them.
            for (Account account : accounts) {
                co.zsmb.materialdrawerkt.b.c.b.a(drawer, null, null, new AccountItemConfigurator(this, account), 3, null);
            }
        }
        return Unit.INSTANCE;
    }
}
