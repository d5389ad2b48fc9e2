/*
 * Adds a RegisteredInBackend flag to Sensor and rewrites every existing sensor row inside one
 * transaction. A cursor reads the whole table, and each row is updated by its SensorId: MacAddress
 * is passed through DeviceUtils.incrementMacAddress, RegistrationDate grows by one and the flag is
 * set to 1. Migrations creates it for versions 2 to 3.
 */
package de.weltalor.umd.layer.services.core.data.database.migration;

import android.arch.persistence.db.SupportSQLiteQueryBuilder;
import android.content.ContentValues;
import android.database.Cursor;

import de.weltalor.umd.util.DeviceUtils;
import de.weltalor.umd.util.LogUtils;

import java.util.Arrays;

public final class Migration2To3 extends android.arch.persistence.room.migration.Migration {

    @Override
    public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {
        LogUtils.logInfo("MIGRATE_2_3", "Database migration started.");
        Cursor cursor = null;

        try {
            Object[] alterTableColumnSelection = new Object[]{"Sensor", "RegisteredInBackend"};
            // The DEFAULT 0 gives every existing row a value, which is what lets SQLite accept NOT
            // NULL on an added column; the loop below then overwrites the flag with 1 on each row.
            String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER NOT NULL DEFAULT 0;", Arrays.copyOf(alterTableColumnSelection, alterTableColumnSelection.length));
            Object[] sensorSelection = new Object[]{"SensorId"};
            String sensorSelectionClause = String.format("%s = ?", Arrays.copyOf(sensorSelection, sensorSelection.length));
            // The column change and all row updates commit together. A failure is logged and
            // rethrown, and endTransaction rolls both back.
            database.beginTransaction();
            database.execSQL(sql);
            // Reads every column of every Sensor row with no filter, and because it runs inside
            // the same transaction it already sees the column added above.
            cursor = database.query(SupportSQLiteQueryBuilder.builder("Sensor").create());

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are looked up by name, so their position in the table does not
                    // matter.
                    int sensorId = cursor.getInt(cursor.getColumnIndex("SensorId"));
                    String macAddress = cursor.getString(cursor.getColumnIndex("MacAddress"));
                    long registrationDate = cursor.getLong(cursor.getColumnIndex("RegistrationDate"));
                    String newMacAddress = DeviceUtils.incrementMacAddress(macAddress);
                    ContentValues values = new ContentValues();
                    values.put("MacAddress", newMacAddress);
                    // Example: a stored RegistrationDate of 1000 is written back as 1001.
                    values.put("RegistrationDate", registrationDate + 1L);
                    values.put("RegisteredInBackend", Integer.valueOf(1));
                    // 5 = conflict algorithm REPLACE
                    database.update("Sensor", 5, values, sensorSelectionClause, new String[]{String.valueOf(sensorId)});
                }
            }

            database.setTransactionSuccessful();
            LogUtils.logInfo("MIGRATE_2_3", "Database migration finished.");
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("MIGRATE_2_3", "Database migration failed: ", e);
            throw new IllegalStateException("Database migration failed", e);
        } finally {
            database.endTransaction();
            // The cursor is closed only after the transaction has ended, and only when the query
            // returned one that is still open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    Migration2To3(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }
}
