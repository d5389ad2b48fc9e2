package de.weltalor.umd.layer.app.ui;

import co.zsmb.materialdrawerkt.b.c.a;

import de.weltalor.umd.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Placeholder entry used when no account is stored.
 */
final class NoValidAccountItem implements Function1<a, Unit> {
    final AccountDrawerInitializer initializer;

    NoValidAccountItem(AccountDrawerInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public Unit invoke(a item) {
        item.a(false);
        item.a(initializer.initializer.activity.getString(R.string.account_no_valid_account));
        // The cast picks the CharSequence overload, distinct from the String overload called just
        // above.
        item.a((CharSequence) "");
        item.b(false);
        return Unit.INSTANCE;
    }
}
