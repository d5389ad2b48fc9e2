/*
 * Maps rows of the Account table to Account objects and back. Writes go through the insertion and
 * update adapters built in the constructor, which read this object's two converters to turn type
 * and state into integer codes, and each write runs in its own transaction. Each read acquires a
 * pooled RoomSQLiteQuery, binds its arguments, walks the cursor and builds Accounts column by
 * column, then closes the cursor and releases the statement in finally. Several reads skip rows
 * whose State code is 1024 or 1025, and some also restrict the Type code.
 */
package de.weltalor.umd.layer.model.database.account;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import de.weltalor.umd.layer.model.database.account.convert.AccountStateConverter;
import de.weltalor.umd.layer.model.database.account.convert.AccountTypeConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class AccountRoomDao implements AccountDao {
  private final RoomDatabase __db;
  /**
   * Binds each Account to the INSERT OR REPLACE statement of AccountInsertionAdapter.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAccount;
  /**
   * Binds each Account to the UPDATE statement of AccountUpdateAdapter, which matches rows by Sid.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAccount;
  /**
   * Package-private so both adapters can reach it through their dao reference; reads and writes
   * share these converters, so a code written is turned back into the same value when read.
   */
  final AccountTypeConverter __accountTypeConverter = new AccountTypeConverter();
  final AccountStateConverter __accountStateConverter = new  AccountStateConverter();

  /**
   * Passing this to the adapters before the constructor ends works because the converter fields
   * are set by their initializers before the body runs, and the adapters only use them when
   * binding.
   */
  public AccountRoomDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new AccountInsertionAdapter(this, __db);
    this.__updateAdapterOfAccount = new AccountUpdateAdapter(this, __db);
  }

  /**
   * Returns the row id SQLite reports for the inserted row, which is the new key when the Sid was
   * 0.
   */
  @Override
  public Long insert(final Account account) {
    Long _result = null;
    // The transaction commits only if setTransactionSuccessful runs; an exception from the adapter
    // skips it, and endTransaction in finally then rolls the insert back.
    this.__db.beginTransaction();
    try {
      _result = this.__insertionAdapterOfAccount.insertAndReturnId(account);
      this.__db.setTransactionSuccessful();
      return _result;
    }
    finally {
      this.__db.endTransaction();
    }
  }

  /**
   * All accounts go into one transaction, so a failure on any element rolls back the whole list;
   * an empty list commits nothing.
   */
  @Override
  public void insertAll(final List<Account> list) {
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfAccount.insert(list);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * The adapter's count of changed rows is dropped, so an Account whose Sid matches no row changes
   * nothing and raises no error.
   */
  @Override
  public void update(final Account account) {
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfAccount.handle(account);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<Account> getAll() {
    // Keeps only rows with Type code 10 or 20 and a State other than 1024 or 1025; a Type 10 row
    // with State 1 is returned, while the same row with State 1024 is not.
    final String _sql = "SELECT * FROM Account WHERE State != 1024 AND State != 1025 AND (Type = 10 OR Type = 20)";
    // The second argument is the number of ? placeholders to bind, here none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow fails with
      // IllegalArgumentException if a column is absent from the result.
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("Sid");
      final int _cursorIndexOfMainAccountSid = _cursor.getColumnIndexOrThrow("MainAccountSid");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("AccountId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("LicensePlate");
      final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("Alias");
      final int _cursorIndexOfValidFrom = _cursor.getColumnIndexOrThrow("ValidFrom");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
      // The list is presized to the row count so adding rows does not grow it.
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Account _item;
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        final Long _tmpMainAccountSid;
        // isNull is checked first so a NULL MainAccountSid becomes null rather than a number from
        // getLong.
        if (_cursor.isNull(_cursorIndexOfMainAccountSid)) {
          _tmpMainAccountSid = null;
        }
        else {
          _tmpMainAccountSid = _cursor.getLong(_cursorIndexOfMainAccountSid);
        }
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final AccountType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        // The stored integer goes back through the same converter that wrote it.
        _tmpType = __accountTypeConverter.fromCode(_tmp);
        final String _tmpLicensePlate;
        _tmpLicensePlate = _cursor.getString(_cursorIndexOfLicensePlate);
        final String _tmpAlias;
        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        final long _tmpValidFrom;
        _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom);
        final AccountState _tmpState;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = __accountStateConverter.fromCode(_tmp_1);
        // Arguments follow the Account constructor order, which differs from nothing in the SQL
        // but must match the constructor's own parameters.
        _item = new Account(_tmpSid,_tmpMainAccountSid,_tmpAccountId,_tmpType,_tmpLicensePlate,_tmpAlias,_tmpValidFrom,_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both run even when
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same filter and row mapping as getAll, but with the single Type code of the given type instead
   * of codes 10 and 20.
   */
  @Override
  public List<Account> findByType(final AccountType type) {
    final String _sql = "SELECT * FROM Account WHERE State != 1024 AND State != 1025 AND Type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The type is bound as its integer code, since that is what the Type column holds.
    _tmp = __accountTypeConverter.toCode(type);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("Sid");
      final int _cursorIndexOfMainAccountSid = _cursor.getColumnIndexOrThrow("MainAccountSid");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("AccountId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("LicensePlate");
      final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("Alias");
      final int _cursorIndexOfValidFrom = _cursor.getColumnIndexOrThrow("ValidFrom");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Account _item;
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        final Long _tmpMainAccountSid;
        if (_cursor.isNull(_cursorIndexOfMainAccountSid)) {
          _tmpMainAccountSid = null;
        }
        else {
          _tmpMainAccountSid = _cursor.getLong(_cursorIndexOfMainAccountSid);
        }
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final AccountType _tmpType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __accountTypeConverter.fromCode(_tmp_1);
        final String _tmpLicensePlate;
        _tmpLicensePlate = _cursor.getString(_cursorIndexOfLicensePlate);
        final String _tmpAlias;
        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        final long _tmpValidFrom;
        _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom);
        final AccountState _tmpState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = __accountStateConverter.fromCode(_tmp_2);
        _item = new Account(_tmpSid,_tmpMainAccountSid,_tmpAccountId,_tmpType,_tmpLicensePlate,_tmpAlias,_tmpValidFrom,_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rows whose MainAccountSid is NULL never match, because comparing NULL with = is never true in
   * SQL.
   */
  @Override
  public List<Account> findByMainAccountAndType(final long mainAccountSID, final AccountType type) {
    final String _sql = "SELECT * FROM Account WHERE State != 1024 AND State != 1025 AND MainAccountSid = ? AND Type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are bound in SQL order: the main account Sid first, then the type code.
    _statement.bindLong(_argIndex, mainAccountSID);
    _argIndex = 2;
    final int _tmp;
    _tmp = __accountTypeConverter.toCode(type);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("Sid");
      final int _cursorIndexOfMainAccountSid = _cursor.getColumnIndexOrThrow("MainAccountSid");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("AccountId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("LicensePlate");
      final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("Alias");
      final int _cursorIndexOfValidFrom = _cursor.getColumnIndexOrThrow("ValidFrom");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
      final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Account _item;
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        final Long _tmpMainAccountSid;
        if (_cursor.isNull(_cursorIndexOfMainAccountSid)) {
          _tmpMainAccountSid = null;
        }
        else {
          _tmpMainAccountSid = _cursor.getLong(_cursorIndexOfMainAccountSid);
        }
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final AccountType _tmpType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __accountTypeConverter.fromCode(_tmp_1);
        final String _tmpLicensePlate;
        _tmpLicensePlate = _cursor.getString(_cursorIndexOfLicensePlate);
        final String _tmpAlias;
        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        final long _tmpValidFrom;
        _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom);
        final AccountState _tmpState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = __accountStateConverter.fromCode(_tmp_2);
        _item = new Account(_tmpSid,_tmpMainAccountSid,_tmpAccountId,_tmpType,_tmpLicensePlate,_tmpAlias,_tmpValidFrom,_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Applies no State or Type filter, so any row with this Sid is returned.
   */
  @Override
  public Account findBySid(final long sid) {
    final String _sql = "SELECT * FROM Account WHERE Sid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sid);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("Sid");
      final int _cursorIndexOfMainAccountSid = _cursor.getColumnIndexOrThrow("MainAccountSid");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("AccountId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("LicensePlate");
      final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("Alias");
      final int _cursorIndexOfValidFrom = _cursor.getColumnIndexOrThrow("ValidFrom");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
      final Account _result;
      // Only the first row is read; an empty result gives null instead of throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        final Long _tmpMainAccountSid;
        if (_cursor.isNull(_cursorIndexOfMainAccountSid)) {
          _tmpMainAccountSid = null;
        }
        else {
          _tmpMainAccountSid = _cursor.getLong(_cursorIndexOfMainAccountSid);
        }
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final AccountType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __accountTypeConverter.fromCode(_tmp);
        final String _tmpLicensePlate;
        _tmpLicensePlate = _cursor.getString(_cursorIndexOfLicensePlate);
        final String _tmpAlias;
        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        final long _tmpValidFrom;
        _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom);
        final AccountState _tmpState;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = __accountStateConverter.fromCode(_tmp_1);
        _result = new Account(_tmpSid,_tmpMainAccountSid,_tmpAccountId,_tmpType,_tmpLicensePlate,_tmpAlias,_tmpValidFrom,_tmpState);
      }
      else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Applies no State filter; with a null accountId the NULL comparison matches no row, so the
   * result is null.
   */
  @Override
  public Account findByAccountId(final String accountId) {
    final String _sql = "SELECT * FROM Account WHERE AccountId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("Sid");
      final int _cursorIndexOfMainAccountSid = _cursor.getColumnIndexOrThrow("MainAccountSid");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("AccountId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("LicensePlate");
      final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("Alias");
      final int _cursorIndexOfValidFrom = _cursor.getColumnIndexOrThrow("ValidFrom");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
      final Account _result;
      if(_cursor.moveToFirst()) {
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        final Long _tmpMainAccountSid;
        if (_cursor.isNull(_cursorIndexOfMainAccountSid)) {
          _tmpMainAccountSid = null;
        }
        else {
          _tmpMainAccountSid = _cursor.getLong(_cursorIndexOfMainAccountSid);
        }
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final AccountType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __accountTypeConverter.fromCode(_tmp);
        final String _tmpLicensePlate;
        _tmpLicensePlate = _cursor.getString(_cursorIndexOfLicensePlate);
        final String _tmpAlias;
        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        final long _tmpValidFrom;
        _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom);
        final AccountState _tmpState;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = __accountStateConverter.fromCode(_tmp_1);
        _result = new Account(_tmpSid,_tmpMainAccountSid,_tmpAccountId,_tmpType,_tmpLicensePlate,_tmpAlias,_tmpValidFrom,_tmpState);
      }
      else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Compares the argument with the Alias column, not LicensePlate, and applies no State filter;
   * only the first match is returned.
   */
  @Override
  public Account findByLicensePlate(final String licensePlate) {
    final String _sql = "SELECT * FROM Account WHERE Alias = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (licensePlate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, licensePlate);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _cursorIndexOfSid = _cursor.getColumnIndexOrThrow("Sid");
      final int _cursorIndexOfMainAccountSid = _cursor.getColumnIndexOrThrow("MainAccountSid");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("AccountId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfLicensePlate = _cursor.getColumnIndexOrThrow("LicensePlate");
      final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("Alias");
      final int _cursorIndexOfValidFrom = _cursor.getColumnIndexOrThrow("ValidFrom");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("State");
      final Account _result;
      if(_cursor.moveToFirst()) {
        final long _tmpSid;
        _tmpSid = _cursor.getLong(_cursorIndexOfSid);
        final Long _tmpMainAccountSid;
        if (_cursor.isNull(_cursorIndexOfMainAccountSid)) {
          _tmpMainAccountSid = null;
        }
        else {
          _tmpMainAccountSid = _cursor.getLong(_cursorIndexOfMainAccountSid);
        }
        final String _tmpAccountId;
        _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        final AccountType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = __accountTypeConverter.fromCode(_tmp);
        final String _tmpLicensePlate;
        _tmpLicensePlate = _cursor.getString(_cursorIndexOfLicensePlate);
        final String _tmpAlias;
        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
        final long _tmpValidFrom;
        _tmpValidFrom = _cursor.getLong(_cursorIndexOfValidFrom);
        final AccountState _tmpState;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = __accountStateConverter.fromCode(_tmp_1);
        _result = new Account(_tmpSid,_tmpMainAccountSid,_tmpAccountId,_tmpType,_tmpLicensePlate,_tmpAlias,_tmpValidFrom,_tmpState);
      }
      else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts only rows with Type code 30 under the given main account Sid whose State is neither
   * 1024 nor 1025.
   */
  @Override
  public int countBySid(final long mainAccountSID) {
    final String _sql = "SELECT COUNT(Sid) FROM Account WHERE State != 1024 AND State != 1025 AND MainAccountSid = ? AND Type = 30";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mainAccountSID);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _result;
      // COUNT always yields one row, so the 0 fallback only applies if the cursor is empty anyway.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same filter as getAll, so with no writes in between it equals the size of that list.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(Sid) FROM Account WHERE State != 1024 AND State != 1025 AND (Type = 20 OR Type = 10)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Checks every row regardless of State; EXISTS returns 1 or 0, which is turned into true or
   * false.
   */
  @Override
  public boolean existsAccountId(final String accountID) {
    final String _sql = "SELECT EXISTS(SELECT Sid FROM Account WHERE AccountId = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountID);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any value other than 0 counts as true.
        _result = _tmp != 0;
      }
      else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches the Alias column among rows whose State is neither 1024 nor 1025; a null argument
   * matches nothing and gives false.
   */
  @Override
  public boolean existsLicensePlate(final String licensePlate) {
    final String _sql = "SELECT EXISTS(SELECT Sid FROM Account WHERE State != 1024 AND State != 1025 AND Alias = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (licensePlate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, licensePlate);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      }
      else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The reverse of existsLicensePlate's State filter: only rows with State 1024 or 1025 are
   * checked for the alias.
   */
  @Override
  public boolean existsAlias(final String guestAccountAlias) {
    final String _sql = "SELECT EXISTS(SELECT Sid FROM Account WHERE (State = 1024 OR State = 1025) AND Alias = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (guestAccountAlias == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guestAccountAlias);
    }
    final Cursor _cursor = this.__db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      }
      else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
