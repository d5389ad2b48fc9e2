/*
 * Emergency event record that can be parcelled and loaded from a joined cursor. writeToParcel
 * flattens each field, writing -1 for null, and EmergencyEventDataCreator rebuilds the event
 * through EmergencyEventWrapper. fromCursor reads one wrapper per row and merges rows that share
 * an event id by appending their events. It returns the merged events sorted with
 * EventDateComparator.
 */
package de.weltalor.umd.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

import de.weltalor.umd.data.db.emergency.EmergencyEventBuilder;
import de.weltalor.umd.data.db.emergency.EmergencyEventImpl;
import de.weltalor.umd.data.db.emergency.LocationData;
import de.weltalor.umd.util.EventDateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents emergency event data.
 */
public class EmergencyEventDataVO extends EmergencyEventImpl implements Parcelable {
	public static final Parcelable.Creator CREATOR = new EmergencyEventDataCreator();

	/**
	 * Creates a new emergency event from a builder object.
	 *
	 * @param builder the builder object to use.
	 */
	EmergencyEventDataVO(EmergencyEventBuilder builder) {
		super(builder);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel fields are positional, so the reader must consume them in exactly this order.
		dest.writeInt(this.getEmergencyEventId() != null ? this.getEmergencyEventId().intValue() : -1);
		dest.writeInt(this.getUserAccountId() != null ? this.getUserAccountId().intValue() : -1);
		dest.writeInt(this.getNetworkDataId() != null ? this.getNetworkDataId().intValue() : -1);
		dest.writeLong(this.getEventDate() != null ? this.getEventDate().longValue() : -1);
		dest.writeInt(this.getEmergencyCategory() != null ? this.getEmergencyCategory().intValue() : -1);
		dest.writeInt(this.getSmsCorrelationId() != null ? this.getSmsCorrelationId().intValue() : -1);
		dest.writeInt(this.getCrashIndex() != null ? this.getCrashIndex().intValue() : -1);
		dest.writeInt(this.getEventActivation() != null ? this.getEventActivation().getValue() : -1);
		dest.writeInt(this.getEventContextId() != null ? this.getEventContextId().getValue() : -1);
		// Cancelled is stored as one byte, and null and false both become 0, so null is not
		// preserved.
		dest.writeByte((byte) (this.isCancelled() != null && this.isCancelled().booleanValue() ? 1 : 0));
		// Network data that is not a NetworkDataVO is written as null.
		dest.writeParcelable(this.getNetworkData() instanceof NetworkDataVO ? (NetworkDataVO) this.getNetworkData() : null, 0);
		dest.writeList(this.getEvents());
		dest.writeString(this.getVehicleRegistrationMark());
	}

	/**
	 * Convenience method to transform the latest location of this emergency event to a map vector.
	 *
	 * @return the latest location as map vector or null if there is no location data.
	 */
	public LatLng getLatLng() {
		final LocationData loc = this.getLatestLocationData();
		return loc != null ? loc.toLatLng() : null;
	}

	/**
	 * Returns an empty list, not null, for a null or closed cursor. The method is synchronized on
	 * the class and advances the cursor from its current position to the end.
	 */
	public static final synchronized List fromCursor(Cursor cursor) {
		List<EmergencyEventDataVO> list = null;

		if (cursor != null && !cursor.isClosed()) {
			final SparseArray<EmergencyEventDataVO> map = new SparseArray<EmergencyEventDataVO>();
			while (cursor.moveToNext()) {
				final EmergencyEventDataVO item = new EmergencyEventWrapper(cursor).toEmergencyEventDataVO();
				// Rows are keyed by event id, and a null id throws here. Example: rows with ids 4,
				// 4, 9 give two objects, and event 4 holds the events of both its rows.
				final EmergencyEventDataVO mapItem = map.get(item.getEmergencyEventId().intValue());
				if (mapItem != null) {
					mapItem.addEvents(item.getEvents());
				} else {
					map.put(item.getEmergencyEventId().intValue(), item);
				}
			}

			list = new ArrayList<EmergencyEventDataVO>(map.size());
			for (int i = 0; i < map.size(); i++) {
				list.add(map.valueAt(i));
			}
			// SparseArray iterates in ascending id order, so the final order comes only from the
			// comparator.
			Collections.sort(list, new EventDateComparator());
		}

		return list == null ? new ArrayList<EmergencyEventDataVO>() : list;
	}
}
