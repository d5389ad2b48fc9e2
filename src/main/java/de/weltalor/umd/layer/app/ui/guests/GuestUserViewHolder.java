/*
 * Caches the license plate text view and remove button of a type 3 row, looking them up once when
 * the holder is built so that binding needs no repeated searches.
 */
package de.weltalor.umd.layer.app.ui.guests;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.weltalor.umd.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class holds the view of a guest user account item.
 */
public final class GuestUserViewHolder extends RecyclerView.ViewHolder {

    private final TextView licensePlateView;
    private final ImageView removeButton;
    final GuestAdapter adapter;

    public final TextView getLicensePlateView() {
        return licensePlateView;
    }

    public final ImageView getRemoveButton() {
        return removeButton;
    }

    public GuestUserViewHolder(GuestAdapter adapter, View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.adapter = adapter;
        View findViewById = view.findViewById(R.id.guest_user_license_plate);
        // findViewById returns null when the layout lacks the id; this check then throws at once
        // with the lookup text instead of failing later during binding.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.guest_user_license_plate)");
        licensePlateView = (TextView)findViewById;
        View removeButtonView = view.findViewById(R.id.remove_guest_account);
        Intrinsics.checkExpressionValueIsNotNull(removeButtonView, "view.findViewById(R.id.remove_guest_account)");
        // The cast requires an ImageView, since the activity's click handler also casts the
        // clicked view to ImageView.
        removeButton = (ImageView)removeButtonView;
    }

}
