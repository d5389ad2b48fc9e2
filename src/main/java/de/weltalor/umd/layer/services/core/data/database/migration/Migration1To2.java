/*
 * Adds the InteractionLog table, with two required TEXT columns, when Room upgrades the database;
 * Migrations creates it for versions 1 to 2.
 */
package de.weltalor.umd.layer.services.core.data.database.migration;

import de.weltalor.umd.util.LogUtils;

import java.util.Arrays;

public final class Migration1To2 extends android.arch.persistence.room.migration.Migration {

    @Override
    public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {
        LogUtils.logInfo("MIGRATE_1_2", "Database migration started.");
        Object[] formatArgs = new Object[]{"InteractionLog", "InteractionLogDateTime", "InteractionLogType"};
        // The copied array becomes the varargs, so the three names fill the three %s in order, and
        // IF NOT EXISTS turns the statement into a no-op if the table already exists.
        String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL, %s TEXT NOT NULL)", Arrays.copyOf(formatArgs, formatArgs.length));
        database.execSQL(createTableSql);
        LogUtils.logInfo("MIGRATE_1_2", "Database migration finished.");
    }


    Migration1To2(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }
}
