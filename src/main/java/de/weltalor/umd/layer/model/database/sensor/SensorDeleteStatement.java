/*
 * Holds the DELETE by AccountSid that SensorDaoImpl.deleteByAccountSid acquires, binds at index 1,
 * executes inside a transaction and then releases for reuse.
 */
package de.weltalor.umd.layer.model.database.sensor;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class SensorDeleteStatement extends SharedSQLiteStatement {
    final SensorDaoImpl dao;

    SensorDeleteStatement(SensorDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM Sensor WHERE AccountSid = ?";
    }
}
