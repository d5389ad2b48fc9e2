/*
 * Defines the single access point for app data: the Room database and DAOs, fixed build and
 * configuration values, persisted app settings, and account records keyed by an account SID.
 * Implementations such as AppDataRepository decide where each value lives. The default methods at
 * the end add no storage of their own and only forward to the core getters and setters, so
 * overriding a core method also changes its aliases. Account getters without a SID act on the
 * account chosen by setActiveAccountSid.
 */
package de.weltalor.umd.layer.services.core.data;

import de.weltalor.umd.layer.model.database.account.BlockingAccountDao;
import de.weltalor.umd.layer.model.database.sensor.BlockingSensorDao;
import de.weltalor.umd.layer.model.database.sensorAction.BlockingSensorActionDao;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogCoroutineDao;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.data.database.DataBase;

import org.json.JSONException;

public interface AppDataSource {
    // database
    DataBase getDatabase();

    /**
     * AppDataRepository returns -1 until a version is stored.
     */
    int getSchemaVersion();

    void setSchemaVersion(int schemaVersion);

    BlockingAccountDao getAccountDao();

    BlockingSensorDao getSensorDao();

    SupportLogCoroutineDao getSupportLogDao();

    BlockingSensorActionDao getSensorActionDao();

    // config values
    String getSmartphoneManufacturer();

    String getSmartphoneModel();

    String getAppVersionName();

    int getAppVersionCode();

    String getOsVersion();

    int getSdkVersion();

    int getCompanyId();

    String getGcmProjectNumber();

    int getUseTermVersion();

    int getSecurityTermVersion();

    int getDeviceManufacturerId();

    int getDeviceModelId();

    int getSensorDeviceManufacturerId();

    int getSensorDeviceModelId();

    int getServicePortA();

    int getServicePortB();

    int getServicePortC();

    int getServicePortD();

    // app values
    long getActiveAccountSid();

    /**
     * Changes which record getActivationCode(), getSecurityToken() and getServerAccountId() read.
     */
    void setActiveAccountSid(long sid);


    MobileNumberValidationState getMobileNumberValidationState();

    void setMobileNumberValidationState(MobileNumberValidationState value);

    String getRegisteredMobileNumber();

    void setRegisteredMobileNumber(String value);

    ActivationState getActivationState();

    void setActivationState(ActivationState value);

    String getPushRegistrationId();

    void setPushRegistrationId(String value);

    String getPushRegistrationAppVersion();

    void setPushRegistrationAppVersion(String value);

    String getAppDeviceId();

    void setAppDeviceId(String value);

    /**
     * False when the accepted use-term version is 0 or below. Otherwise true once it reaches
     * getUseTermVersion().
     */
    boolean isUseTermAccepted();

    int getUseTermVersionAccepted();

    void setUseTermVersionAccepted(int useTermVersionAccepted);

    /**
     * False when the accepted security-term version is 0 or below. Otherwise true once it reaches
     * getSecurityTermVersion().
     */
    boolean isSecurityTermAccepted();

    int getSecurityTermVersionAccepted();

    void setSecurityTermVersionAccepted(int securityTermVersionAccepted);

    int getLatestAppVersion();

    void setLatestAppVersion(int latestAppVersion);

    String getSimId();

    void setSimId(String value);

    long getLastPushTimestamp();

    void setLastPushTimestamp(long timestamp);

    /**
     * Each call hands out one id and moves the counter on, so calling it only to look at the value
     * uses that id up.
     */
    int getNextSmsCorrelationId();

    int getSensorFirmwareMinorVersion();

    void setSensorFirmwareMinorVersion(int sensorFirmwareMinorVersion);

    int getSensorFirmwareMajorVersion();

    void setSensorFirmwareMajorVersion(int sensorFirmwareMajorVersion);

    // account values
    void saveAccount(long accountSid, String serverAccountId, String securityToken, String activationCode, long pollTimestamp);

    /**
     * Keeps the stored server account id, activation code and poll timestamp and swaps only the
     * token; does nothing when no record exists for the SID.
     */
    void updateSecurityToken(long accountSid, String securityToken) throws JSONException;

    String getServerAccountId(long accountSid);

    String getSecurityToken(long accountSid);

    /**
     * 0 when no record exists for the SID.
     */
    long getPollTimestamp(long accountSid) throws JSONException;

    /**
     * These three read the active account's record and return "" when it has none.
     */
    String getActivationCode();

    String getSecurityToken();

    String getServerAccountId();

    // The same values under the names their callers use.
    default String getAppVersion() {
        return getAppVersionName();
    }

    default int getAppInsuranceId() {
        return getCompanyId();
    }

    default String getPushReference() {
        return getPushRegistrationId();
    }

    default void setPushReference(String value) {
        setPushRegistrationId(value);
    }

    default long getLastTimestamp() {
        return getLastPushTimestamp();
    }

    /**
     * getCurrentVersion() is the installed version code and getRequiredVersion() the stored latest
     * version, which is -1 in AppDataRepository until set, so before anything is stored the
     * version code is at least the required one.
     */
    default int getCurrentVersion() {
        return getAppVersionCode();
    }

    default int getRequiredVersion() {
        return getLatestAppVersion();
    }

    /**
     * Both this and getCurrentAccountId() return the active account's server id, the same value as
     * getServerAccountId().
     */
    default String getAccountId() {
        return getServerAccountId();
    }

    default String getCurrentAccountId() {
        return getServerAccountId();
    }

    default String getCurrentSecurityToken() {
        return getSecurityToken();
    }

    /**
     * Unlike the two above, these take the SID explicitly and do not depend on the active account.
     */
    default String getAccountIdBySid(long accountSid) {
        return getServerAccountId(accountSid);
    }

    default String getSecurityTokenBySid(long accountSid) {
        return getSecurityToken(accountSid);
    }

    default String getMobileNumber() {
        return getRegisteredMobileNumber();
    }

    /**
     * The required firmware versions are the stored sensor firmware versions, 0 until set;
     * setMajorReleaseNumber and setMinorReleaseNumber write the same keys.
     */
    default int getRequiredMajorVersion() {
        return getSensorFirmwareMajorVersion();
    }

    default int getRequiredMinorVersion() {
        return getSensorFirmwareMinorVersion();
    }

    default void setMajorReleaseNumber(int major) {
        setSensorFirmwareMajorVersion(major);
    }

    default void setMinorReleaseNumber(int minor) {
        setSensorFirmwareMinorVersion(minor);
    }

    /**
     * The app's start state; AppStartManager sets it to 1 when the background start runs.
     */
    default PowerState getPower() {
        // The same singleton on every call, so a change made through one caller is visible to all.
        return PowerState.INSTANCE;
    }
}
