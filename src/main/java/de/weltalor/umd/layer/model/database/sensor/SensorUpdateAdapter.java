/*
 * Rewrites an existing Sensor row from the object's fields. EntityDeletionOrUpdateAdapter takes
 * the SQL from createQuery and calls bind for each entity, and SensorDaoImpl.update runs it inside
 * a transaction. The row is located by Sid, so the object must carry the Sid of a stored row for
 * anything to change.
 */
package de.weltalor.umd.layer.model.database.sensor;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;

class SensorUpdateAdapter extends EntityDeletionOrUpdateAdapter<Sensor> {
    final SensorDaoImpl dao;

    SensorUpdateAdapter(SensorDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an error and undo its own
        // changes. The SET clause binds indices 1 to 10 in column order, and the WHERE clause
        // takes index 11.
        return "UPDATE OR ABORT `Sensor` SET `Sid` = ?,`AccountSid` = ?,`RegistrationDate` = ?,`HardwareVersion` = ?,`FirmwareVersionMajor` = ?,`FirmwareVersionMinor` = ?,`ProtocolVersion` = ?,`State` = ?,`MacAddress` = ?,`RegisteredInBackend` = ? WHERE `Sid` = ?";
    }

    @Override
    public void bind(final SupportSQLiteStatement stmt, final Sensor entity) {
        bindSensor(stmt, entity);
    }

    public void bindSensor(final SupportSQLiteStatement stmt, final Sensor entity) {
        stmt.bindLong(1, entity.getSid());
        stmt.bindLong(2, entity.getAccountSid());
        stmt.bindLong(3, entity.getRegistrationDate());
        if (entity.getHardwareVersion() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, entity.getHardwareVersion());
        }
        if (entity.getFirmwareVersionMajor() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, entity.getFirmwareVersionMajor());
        }
        if (entity.getFirmwareVersionMinor() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, entity.getFirmwareVersionMinor());
        }
        if (entity.getProtocolVersion() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, entity.getProtocolVersion());
        }
        stmt.bindLong(8, this.dao.converters.toInt(entity.getState()));
        if (entity.getMacAddress() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, entity.getMacAddress());
        }
        final int _tmp_1;
        _tmp_1 = entity.getRegisteredInBackend() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // Index 11 is the WHERE key; it is the same sid as index 1, so the matched row keeps its
        // Sid.
        stmt.bindLong(11, entity.getSid());
    }
}
