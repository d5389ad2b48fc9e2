package de.weltalor.umd.data.db;

import android.content.Context;
import android.database.Cursor;

import de.weltalor.umd.data.db.emergency.SensorData;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.emergency.exception.EmergencyEventException;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.util.UserAccountType;
import de.weltalor.umd.vo.EmergencyEventDataVO;
import de.weltalor.umd.vo.SensorDataListBuilder;
import de.weltalor.umd.vo.SensorDataVO;
import de.weltalor.umd.vo.UserAccountDataVO;

import java.util.List;
import java.util.Map;

/**
 * Helper for Retrieving UmdDb Data.
 */
public class DataAccessHelper {

	/**
	 * Retrieves the current user from the database
	 *
	 * @param context
	 * @return
	 */
	public static UserAccount getCurrentUserAccount(Context context) {
		// The stored current user id is narrowed to int to match findUserAccountById; a null
		// context yields null.
		return (context != null) ? findUserAccountById(context, (int) ServiceLocator.instance.getData().getActiveAccountSid())
				: null;
	}

	/**
	 * Retrieves a UserAccount record from the Database by its server account id
	 * 
	 * @param context
	 * @param serverAccountId
	 * @return
	 */
	public static UserAccount findUserAccountByServerAccountId(Context context, String serverAccountId) {
		UserAccount userAccount = null;
		if (context != null) {
			Cursor cursor = null;

			try {
				cursor = UmdDbAdapter.getInstance(context).getAccountTable().queryAccountByAccountId(serverAccountId);
				List userAccounts = UserAccountDataVO.fromCursor(cursor);
				// Only the first matching row is used; further accounts with the same id are
				// ignored.
				if (userAccounts != null && userAccounts.size() >= 1) {
					userAccount = (UserAccount) userAccounts.get(0);
				}
			} catch (EmergencyEventException e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			} finally {
				// The cursor is closed even when parsing throws, and only if the query returned
				// one.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return userAccount;
	}

	/**
	 * 
	 * Retrieves a UserAccount record from the Database by id
	 * 
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static UserAccount findUserAccountById(Context context, int id) {
		UserAccount userAccount = null;
		if (context != null) {
			Cursor cursor = null;

			try {
				cursor = UmdDbAdapter.getInstance(context).getAccountTable().queryAccountBySid(id);
				List userAccounts = UserAccountDataVO.fromCursor(cursor);
				// Only the first row is used if the id matches more than one.
				if (userAccounts != null && userAccounts.size() >= 1) {
					userAccount = (UserAccount) userAccounts.get(0);
				}
			} catch (EmergencyEventException e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return userAccount;
	}

	/**
	 * Retrieves a List of UserAccount records from the DB corresponding to type
	 * 
	 * @param ctx
	 * @param userType
	 * @return
	 */
	public static List getUserAccountsByType(Context ctx, UserAccountType userType) {
		// Null means either no context or a failed query, as distinct from an empty list.
		List userAccounts = null;

		if (ctx != null) {
			Cursor cursor = null;
			try {
				cursor = UmdDbAdapter.getInstance(ctx).getAccountTable().queryAccountsByType(userType);
				userAccounts = UserAccountDataVO.fromCursor(cursor);
			} catch (EmergencyEventException e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return userAccounts;
	}

	/**
	 * Retrieves the UserAccount with the given Status from the database
	 * 
	 * @param context
	 * @param status
	 * @return
	 */
	public static UserAccount findUserAccountByStatus(Context context, UserAccountStatus status) {
		if (context != null) {
			UserAccount userAccount = null;
			try {
				// Main users are searched before guests, so a main user with the status wins over
				// a guest with the same status.
				List userAccountList = getUserAccountsByType(context, UserAccountType.MAIN_USER);
				userAccount = UserAccountDataVO.findByStatus(userAccountList, status);
				if (userAccount == null) {
					userAccountList = getUserAccountsByType(context, UserAccountType.GUEST);
					userAccount = UserAccountDataVO.findByStatus(userAccountList, status);
				}
				return userAccount;
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Retrieves the sid of the first active main account that no sensor refers to
	 * 
	 * @param context
	 * @return
	 */
	public static Integer findAvailableMainAccountSid(Context context) {
		Integer mainAccountSid = null;
		if (context != null) {
			try {
				// The inner try closes the cursor before the outer catch logs, so a parse failure
				// still releases it.
				Cursor cursor = UmdDbAdapter.getInstance(context).getAccountTable().queryAvailableMainAccounts();
				try {
					// Only the first row is read; with no rows the result stays null.
					if (cursor.moveToNext()) {
						mainAccountSid = cursor.getInt(cursor.getColumnIndex("Sid"));
					}
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			}
		}
		return mainAccountSid;
	}

	public static Map getUserAccountMap(Context ctx) {
		Map userAccountMap = null;

		if (ctx != null) {
			try {
				Cursor cursor = UmdDbAdapter.getInstance(ctx).getAccountTable().queryOrphanAccounts();
				try {
					userAccountMap = UserAccountDataVO.mapFromCursor(cursor);
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			}
		}

		return userAccountMap;
	}

	/**
	 * Retrieves the number of active main and guest accounts that no sensor refers to
	 * 
	 * @param ctx
	 * @return
	 */
	public static Integer getUnassignedAccountCount(Context ctx) {
		Integer unassignedAccountCount = null;

		if (ctx != null) {
			try {
				Cursor cursor = UmdDbAdapter.getInstance(ctx).getAccountTable().queryUnassignedAccounts();
				try {
					// The count is the number of rows returned by queryUnassignedAccounts.
					unassignedAccountCount = cursor.getCount();
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			}
		}

		return unassignedAccountCount;
	}

	/**
	 * Retrieves a List of all UserAccount records from the DB
	 * 
	 * @param ctx
	 * @return
	 */
	public static List getAllUserAccounts(Context ctx) {
		List userAccounts = null;

		if (ctx != null) {
			Cursor cursor = null;
			try {
				cursor = UmdDbAdapter.getInstance(ctx).getAccountTable().queryActiveAccounts();
				userAccounts = UserAccountDataVO.fromCursor(cursor);
			} catch (EmergencyEventException e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return userAccounts;
	}

	/**
	 * Retrieves a List of UserAccount records from the DB corresponding to
	 * status
	 * 
	 * @param ctx
	 * @param userStates
	 * @return
	 */
	public static List getUserAccountsByStatuses(Context ctx, UserAccountStatus... userStates) {
		List userAccounts = null;

		// A null varargs array returns null without querying; an empty array is still passed to
		// the query.
		if (ctx != null && userStates != null) {
			Cursor cursor = null;
			try {
				cursor = UmdDbAdapter.getInstance(ctx).getAccountTable().queryAccountsExcludingStatuses(userStates);
				userAccounts = UserAccountDataVO.fromCursor(cursor);
			} catch (EmergencyEventException e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return userAccounts;
	}

	/**
	 * Retrieves the sensor data record associated with the given UserAvccount
	 * from the database
	 * 
	 * @param context
	 * @param account
	 * @return
	 */

	public static SensorData findSensorDataByUserAccount(Context context, UserAccount account) {
		SensorDataVO sensorData = null;

		// A null account returns null without querying.
		if (context != null && account != null) {
			Cursor cursor = null;

			try {
				cursor = UmdDbAdapter.getInstance(context).getSensorTable().querySensorsByAccount(account);
				List sensorDataList = SensorDataVO.fromCursor(cursor);
				if (sensorDataList != null && sensorDataList.size() >= 1) {
					sensorData = (SensorDataVO) sensorDataList.get(0);
				}
			} catch (EmergencyEventException e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return sensorData;
	}

	/**
	 * Retrieves the sensor data record with the given MAC address
	 * 
	 * @param context
	 * @param macAddress
	 * @return
	 */
	public static final SensorData findSensorDataByMacAddress(Context context, String macAddress)
			throws EmergencyEventException {
		SensorDataVO sensorData = null;

		// A null context or a null or empty MAC address returns null without querying.
		if (context != null && macAddress != null && !macAddress.isEmpty()) {
			Cursor cursor = null;

			try {
				cursor = UmdDbAdapter.getInstance(context).getSensorTable().querySensorByMac(macAddress);
				if (cursor != null) {
					List sensorDataList = SensorDataVO.fromCursor(cursor);
					if (sensorDataList != null && sensorDataList.size() >= 1) {
						sensorData = (SensorDataVO) sensorDataList.get(0);
					}
				}
			} catch (EmergencyEventException e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
				// Unlike the other lookups, this one rethrows after logging, so callers must
				// handle the failure as well as a null result.
				throw e;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return sensorData;
	}

	/**
	 * Retrieves all sensor data records as a map
	 * 
	 * @param ctx
	 * @return
	 */
	public static Map getSensorDataMap(Context ctx) {
		Map sensorDataMap = null;

		if (ctx != null) {
			try {
				Cursor cursor = UmdDbAdapter.getInstance(ctx).getSensorTable().queryValidSensors();
				try {
					sensorDataMap = SensorDataVO.mapFromCursor(cursor);
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				// Exceptions with a null message are swallowed without logging; the caller only
				// sees a null map.
				if (e.getMessage() != null) {
					LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
				}
			}
		}

		return sensorDataMap;
	}

	public static Integer getSensorDataCount(Context ctx) {
		Integer sensorDataCount = null;

		if (ctx != null) {
			try {
				Cursor cursor = UmdDbAdapter.getInstance(ctx).getSensorTable().queryValidSensors();
				try {
					sensorDataCount = cursor.getCount();
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				// As with the map, a failure with a null message leaves no log entry and returns
				// null.
				if (e.getMessage() != null) {
					LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
				}
			}
		}

		return sensorDataCount;
	}

	/**
	 * Retrieves the SensorAction records of the sensor with the given MAC address
	 * 
	 * 
	 * @param context
	 * @param macAddress
	 * @return
	 */
	public static List findSensorActionsByMacAddress(Context context, String macAddress) {
		List sensorActions = null;

		// A null or empty MAC address returns null without querying.
		if (context != null && macAddress != null && !macAddress.isEmpty()) {
			Cursor cursor = null;

			try {
				cursor = UmdDbAdapter.getInstance(context).getSensorActionTable().queryByMacAddress(macAddress);
				// A null cursor leaves the result null instead of reaching the list builder.
				if (cursor != null) {
					sensorActions = SensorDataListBuilder.buildSensorDataList(cursor);
				}
			} catch (EmergencyEventException e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return sensorActions;
	}

	/**
	 * Retrieves all emergency events
	 * 
	 * @param context
	 * @return
	 */
	public static List getEmergencyEvents(Context context) {
		List emergencyEvents = null;

		if (context != null) {
			Cursor cursor = null;

			try {
				cursor = UmdDbAdapter.getInstance(context).getEmergencyDataViewDao().queryAll();
				emergencyEvents = EmergencyEventDataVO.fromCursor(cursor);
			} catch (EmergencyEventException e) {
				LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
			} finally {
				// A failure while closing is logged rather than thrown, so events already read are
				// still returned.
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Exception e) {
					LogUtils.logErrorWithThrowable("UmdDbDataAccessHelper", e.getMessage(), e);
				}
			}
		}

		return emergencyEvents;
	}
}
