/*
 * Room insertion adapter for SupportLog. It supplies the insert SQL and binds an entry's time and
 * type to its two placeholders, turning the type into an int through the owning DAO's converter.
 */
package de.weltalor.umd.layer.model.database.supportLog;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

/**
 * Binds the fields of a SupportLogEntry to the insert SQL returned by createQuery().
 */
class SupportLogInsertionAdapter extends EntityInsertionAdapter<SupportLogEntry> {
    final SupportLogDaoImpl dao;

    SupportLogInsertionAdapter(SupportLogDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement instead of replacing the
        // existing row.
        return "INSERT OR ABORT INTO `SupportLog`(`Time`,`Type`) VALUES (?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, SupportLogEntry value) {
        bindEntry(stmt, value);
    }

    public void bindEntry(SupportSQLiteStatement stmt, SupportLogEntry value) {
        // Indices are 1-based and follow createQuery's column order: 1 is Time, 2 is Type.
        stmt.bindLong(1, value.getTime());
        stmt.bindLong(2, dao.converter.toInt(value.getType()));
    }
}
