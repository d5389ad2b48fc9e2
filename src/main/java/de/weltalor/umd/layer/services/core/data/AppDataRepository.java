/*
 * Implements AppDataSource by forwarding each call to one of several backing stores: build and OS
 * values from the AppConstants singleton, configured ids from an AppConfig, persisted app and
 * account values from a PreferencesStore, and a Room database plus DAO objects. The database,
 * DAOs, AppConfig and PreferencesStore are created once in the constructor and never replaced, so
 * each getter hands back the same database and DAO instances every time. The constructor
 * initialises AppConstants from the context before the Room builder runs, and the version and
 * device getters below read from that singleton. The term-acceptance checks go through
 * ServiceLocator's data source rather than this object's fields, combining the accepted version
 * from preferences with the current version from config.
 */
package de.weltalor.umd.layer.services.core.data;

import android.arch.persistence.room.Room;
import android.content.Context;

import de.weltalor.umd.layer.model.config.AppConfig;
import de.weltalor.umd.layer.model.database.account.BlockingAccountDao;
import de.weltalor.umd.layer.model.database.sensor.BlockingSensorDao;
import de.weltalor.umd.layer.model.database.sensorAction.BlockingSensorActionDao;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogCoroutineDao;
import de.weltalor.umd.layer.model.info.AppConstants;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.database.DataBase;
import de.weltalor.umd.layer.services.core.data.database.migration.Migrations;
import de.weltalor.umd.layer.services.core.data.preferences.PreferencesStore;

import org.json.JSONException;

public final class AppDataRepository implements AppDataSource {
    /**
     * Room database for the file emergencyhelper.db; building it does not open the file, Room
     * opens it on first access, which is also when the create callback or the migrations run.
     */
    private final DataBase database;
    /**
     * Configuration read through AppConfig from the context; supplies the company id, push project
     * number, term versions and the device and sensor manufacturer and model ids.
     */
    private final AppConfig deviceInfo;
    /**
     * Backs every persisted get/set pair in this class and the per-account records keyed by
     * account SID.
     */
    private final PreferencesStore preferences;
    /**
     * Registered with the Room builder so that its onCreate runs the table-creation SQL when the
     * database file is new.
     */
    private DatabaseCallback roomCallback;
    /**
     * The DAO instances are built with no-argument constructors and are not handed the database
     * here; the getters return these same objects on each call.
     */
    private final BlockingAccountDao accountDao;
    private final BlockingSensorDao sensorDao;
    private final SupportLogCoroutineDao supportLogDao;
    private final BlockingSensorActionDao sensorActionDao;

    @Override
    public DataBase getDatabase() {
        return database;
    }

    /**
     * Stored in preferences and -1 until set; this is separate from the version Room records
     * inside the database file itself.
     */
    @Override
    public int getSchemaVersion() {
        return preferences.getSchemaVersion();
    }

    @Override
    public void setSchemaVersion(int schemaVersion) {
        preferences.setSchemaVersion(schemaVersion);
    }

    @Override
    public BlockingAccountDao getAccountDao() {
        return accountDao;
    }

    @Override
    public BlockingSensorDao getSensorDao() {
        return sensorDao;
    }

    @Override
    public SupportLogCoroutineDao getSupportLogDao() {
        return supportLogDao;
    }

    @Override
    public BlockingSensorActionDao getSensorActionDao() {
        return sensorActionDao;
    }

    /**
     * Preferences, config and version data are set up before the database is built, and the DAOs
     * last; PreferencesStore needs the shared-preferences provider from OsServiceLocator to exist
     * already.
     */
    public AppDataRepository(Context context) {
        preferences = new PreferencesStore(context);
        deviceInfo = new AppConfig(context);
        AppConstants.INSTANCE.initVersions(context);
        roomCallback = new DatabaseCallback();

        // Room chains these when opening an older file, so a file at version 1 runs 1-to-2, then
        // 2-to-3, then 3-to-4 as far as the version DataBase declares; no destructive fallback is
        // configured, so a version with no migration path makes opening fail.
        DataBase db = Room.databaseBuilder(context, DataBase.class, "emergencyhelper.db")
                .addMigrations(Migrations.INSTANCE.getMigration1To2(), Migrations.INSTANCE.getMigration2To3(), Migrations.INSTANCE.getMigration3To4())
                .addCallback(roomCallback).build();

        database = db;
        accountDao = new BlockingAccountDao();
        sensorDao = new BlockingSensorDao();
        supportLogDao = new SupportLogCoroutineDao();
        sensorActionDao = new BlockingSensorActionDao();
    }

