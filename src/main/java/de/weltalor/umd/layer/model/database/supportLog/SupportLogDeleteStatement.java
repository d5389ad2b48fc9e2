/*
 * Supplies the parameterized delete SQL that SharedSQLiteStatement compiles and reuses.
 * deleteOlderThan binds the cutoff to its one parameter.
 */
package de.weltalor.umd.layer.model.database.supportLog;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class SupportLogDeleteStatement extends SharedSQLiteStatement {
    final SupportLogDaoImpl dao;

    SupportLogDeleteStatement(SupportLogDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // Strict less-than: a row whose Time equals the cutoff survives.
        return "DELETE FROM SupportLog WHERE Time < ?";
    }
}
