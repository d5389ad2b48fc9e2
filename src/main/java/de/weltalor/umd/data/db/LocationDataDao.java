/*
 * Inserts location rows, either alone or as part of a caller's transaction, and updates a stored
 * location's address. For every insert, the new row id is written back onto the location object,
 * so later rows built by other DAOs can reference it. When a caller passes NO_TRANSACTION for
 * several locations, the inserts are grouped into one transaction of their own.
 */
package de.weltalor.umd.data.db;

import android.content.ContentValues;

import java.util.Arrays;
import java.util.List;

import de.weltalor.umd.data.db.UmdDbAdapter.DbOperation;
import de.weltalor.umd.data.db.emergency.LocationData;

public class LocationDataDao {

	final UmdDbAdapter adapter;
	
	LocationDataDao(UmdDbAdapter adapter) {
		this.adapter = adapter;
		
	}

	
	/**
	 * Updates only the address column. Returns the number of rows changed, or null when the
	 * location or its id is missing, in which case nothing is written.
	 */
	public Integer updateLocation(LocationData location) {
		if (location != null && location.getLocationDataId() != null) {
			adapter.writeLock.lock();
			try {
				String whereClause = primaryKeyWhere();
				ContentValues cv = buildAddressValues(location);
				return adapter.updateRows("LocationData", 
							 cv, whereClause, 
							 new String[] {String.valueOf(location.getLocationDataId())}
						 );
			} finally {
				adapter.writeLock.unlock();
			}
		}
		return null;
	}



	/**
	 * A convenience entry for passing single locations. A null array reaches saveLocationList as
	 * null and writes nothing.
	 */
	public void saveLocations(DbOperation writeBehaviour, LocationData ... locations) {
		List<LocationData> list = locations != null ? Arrays.asList(locations) : null;
		saveLocationList(writeBehaviour, list);
	}

	/**
	 * The list is raw, so each element is cast to LocationData and any other element type fails
	 * with a ClassCastException.
	 */
	@SuppressWarnings("rawtypes")
	protected void saveLocationList(DbOperation writeBehaviour, List locationList) {
		if (locationList != null && locationList.size() > 0) {
			adapter.writeLock.lock();
			try {
				int length = locationList.size();
				for (int i = 0; i < length; i++) {
					// The step is worked out per row, so a NO_TRANSACTION batch still opens,
					// continues and commits a single transaction.
					DbOperation wB = resolveOperation(writeBehaviour, i, length);					
					LocationData location = (LocationData)locationList.get(i);
					ContentValues cv = buildLocationValues(location);
					// A failed insert returns -1, which is then stored as the location's id just
					// like a real one.
					Long id = adapter.insertRow("LocationData", cv, wB);
					// A null element still inserts a row of all-null columns; only the id
					// write-back is skipped.
					if (location != null) {
						location.setLocationDataId(id != null ? Integer.valueOf(id.intValue()) : null);
					}
				}
			} finally {
				adapter.writeLock.unlock();
			}
		}
	}
	
	private ContentValues buildAddressValues(LocationData location) {
		ContentValues cv = new ContentValues();
		cv.put("AddressString", location.getAddressString());
		return cv;
	}

	/**
	 * Only NO_TRANSACTION is split into steps. With three rows it yields START, IN, END. With one
	 * row it stays NO_TRANSACTION. Any other step is passed through for every row, so inside a
	 * caller's transaction each row uses the caller's step.
	 */
	private DbOperation resolveOperation(DbOperation operation, int index, int length) {
		if (operation == DbOperation.NO_TRANSACTION) {
			if (length == 1) {
				return DbOperation.NO_TRANSACTION;
			} else {
				return index == 0 ? DbOperation.START_TRANSACTION :
									index == length - 1 ? DbOperation.END_TRANSACTION :
														  DbOperation.IN_TRANSACTION;
			}
		} else {
			return operation;
		}
	}

	/**
	 * Each column falls back to null for a null location, so building the values never
	 * dereferences it.
	 */
	private ContentValues buildLocationValues(LocationData location) {
		ContentValues cv = new ContentValues();
		cv.put("LocationDate", location != null ? location.getLocationDate() : null);
		cv.put("Provider", location != null ? location.getProvider() : null);
		cv.put("Longitude", location != null ? location.getLongitude() : null);
		cv.put("Latitude", location != null ? location.getLatitude() : null);
		cv.put("Accuracy", location != null ? location.getAccuracy() : null);
		cv.put("AddressString", location != null ? location.getAddressString() : null);
		return cv;
	}

	/**
	 * Yields "LocationDataId = ?".
	 */
	private String primaryKeyWhere() {
		return String.format("%s = ?", "LocationDataId");
	}

}
