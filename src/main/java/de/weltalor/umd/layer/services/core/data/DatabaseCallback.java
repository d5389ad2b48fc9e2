/*
 * Room callback that runs nine SQL statements from UmdDbOpenHelper when Room first creates the
 * database file; opening an existing or migrated file does not call it.
 */
package de.weltalor.umd.layer.services.core.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;

import de.weltalor.umd.data.db.UmdDbOpenHelper;

public final class DatabaseCallback extends RoomDatabase.Callback {
    DatabaseCallback() {
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Runs in this fixed order, not the numeric order of the names; an exception stops the
        // remaining statements.
        db.execSQL(UmdDbOpenHelper.SQL_STATEMENT_4);
        db.execSQL(UmdDbOpenHelper.SQL_STATEMENT_3);
        db.execSQL(UmdDbOpenHelper.SQL_STATEMENT_1);
        db.execSQL(UmdDbOpenHelper.SQL_STATEMENT_2);
        db.execSQL(UmdDbOpenHelper.SQL_STATEMENT_5);
        db.execSQL(UmdDbOpenHelper.SQL_STATEMENT_8);
        db.execSQL(UmdDbOpenHelper.SQL_STATEMENT_9);
        db.execSQL(UmdDbOpenHelper.SQL_STATEMENT_6);
        db.execSQL(UmdDbOpenHelper.SQL_STATEMENT_7);
    }
}
