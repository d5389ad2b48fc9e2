/*
 * Defines the SQLite schema for DataBase_Impl and enforces it through Room's open helper. Room
 * calls createAllTables and then onCreate on a fresh database, onOpen on every open, and
 * validateMigration after a migration, so a schema change must be made the same way in
 * createAllTables, validateMigration and the identity hash written to room_master_table. onOpen
 * turns on SQLite foreign keys for the connection, which the CASCADE and NO ACTION rules in the
 * table definitions depend on. The delegate holds the database instance only to reach its
 * callbacks, its database field and its invalidation tracker.
 */
package de.weltalor.umd.layer.services.core.data.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates, drops and validates the tables of the {@link DataBase_Impl}.
 */
class RoomSchemaDelegate extends RoomOpenHelper.Delegate {
	RoomSchemaDelegate(final DataBase_Impl database, final int version) {
		// The version is handed to Room, which compares it with the version stored in the file to
		// decide between creating, migrating or just opening.
		super(version);
		this.database = database;
	}

	final DataBase_Impl database;

	@Override
	public void createAllTables(final SupportSQLiteDatabase db) {
		// The self-referencing foreign key means deleting an account also deletes every account
		// whose MainAccountSid points at it, once foreign keys are on.
		db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`Sid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `MainAccountSid` INTEGER, `AccountId` TEXT NOT NULL, `Type` INTEGER NOT NULL, `LicensePlate` TEXT, `Alias` TEXT, `ValidFrom` INTEGER NOT NULL, `State` INTEGER NOT NULL, FOREIGN KEY(`MainAccountSid`) REFERENCES `Account`(`Sid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
		db.execSQL("CREATE UNIQUE INDEX `user_server_account_id` ON `Account` (`AccountId`)");
		// In SQLite, NULLs count as distinct in a unique index, so rows with a NULL MainAccountSid
		// or a NULL Alias never collide here; only the same Alias twice under the same main
		// account is rejected.
		db.execSQL("CREATE UNIQUE INDEX `guest_user` ON `Account` (`MainAccountSid`, `Alias`)");
		// Deleting an account cascades to its sensors; inserting a sensor with an AccountSid that
		// has no Account row fails.
		db.execSQL("CREATE TABLE IF NOT EXISTS `Sensor` (`Sid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `AccountSid` INTEGER NOT NULL, `RegistrationDate` INTEGER NOT NULL, `HardwareVersion` TEXT NOT NULL, `FirmwareVersionMajor` TEXT NOT NULL, `FirmwareVersionMinor` TEXT NOT NULL, `ProtocolVersion` TEXT NOT NULL, `State` INTEGER NOT NULL, `MacAddress` TEXT NOT NULL, `RegisteredInBackend` INTEGER NOT NULL, FOREIGN KEY(`AccountSid`) REFERENCES `Account`(`Sid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
		// Time alone is the key, so two log entries with the same Time value conflict.
		db.execSQL("CREATE TABLE IF NOT EXISTS `SupportLog` (`Time` INTEGER NOT NULL, `Type` INTEGER NOT NULL, PRIMARY KEY(`Time`))");
		// Both foreign keys are NO ACTION, so an Account or Sensor row still referenced here
		// cannot be deleted until its SensorAction rows are gone.
		db.execSQL("CREATE TABLE IF NOT EXISTS `SensorAction` (`AccountSid` INTEGER NOT NULL, `SensorSid` INTEGER NOT NULL, PRIMARY KEY(`AccountSid`, `SensorSid`), FOREIGN KEY(`AccountSid`) REFERENCES `Account`(`Sid`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`SensorSid`) REFERENCES `Sensor`(`Sid`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
		db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// The row id is fixed, so INSERT OR REPLACE keeps a single row whose hash Room compares
		// with the one passed to RoomOpenHelper on later opens.
		db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e9577d5d13ccae7d83898cf99c0048b3\")");
	}

	@Override
	public void dropAllTables(final SupportSQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS `Account`");
		db.execSQL("DROP TABLE IF EXISTS `Sensor`");
		db.execSQL("DROP TABLE IF EXISTS `SupportLog`");
		db.execSQL("DROP TABLE IF EXISTS `SensorAction`");
	}

	@Override
	protected void onCreate(final SupportSQLiteDatabase db) {
		// Callbacks run only after every table exists, and the null check covers a database built
		// without callbacks.
		if (database.getCallbacks() != null) {
			for (int _i = 0, _size = database.getCallbacks().size(); _i < _size; _i++) {
				database.getCallbacks().get(_i).onCreate(db);
			}
		}
	}

	@Override
	public void onOpen(final SupportSQLiteDatabase db) {
		// The database field is set first so that code run by the tracker and by the callbacks
		// below can use the open database.
		database.setDatabase(db);
		// SQLite keeps foreign key enforcement off by default and the setting is per connection,
		// so it is turned on at each open; without it no CASCADE delete or NO ACTION check would
		// take place.
		db.execSQL("PRAGMA foreign_keys = ON");
		database.initInvalidationTracker(db);
		if (database.getCallbacks() != null) {
			for (int _i = 0, _size = database.getCallbacks().size(); _i < _size; _i++) {
				// Callbacks run last, so they see foreign keys enabled and the invalidation
				// tracker ready.
				database.getCallbacks().get(_i).onOpen(db);
			}
		}
	}

	@Override
	protected void validateMigration(final SupportSQLiteDatabase db) {
		// For each table an expected TableInfo is built and compared with what TableInfo.read
		// finds in the file; the first table that differs throws, naming the expected and the
		// found layout, and later tables are not checked. The checks run Account, Sensor,
		// SupportLog, SensorAction.
		final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(8);
		// The last Column argument is the position in the primary key, 0 meaning not part of it,
		// so Sid is the sole key column.
		_columnsAccount.put("Sid", new TableInfo.Column("Sid", "INTEGER", true, 1));
		_columnsAccount.put("MainAccountSid", new TableInfo.Column("MainAccountSid", "INTEGER", false, 0));
		_columnsAccount.put("AccountId", new TableInfo.Column("AccountId", "TEXT", true, 0));
		_columnsAccount.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0));
		_columnsAccount.put("LicensePlate", new TableInfo.Column("LicensePlate", "TEXT", false, 0));
		_columnsAccount.put("Alias", new TableInfo.Column("Alias", "TEXT", false, 0));
		_columnsAccount.put("ValidFrom", new TableInfo.Column("ValidFrom", "INTEGER", true, 0));
		_columnsAccount.put("State", new TableInfo.Column("State", "INTEGER", true, 0));
		final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(1);
		// The arguments are referenced table, on-delete action, on-update action, local columns
		// and referenced columns, matching ON DELETE CASCADE ON UPDATE NO ACTION in
		// createAllTables.
		_foreignKeysAccount.add(new TableInfo.ForeignKey("Account", "CASCADE", "NO ACTION",Arrays.asList("MainAccountSid"),Arrays.asList("Sid")));
		final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(2);
		_indicesAccount.add(new TableInfo.Index("user_server_account_id", true, Arrays.asList("AccountId")));
		_indicesAccount.add(new TableInfo.Index("guest_user", true, Arrays.asList("MainAccountSid", "Alias")));
		final TableInfo _infoAccount = new TableInfo("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
		final TableInfo _existingAccount = TableInfo.read(db, "Account");
		// Any difference in columns, types, nullability, key positions, foreign keys or indices
		// makes the TableInfo objects unequal and stops the open with this exception.
		if (! _infoAccount.equals(_existingAccount)) {
			throw new IllegalStateException("Migration didn't properly handle Account(de.weltalor.umd.layer.model.database.account.Account).\n"
					+ " Expected:\n" + _infoAccount + "\n"
					+ " Found:\n" + _existingAccount);
		}
		final HashMap<String, TableInfo.Column> _columnsSensor = new HashMap<String, TableInfo.Column>(10);
		_columnsSensor.put("Sid", new TableInfo.Column("Sid", "INTEGER", true, 1));
		_columnsSensor.put("AccountSid", new TableInfo.Column("AccountSid", "INTEGER", true, 0));
		_columnsSensor.put("RegistrationDate", new TableInfo.Column("RegistrationDate", "INTEGER", true, 0));
		_columnsSensor.put("HardwareVersion", new TableInfo.Column("HardwareVersion", "TEXT", true, 0));
		_columnsSensor.put("FirmwareVersionMajor", new TableInfo.Column("FirmwareVersionMajor", "TEXT", true, 0));
		_columnsSensor.put("FirmwareVersionMinor", new TableInfo.Column("FirmwareVersionMinor", "TEXT", true, 0));
		_columnsSensor.put("ProtocolVersion", new TableInfo.Column("ProtocolVersion", "TEXT", true, 0));
		_columnsSensor.put("State", new TableInfo.Column("State", "INTEGER", true, 0));
		_columnsSensor.put("MacAddress", new TableInfo.Column("MacAddress", "TEXT", true, 0));
		_columnsSensor.put("RegisteredInBackend", new TableInfo.Column("RegisteredInBackend", "INTEGER", true, 0));
		final HashSet<TableInfo.ForeignKey> _foreignKeysSensor = new HashSet<TableInfo.ForeignKey>(1);
		_foreignKeysSensor.add(new TableInfo.ForeignKey("Account", "CASCADE", "NO ACTION",Arrays.asList("AccountSid"),Arrays.asList("Sid")));
		// The Sensor table has no indices in createAllTables, so the expected set is empty.
		final HashSet<TableInfo.Index> _indicesSensor = new HashSet<TableInfo.Index>(0);
		final TableInfo _infoSensor = new TableInfo("Sensor", _columnsSensor, _foreignKeysSensor, _indicesSensor);
		final TableInfo _existingSensor = TableInfo.read(db, "Sensor");
		if (! _infoSensor.equals(_existingSensor)) {
			throw new IllegalStateException("Migration didn't properly handle Sensor(de.weltalor.umd.layer.model.database.sensor.Sensor).\n"
					+ " Expected:\n" + _infoSensor + "\n"
					+ " Found:\n" + _existingSensor);
		}
		final HashMap<String, TableInfo.Column> _columnsSupportLog = new HashMap<String, TableInfo.Column>(2);
		_columnsSupportLog.put("Time", new TableInfo.Column("Time", "INTEGER", true, 1));
		_columnsSupportLog.put("Type", new TableInfo.Column("Type", "INTEGER", true, 0));
		final HashSet<TableInfo.ForeignKey> _foreignKeysSupportLog = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesSupportLog = new HashSet<TableInfo.Index>(0);
		final TableInfo _infoSupportLog = new TableInfo("SupportLog", _columnsSupportLog, _foreignKeysSupportLog, _indicesSupportLog);
		final TableInfo _existingSupportLog = TableInfo.read(db, "SupportLog");
		if (! _infoSupportLog.equals(_existingSupportLog)) {
			throw new IllegalStateException("Migration didn't properly handle SupportLog(de.weltalor.umd.layer.model.database.supportLog.SupportLog).\n"
					+ " Expected:\n" + _infoSupportLog + "\n"
					+ " Found:\n" + _existingSupportLog);
		}
		final HashMap<String, TableInfo.Column> _columnsSensorAction = new HashMap<String, TableInfo.Column>(2);
		_columnsSensorAction.put("AccountSid", new TableInfo.Column("AccountSid", "INTEGER", true, 1));
		// Positions 1 and 2 follow the order of PRIMARY KEY(`AccountSid`, `SensorSid`); swapping
		// them would no longer match the created table.
		_columnsSensorAction.put("SensorSid", new TableInfo.Column("SensorSid", "INTEGER", true, 2));
		final HashSet<TableInfo.ForeignKey> _foreignKeysSensorAction = new HashSet<TableInfo.ForeignKey>(2);
		_foreignKeysSensorAction.add(new TableInfo.ForeignKey("Account", "NO ACTION", "NO ACTION",Arrays.asList("AccountSid"),Arrays.asList("Sid")));
		_foreignKeysSensorAction.add(new TableInfo.ForeignKey("Sensor", "NO ACTION", "NO ACTION",Arrays.asList("SensorSid"),Arrays.asList("Sid")));
		final HashSet<TableInfo.Index> _indicesSensorAction = new HashSet<TableInfo.Index>(0);
		final TableInfo _infoSensorAction = new TableInfo("SensorAction", _columnsSensorAction, _foreignKeysSensorAction, _indicesSensorAction);
		final TableInfo _existingSensorAction = TableInfo.read(db, "SensorAction");
		if (! _infoSensorAction.equals(_existingSensorAction)) {
			throw new IllegalStateException("Migration didn't properly handle SensorAction(de.weltalor.umd.layer.model.database.sensorAction.SensorAction).\n"
					+ " Expected:\n" + _infoSensorAction + "\n"
					+ " Found:\n" + _existingSensorAction);
		}
	}
}
