/*
 * Stores an emergency event as one database transaction, together with its optional network data,
 * its location rows and the link rows between them, and updates an event's cancel flag. save picks
 * each write's transaction step from what is present. Whichever row is written first starts the
 * transaction, and the last link row ends it. Everything runs under the adapter's write lock. The
 * other DAOs are reached through the adapter and join the open transaction because they are passed
 * IN_TRANSACTION.
 */
package de.weltalor.umd.data.db;

import android.content.ContentValues;

import java.util.List;

import de.weltalor.umd.data.db.UmdDbAdapter.DbOperation;
import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.data.db.emergency.EventLocationLink;
import de.weltalor.umd.data.db.emergency.EventLocationLinkImpl;
import de.weltalor.umd.data.db.emergency.LocationData;
import de.weltalor.umd.emergency.exception.EmergencyEventException;

public class EmergencyEventDao {

	final UmdDbAdapter adapter;
	private boolean initialized;
	
	public EmergencyEventDao(UmdDbAdapter adapter) {
		this.adapter = adapter;
		initialized = true;
		
	}
	
	/**
	 * Returns the same event with its new id set, or null for null input with nothing written.
	 * Trace with network data and two locations: network START, event IN, both locations IN, link
	 * 0 IN, link 1 END. With no network data and no locations, the event is written alone with
	 * NO_TRANSACTION, so the adapter opens and closes the database around that single insert.
	 */
	public EmergencyEvent save(EmergencyEvent event) throws EmergencyEventException {
		if (event != null) {
			adapter.writeLock.lock();
			try {
				List<LocationData> list = event.getLocationDataList();
				List<EventLocationLink> corrList = event.getEvents();
				// Passes only when both lists are null, or both are present with equal sizes. The
				// steps below rely on this: a non-empty location list is what guarantees that a
				// final link row will issue END.
				if (!(list == null || corrList == null || corrList.size() == list.size()) ||
					!(list != null || corrList == null) ||
					!(list == null || corrList != null))
				{
					throw new EmergencyEventException("Illegal IEmergencyEvent event: location and correlations don't match!");
				}

				// Save the NetworkData object if it exists 
				if (event.getNetworkData() != null) {
					// Starting the transaction here also sets the network object's id, which
					// buildEventValues then reads for the event's NetworkDataId.
					adapter.getNetworkDataDao().saveNetworkData(event.getNetworkData(), DbOperation.START_TRANSACTION); 
					event.setNetworkData(event.getNetworkData());
				}

				// Save the Event
				event = insertEvent(event, event.getNetworkData() != null ? (
											   (corrList != null && corrList.size() > 0) || 
											   (list != null && list.size() > 0) ?
											       DbOperation.IN_TRANSACTION :
											       DbOperation.END_TRANSACTION
										   ) : (
											   (corrList != null && corrList.size() > 0) || 
											   (list != null && list.size() > 0) ?
												   DbOperation.START_TRANSACTION :
												   DbOperation.NO_TRANSACTION
											   )
								  );
				
				// Save the LocationData-Objects and its correlations
				if (list != null && list.size() > 0) {
					// Both lists have equal size, so a non-empty location list means the
					// correlation loop below runs and issues END, unless the event insert failed.
					adapter.getLocationDataDao().saveLocationList(DbOperation.IN_TRANSACTION, list);
				}
				
				// insertRow returns -1 when the insert fails, so this check tells whether the
				// event row exists before any link row pointing to it is written.
				if (event.getEmergencyEventId() != null && event.getEmergencyEventId().intValue() != -1) {
					if (corrList != null) {
						// Runs after the event id was set, so the links are attached to an event
						// that already carries its new id.
						EventLocationLinkImpl.attachToEvent(event, corrList);

						saveLocationCorrelations(corrList);
					}
				} else if (list != null && list.size() > 0) {
					// The event insert failed: the open transaction ends without success here.
					adapter.endTransactionWithoutSuccess();
				}
				
				
			} finally {
				adapter.writeLock.unlock();
			}
		}
		return event;
	}

