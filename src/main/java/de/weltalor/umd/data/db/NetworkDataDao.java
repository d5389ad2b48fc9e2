/*
 * Inserts a network row holding the category and signal strength, with the transaction step chosen
 * by the caller, and writes the new row id back onto the object so event and position rows can
 * reference it.
 */
package de.weltalor.umd.data.db;

import android.content.ContentValues;

import de.weltalor.umd.data.db.UmdDbAdapter.DbOperation;
import de.weltalor.umd.data.db.emergency.NetworkData;

public class NetworkDataDao {

	final UmdDbAdapter adapter;
	
	NetworkDataDao(UmdDbAdapter adapter) {
		this.adapter = adapter;
		
	}

	
	/**
	 * Returns the same object, or null for null input with nothing written. The id stored is -1
	 * when the insert fails.
	 */
	protected NetworkData saveNetworkData(NetworkData networkData, DbOperation writeBehaviour) {
		if (networkData != null) {
			adapter.writeLock.lock();
			try {
				ContentValues cv = buildNetworkValues(networkData);
				Long id = adapter.insertRow("NetworkData", cv, writeBehaviour);
				// This id is read later by EmergencyEventDao and PositionUpdateDao when they build
				// their NetworkDataId column.
				networkData.setNetworkId(id != null ? Integer.valueOf(id.intValue()) : null);
			} finally {
				adapter.writeLock.unlock();
			}
		}
		return networkData;
	}
	
	private ContentValues buildNetworkValues(NetworkData networkData) {
		ContentValues cv = new ContentValues();
		// The category is stored in NetworkType and the signal strength in NetworkStrength.
		cv.put("NetworkType", networkData.getCategoryId());
		cv.put("NetworkStrength", networkData.getSignalStrength());
		return cv;
	}
}
