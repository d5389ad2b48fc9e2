/*
 * Holds the text view of section header rows, which GuestAdapter builds for every type other than
 * 1, 2 and 3.
 */
package de.weltalor.umd.layer.app.ui.guests;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.weltalor.umd.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class holds the view of a section header item.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView headerText;
    final GuestAdapter adapter;

    public final TextView getHeaderText() {
        return headerText;
    }

    public HeaderViewHolder(GuestAdapter adapter, View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.adapter = adapter;
        View findViewById = view.findViewById(R.id.header_content);
        // Throws right away, naming the lookup, if the header layout lacks header_content.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.header_content)");
        headerText = (TextView)findViewById;
    }

}