	/**
	 * For each link, first inserts the link's own location data, which gives that location its id,
	 * and then inserts the link row. Only the last link uses END, which commits the whole
	 * transaction if that insert succeeded. With three links the steps are IN, IN, END. An empty
	 * list writes nothing and leaves an open transaction unended.
	 */
	private void saveLocationCorrelations(List<EventLocationLink> corrList) {
		// Save the EmergencyLocationCorrelation objects
		if (corrList != null) {
			for (int i = 0; i < corrList.size(); i++) {
				EventLocationLink corr = corrList.get(i);
				if (corr != null && corr.getLocationData() != null) {
					adapter.getLocationDataDao().saveLocations(
						 DbOperation.IN_TRANSACTION, 
						 corr.getLocationData()
					);
				}
				adapter.getLocationCorrelationDao().insertLocationCorrelations(
					i < corrList.size() - 1 ? DbOperation.IN_TRANSACTION : DbOperation.END_TRANSACTION,
					corr
				);
			}
		}
	}
	
	/**
	 * Writes the event row with the given step and stores the returned row id on the event; that
	 * id is -1 if the insert failed.
	 */
	private final EmergencyEvent insertEvent(EmergencyEvent event, DbOperation writeBehaviour) {
		ContentValues cv = buildEventValues(event);
		Long newId = adapter.insertRow("EmergencyEvent", cv,
				 writeBehaviour);
		event.setEmergencyEventId(newId);
		return event;
	}

	/**
	 * Changes only the IsCancelled column of the row matching the event's id, in its own short
	 * write. Returns the number of rows changed, 1 when the row exists and 0 when it does not, or
	 * null for a null event.
	 */
	public Integer updateCancelState(EmergencyEvent event) {
		if (event != null) {
			adapter.writeLock.lock();
			try {
				String whereClause = primaryKeyWhere();
				ContentValues cv = buildCancelValues(event);
				return adapter.updateRows("EmergencyEvent", 
							 cv, whereClause, 
							 new String[] {String.valueOf(event.getEmergencyEventId())}
						 );
			} finally {
				adapter.writeLock.unlock();
			}
		}
		return null;
	}

	private ContentValues buildEventValues(EmergencyEvent event) {
  		ContentValues cv = new ContentValues();
  		cv.put("UserAccountId", event.getUserAccountId());
  		// Uses an explicit network id first. Otherwise it takes the id that saveNetworkData just
  		// set on the network object, or null when there is no network object.
  		cv.put("NetworkDataId", event.getNetworkDataId() != null ?
  																		event.getNetworkDataId() : 
  																		(event.getNetworkData() != null ? 
  																				event.getNetworkData().getNetworkId() : null
  																		)
  		);
  		cv.put("EventDate", event.getEventDate());
  		cv.put("EventNumber", event.getEmergencyCategory());
  		cv.put("SMSCorrelationID", event.getSmsCorrelationId());
  		cv.put("CrashState", event.getCrashIndex());
 		// Both values are stored as their integer value, or null when absent.
 		cv.put("EventActivationID", event.getEventActivation() != null ? Integer.valueOf(event.getEventActivation().getValue()) : null);
 		cv.put("EventContextID", event.getEventContextId() != null ? Integer.valueOf(event.getEventContextId().getValue()) : null);
 		cv.put("SMSCorrelationID", event.getSmsCorrelationId());
  		// A null cancel flag is stored as false, so the column never holds null from this path.
  		cv.put("IsCancelled", event.isCancelled() != null ? event.isCancelled() : Boolean.FALSE);
  		cv.put("VehicleRegistrationMark", event.getVehicleRegistrationMark());
		return cv;
	}

	private ContentValues buildCancelValues(EmergencyEvent event) {
		ContentValues cv = new ContentValues();
		cv.put("IsCancelled", event.isCancelled());
		return cv;
	}

	private String primaryKeyWhere() {
		// Yields "EmergencyEventId = ?"; the id is bound to it as a string argument.
		return String.format("%s = ?", "EmergencyEventId");
	}
}
