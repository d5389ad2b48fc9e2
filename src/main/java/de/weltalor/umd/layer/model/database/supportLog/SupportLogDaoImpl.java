/*
 * Room-backed SupportLogDao over the SupportLog table's Time and Type columns. The constructor
 * builds an insertion adapter and a shared delete statement that both hold this DAO. The adapter
 * reads the DAO's converter to write SupportLogType as an int, and selectSince uses the same
 * converter to read it back. Insert and delete each run inside a transaction, while selectSince
 * runs a single query.
 */
package de.weltalor.umd.layer.model.database.supportLog;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import de.weltalor.umd.layer.model.database.supportLog.convert.SupportLogTypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the [SupportLogDao] for Android SQLLite/Room.
 */
public class SupportLogDaoImpl implements SupportLogDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SupportLogEntry> __insertionAdapterOfSupportLogEntry;

    private final SharedSQLiteStatement __deleteStatement;

    /**
     * Package-private so SupportLogInsertionAdapter can reach it through dao.converter.
     */
    final SupportLogTypeConverter converter = new SupportLogTypeConverter();

    public SupportLogDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter uses this.converter. Field initializers run before the constructor body, so
        // the converter already exists here.
        this.__insertionAdapterOfSupportLogEntry = new SupportLogInsertionAdapter(this, __db);
        this.__deleteStatement = new SupportLogDeleteStatement(this, __db);
    }

    @Override
    public Long insert(SupportLogEntry supportLog) {
        // setTransactionSuccessful() is reached only when the adapter call returns. endTransaction()
        // sits in finally, so it runs on every path, including a thrown insert.
        this.__db.beginTransaction();
        try {
            long insert = this.__insertionAdapterOfSupportLogEntry.insertAndReturnId(supportLog);
            this.__db.setTransactionSuccessful();
            return insert;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteOlderThan(long minimalDate) {
        // The shared statement is handed back by release() in finally after endTransaction(), so
        // it is returned even when the delete throws.
        SupportSQLiteStatement statement = this.__deleteStatement.acquire();
        this.__db.beginTransaction();
        try {
            // Index 1 is the only placeholder in "Time < ?". Example: with minimalDate 1000, a row
            // at Time 1000 is kept, which matches selectSince(1000) still returning it through
            // "Time >= ?".
            statement.bindLong(1, minimalDate);
            // executes the delete statement
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteStatement.release(statement);
        }
    }

    @Override
    public List selectSince(long minimalDate) {
        // The 1 is the number of bind arguments the query needs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SupportLog WHERE Time >= ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, minimalDate);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Throws if the result has no such column, so a schema mismatch fails before any row
            // is read.
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("Time");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
            // Sized to the row count. No matching rows yields an empty list, never null.
            final List<SupportLogEntry> _result = new ArrayList<SupportLogEntry>(
                    _cursor.getCount());
            while (_cursor.moveToNext()) {
                final SupportLogEntry _item;
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final SupportLogType _tmpType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfType);
                // A code unknown to the converter becomes SupportLogType.ILLEGAL rather than
                // failing the read.
                _tmpType = converter.fromInt(_tmp);
                _item = new SupportLogEntry(_tmpTime, _tmpType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both return and exception, closing the cursor and releasing the pooled
            // query.
            _cursor.close();
            _statement.release();
        }
    }
}
