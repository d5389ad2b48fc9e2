/*
 * Writes one Sensor as one row. EntityInsertionAdapter takes the SQL from createQuery and calls
 * bind to fill it, while SensorDaoImpl.insert wraps the call in a transaction. bind delegates to
 * bindSensor, which reads the state through the owning DAO's converters.
 */
package de.weltalor.umd.layer.model.database.sensor;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;

/**
 * Bind indices 1 to 10 must follow the column list in createQuery() exactly. Reordering one without the
 * other stores values in the wrong columns.
 */
class SensorInsertionAdapter extends EntityInsertionAdapter<Sensor> {
    final SensorDaoImpl dao;

    SensorInsertionAdapter(SensorDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) stores NULL in Sid when the sensor's sid is 0 and stores the given value
        // otherwise. OR REPLACE deletes any existing row the new one conflicts with on a
        // uniqueness constraint and inserts the new row in its place.
        return "INSERT OR REPLACE INTO `Sensor`(`Sid`,`AccountSid`,`RegistrationDate`,`HardwareVersion`,`FirmwareVersionMajor`,`FirmwareVersionMinor`,`ProtocolVersion`,`State`,`MacAddress`,`RegisteredInBackend`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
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
        // State goes in as the converter's integer, the same form that fromInt reads back.
        stmt.bindLong(8, this.dao.converters.toInt(entity.getState()));
        if (entity.getMacAddress() == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, entity.getMacAddress());
        }
        final int _tmp_1;
        // The boolean is stored as 1 or 0, which the DAO's reads turn back into a boolean with a
        // nonzero check.
        _tmp_1 = entity.getRegisteredInBackend() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
    }
}
