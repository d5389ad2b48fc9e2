package de.weltalor.umd.layer.services.core.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;

import de.weltalor.umd.data.db.UmdDbOpenHelper;

/**
 * Room callback that AppDataRepository registers when building the database.
 */
public final class DatabaseCallback extends RoomDatabase.Callback {
    /**
     * Package-private, so only code in this package can create it.
     */
    DatabaseCallback() {
    }

    @Override
    public void a(SupportSQLiteDatabase db) {
        // Runs nine statements one at a time in exactly this sequence, which is not their numeric
        // order.
        db.c(UmdDbOpenHelper.SQL_STATEMENT_4);
        db.c(UmdDbOpenHelper.SQL_STATEMENT_3);
        db.c(UmdDbOpenHelper.SQL_STATEMENT_1);
        db.c(UmdDbOpenHelper.SQL_STATEMENT_2);
        db.c(UmdDbOpenHelper.SQL_STATEMENT_5);
        db.c(UmdDbOpenHelper.SQL_STATEMENT_8);
        db.c(UmdDbOpenHelper.SQL_STATEMENT_9);
        db.c(UmdDbOpenHelper.SQL_STATEMENT_6);
        db.c(UmdDbOpenHelper.SQL_STATEMENT_7);
    }
}
