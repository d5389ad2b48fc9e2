/*
 * Moves app settings from the version 1 SharedPreferences layout into the data service and records
 * schema version 2. migrate reads the stored schema version and runs migrateFromV1 only for
 * versions 1 and below, with a flag that stops a nested call from starting a second run. The old
 * SETTINGS blob is checked and removed, then each known key of the general preferences file is
 * copied, account entries are taken from the environment JSON, and the old file is cleared. A
 * JSONException escapes unchecked before the schema version is written, so the old data stays and
 * the migration runs again next time.
 */
package de.weltalor.umd.layer.services.core.data.migration;

import android.content.Context;
import android.content.SharedPreferences;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.os.OsServiceLocator;
import de.weltalor.umd.util.LogUtils;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Migration of the stored app settings between different schema versions.
 */
public final class SettingsMigration {
	/**
	 * Stores whether a migration is currently running or not.
	 */
	private static boolean migrating = false;

	/**
	 * This class cannot be instantiated.
	 */
	private SettingsMigration() {
	}

	/**
	 * A singleton instance of the {@link SettingsMigration}.
	 */
	public static final SettingsMigration instance = new SettingsMigration();

	/**
	 * Migrates the data depending on its schema version.
	 *
	 * @param context The current context.
	 */
	public void migrate(final Context context) {
		// A call made while a migration is already under way returns at once without migrating.
		if (migrating) {
			return;
		}

		migrating = true;

		try {
			final int version = ServiceLocator.instance.getData().getSchemaVersion();

			// Only versions below 2 are migrated; version 2 and above fall through and nothing
			// changes.
			if (version < 2) {
				if (version <= 1) {
					migrateFromV1(context);
				}
			}
		} finally {
			// The flag is reset in finally, so an exception from migrateFromV1 does not block
			// later attempts.
			migrating = false;
		}
	}

