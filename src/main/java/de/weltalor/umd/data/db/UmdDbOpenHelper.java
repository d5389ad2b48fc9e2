/*
 * Gives UmdDbAdapter a plain SQLiteDatabase on the same file Room manages. Each getter asks Room's
 * open helper for its writable database first, then opens a second, separate connection on Room's
 * path with the same journal mode. The SQL_STATEMENT constants define five tables, two views that
 * join them with LEFT JOINs, and two indexes. Every statement uses IF NOT EXISTS, so running it
 * again on a file that already has the object changes nothing.
 */
package de.weltalor.umd.data.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.weltalor.umd.layer.services.core.ServiceLocator;

/**
 * Opens emergencyhelper.db for UmdDbAdapter. The file has one open helper, Room's: it creates and
 * upgrades the file, and its DatabaseCallback runs the statements below when it creates it. This
 * class only opens connections to the file Room has made ready.
 */
public class UmdDbOpenHelper {

	/**
	 * Each event row refers to one NetworkData row through NetworkDataId; its locations are linked
	 * through EmergencyLocationCorrelation.
	 */
	public static final String SQL_STATEMENT_1 = "CREATE TABLE IF NOT EXISTS EmergencyEvent (EmergencyEventId INTEGER PRIMARY KEY AUTOINCREMENT, UserAccountId INTEGER, NetworkDataId INTEGER, EventDate INTEGER, EventNumber INTEGER, SMSCorrelationID INTEGER, CrashState INTEGER, EventActivationID INTEGER, EventContextID INTEGER, IsCancelled INTEGER, VehicleRegistrationMark TEXT)";
	/**
	 * Link table between events and locations with no key of its own, so the same pair can be
	 * stored more than once; PositionOrder keeps the order of the locations within an event.
	 */
	public static final String SQL_STATEMENT_2 = "CREATE TABLE IF NOT EXISTS EmergencyLocationCorrelation (EmergencyEventId INTEGER, LocationDataId INTEGER, PositionOrder INTEGER)";
	public static final String SQL_STATEMENT_3 = "CREATE TABLE IF NOT EXISTS LocationData (LocationDataId INTEGER PRIMARY KEY AUTOINCREMENT, LocationDate INTEGER, Provider TEXT, Longitude REAL, Latitude REAL, Accuracy REAL, AddressString TEXT)";
	public static final String SQL_STATEMENT_4 = "CREATE TABLE IF NOT EXISTS NetworkData (NetworkDataId INTEGER PRIMARY KEY AUTOINCREMENT, NetworkType INTEGER, NetworkStrength REAL)";
	/**
	 * One row per position update, holding the ids of its location and network rows.
	 */
	public static final String SQL_STATEMENT_5 = "CREATE TABLE IF NOT EXISTS PositionUpdate (EmergencyEventId INTEGER, PositionOrder INTEGER, LocationDataId INTEGER, NetworkDataId INTEGER, EventDate INTEGER)";
	/**
	 * Produces one row per correlation of an event. An event with three correlated locations gives
	 * three rows, and an event with none still gives one row whose Correlation_ and Location_
	 * columns are null. The prefixed aliases keep the columns of the four tables apart.
	 */
	public static final String SQL_STATEMENT_6 = "CREATE VIEW IF NOT EXISTS EmergencyDataView AS SELECT"
			+ " e.EmergencyEventId AS Event_EmergencyEventId, e.UserAccountId AS Event_UserAccountId, e.NetworkDataId AS Event_NetworkDataId,"
			+ " e.EventDate AS Event_EventDate, e.EventNumber AS Event_EventNumber, e.SMSCorrelationID AS Event_SMSCorrelationID,"
			+ " e.CrashState AS Event_CrashState, e.EventActivationID AS Event_EventActivationID, e.EventContextID AS Event_EventContextID,"
			+ " e.IsCancelled AS Event_IsCancelled, c.EmergencyEventId AS Correlation_EmergencyEventId,"
			+ " c.LocationDataId AS Correlation_LocationDataId, c.PositionOrder AS Correlation_PositionOrder,"
			+ " e.VehicleRegistrationMark AS Event_VehicleRegistrationMark, n.NetworkDataId AS Network_NetworkDataId,"
			+ " n.NetworkType AS Network_NetworkType, n.NetworkStrength AS Network_NetworkStrength,"
			+ " l.LocationDataId AS Location_LocationDataId, l.LocationDate AS Location_LocationDate, l.Provider AS Location_Provider,"
			+ " l.Longitude AS Location_Longitude, l.Latitude AS Location_Latitude, l.Accuracy AS Location_Accuracy,"
			+ " l.AddressString AS Location_AddressString"
			+ " FROM EmergencyEvent e LEFT JOIN EmergencyLocationCorrelation c ON c.EmergencyEventId = e.EmergencyEventId"
			+ " LEFT JOIN NetworkData n ON n.NetworkDataId = e.NetworkDataId LEFT JOIN LocationData l ON l.LocationDataId = c.LocationDataId";
	/**
	 * Produces exactly one row per PositionUpdate; the Network_ or Location_ columns are null when
	 * no row with a matching id exists.
	 */
	public static final String SQL_STATEMENT_7 = "CREATE VIEW IF NOT EXISTS PositionDataView AS SELECT"
			+ " p.EmergencyEventId AS Position_EmergencyEventId, p.PositionOrder AS Position_PositionOrder,"
			+ " p.LocationDataId AS Position_LocationDataId, p.NetworkDataId AS Position_NetworkDataId, p.EventDate AS Position_EventDate,"
			+ " n.NetworkDataId AS Network_NetworkDataId, n.NetworkType AS Network_NetworkType, n.NetworkStrength AS Network_NetworkStrength,"
			+ " l.LocationDataId AS Location_LocationDataId, l.LocationDate AS Location_LocationDate, l.Provider AS Location_Provider,"
			+ " l.Longitude AS Location_Longitude, l.Latitude AS Location_Latitude, l.Accuracy AS Location_Accuracy,"
			+ " l.AddressString AS Location_AddressString"
			+ " FROM PositionUpdate p LEFT JOIN NetworkData n ON n.NetworkDataId = p.NetworkDataId"
			+ " LEFT JOIN LocationData l ON l.LocationDataId = p.LocationDataId";
	/**
	 * Indexes the event id of the correlation table, the column EmergencyDataView joins on.
	 */
	public static final String SQL_STATEMENT_8 = "CREATE INDEX IF NOT EXISTS EmergencyLocationCorrelation_Event ON EmergencyLocationCorrelation (EmergencyEventId)";
	public static final String SQL_STATEMENT_9 = "CREATE INDEX IF NOT EXISTS PositionUpdate_Event ON PositionUpdate (EmergencyEventId)";

	/**
	 * The context is not kept, because connections are reached through ServiceLocator instead.
	 */
	UmdDbOpenHelper(Context context) {
	}

	/**
	 * Each call opens and returns a new connection, so closing it is up to the caller.
	 */
	SQLiteDatabase getWritableDatabase() {
		// Room opens the file first, so it is created or migrated before this connection sees it.
		SupportSQLiteDatabase room = ServiceLocator.instance.getData().getDatabase().getOpenHelper().getWritableDatabase();
		// Copies Room's journal mode onto the new connection. For example, if Room runs with
		// write-ahead logging, the flags become OPEN_READWRITE | ENABLE_WRITE_AHEAD_LOGGING;
		// otherwise they are only OPEN_READWRITE.
		int flags = SQLiteDatabase.OPEN_READWRITE
				| (room.isWriteAheadLoggingEnabled() ? SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING : 0);
		// Room's own path is used, so both connections point at the same file. The null argument
		// means no cursor factory.
		return SQLiteDatabase.openDatabase(room.getPath(), null, flags);
	}

	/**
	 * Readers also get a read-write connection that has gone through Room's helper.
	 */
	SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}
}
