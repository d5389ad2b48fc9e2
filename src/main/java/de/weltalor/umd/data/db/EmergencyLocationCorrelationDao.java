/*
 * Writes the rows that tie an emergency event to its locations in position order. Each link
 * becomes one row built from the event id, the location id and the position order, inserted with
 * the transaction step the caller chooses.
 */
package de.weltalor.umd.data.db;

import android.content.ContentValues;

import de.weltalor.umd.data.db.UmdDbAdapter.DbOperation;
import de.weltalor.umd.data.db.emergency.EventLocationLink;

public class EmergencyLocationCorrelationDao {

	final UmdDbAdapter adapter;
	
	EmergencyLocationCorrelationDao(UmdDbAdapter adapter) {
		this.adapter = adapter;
		
	}

	/**
	 * Every link in one call shares the same step. EmergencyEventDao passes one link per call, so
	 * IN or END applies to that single row. A null or empty array writes nothing and applies no
	 * step, so END passed that way leaves the transaction open.
	 */
	protected void insertLocationCorrelations(DbOperation writeBehaviour, EventLocationLink ... links) {
		if (links != null && links.length > 0) {
			// The write lock is reentrant, so callers that already hold it, like
			// EmergencyEventDao.save, can enter here without blocking.
			adapter.writeLock.lock();
			try {
				for (int i = 0; i < links.length; i++) {
					ContentValues cv = buildCorrelationValues(links[i]);
					adapter.insertRow("EmergencyLocationCorrelation", cv, writeBehaviour);
				}
			} finally {
				adapter.writeLock.unlock();
			}
		}
	}
	
    /**
     * The ids are read from the link as they are at insert time, so the event and location rows
     * must be saved before the link row is built.
     */
    private final ContentValues buildCorrelationValues(EventLocationLink correlation) {
    	ContentValues cv = new ContentValues();
    	cv.put("EmergencyEventId", correlation.getEmergencyEventId());
    	cv.put("LocationDataId", correlation.getLocationDataId());
    	cv.put("PositionOrder", correlation.getPositionOrder());
		return cv;
	}
}
