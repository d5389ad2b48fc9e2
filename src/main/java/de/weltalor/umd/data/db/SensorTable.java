/*
 * Reads and changes rows of the Sensor table through the shared UmdDbAdapter, holding its read
 * lock for queries and its write lock for deletes and updates. Sensors are addressed by Sid, by
 * MacAddress or by owning AccountSid through the small where-clause helpers at the end. Query
 * methods return the adapter's cursor for the caller to close and yield null when their input is
 * rejected. Update methods return the adapter's row count or null. Delete methods turn the deleted
 * row count into a flag that is true only when at least one row went away.
 */
package de.weltalor.umd.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import de.weltalor.umd.data.db.emergency.SensorData;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.emergency.exception.EmergencyEventException;
import de.weltalor.umd.util.SensorStatus;

public class SensorTable {

  final UmdDbAdapter adapter;

  SensorTable(UmdDbAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Deletes the single sensor row with this Sid; false for a null sensor or id, or when no row
   * matched.
   */
  public boolean removeSensor(SensorData sensor) {
    boolean isDeleted = false;
    if (sensor != null && sensor.getSensorId() != null) {
      adapter.writeLock.lock();
      try {
        String[] whereArgs = new String[] { String.valueOf(sensor.getSensorId()) };
        int cleaned = adapter.deleteRows("Sensor", sidWhereClause(), whereArgs);
        isDeleted = (cleaned > 0);
      } finally {
        adapter.writeLock.unlock();
      }
    }
    return isDeleted;
  }

  /**
   * Deletes every sensor row owned by the account, so one call can remove several rows; false when
   * none existed.
   */
  public boolean removeSensorsOfAccount(UserAccount userAccount) {
    boolean isDeleted = false;
    if (userAccount != null && userAccount.getUserAccountId() != null) {
      adapter.writeLock.lock();
      try {
        String[] whereArgs = new String[] { String.valueOf(userAccount.getUserAccountId()) };
        int cleaned = adapter.deleteRows("Sensor", accountWhereClause(), whereArgs);
        isDeleted = (cleaned > 0);

      } finally {
        adapter.writeLock.unlock();
      }
    }
    return isDeleted;
  }

  /**
   * Rejects null or whitespace-only input, but binds the address untrimmed, so surrounding spaces
   * must also be present in the stored value to match.
   */
  public Cursor querySensorByMac(String macAddress) throws EmergencyEventException {
    Cursor queriedSensor = null;
    if (macAddress != null && (macAddress.trim()).length() > 0) {
      adapter.readLock.lock();
      try {
        queriedSensor = adapter.query(
            false,
            "Sensor",
            UmdDbAdapter.deviceColumns,
            macWhereClause(),
            new String[] { macAddress });
      } finally {
        adapter.readLock.unlock();
      }
    }
    return queriedSensor;
  }

  public Cursor querySensorsByAccount(UserAccount account) throws EmergencyEventException {
    Cursor queriedSensors = null;

    // An account id of -1 counts as unset: no query runs and null is returned.
    if (account != null && account.getUserAccountId() != -1) {
      adapter.readLock.lock();
      try {
        String selection = accountWhereClause();
        String[] selectionArgs = new String[] { String.valueOf(account.getUserAccountId()) };
        queriedSensors = adapter.query(
            false,
            "Sensor",
            UmdDbAdapter.deviceColumns,
            selection,
            selectionArgs);
      } finally {
        adapter.readLock.unlock();
      }
    }

    return queriedSensors;
  }

  /**
   * Only the MacAddress and AccountSid columns of VALID sensors are returned, most recently
   * registered first.
   */
  public Cursor queryValidSensors() throws EmergencyEventException {
    Cursor queriedValidSensors = null;
    adapter.readLock.lock();
    try {
      String selection = String.format("%s = ?", "State");
      queriedValidSensors = adapter.queryTable(
          false,
          "Sensor",
          new String[] {
            "MacAddress",
            "AccountSid"
          },
          selection,
          new String[] { String.valueOf(SensorStatus.VALID.getValue()) },
          null,
          "RegistrationDate DESC",
          null);
    } finally {
      adapter.readLock.unlock();
    }
    return queriedValidSensors;
  }

  public Integer updateFirmwareByMac(SensorData updatedSensor) {
    Integer updateResult = null;
    // The MAC match uses getMacAddress(), the same field toSensorValues stores in MacAddress.
    // Only the two firmware columns change.
    if (updatedSensor != null && updatedSensor.getMacAddress() != null) {
      adapter.writeLock.lock();
      try {
        String whereClause = macWhereClause();
        ContentValues updatedValues = toFirmwareValues(updatedSensor);
        String[] whereArgs = new String[] {
            String.valueOf(updatedSensor.getMacAddress())
        };
        updateResult = adapter.updateRows(
            "Sensor",
            updatedValues,
            whereClause,
            whereArgs);
      } finally {
        adapter.writeLock.unlock();
      }

    }
    return updateResult;
  }

  /**
   * Overwrites all nine columns built by toSensorValues on the row with this Sid; returns null for
   * a null sensor or id, otherwise the updated row count.
   */
  public Integer updateSensor(SensorData sensor) {
    Integer updateResult = null;
    if (sensor != null && sensor.getSensorId() != null) {
      adapter.writeLock.lock();
      try {
        String whereClause = sidWhereClause();
        ContentValues updatedValues = toSensorValues(sensor);
        String[] whereArgs = new String[] { String.valueOf(sensor.getSensorId()) };
        updateResult = adapter.updateRows(
            "Sensor",
            updatedValues,
            whereClause,
            whereArgs);
      } finally {
        adapter.writeLock.unlock();
      }
    }
    return updateResult;
  }

  private ContentValues toFirmwareValues(SensorData updatedSensor) {
    ContentValues updatedValues = new ContentValues();
    updatedValues.put("FirmwareVersionMajor", updatedSensor.getFirmwareVersionMajor());
    updatedValues.put("FirmwareVersionMinor", updatedSensor.getFirmwareVersionMinor());
    return updatedValues;
  }

  private ContentValues toSensorValues(SensorData sensor) {
    ContentValues updatedValues = new ContentValues();
    updatedValues.put("AccountSid", sensor.getAccountSid());
    updatedValues.put("RegistrationDate", sensor.getTimestamp());
    updatedValues.put("MacAddress", sensor.getMacAddress());
    // The sensor's status is dereferenced here, so a sensor without a status throws
    // NullPointerException while the write lock is held; the finally block still releases it.
    updatedValues.put("State", sensor.getStatus().getValue());
    updatedValues.put("FirmwareVersionMajor", sensor.getFirmwareVersionMajor());
    updatedValues.put("FirmwareVersionMinor", sensor.getFirmwareVersionMinor());
    updatedValues.put("HardwareVersion", sensor.getHardwareVersion());
    updatedValues.put("ProtocolVersion", sensor.getProtocolVersion());
    updatedValues.put("RegisteredInBackend", sensor.isRegisteredInBackend());
    return updatedValues;
  }

  private String sidWhereClause() {
    return String.format("%s = ?", "Sid");
  }

  private String macWhereClause() {
    return String.format("%s = ?", "MacAddress");
  }

  private String accountWhereClause() {
    return String.format("%s = ?", "AccountSid");
  }

}
