/*
 * Inserts SensorAction rows through Room. The constructor builds one insertion adapter holding the
 * SQL and the column binding. Each insert runs that adapter inside its own transaction and returns
 * the new row's id.
 */
package de.weltalor.umd.layer.model.database.sensorAction;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

/**
 * Implementation of the [SensorActionDao] for Android SQLite/Room.
 */
public class SensorActionDaoImpl implements SensorActionDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SensorAction> __insertionAdapterOfSensorAction;

    public SensorActionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSensorAction = new EntityInsertionAdapter<SensorAction>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation throws and the statement is abandoned.
                return "INSERT OR ABORT INTO `SensorAction`(`AccountSid`,`SensorSid`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SensorAction value) {
                // The placeholders are 1-based and follow the column list: AccountSid first, then
                // SensorSid.
                stmt.bindLong(1, value.getAccountSid());
                stmt.bindLong(2, value.getSensorSid());
            }
        };
    }

    @Override
    public Long insert(SensorAction sensorAction) {
        this.__db.beginTransaction();
        try {
            // insertAndReturnId gives the SQLite rowid of the new row.
            long insert = this.__insertionAdapterOfSensorAction.insertAndReturnId(sensorAction);
            // The transaction is marked successful only after the insert returned, so a thrown
            // exception skips this line.
            this.__db.setTransactionSuccessful();
            return insert;
        } finally {
            // endTransaction commits if the transaction was marked successful and rolls back
            // otherwise; any exception still propagates to the caller.
            this.__db.endTransaction();
        }
    }
}
