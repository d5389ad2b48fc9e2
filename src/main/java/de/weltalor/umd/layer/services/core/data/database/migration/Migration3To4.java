/*
 * Rebuilds the version-3 schema as version 4 inside one transaction. UserAccount, Sensor and
 * SensorAction are each renamed to a _orig copy, created again under the new name with renamed
 * columns and foreign keys, filled with INSERT ... SELECT from the copy, and then the copy is
 * dropped. Account is rebuilt before Sensor, and Sensor before SensorAction, because the new
 * foreign keys point at the tables built earlier. InteractionLog is dropped together with its
 * rows, and an empty SupportLog table is created alongside.
 */
package de.weltalor.umd.layer.services.core.data.database.migration;

import de.weltalor.umd.util.LogUtils;

import java.util.Arrays;

public final class Migration3To4 extends android.arch.persistence.room.migration.Migration {

    @Override
    public void migrate(android.arch.persistence.db.SupportSQLiteDatabase database) {

        try {
            LogUtils.logInfo("MIGRATE_3_4", "Database migration started.");
            // Every step shares this transaction. If any statement throws,
            // setTransactionSuccessful is skipped, so everything rolls back to the version-3
            // tables and the error is logged and rethrown.
            database.beginTransaction();
            Object[] formatArgs;
            String localStringCreateAccountTable;
            String localStringInsertAccount;
            String localStringCreateAccountAccountIdUniqueIndex;
            String localStringCreateAccountMainAccountSidAliasUniqueIndex;
            String localStringCreateSensorTable;
            String localStringInsertSensor;
            String localStringCreateRenameAccountTable;
            String localStringSelectAccount;
            String localStringCreateRenameSensorTable;
            String localStringSelectSensor;
            String localStringCreateSupportLogTable;
            String localStringCreateSensorActionTable;
            String localStringCreateRenameSensorActionTable;
            String localStringInsertSensorAction;
            String localStringSelectSensorAction;

            formatArgs = new Object[]{"Account", "Sid", "MainAccountSid", "AccountId", "Type", "LicensePlate", "Alias", "ValidFrom", "State", "MainAccountSid", "Account", "Sid"};
            // The twelve names fill the placeholders in order. MainAccountSid refers back to Sid
            // in the same Account table, so deleting an account cascades to the rows that name it
            // as their main account. MainAccountSid is the only key column that may be NULL.
            localStringCreateAccountTable = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s INTEGER, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s TEXT, %s TEXT, %s INTEGER NOT NULL, %s INTEGER NOT NULL, FOREIGN KEY(%s) REFERENCES %s(%s) ON UPDATE NO ACTION ON DELETE CASCADE)", Arrays.copyOf(formatArgs, formatArgs.length));

            formatArgs = new Object[]{"user_server_account_id", "Account", "AccountId"};
            localStringCreateAccountAccountIdUniqueIndex = String.format("CREATE UNIQUE INDEX IF NOT EXISTS %s ON %s (%s)", Arrays.copyOf(formatArgs, formatArgs.length));

            formatArgs = new Object[]{"guest_user", "Account", "MainAccountSid", "Alias"};
            localStringCreateAccountMainAccountSidAliasUniqueIndex = String.format("CREATE UNIQUE INDEX IF NOT EXISTS %s ON %s (%s, %s)", Arrays.copyOf(formatArgs, formatArgs.length));

            formatArgs = new Object[]{"UserAccount", "UserAccount_orig"};
            localStringCreateRenameAccountTable = String.format("ALTER TABLE %s RENAME TO %s;", Arrays.copyOf(formatArgs, formatArgs.length));
            database.execSQL(localStringCreateRenameAccountTable);
            database.execSQL(localStringCreateAccountTable);

            formatArgs = new Object[]{"UserAccountId", "MainUserReference", "ServerAccountId", "UserTypeId", "LicensePlate", "AliasName", "EffectiveFrom", "Status"};
            // INSERT ... SELECT pairs columns by position, so this list and the insert list must
            // stay in the same order: UserAccountId goes to Sid, MainUserReference to
            // MainAccountSid, ServerAccountId to AccountId, UserTypeId to Type, AliasName to
            // Alias, EffectiveFrom to ValidFrom and Status to State, while LicensePlate keeps its
            // name. Copying the old ids into Sid keeps the references held by sensor and action
            // rows matching.
            localStringSelectAccount = String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s FROM UserAccount_orig", Arrays.copyOf(formatArgs, formatArgs.length));

            formatArgs = new Object[]{"Account", "Sid", "MainAccountSid", "AccountId", "Type", "LicensePlate", "Alias", "ValidFrom", "State"};
            localStringInsertAccount = String.format("INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s,%s)", Arrays.copyOf(formatArgs, formatArgs.length));
            StringBuilder accountInsertBuilder = new StringBuilder();
            accountInsertBuilder.append(localStringInsertAccount);
            accountInsertBuilder.append(" ");
            accountInsertBuilder.append(localStringSelectAccount);
            accountInsertBuilder.append(";");
            // The finished statement reads "INSERT INTO Account(Sid,...,State) SELECT
            // UserAccountId,...,Status FROM UserAccount_orig;".
            database.execSQL(accountInsertBuilder.toString());
            database.execSQL("DROP TABLE UserAccount_orig;");

            // Both unique indexes are built after the copy. If the copied rows hold a repeated
            // AccountId, or a repeated MainAccountSid and Alias pair, the CREATE fails and the
            // whole migration rolls back. Rows whose MainAccountSid is NULL never collide in the
            // second index, because SQLite treats NULLs as distinct.
            database.execSQL(localStringCreateAccountAccountIdUniqueIndex);
            database.execSQL(localStringCreateAccountMainAccountSidAliasUniqueIndex);

            formatArgs = new Object[]{"Sensor", "Sid", "AccountSid", "RegistrationDate", "HardwareVersion", "FirmwareVersionMajor", "FirmwareVersionMinor", "ProtocolVersion", "State", "MacAddress", "RegisteredInBackend", "AccountSid", "Account", "Sid"};
            // AccountSid refers to Account's Sid with ON DELETE CASCADE, so removing an account
            // also removes its sensors. The RegisteredInBackend column added in version 3 is kept.
            localStringCreateSensorTable = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s INTEGER NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s TEXT NOT NULL, %s INTEGER NOT NULL, FOREIGN KEY(%s) REFERENCES %s(%s) ON UPDATE NO ACTION ON DELETE CASCADE)", Arrays.copyOf(formatArgs, formatArgs.length));

