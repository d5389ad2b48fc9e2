package de.weltalor.umd.layer.model.database.sensor;

import android.arch.persistence.db.g;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.b_2;

/**
 * Placeholders 1 to 10 follow the SET list, and 11 is the WHERE key. Adding a column means
 * shifting the key binding to the new last index.
 */
class SensorUpdateAdapter extends b_2 {
    final SensorDaoImpl dao;

    SensorUpdateAdapter(SensorDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String a() {
        // OR ABORT makes a constraint violation fail the statement. The row is found by Sid only,
        // so a Sid with no row updates nothing.
        return "UPDATE OR ABORT `Sensor` SET `Sid` = ?,`AccountSid` = ?,`RegistrationDate` = ?,`HardwareVersion` = ?,`FirmwareVersionMajor` = ?,`FirmwareVersionMinor` = ?,`ProtocolVersion` = ?,`State` = ?,`MacAddress` = ?,`RegisteredInBackend` = ? WHERE `Sid` = ?";
    }

    @Override
    public void a(final g stmt, final Object entity) {
        bindSensor(stmt, (Sensor) entity);
    }

    public void bindSensor(final g stmt, final Sensor entity) {
        stmt.a(1, entity.getSid());
        stmt.a(2, entity.getAccountSid());
        stmt.a(3, entity.getRegistrationDate());
        if (entity.getHardwareVersion() == null) {
            stmt.a(4);
        } else {
            stmt.a(4, entity.getHardwareVersion());
        }
        if (entity.getFirmwareVersionMajor() == null) {
            stmt.a(5);
        } else {
            stmt.a(5, entity.getFirmwareVersionMajor());
        }
        if (entity.getFirmwareVersionMinor() == null) {
            stmt.a(6);
        } else {
            stmt.a(6, entity.getFirmwareVersionMinor());
        }
        if (entity.getProtocolVersion() == null) {
            stmt.a(7);
        } else {
            stmt.a(7, entity.getProtocolVersion());
        }
        stmt.a(8, this.dao.converters.toInt(entity.getState()));
        if (entity.getMacAddress() == null) {
            stmt.a(9);
        } else {
            stmt.a(9, entity.getMacAddress());
        }
        final int _tmp_1;
        _tmp_1 = entity.getRegisteredInBackend() ? 1 : 0;
        stmt.a(10, _tmp_1);
        // This is the same sid as index 1, so the row is rewritten in place and its Sid never
        // changes through this statement.
        stmt.a(11, entity.getSid());
    }
}
