/*
 * Stores and looks up links between sensors and accounts in the SensorAction table, guarding each
 * call with the shared adapter's read or write lock. An EventKeys value maps its event key to
 * SensorSid and its location key to AccountSid, both when inserting and when deleting. Lookups by
 * sensor MAC address join Sensor and SensorAction under the aliases set up in the constructor and
 * return distinct account and sensor Sid pairs.
 */
package de.weltalor.umd.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import de.weltalor.umd.data.db.UmdDbAdapter.DbOperation;
import de.weltalor.umd.data.db.emergency.EventKeys;
import de.weltalor.umd.emergency.exception.EmergencyEventException;

public class SensorActionTable {

  final UmdDbAdapter adapter;

  private final String sensorAlias;
  private final String actionAlias;

  /**
   * The comma-separated "Sensor s, SensorAction a" list is passed as the table name, and
   * joinByMacCondition supplies the join condition.
   */
  private final String joinTables;
  private final String[] joinColumns;

  SensorActionTable(UmdDbAdapter adapter) {
    this.adapter = adapter;

    sensorAlias = "s";
    actionAlias = "a";

    joinTables = String.format(
        "%s %s, %s %s",
        "Sensor",
        sensorAlias,
        "SensorAction",
        actionAlias);

    joinColumns = new String[] {
      String.format("%s.%s", actionAlias, "AccountSid"),
      String.format("%s.%s", actionAlias, "SensorSid")
    };
  }

  /**
   * Returns false when either key is missing or no row matched; only rows matching both SensorSid
   * and AccountSid are removed.
   */
  public boolean delete(EventKeys eventKeys) {
    boolean isDeleted = false;
    if (eventKeys != null) {
      if (eventKeys.getEventKey() != null
          && eventKeys.getLocationKey() != null) {

        adapter.writeLock.lock();
        try {
          String whereClause = String.format(
              "%s = ? AND %s = ?",
              "SensorSid",
              "AccountSid");
          String[] whereArgs = new String[] {
              String.valueOf(eventKeys.getEventKey()),
              String.valueOf(eventKeys.getLocationKey())};
          int deletedRows = adapter.deleteRows(
              "SensorAction",
              whereClause,
              whereArgs);
          isDeleted = (deletedRows > 0);
        } finally {
          adapter.writeLock.unlock();
        }
      }
    }
    return isDeleted;
  }

  /**
   * Returns null for a null or empty MAC address; otherwise distinct (AccountSid, SensorSid) pairs
   * from SensorAction for the sensor with that MAC address.
   */
  public Cursor queryByMacAddress(String sensorMacAddress) throws EmergencyEventException {
    Cursor queriedActions = null;
    if (sensorMacAddress != null && !sensorMacAddress.isEmpty()) {
      adapter.readLock.lock();
      try {
        String whereClause = joinByMacCondition();
        String[] whereArgs = new String[] {
            sensorMacAddress};
        queriedActions = adapter.query(
            true,
            joinTables,
            joinColumns,
            whereClause,
            whereArgs);
      } finally {
        adapter.readLock.unlock();
      }
    }
    return queriedActions;
  }

  public boolean save(EventKeys eventKeys) {
    return insert(eventKeys, DbOperation.NO_TRANSACTION);
  }

  /**
   * Inserts the given event keys.
   * 
   * @param eventKeys
   *          The event keys to insert.
   * @param dbOperation
   *          Flag showing whether the insert happens in a transaction or not.
   * @return true if insertion was successful, false otherwise.
   */
  protected boolean insert(EventKeys eventKeys, DbOperation dbOperation) {
    boolean result = false;
    if (eventKeys != null) {
      adapter.writeLock.lock();
      try {
        ContentValues updatedValues = toContentValues(eventKeys);
        long insertedRowIndex = adapter.insertRow(
            "SensorAction",
            updatedValues,
            dbOperation);
        // A negative row index from the adapter counts as a failed insert.
        result = (insertedRowIndex >= 0);
      } finally {
        adapter.writeLock.unlock();
      }
    }
    return result;
  }

  private ContentValues toContentValues(EventKeys eventKeys) {
    ContentValues updatedValues = new ContentValues();
    updatedValues.put("SensorSid", eventKeys.getEventKey());
    updatedValues.put("AccountSid", eventKeys.getLocationKey());
    return updatedValues;
  }

  private String joinByMacCondition() {
    return String.format(
        "%s.%s = %s.%s AND %s.%s = ?",
        sensorAlias,
        "Sid",
        actionAlias,
        "SensorSid",
        sensorAlias,
        "MacAddress");
  }

}
