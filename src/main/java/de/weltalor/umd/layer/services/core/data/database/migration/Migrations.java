/*
 * Holds one Migration object per schema step as process-wide singletons, each built once when the
 * class loads and given its start and end version. Callers reach them through INSTANCE's getters,
 * which return the same object on every call, so the steps are shared rather than recreated.
 */
package de.weltalor.umd.layer.services.core.data.database.migration;

public final class Migrations {

    public static final Migrations INSTANCE;

    private static final android.arch.persistence.room.migration.Migration MIGRATION_1_2;
    private static final android.arch.persistence.room.migration.Migration MIGRATION_2_3;
    private static final android.arch.persistence.room.migration.Migration MIGRATION_3_4;


    static {
        INSTANCE = new Migrations();
        // Each migration covers exactly one version step, so an upgrade from version 1 to 4 needs
        // all three in sequence.
        MIGRATION_1_2 = new Migration1To2(1, 2);
        MIGRATION_2_3 = new Migration2To3(2, 3);
        MIGRATION_3_4 = new Migration3To4(3, 4);
    }


    private Migrations() {
    }

    public final android.arch.persistence.room.migration.Migration getMigration1To2() {
        return MIGRATION_1_2;
    }

    public final android.arch.persistence.room.migration.Migration getMigration2To3() {
        return MIGRATION_2_3;
    }

    public final android.arch.persistence.room.migration.Migration getMigration3To4() {
        return MIGRATION_3_4;
    }
}
