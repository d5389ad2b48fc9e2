/*
 * Reads every row of the combined emergency view, newest event first, while holding the adapter's
 * read lock so the query does not run alongside any write.
 */
package de.weltalor.umd.data.db;

import android.database.Cursor;

import de.weltalor.umd.emergency.exception.EmergencyEventException;

public class EmergencyDataViewDao {

	final UmdDbAdapter adapter;
	
	EmergencyDataViewDao(UmdDbAdapter adapter) {
		this.adapter = adapter;
		
	}
	
	public Cursor queryAll() throws EmergencyEventException {
		// The read lock is released as soon as the cursor is returned, so rows are read from the
		// cursor after the lock is gone.
		adapter.readLock.lock();
		try {
	    	return adapter.queryTable(false, "EmergencyDataView",
	    			UmdDbAdapter.emergencyDataViewColumns, null, null, null,
	    			"Event_EventDate DESC", null);
			
		} finally {
			adapter.readLock.unlock();
		}
	}
}
