/*
 * Feeds a RecyclerView from a list of GuestListItem rows, letting each row's type code pick both
 * the layout and the view holder. getItemViewType returns the row's type, onCreateViewHolder
 * inflates the matching layout for types 1, 2 and 3 and a header layout for any other value, and
 * onBindViewHolder fills that holder's text and, except for headers, its button. The list is
 * shared with its owner through getItems, so changes made there show up once the owner notifies
 * the adapter.
 */
package de.weltalor.umd.layer.app.ui.guests;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.weltalor.umd.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * This adapter displays the section headers and account items of the guest management list.
 *
 * @property items the list of items of this adapter
 */
public final class GuestAdapter extends RecyclerView.Adapter {

    /**
     * Stored by reference, so rows added or cleared through getItems change what the adapter
     * shows.
     */
    private List<GuestListItem> items;

    public final List getItems() {
        return items;
    }

    public GuestAdapter(List<GuestListItem> dataSet) {
        super();
        Intrinsics.checkParameterIsNotNull(dataSet, "dataSet");
        items = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Type 1 maps to MainUserSectionViewHolder, 2 to MainUserGuestViewHolder and 3 to
        // GuestUserViewHolder; every other value, including 0, gets a HeaderViewHolder.
        switch (viewType) {
            case 1:
                // create main user section view
                View mainUserSectionView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.guest_management_item_main_user_section, parent, false);
                // Inflating with the parent but attachToRoot false gives the row the parent's
                // layout params while leaving attachment to the RecyclerView.
                Intrinsics.checkExpressionValueIsNotNull(mainUserSectionView, "itemView");
                return new MainUserSectionViewHolder(this, mainUserSectionView);
            case 2:
                // create main user guest view
                View mainUserGuestView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.guest_management_item_main_user_guest, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(mainUserGuestView, "itemView");
                return new MainUserGuestViewHolder(this, mainUserGuestView);
            case 3:
                // create guest user view
                View guestUserView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.guest_management_item_guest_user, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(guestUserView, "itemView");
                return new GuestUserViewHolder(this, guestUserView);
            default:
                // create section header view
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.guest_management_item_header, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(headerView, "itemView");
                return new HeaderViewHolder(this, headerView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ((GuestListItem)items.get(position)).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        GuestListItem data = (GuestListItem)items.get(position);
        // The position is written into each button's content description, and the activity's click
        // handler parses it back with Integer.parseInt to find the row; for example, position 4
        // becomes "4" and then index 4.
        String stringPosition = String.valueOf(position);
        // Dispatching on the holder's view type relies on getItemViewType and onCreateViewHolder
        // using the same codes, so each cast below matches the holder built for that type.
        switch (holder.getItemViewType()) {
            case 1:
                // bind to main user section view
                MainUserSectionViewHolder sectionHolder = (MainUserSectionViewHolder)holder;
                TextView sectionTitle = sectionHolder.getSectionTitle();
                sectionTitle.setText(data.getText());
                sectionHolder.getAddButton().setOnClickListener(data.getClickListener());
                sectionHolder.getAddButton().setContentDescription(stringPosition);
                break;
            case 2:
                // bind to main user guest view
                MainUserGuestViewHolder mainUserGuestHolder = (MainUserGuestViewHolder)holder;
                TextView aliasView = mainUserGuestHolder.getAliasView();
                aliasView.setText(data.getText());
                // Placeholder rows of type 2 carry a null listener, which replaces any listener
                // left on a recycled holder.
                mainUserGuestHolder.getRemoveButton().setOnClickListener(data.getClickListener());
                mainUserGuestHolder.getRemoveButton().setContentDescription(stringPosition);
                break;
            case 3:
                // bind to guest user view
                GuestUserViewHolder guestUserHolder = (GuestUserViewHolder)holder;
                TextView licensePlateView = guestUserHolder.getLicensePlateView();
                licensePlateView.setText(data.getText());
                guestUserHolder.getRemoveButton().setOnClickListener(data.getClickListener());
                guestUserHolder.getRemoveButton().setContentDescription(stringPosition);
                break;
            // Header rows have no button, so only their text is bound.
            default:
                // bind to default section header view
                HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
                TextView headerText = headerHolder.getHeaderText();
                headerText.setText(data.getText());
        }

    }


}
