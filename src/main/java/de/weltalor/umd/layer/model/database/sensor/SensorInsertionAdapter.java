package de.weltalor.umd.layer.model.database.sensor;

import android.arch.persistence.db.g;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.c;

/**
 * Bind indices 1 to 10 must follow the column list in a() exactly. Reordering one without the
 * other stores values in the wrong columns.
 */
class SensorInsertionAdapter extends c {
    final SensorDaoImpl dao;

    SensorInsertionAdapter(SensorDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String a() {
        // nullif(?, 0) stores NULL in place of a Sid of 0, so 0 stands for a sensor without an id
        // yet. OR REPLACE replaces a row that conflicts on a key instead of failing.
        return "INSERT OR REPLACE INTO `Sensor`(`Sid`,`AccountSid`,`RegistrationDate`,`HardwareVersion`,`FirmwareVersionMajor`,`FirmwareVersionMinor`,`ProtocolVersion`,`State`,`MacAddress`,`RegisteredInBackend`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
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
        // This is stored as 1 or 0. The DAO reads any nonzero value as true.
        _tmp_1 = entity.getRegisteredInBackend() ? 1 : 0;
        stmt.a(10, _tmp_1);
    }
}
