/*
 * Reads and updates rows of the Account table through the shared UmdDbAdapter. Every query it runs
 * holds the adapter's read lock, every update holds its write lock, and each lock is released in a
 * finally block. Cursor-returning methods hand the cursor to the caller, who must close it, while
 * countSubAccounts and isCreatedGuest close their own cursor and return a number or flag. Several
 * selections drop Sids that appear in Sensor.AccountSid, so they only see accounts without a
 * sensor. Status updates pass through updateStatus, applyStatus, writeStatus and writeStatusById,
 * and only writeStatus takes the lock.
 */
package de.weltalor.umd.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import de.weltalor.umd.data.db.UmdDbAdapter.DbOperation;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.emergency.exception.EmergencyEventException;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.util.UserAccountType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccountTable {

  /**
   * Shared adapter whose readLock and writeLock also guard the other table classes built on it, so
   * locking here serialises against their writes.
   */
  final UmdDbAdapter adapter;

  AccountTable(UmdDbAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Returns null when the account, its id or the type is missing, otherwise the number of rows
   * whose MainAccountSid is this account's id and whose Type matches; for example, two guest rows
   * pointing at Sid 7 give 2 for that guest type.
   */
  public Integer countSubAccounts(UserAccount account, UserAccountType type)
      throws EmergencyEventException {
    Integer countedAccounts = null;

    adapter.readLock.lock();
    try {
      if (account != null && account.getUserAccountId() != null && type != null) {
        String selection = String.format(
            "%s = ? AND %s = ?",
            "MainAccountSid",
            "Type");
        String[] selectionArgs = new String[] {
            String.valueOf(account.getUserAccountId()),
            String.valueOf(type.getValue())};
        // Only the Sid column is fetched because just the row count is used; the cursor is closed
        // in the inner finally before the read lock is released.
        Cursor cursor = adapter.query(
            false,
            "Account",
            new String[] { "Sid" },
            selection,
            selectionArgs);
        try {
          countedAccounts = cursor.getCount();
        } finally {
          cursor.close();
        }
      }
    } finally {
      adapter.readLock.unlock();
    }
    return countedAccounts;
  }

  /**
   * Returns null for a null type; otherwise all columns of matching accounts, newest ValidFrom
   * first.
   */
  public Cursor queryAccountsByType(UserAccountType type) throws EmergencyEventException {
    Cursor queriedAccounts = null;
    adapter.readLock.lock();
    try {
      if (type != null) {
        String selection = String.format(
            "%s = ? ",
            "Type");
        String[] selectionArgs = new String[] { String.valueOf(type.getValue()) };
        queriedAccounts = adapter.queryTable(
            false,
            "Account",
            UmdDbAdapter.userAccountColumns,
            selection,
            selectionArgs,
            null,
            "ValidFrom DESC",
            null);
      }
    } finally {
      adapter.readLock.unlock();
    }

    return queriedAccounts;
  }

  /**
   * Selects Sids of active main-user or guest accounts that no Sensor row references, ordered by
   * Type; the three arguments bind in placeholder order: both type values, then the active status.
   */
  public Cursor queryUnassignedAccounts() throws EmergencyEventException {
    Cursor queriedUnusedAccounts = null;
    adapter.readLock.lock();
    try {
      String[] selectionColumns = new String[] {
        "Sid"
      };
      String[] selectionArguments = new String[] {
          String.valueOf(UserAccountType.MAIN_USER.getValue()),
          String.valueOf(UserAccountType.GUEST.getValue()),
          String.valueOf(UserAccountStatus.ACTIVE.getValue())
      };
      String whereClause = String.format(
          "(%s = ? OR %s = ?) AND %s = ? AND %s NOT IN (SELECT %s.%s FROM %s)",
          "Type",
          "Type",
          "State",
          "Sid",
          "Sensor",
          "AccountSid",
          "Sensor");
      queriedUnusedAccounts = adapter.queryTable(
          false,
          "Account",
          selectionColumns,
          whereClause,
          selectionArguments,
          null,
          "Type",
          null);
    } finally {
      adapter.readLock.unlock();
    }

    return queriedUnusedAccounts;
  }

  /**
   * Finds accounts with no MainAccountSid, in the active AccountState and not referenced by any
   * sensor.
   */
  public Cursor queryAvailableMainAccounts() throws EmergencyEventException {
    Cursor queriedMainAccounts = null;
    adapter.readLock.lock();
    try {
      String[] selectionColumns = new String[] { "Sid" };

      // The active state value is formatted into the SQL text rather than bound, which is why the
      // selection arguments passed below are null.
      String whereClause = String.format(
          Locale.getDefault(),
          "%s IS NULL AND %s IS %d AND %s NOT IN (SELECT %s.%s FROM %s)",
          "MainAccountSid",
          "State",
          AccountState.ACTIVE.getValue(),
          "Sid",
          "Sensor",
          "AccountSid",
          "Sensor");

      queriedMainAccounts = adapter.queryTable(
          false,
          "Account",
          selectionColumns,
          whereClause,
          null,
          null,
          "Type",
          "1");
    } finally {
      adapter.readLock.unlock();
    }
    return queriedMainAccounts;

  }

  /**
   * A null sid skips locking entirely and returns null.
   */
  public Cursor queryAccountBySid(Integer sid) throws EmergencyEventException {
    Cursor queriedAccount = null;
    if (sid != null) {
      adapter.readLock.lock();
      try {
        String selection = sidWhereClause();
        String[] selectionArgs = new String[] { String.valueOf(sid) };
        queriedAccount = adapter.query(
            false,
            "Account",
            UmdDbAdapter.userAccountColumns,
            selection,
            selectionArgs);
      } finally {
        adapter.readLock.unlock();
      }
    }
    return queriedAccount;
  }

  /**
   * The id is bound exactly as given, with no case change, unlike isCreatedGuest which upper-cases
   * its argument.
   */
  public Cursor queryAccountByAccountId(String accountId) throws EmergencyEventException {
    Cursor queriedAccount = null;
    if (accountId != null) {
      adapter.readLock.lock();
      try {
        String selection = accountIdWhereClause();
        String[] selectionArgs = new String[] { accountId };
        queriedAccount = adapter.query(
            false,
            "Account",
            UmdDbAdapter.userAccountColumns,
            selection,
            selectionArgs);
      } finally {
        adapter.readLock.unlock();
      }
    }
    return queriedAccount;
  }

  /**
   * Returns null without locking when no statuses are passed; otherwise selects all columns of
   * rows whose State is one of the given statuses and is not DEACTIVE.
   */
  public Cursor queryAccountsExcludingStatuses(UserAccountStatus... statuses)
      throws EmergencyEventException {
    Cursor queriedAccounts = null;

    if (statuses == null || statuses.length <= 0) {
      return queriedAccounts;
    }

    adapter.readLock.lock();
    try {
      // Deactivated accounts are always left out; the given statuses are OR-ed
      StringBuilder whereClause = new StringBuilder();
      whereClause.append("State <> ? ");
      whereClause.append("AND ( ");
      // Builds one placeholder per status joined by OR; with two statuses the clause becomes State
      // <> ? AND ( State = ?  OR State = ?  ).
      for (int counter = 0; counter < statuses.length; counter++) {
        whereClause.append("State = ? ");
        if (counter < statuses.length - 1) {
          whereClause.append(" OR ");
        }
      }
      whereClause.append(" )");

      // Arguments must follow the clause order: the DEACTIVE value binds to the leading State <>
      // ?, then one value per status, giving statuses.length + 1 in all.
      List<String> whereArgs = new ArrayList<String>(statuses.length + 1);
      whereArgs.add(String.valueOf(UserAccountStatus.DEACTIVE.getValue()));
      for (UserAccountStatus status : statuses) {
        whereArgs.add(String.valueOf(status.getValue()));
      }
      queriedAccounts = adapter.query(
          false,
          "Account",
          UmdDbAdapter.userAccountColumns,
          whereClause.toString(),
          whereArgs.toArray(new String[whereArgs.size()]));
    } finally {
      adapter.readLock.unlock();
    }

    return queriedAccounts;
  }

  /**
   * Returns every account whose State differs from DEACTIVE, with no further filter on type or
   * sensor.
   */
  public Cursor queryActiveAccounts() throws EmergencyEventException {
    Cursor queriedActiveAccounts = null;
    adapter.readLock.lock();
    try {
      String selection = String.format("%s <> ?", "State");
      String[] selectionArgs = new String[] {
        String.valueOf(UserAccountStatus.DEACTIVE.getValue())
      };
      queriedActiveAccounts = adapter.query(
          false,
          "Account",
          UmdDbAdapter.userAccountColumns,
          selection,
          selectionArgs);
    } finally {
      adapter.readLock.unlock();
    }
    return queriedActiveAccounts;
  }

  /**
   * Writes the account's licence plate to its own row and to every row whose MainAccountSid equals
   * its id, so sub-accounts take the same plate; returns null for a null account, otherwise the
   * updated row count.
   */
  public Integer updateLicensePlate(UserAccount updatedAccount) {
    Integer result = null;
    if (updatedAccount != null) {
      adapter.writeLock.lock();
      try {
        String whereClause = sidOrMainSidWhereClause();
        ContentValues updatedValues = licensePlateValues(updatedAccount);
        // The id is bound twice, once for Sid and once for MainAccountSid, matching the two
        // placeholders of sidOrMainSidWhereClause.
        String[] whereArgs = new String[] {
            String.valueOf(updatedAccount.getUserAccountId()),
            String.valueOf(updatedAccount.getUserAccountId())
        };
        result = adapter.updateRows("Account", updatedValues, whereClause, whereArgs);
      } finally {
        adapter.writeLock.unlock();
      }
    }
    return result;
  }

  /**
   * Sets the account's type. Returns null for a null account, id or type, otherwise the number of
   * updated rows.
   */
  public Integer updateAccountType(UserAccount account, UserAccountType type) {
    Integer result = null;
    if (account != null && account.getUserAccountId() != null && type != null) {
      adapter.writeLock.lock();
      try {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("Type", type.getValue());
        String[] whereArgs = new String[] { String.valueOf(account.getUserAccountId()) };
        result = adapter.updateRows("Account", updatedValues, sidWhereClause(), whereArgs);
      } finally {
        adapter.writeLock.unlock();
      }
    }
    return result;
  }

  /**
   * Three outcomes: -1 for a null account, null when the account has no id or status, otherwise
   * the updated row count; runs without a transaction.
   */
  public Integer updateStatus(UserAccount accountToUpdate) {
    Integer updatedRows = -1;
    if (accountToUpdate != null) {
      updatedRows = applyStatus(accountToUpdate, DbOperation.NO_TRANSACTION);
    }
    return updatedRows;
  }

  private Integer applyStatus(UserAccount accountToUpdate, DbOperation dbOperation) {
    Integer updatedRows = -1;
    if (accountToUpdate != null) {
      updatedRows = writeStatus(
          accountToUpdate.getUserAccountId(),
          accountToUpdate.getAccountStatus(),
          dbOperation);
    }
    return updatedRows;
  }

  /**
   * Takes the write lock around writeStatusById and returns null without locking when the id or
   * status is missing.
   */
  private Integer writeStatus(
      Integer accountId,
      UserAccountStatus status,
      DbOperation dbOperation) {
    Integer updatedRows = null;
    if (accountId != null && status != null) {
      adapter.writeLock.lock();
      try {
        updatedRows = writeStatusById(accountId, status, dbOperation);
      } finally {
        adapter.writeLock.unlock();
      }
    }
    return updatedRows;
  }

  /**
   * Does no locking of its own, so it must only be called while the write lock is held, as
   * writeStatus does; the DbOperation flag goes on to the adapter's five-argument updateRows.
   */
  private Integer writeStatusById(
      Integer accountId,
      UserAccountStatus status,
      DbOperation dbOperation) {
    String whereClause = sidWhereClause();
    ContentValues updatedValues = statusValues(status);
    String[] whereArgs = new String[] { String.valueOf(accountId) };
    return adapter.updateRows(
        "Account",
        updatedValues,
        whereClause,
        whereArgs,
        dbOperation);
  }

  private ContentValues licensePlateValues(UserAccount updatedAccount) {
    ContentValues updatedValues = new ContentValues();
    updatedValues.put("LicensePlate", updatedAccount.getLicensePlate());
    return updatedValues;
  }

  private ContentValues statusValues(UserAccountStatus status) {
    ContentValues updatedValues = new ContentValues();
    updatedValues.put("State", status.getValue());
    return updatedValues;
  }

  private String sidWhereClause() {
    return String.format("%s = ?", "Sid");
  }

  private String sidOrMainSidWhereClause() {
    return String.format(
        "%s = ? OR %s = ?",
        "Sid",
        "MainAccountSid");
  }

  private String accountIdWhereClause() {
    return String.format("%s = ?", "AccountId");
  }

  /**
   * Selects LicensePlate and Sid of every account with no MainAccountSid that no sensor
   * references, regardless of state or type, ordered by Type.
   */
  public Cursor queryOrphanAccounts() throws EmergencyEventException {
    Cursor queriedAccounts = null;
    adapter.readLock.lock();
    try {
      String[] selectionColumns = new String[] {
          "LicensePlate",
          "Sid"
      };
      String whereClause = String.format(
          "%s IS NULL AND %s NOT IN (SELECT %s.%s FROM %s)",
          "MainAccountSid",
          "Sid",
          "Sensor",
          "AccountSid",
          "Sensor");
      queriedAccounts = adapter.queryTable(
          false,
          "Account",
          selectionColumns,
          whereClause,
          null,
          null,
          "Type",
          null);
    } finally {
      adapter.readLock.unlock();
    }

    return queriedAccounts;
  }

  /**
   * Returns true only when a created-guest account with a MainAccountSid matches the upper-cased
   * id. A null accountId throws from toUpperCase, which the catch does not handle, although the
   * lock is still released.
   */
  public boolean isCreatedGuest(String accountId) {
    Cursor existingAccountCursor = null;
    adapter.readLock.lock();
    try {
      String selection = String.format(
          "%s IS NOT NULL AND %s = ? AND %s = ?",
          "MainAccountSid",
          "Type",
          "AccountId");
      String[] selectionArgs = new String[] {
          String.valueOf(UserAccountType.CREATED_GUEST.getValue()),
          String.valueOf(accountId.toUpperCase())};
      existingAccountCursor = adapter.query(
          false,
          "Account",
          UmdDbAdapter.userAccountColumns,
          selection,
          selectionArgs);
    } catch (EmergencyEventException e) {
      e.printStackTrace();
    } finally {
      adapter.readLock.unlock();
    }

    // The cursor is read and closed here, so the caller never owns it.
    boolean createdGuest = existingAccountCursor != null && existingAccountCursor.getCount() > 0;
    if (existingAccountCursor != null) {
      existingAccountCursor.close();
    }
    return createdGuest;
  }

}
