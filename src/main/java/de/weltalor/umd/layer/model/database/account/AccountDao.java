/*
 * Reads and writes Account rows: single rows by key, account ID or plate, lists by type or by
 * owning main account, and counts and existence checks that answer without loading the rows; each
 * call returns its result directly to the caller.
 */
package de.weltalor.umd.layer.model.database.account;

import java.util.List;

/**
 * Access to the table Account. AccountRoomDao runs the SQL, BlockingAccountDao wraps it in
 * coroutines.
 */
public interface AccountDao {
    Long insert(Account account);

    void insertAll(List<Account> accounts);

    void update(Account account);

    List<Account> getAll();

    List<Account> findByType(AccountType type);

    List<Account> findByMainAccountAndType(long mainAccountSID, AccountType type);

    Account findBySid(long sid);

    Account findByAccountId(String accountId);

    Account findByLicensePlate(String licensePlate);

    int countBySid(long mainAccountSID);

    int count();

    boolean existsAccountId(String accountID);

    boolean existsLicensePlate(String licensePlate);

    boolean existsAlias(String guestAccountAlias);
}
