/*
 * Writes the current field values of one Account over the row with the same Sid, through Room's
 * update adapter. Type and state are bound as integer codes from the converters of the owning
 * AccountRoomDao.
 */
package de.weltalor.umd.layer.model.database.account;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class AccountUpdateAdapter extends EntityDeletionOrUpdateAdapter<Account> {
  final AccountRoomDao dao;

  AccountUpdateAdapter(AccountRoomDao dao, RoomDatabase roomDatabase) {
    super(roomDatabase);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint violation abort the statement and raise an error instead of
    // replacing a row.
    return "UPDATE OR ABORT `Account` SET `Sid` = ?,`MainAccountSid` = ?,`AccountId` = ?,`Type` = ?,`LicensePlate` = ?,`Alias` = ?,`ValidFrom` = ?,`State` = ? WHERE `Sid` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement _stmt, Account _value) {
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
    // Sid is bound twice: position 1 writes it back unchanged, position 9 picks the row in the
    // WHERE clause.
    _stmt.bindLong(9, _value.getSid());
  }
}
