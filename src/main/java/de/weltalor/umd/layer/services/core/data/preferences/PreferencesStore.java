/*
 * Persists app settings and per-account records in SharedPreferences, using the provider from
 * OsServiceLocator to open two preference files in the constructor. Simple values are stored one
 * per key, with a default returned when absent; each account is one JSON string under
 * "AccountSID=<sid>" holding ServerAccountID, SecurityToken, ActivationCode and PollTimestamp. The
 * no-argument account getters first read ActiveAccountSID and then parse that account's record, so
 * setActiveAccountSid decides which account they see. Every write uses commit(), which writes
 * synchronously on the calling thread. Most account methods let JSON errors escape as unchecked
 * throws through sneakyThrow, while getPollTimestamp and updateSecurityToken declare
 * JSONException.
 */
package de.weltalor.umd.layer.services.core.data.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.os.OsServiceLocator;
import de.weltalor.umd.layer.services.os.preferences.SharedPreferencesProvider;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public final class PreferencesStore {
    public static final PreferencesCompanion Companion = new PreferencesCompanion(null);
    /**
     * Every key this class reads or writes lives in this file, de.weltalor.umd.ENVIRONMENT.
     */
    private SharedPreferences environmentPrefs;
    private SharedPreferences settingsPrefs;

    /**
     * Builds a fresh JSON object, so any previous record for the SID is replaced whole, e.g. sid 7
     * is stored under "AccountSID=7". org.json drops a key whose value is null, so a null argument
     * leaves that field out and a later getString on it throws JSONException.
     */
    public void saveAccount(long accountSid, String serverAccountID, String securityToken, String activationCode, long pollTimestamp) {
        try {
            JSONObject account = new JSONObject().put("ServerAccountID", serverAccountID).put("SecurityToken", securityToken).put("ActivationCode", activationCode).put("PollTimestamp", pollTimestamp);
            // commit() writes the record before returning.
            environmentPrefs.edit().putString("AccountSID=" + accountSid, account.toString()).commit();
        } catch (JSONException e) {
            // JSONException is rethrown unchanged as if unchecked, since this method does not
            // declare it.
            throw sneakyThrow(e);
        }
    }


    /**
     * -1 when no version was stored.
     */
    public final int getSchemaVersion() {
        return environmentPrefs.getInt("SchemaVersion", -1);
    }

    public final void setSchemaVersion(int value) {
        environmentPrefs.edit().putInt("SchemaVersion", value).commit();
    }


    /**
     * No record gives the default "", which is blank, so "" is returned without parsing; a record
     * that is malformed or lacks ServerAccountID throws JSONException through sneakyThrow.
     */
    public final String getServerAccountId(long accountSid) {
        try {
            String result = "";
            String json = environmentPrefs.getString("AccountSID=" + accountSid, result);

            if (!(StringsKt.isBlank(json))) {
                JSONObject object = new JSONObject(json);
                result = object.getString("ServerAccountID");
            }

            return result;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same lookup as getServerAccountId(long), reading SecurityToken instead.
     */
    public final String getSecurityToken(long accountSid) {
        try {
            String result = "";
            String json = environmentPrefs.getString("AccountSID=" + accountSid, result);

            if (!(StringsKt.isBlank(json))) {
                JSONObject object = new JSONObject(json);
                result = object.getString("SecurityToken");
            }

            return result;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * 0 when no record exists; parse errors or a missing PollTimestamp surface as a declared
     * JSONException.
     */
    public final long getPollTimestamp(long accountSid) throws JSONException {
        long result = 0L;
        String json = environmentPrefs.getString("AccountSID=" + accountSid, "");

        if (!(StringsKt.isBlank(json))) {
            JSONObject object = new JSONObject(json);
            result = object.getLong("PollTimestamp");
        }

        return result;
    }


    /**
     * Reads the three other fields and passes them with the new token to saveAccount, which
     * rewrites the record. A blank or missing record means nothing is written, so this never
     * creates an account, and a record missing any of the three fields throws before anything is
     * saved.
     */
    public final void updateSecurityToken(long accountSid, String securityToken) throws JSONException {
        String defaultValue = "";
        String json = environmentPrefs.getString("AccountSID=" + accountSid, defaultValue);

        if (!StringsKt.isBlank(json)) {
            JSONObject object = new JSONObject(json);
            String serverAccountId = object.getString("ServerAccountID");

            String activationCode = object.getString("ActivationCode");

            final long pollTimestamp = object.getLong("PollTimestamp");
            saveAccount(accountSid, serverAccountId, securityToken, activationCode, pollTimestamp);
        }

    }




    /**
     * Uses the active SID, -1 when unset, so with no active account it reads key "AccountSID=-1"
     * and normally returns "".
     */
    public final String getActivationCode() {
        try {
            String result = "";
            String json = environmentPrefs.getString("AccountSID=" + getActiveAccountSid(), result);

            if (!StringsKt.isBlank(json)) {
                JSONObject object = new JSONObject(json);
                result = object.getString("ActivationCode");
            }

            return result;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same as getSecurityToken(long) applied to getActiveAccountSid().
     */
    public final String getSecurityToken() {
        try {
            String result = "";
            String json = environmentPrefs.getString("AccountSID=" + getActiveAccountSid(), result);

            if (!StringsKt.isBlank(json)) {
                JSONObject object = new JSONObject(json);
                result = object.getString("SecurityToken");
            }

            return result;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same as getServerAccountId(long) applied to getActiveAccountSid().
     */
    public final String getServerAccountId() {
        try {
            String result = "";
            String json = environmentPrefs.getString("AccountSID=" + getActiveAccountSid(), result);

            if (!StringsKt.isBlank(json)) {
                JSONObject object = new JSONObject(json);
                result = object.getString("ServerAccountID");
            }

            return result;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * "" when never stored; the same default applies to the other string getters below.
     */
    public final String getAppDeviceId() {
        String defaultValue = "";
        String value = environmentPrefs.getString("AppDeviceID", defaultValue);

        return value;
    }

    public final void setAppDeviceId(String appDeviceID) {
        environmentPrefs.edit().putString("AppDeviceID", appDeviceID).commit();
    }

    /**
     * -1 when no account is active.
     */
    public final long getActiveAccountSid() {
        return environmentPrefs.getLong("ActiveAccountSID", -1L);
    }

    public final void setActiveAccountSid(long value) {
        environmentPrefs.edit().putLong("ActiveAccountSID", value).commit();
    }

    /**
     * Stored as the enum's integer id; with no stored value the default is UNKNOWN's id, which
     * fromId maps back to UNKNOWN.
     */
    public final MobileNumberValidationState getMobileNumberValidationState() {
        return MobileNumberValidationState.Companion.fromId(environmentPrefs.getInt("MobileNumberValidationState", MobileNumberValidationState.UNKNOWN.getId()));
    }

    /**
     * A null argument fails at getId() before anything is written; the same holds for
     * setActivationState.
     */
    public final void setMobileNumberValidationState(MobileNumberValidationState mobileNumberValidationState) {
        environmentPrefs.edit().putInt("MobileNumberValidationState", mobileNumberValidationState.getId()).commit();
    }

    public final String getRegisteredMobileNumber() {
        String defaultValue = "";
        String value = environmentPrefs.getString("RegisteredMobileNumber", defaultValue);

        return value;
    }

    public final void setRegisteredMobileNumber(String phoneNumber) {
        environmentPrefs.edit().putString("RegisteredMobileNumber", phoneNumber).commit();
    }


    /**
     * Stored under SystemActivationState; INITIAL when nothing was stored.
     */
    public final ActivationState getActivationState() {
        return ActivationState.Companion.fromId(environmentPrefs.getInt("SystemActivationState", ActivationState.INITIAL.getId()));
    }

    public final void setActivationState(ActivationState activationState) {
        environmentPrefs.edit().putInt("SystemActivationState", activationState.getId()).commit();
    }


    public final String getPushRegistrationId() {
        String result = "";
        String value = environmentPrefs.getString("PushRegistrationID", result);

        return value;
    }

    public final void setPushRegistrationId(String pushRegistrationID) {
        environmentPrefs.edit().putString("PushRegistrationID", pushRegistrationID).commit();
    }


    public final String getPushRegistrationAppVersion() {
        String result = "";
        String value = environmentPrefs.getString("PushRegistrationAppVersion", result);

        return value;
    }

    public final void setPushRegistrationAppVersion(String pushRegistrationAppVersion) {
        environmentPrefs.edit().putString("PushRegistrationAppVersion", pushRegistrationAppVersion).commit();
    }


    public final int getUseTermVersionAccepted() {
        // -1 when unset, which the acceptance checks treat as not accepted.
        return environmentPrefs.getInt("UseTermVersionAccepted", -1);
    }

    public final void setUseTermVersionAccepted(int useTermVersionAccepted) {
        environmentPrefs.edit().putInt("UseTermVersionAccepted", useTermVersionAccepted).commit();
    }

    public final int getSecurityTermVersionAccepted() {
        // -1 when unset, which the acceptance checks treat as not accepted.
        return environmentPrefs.getInt("SecurityTermVersionAccepted", -1);
    }

    public final void setSecurityTermVersionAccepted(int securityTermVersionAccepted) {
        environmentPrefs.edit().putInt("SecurityTermVersionAccepted", securityTermVersionAccepted).commit();
    }

    /**
     * -1 when never stored.
     */
    public final int getLatestAppVersion() {
        return environmentPrefs.getInt("LatestAppVersion", -1);
    }

    public final void setLatestAppVersion(int latestAppVersion) {
        environmentPrefs.edit().putInt("LatestAppVersion", latestAppVersion).commit();
    }


    public final String getSimId() {
        String result = "";
        String value = environmentPrefs.getString("SimID", result);

        return value;
    }

    public final void setSimId(String simID) {
        environmentPrefs.edit().putString("SimID", simID).commit();
    }


    /**
     * 0 until setLastPushTimestamp first writes the same key.
     */
    public final long getLastProcessedPushMessageTimestamp() {
        return environmentPrefs.getLong("LastProcessedPushMessageTimestamp", 0L);
    }

    public final void setLastPushTimestamp(long timestamp) {
        environmentPrefs.edit().putLong("LastProcessedPushMessageTimestamp", timestamp).commit();
    }


    // Returns the stored id and advances it, wrapping around below 255.
    public final int getNextSmsCorrelationId() {
        // On a fresh store the first call returns 0 and stores 1; a stored 254 is returned and
        // replaced by 0, so ids run from 0 to 254.
        int correlationId = environmentPrefs.getInt("NextSmsCorrelationID", 0);
        environmentPrefs.edit().putInt("NextSmsCorrelationID", (correlationId + 1) % 255).commit();
        return correlationId;
    }

    /**
     * Both firmware versions default to 0 and use keys containing "File":
     * SensorFirmwareFileMinorVersion and SensorFirmwareFileMajorVersion.
     */
    public final int getSensorFirmwareMinorVersion() {
        return environmentPrefs.getInt("SensorFirmwareFileMinorVersion", 0);
    }

    public final void setSensorFirmwareMinorVersion(int sensorFirmwareMinorVersion) {
        environmentPrefs.edit().putInt("SensorFirmwareFileMinorVersion", sensorFirmwareMinorVersion).commit();
    }

    public final int getSensorFirmwareMajorVersion() {
        return environmentPrefs.getInt("SensorFirmwareFileMajorVersion", 0);
    }

    public final void setSensorFirmwareMajorVersion(int sensorFirmwareMajorVersion) {
        environmentPrefs.edit().putInt("SensorFirmwareFileMajorVersion", sensorFirmwareMajorVersion).commit();
    }

    /**
     * OsServiceLocator must already hold a SharedPreferencesProvider when this runs; the two files
     * are opened here once and reused by every method.
     */
    public PreferencesStore(Context context) {
        SharedPreferencesProvider provider = OsServiceLocator.instance.getSharedPreferencesProvider();
        environmentPrefs = provider.getPreferences(context, "de.weltalor.umd.ENVIRONMENT");
        settingsPrefs = provider.getPreferences(context, "de.weltalor.umd.SETTINGS");
    }

    // Rethrows a checked exception without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e), which never
        // returns normally.
        throw (T) thrown;
    }
}
