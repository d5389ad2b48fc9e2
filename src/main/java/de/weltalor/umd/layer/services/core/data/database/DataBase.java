package de.weltalor.umd.layer.services.core.data.database;

import android.arch.persistence.room.RoomDatabase;

import de.weltalor.umd.layer.model.database.account.AccountDao;
import de.weltalor.umd.layer.model.database.sensor.SensorDao;
import de.weltalor.umd.layer.model.database.sensorAction.SensorActionDao;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogDao;

/**
 * Database to store all mobile app data.
 */
public abstract class DataBase extends RoomDatabase {
	/**
	 * A companion object containing static values and methods of this class.
	 */
	public static final DataBaseCompanion companion = new DataBaseCompanion(null);

	/**
	 * Returns an instance of {@link AccountDao}.
	 */
	public abstract AccountDao accountDao();

	/**
	 * Returns an instance of {@link SensorDao}.
	 */
	public abstract SensorDao sensorDao();

	/**
	 * Returns an instance of {@link SupportLogDao}.
	 */
	public abstract SupportLogDao supportLogDao();

	/**
	 * Returns an instance of {@link SensorActionDao}.
	 */
	public abstract SensorActionDao sensorActionDao();
}