    @Override
    public String getSmartphoneManufacturer() {
        return AppConstants.INSTANCE.getManufacturer();
    }

    @Override
    public String getSmartphoneModel() {
        return AppConstants.INSTANCE.getModel();
    }

    @Override
    public String getAppVersionName() {
        return AppConstants.INSTANCE.getAppVersionName();
    }

    @Override
    public int getAppVersionCode() {
        return AppConstants.INSTANCE.getAppVersionCode();
    }

    @Override
    public String getOsVersion() {
        return AppConstants.INSTANCE.getOsVersion();
    }

    @Override
    public int getSdkVersion() {
        return AppConstants.INSTANCE.getSdkVersion();
    }

    /**
     * From here to getSecurityTermVersion, values come from the AppConfig created in the constructor.
     */
    @Override
    public int getCompanyId() {
        return deviceInfo.getCompanyId();
    }

    @Override
    public String getGcmProjectNumber() {
        return deviceInfo.getGcmProjectNumber();
    }

    @Override
    public int getUseTermVersion() {
        return deviceInfo.getUseTermVersion();
    }

    @Override
    public int getSecurityTermVersion() {
        return deviceInfo.getSecurityTermVersion();
    }

    /**
     * This and the next three ids also come from the same AppConfig instance.
     */
    @Override
    public int getDeviceManufacturerId() {
        return deviceInfo.getDeviceManufacturerId();
    }

    @Override
    public int getDeviceModelId() {
        return deviceInfo.getDeviceModelId();
    }

    @Override
    public int getSensorDeviceManufacturerId() {
        return deviceInfo.getSensorDeviceManufacturerId();
    }

    @Override
    public int getSensorDeviceModelId() {
        return deviceInfo.getSensorDeviceModelId();
    }

    /**
     * -1 when no account has been made active; the no-argument account getters use this SID to
     * pick the record they read.
     */
    @Override
    public long getActiveAccountSid() {
        return preferences.getActiveAccountSid();
    }

    @Override
    public void setActiveAccountSid(long accountSid) {
        preferences.setActiveAccountSid(accountSid);
    }

    /**
     * Stored as the state's integer id and mapped back through fromId; UNKNOWN when nothing was
     * stored.
     */
    @Override
    public MobileNumberValidationState getMobileNumberValidationState() {
        return preferences.getMobileNumberValidationState();
    }

    @Override
    public void setMobileNumberValidationState(MobileNumberValidationState value) {
        preferences.setMobileNumberValidationState(value);
    }

    @Override
    public String getRegisteredMobileNumber() {
        return preferences.getRegisteredMobileNumber();
    }

    @Override
    public void setRegisteredMobileNumber(String registeredMobileNumber) {
        preferences.setRegisteredMobileNumber(registeredMobileNumber);
    }

    /**
     * INITIAL when nothing was stored.
     */
    @Override
    public ActivationState getActivationState() {
        return preferences.getActivationState();
    }

    @Override
    public void setActivationState(ActivationState value) {
        preferences.setActivationState(value);
    }

    @Override
    public String getPushRegistrationId() {
        return preferences.getPushRegistrationId();
    }

    @Override
    public void setPushRegistrationId(String pushRegistrationId) {
        preferences.setPushRegistrationId(pushRegistrationId);
    }

    @Override
    public String getPushRegistrationAppVersion() {
        return preferences.getPushRegistrationAppVersion();
    }

    @Override
    public void setPushRegistrationAppVersion(String appVersion) {
        preferences.setPushRegistrationAppVersion(appVersion);
    }

    @Override
    public String getAppDeviceId() {
        return preferences.getAppDeviceId();
    }

    @Override
    public void setAppDeviceId(String appDeviceId) {
        preferences.setAppDeviceId(appDeviceId);
    }

    @Override
    public boolean isUseTermAccepted() {
        // Reads through ServiceLocator's data source rather than this instance. The result is
        // false when the accepted use-term version is 0 or less, which includes the unset default
        // of -1. Otherwise it is true once that version reaches getUseTermVersion(): 3 accepted
        // with a maximum of 3 gives true, and 2 gives false.
        return ServiceLocator.instance.getData().getUseTermVersionAccepted() <= 0 ? false : ServiceLocator.instance.getData().getUseTermVersionAccepted() >= ServiceLocator.instance.getData().getUseTermVersion();
    }

    @Override
    public int getUseTermVersionAccepted() {
        return preferences.getUseTermVersionAccepted();
    }

    @Override
    public void setUseTermVersionAccepted(int useTermVersion) {
        preferences.setUseTermVersionAccepted(useTermVersion);
    }

