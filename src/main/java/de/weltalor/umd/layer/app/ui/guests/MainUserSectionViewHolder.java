/*
 * Caches the title text view and add button of a type 1 row, the heading for one owned account;
 * GuestAdapter sets the button's listener and position text on bind.
 */
package de.weltalor.umd.layer.app.ui.guests;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.weltalor.umd.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * This viewHolder class doesn't do much, as it just holds the views belonging to an owned account section header
 * item.
 */
public final class MainUserSectionViewHolder extends RecyclerView.ViewHolder {

    private final TextView sectionTitle;
    private final ImageView addButton;
    final GuestAdapter adapter;

    public final TextView getSectionTitle() {
        return sectionTitle;
    }

    public final ImageView getAddButton() {
        return addButton;
    }

    public MainUserSectionViewHolder(GuestAdapter adapter, View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.adapter = adapter;
        View foundView = view.findViewById(R.id.main_user_section);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.main_user_section)");
        sectionTitle = (TextView)foundView;
        // The local is reused for the second lookup; the title view was already cast and stored,
        // so reassigning it does not affect sectionTitle.
        foundView = view.findViewById(R.id.main_user_section_add_new_guest_account);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.m…on_add_new_guest_account)");
        // The cast requires an ImageView, since the click handler casts the clicked add button to
        // ImageView before parsing its content description.
        addButton = (ImageView)foundView;
    }


}