            formatArgs = new Object[]{"Sensor", "Sensor_orig"};
            localStringCreateRenameSensorTable = String.format("ALTER TABLE %s RENAME TO %s;", Arrays.copyOf(formatArgs, formatArgs.length));
            // Sensor keeps its name, so the old table has to be renamed first. Otherwise IF NOT
            // EXISTS would find the old table and create nothing.
            database.execSQL(localStringCreateRenameSensorTable);
            database.execSQL(localStringCreateSensorTable);

            formatArgs = new Object[]{"SensorId", "UserAccountId", "RegistrationDate", "HardwareVersion", "SoftwareVersionMajor", "SoftwareVersionMinor", "ProtocolVersion", "SensorState", "MacAddress", "RegisteredInBackend"};
            // The columns map by position: SensorId to Sid, UserAccountId to AccountSid,
            // SoftwareVersionMajor and SoftwareVersionMinor to FirmwareVersionMajor and
            // FirmwareVersionMinor, and SensorState to State. The other four columns keep their
            // names.
            localStringSelectSensor = String.format("SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM Sensor_orig", Arrays.copyOf(formatArgs, formatArgs.length));

            formatArgs = new Object[]{"Sensor", "Sid", "AccountSid", "RegistrationDate", "HardwareVersion", "FirmwareVersionMajor", "FirmwareVersionMinor", "ProtocolVersion", "State", "MacAddress", "RegisteredInBackend"};
            localStringInsertSensor = String.format("INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)", Arrays.copyOf(formatArgs, formatArgs.length));
            StringBuilder sensorInsertBuilder = new StringBuilder();
            sensorInsertBuilder.append(localStringInsertSensor);
            sensorInsertBuilder.append(" ");
            sensorInsertBuilder.append(localStringSelectSensor);
            sensorInsertBuilder.append(";");
            database.execSQL(sensorInsertBuilder.toString());
            database.execSQL("DROP TABLE Sensor_orig;");

