/*
 * Caches the alias text view and remove button of a type 2 row, which is either a guest account
 * under one of the user's own accounts or the placeholder shown when that account has none.
 */
package de.weltalor.umd.layer.app.ui.guests;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.weltalor.umd.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class holds the view of a guest account of the authorized user item.
 */
public final class MainUserGuestViewHolder extends RecyclerView.ViewHolder {

    private final TextView aliasView;
    private final ImageView removeButton;
    final GuestAdapter adapter;

    public final TextView getAliasView() {
        return aliasView;
    }

    public final ImageView getRemoveButton() {
        return removeButton;
    }

    public MainUserGuestViewHolder(GuestAdapter adapter, View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.adapter = adapter;
        View findViewById = view.findViewById(R.id.guest_alias_of_main_user);
        // Throws IllegalStateException naming the lookup if the id is absent, rather than leaving
        // a later NullPointerException.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.guest_alias_of_main_user)");
        aliasView = (TextView)findViewById;
        View removeButtonView = view.findViewById(R.id.remove_guest_account_of_main_user);
        Intrinsics.checkExpressionValueIsNotNull(removeButtonView, "view.findViewById(R.id.r…est_account_of_main_user)");
        // The cast requires an ImageView, because the click handler reads the row position from
        // this button's content description after casting it to ImageView.
        removeButton = (ImageView)removeButtonView;
    }

}
