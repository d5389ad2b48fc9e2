/*
 * Stores one position update for an event: an optional network row, an optional location row, and
 * the position row that references them. The transaction step flows from one write to the next, so
 * all the rows present commit together. The position row is always written last and closes
 * whatever transaction the earlier writes opened.
 */
package de.weltalor.umd.data.db;

import android.content.ContentValues;

import de.weltalor.umd.data.db.UmdDbAdapter.DbOperation;
import de.weltalor.umd.data.db.emergency.EmergencyEventHolder;

public class PositionUpdateDao {
	
	final UmdDbAdapter adapter;

	PositionUpdateDao(UmdDbAdapter adapter) {
		this.adapter = adapter;
		
	}

	/**
	 * Returns the holder, or null when the holder or its event is missing or when the position
	 * insert returned a negative id. Steps for each case: network and location gives START, IN,
	 * END; network only gives START, END; location only gives START, END; neither gives a single
	 * NO_TRANSACTION.
	 */
	public EmergencyEventHolder savePositionUpdate(EmergencyEventHolder eventUpdate) {
		
		if (eventUpdate != null && eventUpdate.getEmergencyEvent() != null) {
			adapter.writeLock.lock();
			try {
				// Tracks the step the next write must use: NO_TRANSACTION until a write has opened
				// a transaction.
				DbOperation operation = DbOperation.NO_TRANSACTION;

				// Save the NetworkData object if it exists 
				if (eventUpdate.getNetworkData() != null) {
					adapter.getNetworkDataDao().saveNetworkData(eventUpdate.getNetworkData(), 
							DbOperation.START_TRANSACTION); 
					// After the network row, any later write joins the open transaction.
					operation = DbOperation.IN_TRANSACTION;
				}

				// Save the LocationData object if it exists 
				if (eventUpdate.getLocationData() != null) {
					
					// With no network row, the location row opens the transaction itself.
					if (operation == DbOperation.NO_TRANSACTION) {
						operation = DbOperation.START_TRANSACTION;
					}
					
					adapter.getLocationDataDao().saveLocations(operation, 
							eventUpdate.getLocationData());
					eventUpdate.setLocationData(eventUpdate.getLocationData());
					
					// The position row, written last, must now commit.
					operation = DbOperation.END_TRANSACTION;
				}

				// Close the transaction begun for the NetworkData
				if (operation == DbOperation.IN_TRANSACTION) {
					// Reached only with network data and no location, so the position row closes
					// the transaction that the network insert opened.
					operation = DbOperation.END_TRANSACTION;
				}
				
				return insertPosition(eventUpdate, operation);
				
			} finally {
				adapter.writeLock.unlock();
			}
		}
		return null;
	}

	private final EmergencyEventHolder insertPosition(EmergencyEventHolder eventUpdate, DbOperation writeBehaviour) {
		ContentValues cv = buildPositionValues(eventUpdate);
		Long id = adapter.insertRow("PositionUpdate", cv,
				 writeBehaviour);
		// insertRow returns -1 on a failed insert, which maps to null here.
		return id.longValue() < 0L ? null : eventUpdate;
	}

	private final ContentValues buildPositionValues(EmergencyEventHolder eventUpdate ) {
		ContentValues cv = new ContentValues();
		// Prefers the id carried by the attached event object and falls back to the holder's own
		// id field.
		cv.put("EmergencyEventId", eventUpdate.getEmergencyEvent() != null
					&& eventUpdate.getEmergencyEvent().getEmergencyEventId() != null ?
				eventUpdate.getEmergencyEvent().getEmergencyEventId() :
				eventUpdate.getEmergencyEventId()
		);
		cv.put("PositionOrder", eventUpdate.getPositionOrder());
		// The location and network ids prefer the objects just saved above, whose ids were written
		// back by their DAOs, over the stored id fields.
		cv.put("LocationDataId", eventUpdate.getLocationData() != null
					&& eventUpdate.getLocationData().getLocationDataId() != null ?
				eventUpdate.getLocationData().getLocationDataId() :
				eventUpdate.getLocationDataId()
	  	);
		cv.put("NetworkDataId", eventUpdate.getNetworkData() != null
					&& eventUpdate.getNetworkData().getNetworkId() != null ?
				eventUpdate.getNetworkData().getNetworkId() :
				eventUpdate.getNetworkDataId()
		);
		cv.put("EventDate", eventUpdate.getEventDate());
		return cv;
	}

}
