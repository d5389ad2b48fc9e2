/*
 * Lists the stored emergency events in a vertical RecyclerView with divider lines. onCreate wires
 * an adapter over an empty list, so no rows appear until onChecksPassed runs. That method first
 * empties the list and redraws it, then loadEvents replaces the adapter's data set with the events
 * read through DataAccessHelper.
 */
package de.weltalor.umd.layer.app.ui.log;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.weltalor.umd.R;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.vo.EmergencyEventDataVO;

import java.util.ArrayList;
import java.util.List;

public final class EventLogActivity extends AbstractActivity  {

    private RecyclerView.LayoutManager layoutManager;

    private EventLogAdapter adapter;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_log_activity);

        setupToolbar(true);

        layoutManager = new LinearLayoutManager(this);

        List<EmergencyEventDataVO> events = new ArrayList<>();
        adapter = new EventLogAdapter(this,events);

        recyclerView = findViewById(R.id.eventRecyclerListView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onChecksPassed() {

        // Clearing first means the list shows empty rather than stale when loadEvents gets null
        // back.
        adapter.getDataSet().clear();
        adapter.notifyDataSetChanged();

        loadEvents();

    }

    private void loadEvents() {
        List<EmergencyEventDataVO>  eventList = DataAccessHelper.getEmergencyEvents(getApplicationContext());

        // A null result leaves the cleared, empty data set in place.
        if (eventList != null) {
            adapter.setDataSet(eventList);
            adapter.notifyDataSetChanged();
        }
    }

}
