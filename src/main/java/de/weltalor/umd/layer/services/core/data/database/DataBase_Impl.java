/*
 * Wires the Room database for the Account, Sensor, SupportLog and SensorAction tables to SQLite.
 * createOpenHelper hands a RoomSchemaDelegate at version 4 to Room's open helper, which calls back
 * into the delegate to create, open and check the schema; the delegate reaches Room's protected
 * state through the package-private bridge methods here. clearAllTables empties every table in one
 * transaction. Each DAO is built lazily, once per database instance, on first request.
 */
package de.weltalor.umd.layer.services.core.data.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import de.weltalor.umd.layer.model.database.account.AccountDao;
import de.weltalor.umd.layer.model.database.account.AccountRoomDao;
import de.weltalor.umd.layer.model.database.sensor.SensorDao;
import de.weltalor.umd.layer.model.database.sensor.SensorDaoImpl;
import de.weltalor.umd.layer.model.database.sensorAction.SensorActionDao;
import de.weltalor.umd.layer.model.database.sensorAction.SensorActionDaoImpl;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogDao;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogDaoImpl;

import java.util.List;

@SuppressWarnings("unchecked")
public class DataBase_Impl extends DataBase {
	/**
	 * Volatile so the unsynchronized null check in accountDao() sees a fully built DAO published
	 * by another thread; the same holds for the three DAO fields below.
	 */
	private volatile AccountDao accountDao;

	private volatile SensorDao sensorDao;

	private volatile SupportLogDao supportLogDao;

	private volatile SensorActionDao sensorActionDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The RoomOpenHelper becomes the SQLite callback, so create, upgrade and open events reach
		// RoomSchemaDelegate; the first hash string is the same one createAllTables writes into
		// room_master_table.
		final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomSchemaDelegate(this, 4), "e9577d5d13ccae7d83898cf99c0048b3", "667f4ec9bdf336659e2889487bce6945");
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		// The names must match the table names in the schema exactly, or observers of a table
		// would not be notified when it changes.
		return new InvalidationTracker(this, "Account","Sensor","SupportLog","SensorAction");
	}

	@Override
	public void clearAllTables() {
		final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
		beginTransaction();
		try {
			// SensorAction is emptied first because its foreign keys to Account and Sensor are NO
			// ACTION, so with foreign keys on, deleting rows it still references would fail;
			// Sensor rows would also go with Account through CASCADE.
			_db.execSQL("DELETE FROM `SensorAction`");
			_db.execSQL("DELETE FROM `SupportLog`");
			_db.execSQL("DELETE FROM `Sensor`");
			_db.execSQL("DELETE FROM `Account`");
			// Without this mark, endTransaction rolls back, so either all four tables are emptied
			// or none.
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Room's protected members, for RoomSchemaDelegate, which is not a RoomDatabase.
	 */
	List<RoomDatabase.Callback> getCallbacks() {
		return mCallbacks;
	}

	/**
	 * Lets RoomSchemaDelegate set Room's protected database field on open, before the invalidation
	 * tracker is initialized.
	 */
	void setDatabase(SupportSQLiteDatabase db) {
		mDatabase = db;
	}

	void initInvalidationTracker(SupportSQLiteDatabase db) {
		internalInitInvalidationTracker(db);
	}

	@Override
	public AccountDao accountDao() {
		// Double-checked locking: the fast path skips the lock once the DAO exists, and the second
		// check inside the lock stops two threads from each building one; the other DAO getters
		// follow the same pattern.
		if (accountDao != null) {
			return accountDao;
		} else {
			synchronized(this) {
				if(accountDao == null) {
					accountDao = new AccountRoomDao(this);
				}
				return accountDao;
			}
		}
	}

	@Override
	public SensorDao sensorDao() {
		if (sensorDao != null) {
			return sensorDao;
		} else {
			synchronized(this) {
				if(sensorDao == null) {
					sensorDao = new SensorDaoImpl(this);
				}
				return sensorDao;
			}
		}
	}

	@Override
	public SupportLogDao supportLogDao() {
		if (supportLogDao != null) {
			return supportLogDao;
		} else {
			synchronized(this) {
				if(supportLogDao == null) {
					supportLogDao = new SupportLogDaoImpl(this);
				}
				return supportLogDao;
			}
		}
	}

	@Override
	public SensorActionDao sensorActionDao() {
		if (sensorActionDao != null) {
			return sensorActionDao;
		} else {
			synchronized(this) {
				if(sensorActionDao == null) {
					sensorActionDao = new SensorActionDaoImpl(this);
				}
				return sensorActionDao;
			}
		}
	}
}