            formatArgs = new Object[]{"SupportLog", "Time", "Type", "Time"};
            // SupportLog is keyed on Time alone, so two entries with the same Time value conflict.
            // Both of its columns are INTEGER, unlike the TEXT columns of InteractionLog.
            localStringCreateSupportLogTable = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER NOT NULL, %s INTEGER NOT NULL, PRIMARY KEY(%s))", Arrays.copyOf(formatArgs, formatArgs.length));

            database.execSQL(localStringCreateSupportLogTable);
            // No InteractionLog rows are moved into SupportLog, so they are lost with this drop.
            database.execSQL("DROP TABLE InteractionLog;");

            formatArgs = new Object[]{"SensorAction", "AccountSid", "SensorSid", "AccountSid", "SensorSid", "AccountSid", "Account", "Sid", "SensorSid", "Sensor", "Sid"};
            // The composite key allows each pair of account and sensor only once. Both foreign
            // keys use NO ACTION on delete, unlike the cascading keys on Account and Sensor.
            localStringCreateSensorActionTable = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER NOT NULL, %s INTEGER NOT NULL, PRIMARY KEY(%s, %s), FOREIGN KEY(%s) REFERENCES %s(%s) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(%s) REFERENCES %s(%s) ON UPDATE NO ACTION ON DELETE NO ACTION )", Arrays.copyOf(formatArgs, formatArgs.length));

            formatArgs = new Object[]{"SensorAction", "SensorAction_orig"};
            localStringCreateRenameSensorActionTable = String.format("ALTER TABLE %s RENAME TO %s;", Arrays.copyOf(formatArgs, formatArgs.length));
            database.execSQL(localStringCreateRenameSensorActionTable);
            database.execSQL(localStringCreateSensorActionTable);

            formatArgs = new Object[]{"UserAccountId", "SensorId"};
            // UserAccountId goes to AccountSid and SensorId to SensorSid, by position.
            localStringSelectSensorAction = String.format("SELECT %s,%s FROM SensorAction_orig", Arrays.copyOf(formatArgs, formatArgs.length));

            formatArgs = new Object[]{"SensorAction", "AccountSid", "SensorSid"};
            localStringInsertSensorAction = String.format("INSERT INTO %s(%s,%s)", Arrays.copyOf(formatArgs, formatArgs.length));
            StringBuilder sensorActionInsertBuilder = new StringBuilder();
            sensorActionInsertBuilder.append(localStringInsertSensorAction);
            sensorActionInsertBuilder.append(" ");
            sensorActionInsertBuilder.append(localStringSelectSensorAction);
            sensorActionInsertBuilder.append(";");
            database.execSQL(sensorActionInsertBuilder.toString());
            database.execSQL("DROP TABLE SensorAction_orig;");

            database.setTransactionSuccessful();
            LogUtils.logInfo("MIGRATE_3_4", "Database migration finished.");
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("MIGRATE_3_4", "Database migration failed: ", e);
            // Any failure is wrapped in an unchecked exception. The finally block still ends the
            // transaction without the success mark, so nothing is committed.
            throw new RuntimeException(e);
        } finally {
            // Runs on both paths. Changes are committed only if setTransactionSuccessful was
            // reached.
            database.endTransaction();
        }
    }

    Migration3To4(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

}
