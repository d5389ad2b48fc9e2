/*
 * Room-backed SensorDao that reads and writes the Sensor table through SQL on the given
 * RoomDatabase. Writes go through three helpers built once in the constructor: an insertion
 * adapter, an update adapter and a shared delete statement, each run inside a database
 * transaction. Reads build a pooled RoomSQLiteQuery, read the first cursor row by column name, and
 * release both cursor and query in finally. The SensorStateConverter field is shared with the
 * adapters, so a state is turned into an integer on write and back on read by the same converter.
 */
package de.weltalor.umd.layer.model.database.sensor;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import de.weltalor.umd.layer.model.database.sensor.convert.SensorStateConverter;

public class SensorDaoImpl implements SensorDao {
    private final RoomDatabase database;
    /**
     * Package-private so SensorInsertionAdapter and SensorUpdateAdapter can read it through their
     * dao reference when binding, which happens only after construction.
     */
    final SensorStateConverter converters;

    private final EntityInsertionAdapter<Sensor> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Sensor> updateAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public SensorDaoImpl(RoomDatabase database) {
        this.converters = new SensorStateConverter();
        this.database = database;
        // Each helper keeps this DAO, which gives the adapters access to converters for the State
        // column.
        this.insertionAdapter = new SensorInsertionAdapter(this, database);
        this.updateAdapter = new SensorUpdateAdapter(this, database);
        this.deleteStatement = new SensorDeleteStatement(this, database);
    }

