package de.weltalor.umd.layer.app.ui.util;

import android.view.View;

/**
 * Simple interface to add an OnClickListener to the items of a recycler view.
 */
public interface ItemClickListener {

    /**
     * Called if an item of the [RecyclerView] of type [RecyclerView.ViewHolder] was clicked.
     *
     * @param v the view associated with the clicked item
     * @param position it's position
     */
    void onItemClick(View v, int position);
}
