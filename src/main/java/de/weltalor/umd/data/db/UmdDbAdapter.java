/*
 * Owns the single SQLite connection helper, and the lock and the transaction steps shared by every
 * DAO it creates. Writers call insertRow or updateRows with a DbOperation. NO_TRANSACTION and
 * START_TRANSACTION open the writable database, IN_TRANSACTION reuses it, and NO_TRANSACTION and
 * END_TRANSACTION close it afterwards. A multi-row write must therefore issue START first, then
 * IN, then END exactly once, all on one thread while holding writeLock. SQL errors are logged and
 * rethrown as EmergencyEventException without the methods declaring it.
 */
package de.weltalor.umd.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import de.weltalor.umd.emergency.exception.EmergencyEventException;
import de.weltalor.umd.util.LogUtils;

public class UmdDbAdapter {

	/**
	 * The step each write plays in a transaction; the DAOs choose it from the position of the row
	 * within the batch.
	 */
	enum DbOperation {
		NO_TRANSACTION,
		START_TRANSACTION,
		IN_TRANSACTION,
		END_TRANSACTION
	}

	public enum UserFilter {
		ServerAccountId,
		AliasName,
	}

	/**
	 * volatile makes double-checked locking in getInstance publish a fully built adapter.
	 */
	private static volatile UmdDbAdapter instance;
	/**
	 * Created once, together with the instance; later contexts passed to getInstance are ignored.
	 */
	private static UmdDbOpenHelper dbHelper;
	
	/**
	 * The writable handle is reopened after each closeDb. The readable handle is never closed
	 * here.
	 */
	private SQLiteDatabase writableDb, readableDb;
	
	private UmdDbAdapter() {
	}
	
	/**
	 * Before the first creation, a null context returns null. After creation, any context, null
	 * included, returns the same instance.
	 */
	public static UmdDbAdapter getInstance(Context context) {
		if (instance == null && context != null) {
			synchronized(UmdDbAdapter.class) {
				if (instance == null) {
					dbHelper = new UmdDbOpenHelper(context);
					instance = new UmdDbAdapter();
				}
			}
		}
		return instance;
	}
	
    protected Long enableForeignKeys() {
    	Long result = null;
        try {
            writableDb.execSQL("PRAGMA foreign_keys = ON;");
            Cursor c = writableDb
                    .rawQuery("PRAGMA foreign_keys", null);
            if (c != null && c.moveToNext()) {
                result = c.getLong(0);
            }
            c.close();
        } catch (Exception e) {}
        return result;
    }
	