    @Override
    public Long insert(final Sensor sensor) {
        // Every write follows this order: beginTransaction() before the try, setTransactionSuccessful()
        // only after the write returned, and endTransaction() in finally so it runs on every path. If
        // the adapter throws, setTransactionSuccessful() is skipped.
        this.database.beginTransaction();
        try {
            // insertAndReturnId yields the SQLite row ID of the written row. Because the SQL is
            // INSERT OR REPLACE, a row that conflicts on a uniqueness constraint is replaced
            // instead of failing the insert. The primitive long is boxed on return, so this method
            // never returns null.
            long rowId = this.insertionAdapter.insertAndReturnId(sensor);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final Sensor sensor) {
        this.database.beginTransaction();
        try {
            // handle binds the Sensor into UPDATE ... WHERE Sid = ? and runs it. The affected-row
            // count it returns is dropped, so a Sensor whose sid matches no row changes nothing
            // and raises nothing.
            this.updateAdapter.handle(sensor);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteByAccountSid(final long accountSid) {
        // The statement is taken before beginTransaction() and handed back to deleteStatement in
        // finally, after endTransaction(), even when binding or executing throws.
        final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            int _argIndex = 1;
            // Index 1 is the only placeholder of the DELETE statement.
            _stmt.bindLong(_argIndex, accountSid);
            // executeUpdateDelete returns the number of rows removed, for example 0 when the
            // account has no sensor and 2 when two rows carry that AccountSid.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public Sensor getByAccountSid(final long accountSid) {
        final String _sql = "SELECT * FROM Sensor WHERE AccountSid = ?";
        // acquire takes a query object from Room's pool sized for one argument. It goes back to
        // the pool in finally, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountSid);
        // query runs the SELECT and returns a cursor that must be closed, which the finally block
        // does on every path after this line.
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column indices are looked up by name before any row is read, so a missing column
            // throws even when the result is empty.
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("Sid");
            final int _cursorIndexOfAccountSid = _cursor.getColumnIndexOrThrow("AccountSid");
            final int _cursorIndexOfRegistrationDate = _cursor.getColumnIndexOrThrow("RegistrationDate");
            final int _cursorIndexOfHardwareVersion = _cursor.getColumnIndexOrThrow("HardwareVersion");
            final int _cursorIndexOfFirmwareVersionMajor = _cursor.getColumnIndexOrThrow("FirmwareVersionMajor");
            final int _cursorIndexOfFirmwareVersionMinor = _cursor.getColumnIndexOrThrow("FirmwareVersionMinor");
            final int _cursorIndexOfProtocolVersion = _cursor.getColumnIndexOrThrow("ProtocolVersion");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
            final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("MacAddress");
            final int _cursorIndexOfRegisteredInBackend = _cursor.getColumnIndexOrThrow("RegisteredInBackend");
            final Sensor _result;
            // Only the first row is read. With no ORDER BY, which sensor is returned when an
            // account has several depends on SQLite's row order, and an empty result gives null.
            if (_cursor.moveToFirst()) {
                final long _tmpSid;
                _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                final long _tmpAccountSid;
                _tmpAccountSid = _cursor.getLong(_cursorIndexOfAccountSid);
                final long _tmpRegistrationDate;
                _tmpRegistrationDate = _cursor.getLong(_cursorIndexOfRegistrationDate);
                final String _tmpHardwareVersion;
                _tmpHardwareVersion = _cursor.getString(_cursorIndexOfHardwareVersion);
                final String _tmpFirmwareVersionMajor;
                _tmpFirmwareVersionMajor = _cursor.getString(_cursorIndexOfFirmwareVersionMajor);
                final String _tmpFirmwareVersionMinor;
                _tmpFirmwareVersionMinor = _cursor.getString(_cursorIndexOfFirmwareVersionMinor);
                final String _tmpProtocolVersion;
                _tmpProtocolVersion = _cursor.getString(_cursorIndexOfProtocolVersion);
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final SensorState _tmpState1;
                // State is stored as an integer and mapped back through the same converter the
                // adapters use to write it.
                _tmpState1 = this.converters.fromInt(_tmpState);
                final String _tmpMacAddress;
                _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                final boolean _tmpRegisteredInBackend;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRegisteredInBackend);
                // Any nonzero stored value reads as true, matching the 1 or 0 the adapters write.
                _tmpRegisteredInBackend = _tmp != 0;
                // The Sensor constructor rejects null strings, so a NULL in any text column makes
                // this read throw rather than return a Sensor.
                _result = new Sensor(_tmpSid, _tmpAccountSid, _tmpRegistrationDate, _tmpHardwareVersion, _tmpFirmwareVersionMajor, _tmpFirmwareVersionMinor, _tmpProtocolVersion, _tmpState1, _tmpMacAddress, _tmpRegisteredInBackend);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Sensor getByAccountSidAndMacAddress(final long accountSid, final String macAddress) {
        final String _sql = "SELECT * FROM Sensor WHERE AccountSid = ? AND MacAddress = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountSid);
        _argIndex = 2;
        // A null macAddress is bound as SQL NULL. Since MacAddress = NULL is never true in SQL,
        // such a lookup matches no row and returns null.
        if (macAddress == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, macAddress);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("Sid");
            final int _cursorIndexOfAccountSid = _cursor.getColumnIndexOrThrow("AccountSid");
            final int _cursorIndexOfRegistrationDate = _cursor.getColumnIndexOrThrow("RegistrationDate");
            final int _cursorIndexOfHardwareVersion = _cursor.getColumnIndexOrThrow("HardwareVersion");
            final int _cursorIndexOfFirmwareVersionMajor = _cursor.getColumnIndexOrThrow("FirmwareVersionMajor");
            final int _cursorIndexOfFirmwareVersionMinor = _cursor.getColumnIndexOrThrow("FirmwareVersionMinor");
            final int _cursorIndexOfProtocolVersion = _cursor.getColumnIndexOrThrow("ProtocolVersion");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
            final int _cursorIndexOfMacAddress = _cursor.getColumnIndexOrThrow("MacAddress");
            final int _cursorIndexOfRegisteredInBackend = _cursor.getColumnIndexOrThrow("RegisteredInBackend");
            final Sensor _result;
            // The first row is mapped the same way as in getByAccountSid, including null on an
            // empty result.
            if (_cursor.moveToFirst()) {
                final long _tmpSid;
                _tmpSid = _cursor.getLong(_cursorIndexOfSid);
                final long _tmpAccountSid;
                _tmpAccountSid = _cursor.getLong(_cursorIndexOfAccountSid);
                final long _tmpRegistrationDate;
                _tmpRegistrationDate = _cursor.getLong(_cursorIndexOfRegistrationDate);
                final String _tmpHardwareVersion;
                _tmpHardwareVersion = _cursor.getString(_cursorIndexOfHardwareVersion);
                final String _tmpFirmwareVersionMajor;
                _tmpFirmwareVersionMajor = _cursor.getString(_cursorIndexOfFirmwareVersionMajor);
                final String _tmpFirmwareVersionMinor;
                _tmpFirmwareVersionMinor = _cursor.getString(_cursorIndexOfFirmwareVersionMinor);
                final String _tmpProtocolVersion;
                _tmpProtocolVersion = _cursor.getString(_cursorIndexOfProtocolVersion);
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final SensorState _tmpState1;
                _tmpState1 = this.converters.fromInt(_tmpState);
                final String _tmpMacAddress;
                _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                final boolean _tmpRegisteredInBackend;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRegisteredInBackend);
                _tmpRegisteredInBackend = _tmp != 0;
                _result = new Sensor(_tmpSid, _tmpAccountSid, _tmpRegistrationDate, _tmpHardwareVersion, _tmpFirmwareVersionMajor, _tmpFirmwareVersionMinor, _tmpProtocolVersion, _tmpState1, _tmpMacAddress, _tmpRegisteredInBackend);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean existsByAccountSidAndMacAddress(final long accountSid, final String macAddress) {
        // EXISTS yields a single row holding 1 or 0, and LIMIT 1 lets the inner scan stop at the
        // first match.
        final String _sql = "SELECT EXISTS(SELECT Sid FROM Sensor WHERE AccountSid = ? AND MacAddress = ? LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountSid);
        _argIndex = 2;
        // As in the lookup, a null macAddress matches nothing, so the answer is false.
        if (macAddress == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, macAddress);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final boolean _result;
            // getInt(0) reads the EXISTS value; the false branch runs only if the cursor comes
            // back without a row.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean existsByAccountSid(final long accountSid) {
        // Same EXISTS pattern as above with only the account ID bound, so true means the account
        // has at least one sensor row.
        final String _sql = "SELECT EXISTS(SELECT Sid FROM Sensor WHERE AccountSid = ? LIMIT 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountSid);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