    @Override
    public boolean isSecurityTermAccepted() {
        // Same rule as isUseTermAccepted, using the accepted security-term version against
        // getSecurityTermVersion(). An unset -1 never counts as accepted.
        return ServiceLocator.instance.getData().getSecurityTermVersionAccepted() <= 0 ? false : ServiceLocator.instance.getData().getSecurityTermVersionAccepted() >= ServiceLocator.instance.getData().getSecurityTermVersion();
    }

    @Override
    public int getSecurityTermVersionAccepted() {
        return preferences.getSecurityTermVersionAccepted();
    }

    @Override
    public void setSecurityTermVersionAccepted(int securityTermVersion) {
        preferences.setSecurityTermVersionAccepted(securityTermVersion);
    }

    /**
     * -1 when never stored.
     */
    @Override
    public int getLatestAppVersion() {
        return preferences.getLatestAppVersion();
    }

    @Override
    public void setLatestAppVersion(int latestAppVersion) {
        preferences.setLatestAppVersion(latestAppVersion);
    }

    @Override
    public String getSimId() {
        return preferences.getSimId();
    }

    @Override
    public void setSimId(String simId) {
        preferences.setSimId(simId);
    }

    /**
     * Reads the key that setLastPushTimestamp writes, LastProcessedPushMessageTimestamp; 0 before
     * the first write.
     */
    @Override
    public long getLastPushTimestamp() {
        return preferences.getLastProcessedPushMessageTimestamp();
    }

    @Override
    public void setLastPushTimestamp(long timestamp) {
        preferences.setLastPushTimestamp(timestamp);
    }

    /**
     * Not a plain getter: each call also advances the stored counter, so two calls return two
     * consecutive ids, e.g. 5 then 6.
     */
    @Override
    public int getNextSmsCorrelationId() {
        return preferences.getNextSmsCorrelationId();
    }

    /**
     * 0 when never stored, as is the major version.
     */
    @Override
    public int getSensorFirmwareMinorVersion() {
        return preferences.getSensorFirmwareMinorVersion();
    }

    @Override
    public void setSensorFirmwareMinorVersion(int sensorFirmwareMinorVersion) {
        preferences.setSensorFirmwareMinorVersion(sensorFirmwareMinorVersion);
    }

    @Override
    public int getSensorFirmwareMajorVersion() {
        return preferences.getSensorFirmwareMajorVersion();
    }

    @Override
    public void setSensorFirmwareMajorVersion(int sensorFirmwareMajorVersion) {
        preferences.setSensorFirmwareMajorVersion(sensorFirmwareMajorVersion);
    }

    /**
     * Replaces any record already stored for the same SID; the four values go into one JSON string
     * under "AccountSID=<sid>".
     */
    @Override
    public void saveAccount(long accountSid, String serverAccountID, String securityToken, String activationCode, long pollTimestamp) {
        preferences.saveAccount(accountSid, serverAccountID, securityToken, activationCode, pollTimestamp);
    }

    /**
     * Rewrites the whole record with the new token and the other three fields as stored; when no
     * record exists for the SID nothing is written.
     */
    @Override
    public void updateSecurityToken(long accountSid, String securityToken) throws JSONException {
        preferences.updateSecurityToken(accountSid, securityToken);
    }

    /**
     * Returns "" when no record exists for the SID.
     */
    @Override
    public String getServerAccountId(long accountSid) {
        return preferences.getServerAccountId(accountSid);
    }

    @Override
    public String getSecurityToken(long accountSid) {
        return preferences.getSecurityToken(accountSid);
    }

    /**
     * 0 when no record exists; a record missing PollTimestamp throws JSONException.
     */
    @Override
    public long getPollTimestamp(long accountSid) throws JSONException {
        return preferences.getPollTimestamp(accountSid);
    }

    /**
     * This and the next two read the record of getActiveAccountSid(); with no active account (-1)
     * they look up "AccountSID=-1" and return "" unless such a record exists.
     */
    @Override
    public String getActivationCode() {
        return preferences.getActivationCode();
    }

    @Override
    public String getSecurityToken() {
        return preferences.getSecurityToken();
    }

    @Override
    public String getServerAccountId() {
        return preferences.getServerAccountId();
    }

    /**
     * The four service ports are fixed values in code rather than read from config or preferences:
     * A and B return 100000, C and D return 100002.
     */
    @Override
    public int getServicePortA() {
        return 100000;
    }

    @Override
    public int getServicePortB() {
        return 100000;
    }

    @Override
    public int getServicePortC() {
        return 100002;
    }

    @Override
    public int getServicePortD() {
        return 100002;
    }
}