	/**
	 * Migrates data from schema version 1 to 2.
	 *
	 * @param context The current context.
	 */
	@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored", "ConstantConditions"})
	private void migrateFromV1(final Context context) {
		try {
			LogUtils.logInfo("MIGRATE_1_2", "SharedPreferences migration started.");

			final SharedPreferences preferences = OsServiceLocator.instance.getSharedPreferencesProvider().getPreferences(
				context,
				"SETTINGS"
			);

			final String settingData = preferences.getString("SETTING_DATA", null);
			if (settingData != null) {
				// Parsing rejects malformed data before it is removed.
				new JSONObject(settingData);

				// The blob is removed only once it has parsed as a JSONObject; its contents are
				// not carried over.
				preferences.edit().remove("SETTING_DATA").apply();
			}

			final SharedPreferences generalPreferences =
				OsServiceLocator.instance.getSharedPreferencesProvider().getPreferences(context, "de.weltalor.umd");

			// Migrate if preferences are existing.
			if (!generalPreferences.getAll().isEmpty()) {
				// -1 marks a missing key, so only firmware versions that were actually stored are
				// copied.
				final int major = generalPreferences.getInt("AppSensorFirmwareMajorVersion", -1);

				if (major != -1) {
					ServiceLocator.instance.getData().setSensorFirmwareMajorVersion(major);
				}

				final int minor = generalPreferences.getInt("AppSensorFirmwareMinorVersion", -1);

				if (minor != -1) {
					ServiceLocator.instance.getData().setSensorFirmwareMinorVersion(minor);
				}

				final String simId = generalPreferences.getString("SimIdentification", "");

				// A blank SIM id, such as one made only of spaces, is not copied.
				if (!StringsKt.isBlank(simId)) {
					ServiceLocator.instance.getData().setSimId(simId);
				}

				final int version = generalPreferences.getInt("LatestAppVersion", -1);

				if (version != -1) {
					ServiceLocator.instance.getData().setLatestAppVersion(version);
				}

				final int userTerms = generalPreferences.getInt("LegalAcceptedOfAppVersion", -1);

				// The stored value itself is not carried over: any stored value other than -1, for
				// example 3, marks the term versions from the app resources as accepted.
				if (userTerms != -1) {
					ServiceLocator.instance.getData().setUseTermVersionAccepted(
						context.getResources().getInteger(R.integer.use_term_version)
					);

					ServiceLocator.instance.getData().setSecurityTermVersionAccepted(
						context.getResources().getInteger(R.integer.security_term_version)
					);
				}

				final int accountSid = generalPreferences.getInt("ActiveUserAccountId", -1);

				if (accountSid != -1) {
					// The old int id is widened to long for the new store.
					ServiceLocator.instance.getData().setActiveAccountSid((long) accountSid);
				}

				final int number = generalPreferences.getInt(
					"PhoneNumberVerified", MobileNumberValidationState.UNKNOWN.getId()
				);

				// The state is always written: a missing key yields the id of UNKNOWN, which is
				// mapped back to that state.
				ServiceLocator.instance.getData().setMobileNumberValidationState(
					MobileNumberValidationState.Companion.fromId(number)
				);

				final String mobileNumber = generalPreferences.getString("RegisteredPhoneNumber", "");

				if (!mobileNumber.isEmpty()) {
					ServiceLocator.instance.getData().setRegisteredMobileNumber(mobileNumber);
				}

				final int activation = generalPreferences.getInt(
					"SystemActivationState", ActivationState.INITIAL.getId()
				);

				// As with the number state, a missing key falls back to the INITIAL id, so the
				// activation state is always set.
				ServiceLocator.instance.getData().setActivationState(
					ActivationState.Companion.fromId(activation)
				);

				final String key = generalPreferences.getString("GcmRegistrationId", "");

				// Unlike the fields above, the push id, its app version and the device id are
				// written even when empty.
				ServiceLocator.instance.getData().setPushRegistrationId(
					key
				);

				final String keyVersion = generalPreferences.getString("GcmRegistrationAppVersion", "");

				ServiceLocator.instance.getData().setPushRegistrationAppVersion(
					keyVersion
				);

				final String appId = generalPreferences.getString("AppDeviceId", "");

				ServiceLocator.instance.getData().setAppDeviceId(
					appId
				);

				final String environment = generalPreferences.getString("EnvironmentSettings", null);

				final long lastProcessedPush =
					generalPreferences.getLong("LastProcessedPushMessageTimestamp", -1);

				if (environment != null) {
					final JSONObject environmentData = new JSONObject(environment);
					if (environmentData.has("AllUserData")) {
						final JSONArray all = environmentData.getJSONArray("AllUserData");
						for (int i = 0, l = all.length(); i < l; i++) {
							// Each array element is read as a string and parsed again as its own
							// JSONObject; a missing field in any entry throws JSONException and
							// stops the migration before clearing.
							final JSONObject account = new JSONObject(all.getString(i));

							final int sid = account.getInt("UserAccountId");
							final String serverAccountId = account.getString("ServerAccountId");
							final String token = account.getString("SecurityToken");
							final String code = account.getString("ActivationCode");

							ServiceLocator.instance.getData().saveAccount(
								sid,
								serverAccountId,
								token,
								code,
								lastProcessedPush
							);
						}
					}
				}

				// The old file is cleared only after every value has been read, so a failure above
				// leaves it intact for the next attempt.
				generalPreferences.edit().clear().apply();
			}

			// Written last, so the migration counts as done only when no exception occurred.
			ServiceLocator.instance.getData().setSchemaVersion(2);

			LogUtils.logInfo("MIGRATE_1_2", "SharedPreferences migration finished.");
		} catch (final JSONException exception) {
			// The JSONException is rethrown as-is without a throws clause; the throw keyword only
			// satisfies the compiler, since sneakyThrow never returns.
			throw SettingsMigration.<RuntimeException>sneakyThrow(exception);
		}
	}

	/**
	 * Rethrows the given exception without declaring it.
	 *
	 * @param thrown The exception to rethrow.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the checked exception passes through even
		// though callers see only RuntimeException.
		throw (T) thrown;
	}
}
