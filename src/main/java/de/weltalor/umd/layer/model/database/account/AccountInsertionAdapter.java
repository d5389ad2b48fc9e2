/*
 * Writes one Account as a row of the Account table through Room's insertion adapter. The SQL text
 * and the bind positions must stay in the same column order, and type and state are turned into
 * integer codes by the converters held by the owning AccountRoomDao.
 */
package de.weltalor.umd.layer.model.database.account;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class AccountInsertionAdapter extends EntityInsertionAdapter<Account> {
  final AccountRoomDao dao;

  AccountInsertionAdapter(AccountRoomDao dao, RoomDatabase roomDatabase) {
    super(roomDatabase);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // nullif turns a Sid of 0 into NULL, so a new Account with Sid 0 does not store 0 as its key;
    // OR REPLACE overwrites a row that clashes on a unique or primary key instead of failing.
    return "INSERT OR REPLACE INTO `Account`(`Sid`,`MainAccountSid`,`AccountId`,`Type`,`LicensePlate`,`Alias`,`ValidFrom`,`State`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement _stmt, Account _value) {
    // Positions 1 to 8 match the column list in createQuery; nullable values are bound as NULL
    // explicitly, while Sid, ValidFrom, Type and State are always bound as numbers.
    _stmt.bindLong(1, _value.getSid());
    if (_value.getMainAccountSid() == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, _value.getMainAccountSid().longValue());
    }
    if (_value.getAccountId() == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, _value.getAccountId());
    }
    _stmt.bindLong(4, this.dao.__accountTypeConverter.toCode(_value.getType()));
    if (_value.getLicensePlate() == null) {
      _stmt.bindNull(5);
    } else {
      _stmt.bindString(5, _value.getLicensePlate());
    }
    if (_value.getAlias() == null) {
      _stmt.bindNull(6);
    } else {
      _stmt.bindString(6, _value.getAlias());
    }
    _stmt.bindLong(7, _value.getValidFrom());
    _stmt.bindLong(8, this.dao.__accountStateConverter.toCode(_value.getState()));
  }
}