	/**
	 * SQLite turns foreign-key enforcement on per connection, so it is switched on each time a new
	 * writable handle is obtained.
	 */
	protected void openWritable() {
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = dbHelper.getWritableDatabase();
			enableForeignKeys();
		}
	}
	
	public void openReadable() {
		if (readableDb == null || !readableDb.isOpen()) {
			readableDb = dbHelper.getReadableDatabase();
		}
	}
	
	/**
	 * Closes only the writable handle, which ends any state tied to the current write sequence.
	 */
	protected void closeDb() {
		if (writableDb != null && writableDb.isOpen()) {
			writableDb.close();
		}
	}
 
    Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs)
        throws EmergencyEventException
    {
    	return queryTable(distinct, table, columns, selection, selectionArgs, null, null, null);
    }
    
    /**
     * The having clause is always passed as null. The returned cursor stays valid after this
     * method returns because the readable handle is not closed.
     */
    final Cursor queryTable(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit)
    throws EmergencyEventException
    {
        try {
        	openReadable();
            return readableDb.query(distinct, table, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
            
        } catch (SQLException e) {
        	LogUtils.logErrorWithThrowable("UmdDbAdapter", e.getMessage(), e);
        	throw new EmergencyEventException(e);
        }
    }
    
	/**
	 * Ends the open transaction without success, so every row written since START is rolled back.
	 */
	final void endTransactionWithoutSuccess() {
		writableDb.endTransaction();
		closeDb();
	}

	/**
	 * Returns the new row id, or -1 when the insert fails. With END, success is marked only for a
	 * real id, so a failed final insert rolls back every row written since START. With IN or END
	 * the writable handle must already be open from an earlier START.
	 */
	final Long insertRow(String table, ContentValues cv, DbOperation writeBehaviour) {
		
        try {
        	if (writeBehaviour == DbOperation.NO_TRANSACTION || writeBehaviour == DbOperation.START_TRANSACTION) {
        		openWritable();
        		if (writeBehaviour == DbOperation.START_TRANSACTION) {
        			writableDb.beginTransaction();
        		}
        	}
            long id =  writableDb.insert(table, null, cv);
            if (writeBehaviour == DbOperation.END_TRANSACTION && id != -1) {
            	writableDb.setTransactionSuccessful();
            }
            return id;
        } catch (SQLException e) {
        	LogUtils.logErrorWithThrowable("UmdDbAdapter", e.getMessage(), e);
        	// sneakyThrow lets the checked exception escape a method that does not declare it; the
        	// throw keyword is there only so the compiler sees this branch end.
        	throw sneakyThrow(new EmergencyEventException(e));
        	
        } finally {
        	// The finally block runs even after an exception, so an END step always ends the
        	// transaction and closes the handle, committing only if success was marked.
        	if (writeBehaviour == DbOperation.NO_TRANSACTION || writeBehaviour == DbOperation.END_TRANSACTION) {
        		if (writeBehaviour == DbOperation.END_TRANSACTION) {
        			writableDb.endTransaction();
        		}
        		try {
        			closeDb();
        		} catch (Exception ee) {
                	LogUtils.logErrorWithThrowable("UmdDbAdapter", ee.getMessage(), ee);
        		}
        	}
        }
    }

	/**
	 * Runs the update as its own short write, opening and closing the handle around it.
	 */
	final Integer updateRows(String table, ContentValues cv, String whereClause, String[] whereValues) {
		return updateRows(table, cv, whereClause, whereValues, DbOperation.NO_TRANSACTION);
	}

	/**
	 * Unlike insertRow, END marks success whatever the row count, so an update that matches no
	 * rows still commits the transaction.
	 */
	Integer updateRows(String table, ContentValues cv, String whereClause, String[] whereValues, DbOperation writeBehaviour) {
        try {
        	if (writeBehaviour == DbOperation.NO_TRANSACTION || writeBehaviour == DbOperation.START_TRANSACTION) {
        		openWritable();
        		if (writeBehaviour == DbOperation.START_TRANSACTION) {
        			writableDb.beginTransaction();
        		}
        	}
            long rows = writableDb.update(table, cv, whereClause, whereValues);
            if (writeBehaviour == DbOperation.END_TRANSACTION) {
            	writableDb.setTransactionSuccessful();
            }
            return (int)rows;
        } catch (SQLException e) {
        	LogUtils.logErrorWithThrowable("UmdDbAdapter", e.getMessage(), e);
        	throw sneakyThrow(new EmergencyEventException(e));
        	
        } finally {
        	if (writeBehaviour == DbOperation.NO_TRANSACTION || writeBehaviour == DbOperation.END_TRANSACTION) {
        		if (writeBehaviour == DbOperation.END_TRANSACTION) {
        			writableDb.endTransaction();
        		}
        		try {
        			closeDb();
        		} catch (Exception ee) {
                	LogUtils.logErrorWithThrowable("UmdDbAdapter", ee.getMessage(), ee);
        		}
        	}
        }
    }

	/**
	 * Takes no step argument, so a delete always opens and closes the handle on its own and must
	 * not run in the middle of a transaction.
	 */
	final Integer deleteRows(String table, String whereClause, String[] params) {
        try {
        	openWritable();
            long rows =  writableDb.delete(table, whereClause, params);
            return (int)rows;
            
        } catch (SQLException e) {
        	LogUtils.logErrorWithThrowable("UmdDbAdapter", e.getMessage(), e);
        	throw sneakyThrow(new EmergencyEventException(e));
        	
        } finally {
        	try {
        		closeDb();
        	} catch (Exception ee) {
        		LogUtils.logErrorWithThrowable("UmdDbAdapter", ee.getMessage(), ee);
        	}
        }
    }

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked exception is thrown unchanged and
		// never converted.
		throw (T) thrown;
	}

	private static final String[] emergencyEventColumns = new String[] { 
		"EmergencyEventId",
		"UserAccountId",
		"NetworkDataId",
		"EventDate",
		"EventNumber",
		"SMSCorrelationID",
		"CrashState",
		"EventActivationID",
		"EventContextID",
		"IsCancelled",
		"VehicleRegistrationMark" };
	
	private static final String[] emergencyLocationCorrelationColumns = new String[] {
		"EmergencyEventId",
		"LocationDataId",
		"PositionOrder"
	};
	
	private static final String[] locationDataColumns = new String[] {
		"LocationDataId",
		"LocationDate",
		"Provider",
		"Longitude",
		"Latitude",
		"Accuracy",
		"AddressString"
	};
	
	private static final String[] networkDataColumns = new String[] {
		"NetworkDataId",
		"NetworkType",
		"NetworkStrength"
	};
	
	static final String[] deviceColumns = new String[] {
		"Sid",
		"AccountSid",
		"RegistrationDate",
		"HardwareVersion",
		"FirmwareVersionMajor",
		"FirmwareVersionMinor",
		"ProtocolVersion",
		"MacAddress",
		"State", 
		"RegisteredInBackend"
	};
	
	private static final String[] eventLogColumns = new String[] {
		"Time",
		"Type"
	};
	
	/**
	 * Read by EmergencyDataViewDao; the order here is the order of the cursor's columns.
	 */
	static final String[] emergencyDataViewColumns = new String[] {
		"Event_EmergencyEventId",
		"Event_UserAccountId",
		"Event_NetworkDataId",
		"Event_EventDate",
		"Event_EventNumber",
		"Event_SMSCorrelationID",
		"Event_CrashState",
		"Event_EventActivationID",
		"Event_EventContextID",
		"Event_IsCancelled",
		"Correlation_EmergencyEventId",
		"Correlation_LocationDataId",
		"Correlation_PositionOrder",
		"Event_VehicleRegistrationMark",
		"Network_NetworkDataId",
		"Network_NetworkType",
		"Network_NetworkStrength",
		"Location_LocationDataId",
		"Location_LocationDate",
		"Location_Provider",
		"Location_Longitude",
		"Location_Latitude",
		"Location_Accuracy",
		"Location_AddressString"
	};
	
	private static final String[] positionColumns = new String[] {
		"Position_EmergencyEventId",
		"Position_PositionOrder",
		"Position_LocationDataId",
		"Position_NetworkDataId",
		"Position_EventDate",
		"Network_NetworkDataId",
		"Network_NetworkType",
		"Network_NetworkStrength",
		"Location_LocationDataId",
		"Location_LocationDate",
		"Location_Provider",
		"Location_Longitude",
		"Location_Latitude",
		"Location_Accuracy",
		"Location_AddressString"
	};
	
	static final String[] userAccountColumns = new String[] {
		"Sid",
		"AccountId",
		"Type",
		"MainAccountSid",
		"LicensePlate",
		"Alias",
		"ValidFrom",
		"State"
	};
	
	/**
	 * Each DAO only stores this reference while the adapter is being built, so the DAOs are ready
	 * as soon as getInstance returns.
	 */
	private final EmergencyEventDao emergencyEventDao = new EmergencyEventDao(this);
	private final AccountTable accountTable = new AccountTable(this);
	private final SensorTable sensorTable = new SensorTable(this);
	private final NetworkDataDao networkDataDao = new NetworkDataDao(this);
	private final LocationDataDao locationDataDao = new LocationDataDao(this);
	private final PositionUpdateDao positionUpdateDao = new PositionUpdateDao(this);
	private final EmergencyLocationCorrelationDao locationCorrelationDao = new EmergencyLocationCorrelationDao(this);
	private final EmergencyDataViewDao emergencyDataViewDao = new EmergencyDataViewDao(this);

	private final DbSectionHolder dbSection = new DbSectionHolder(this);
	private final SensorActionTable sensorActionTable = new SensorActionTable(this);
	
	/**
	 * A thread holding the write lock can take it again from a nested DAO call. A thread holding
	 * only the read lock cannot upgrade to the write lock.
	 */
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	final Lock readLock = rwLock.readLock();
	final Lock writeLock = rwLock.writeLock();

	public AccountTable getAccountTable() {
		return accountTable;
	}
	
	public SensorTable getSensorTable() {
		return sensorTable;
	}
	
	public SensorActionTable getSensorActionTable() {
		return sensorActionTable;
	}
	
	public EmergencyEventDao getEmergencyEventDao() {
		return emergencyEventDao;
	}
	
	public NetworkDataDao getNetworkDataDao() {
		return networkDataDao;
	}
	
	public LocationDataDao getLocationDataDao() {
		return locationDataDao;
	}
	
	public PositionUpdateDao getPositionUpdateDao() {
		return positionUpdateDao;
	}
	
	public EmergencyLocationCorrelationDao getLocationCorrelationDao() {
		return locationCorrelationDao;
	}
	
	public EmergencyDataViewDao getEmergencyDataViewDao() {
		return emergencyDataViewDao;
	}
	
}
