package de.weltalor.umd.layer.app.ui.guests;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.weltalor.umd.R;

import kotlin.a.b.g;

/**
 * This class holds the view of a section header item.
 */
public final class HeaderViewHolder extends RecyclerView.w {

    /**
     * Shows the text of a type 0 section header.
     */
    private final TextView headerText;
    final GuestAdapter adapter;

    public final TextView getHeaderText() {
        return headerText;
    }

    /**
     * The header layout must contain header_content as a TextView, or the cast fails.
     */
    public HeaderViewHolder(GuestAdapter adapter, View view) {
        super(view);
        g.b(view, "view");
        this.adapter = adapter;
        View findViewById = view.findViewById(R.id.header_content);
        g.a(findViewById, "view.findViewById(R.id.header_content)");
        headerText = (TextView)findViewById;
    }

}
