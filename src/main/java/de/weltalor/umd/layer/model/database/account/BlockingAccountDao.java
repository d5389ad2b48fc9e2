/*
 * Implements the account lookups and writes by wrapping each call's arguments in a coroutine block
 * and running it with runBlocking on an empty context, so the calling thread waits for the result.
 * A null result becomes an empty list for list queries and a LayerException for single-row lookups
 * and insert, while boolean and count results are unboxed directly. Any throwable, checked or not,
 * leaves through sneakyThrow unchanged.
 */
package de.weltalor.umd.layer.model.database.account;

import de.weltalor.umd.layer.model.error.LayerException;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

public final class BlockingAccountDao implements AccountDao {
   @Override
   public boolean existsLicensePlate(final String guestAccountAlias) {
      try {
         // The coroutine result is unboxed from Boolean; a failure inside runBlocking reaches the
         // catch and is rethrown as is.
         return ((Boolean)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new ExistsActiveGuestAccountCoroutine(guestAccountAlias, null)))).booleanValue();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public boolean existsAlias(final String guestAccountAlias) {
      try {
         return ((Boolean)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new DeactivatedGuestAccountExistsBlock(guestAccountAlias, null)))).booleanValue();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public boolean existsAccountId(final String accountID) {
      try {
         return ((Boolean)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new ExistsCoroutine(accountID, null)))).booleanValue();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public int count() {
      try {
         // The result is taken as a Number and narrowed to int.
         return ((Number)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new CountAccountsCoroutine(null)))).intValue();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public int countBySid(final long mainAccountSID) {
      try {
         return ((Number)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new CountGuestAccountsCoroutine(mainAccountSID, null)))).intValue();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public List findByMainAccountAndType(final long mainAccountSID, final AccountType type) {
      try {
         List list = (List)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new AllAccountsLoadBlock(mainAccountSID, type, null)));
         // A null list from the coroutine becomes a new empty list, so callers never receive null
         // here.
         return list != null ? list : new ArrayList();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public List findByType(final AccountType type) {
      try {
         List list = (List)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new GetAllAccounts(type, null)));
         return list != null ? list : new ArrayList();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public List getAll() {
      try {
         List list = (List)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new GetAllAccountsFallback(null)));
         return list != null ? list : new ArrayList();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public Account findBySid(final long sid) {
      try {
         Account account = (Account)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new GetBySid(sid, null)));
         // A missing row becomes a LayerException with the sid in its message; because it is
         // thrown inside the try, the catch passes it on unchanged through sneakyThrow.
         if (account == null) {
            throw new LayerException("AccountDAO: Unable to getBySID with " + sid);
         } else {
            return account;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public Account findByLicensePlate(final String guestAccountAlias) {
      try {
         Account account = (Account)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new GetByAlias(guestAccountAlias, null)));
         if (account == null) {
            // The message names getByAlias and carries the argument, though the method is
            // findByLicensePlate.
            throw new LayerException("AccountDAO: Unable to getByAlias with " + guestAccountAlias);
         } else {
            return account;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public Account findByAccountId(final String accountID) {
      try {
         Account account = (Account)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new GuestAccountLookupBlock(accountID, null)));
         if (account == null) {
            throw new LayerException("AccountDAO: Unable to get with " + accountID);
         } else {
            return account;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public Long insert(final Account account) {
      try {
         Long sid = (Long)BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new InsertSidCoroutine(account, null)));
         // A null key is turned into a LayerException naming the account's AccountId; otherwise an
         // equal Long is returned.
         if (sid == null) {
            throw new LayerException("AccountDAO: Unable to insert with " + account.getAccountId());
         } else {
            return Long.valueOf(sid.longValue());
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void insertAll(final List accounts) {
      try {
         // The coroutine's result is ignored; only a thrown failure reaches the caller.
         BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new InsertAccounts(accounts, null)));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public void update(final Account account) {
      try {
         BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2)(new UpdateCoroutine(account, null)));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable, checked or not, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast to T is erased, so any throwable is thrown without a throws clause; the
      // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
      // sees the method end there.
      throw (T) thrown;
   }
}
