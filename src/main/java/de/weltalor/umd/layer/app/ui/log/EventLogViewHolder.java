/*
 * Holds the date, time and location text views of one event log row, which the adapter fills
 * through the getters. A click on the row's entry layout is forwarded to the supplied
 * ItemClickListener with the holder's current adapter position, so the listener can find the
 * matching event.
 */
package de.weltalor.umd.layer.app.ui.log;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.util.ItemClickListener;

public final class EventLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final EventLogAdapter adapter;

    private final TextView dateView;

    private final TextView timeView;

    private final TextView locationView;

    private final ItemClickListener clickListener;

    public EventLogViewHolder(EventLogAdapter adapter, View view, ItemClickListener clickListener) {
        super(view);
        this.adapter = adapter;
        this.clickListener = clickListener;
        dateView = view.findViewById(R.id.event_date);
        timeView = view.findViewById(R.id.event_time);
        locationView = view.findViewById(R.id.event_location);
        // Only the entry layout gets the click listener, so a tap on the row outside that layout
        // does not reach onClick.
        final LinearLayout layout = view.findViewById(R.id.eventLogEntryLayout);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or before layout, and the listener receives that value as it is.
            clickListener.onItemClick(view, this.getAdapterPosition());
        }
    }

    public final TextView getDateView() {
        return dateView;
    }

    public final TextView getTimeView() {
        return timeView;
    }

    public final TextView getLocationView() {
        return locationView;
    }
}
