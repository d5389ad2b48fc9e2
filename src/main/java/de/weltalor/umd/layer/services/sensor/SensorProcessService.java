/*
 * Keeps sensor rows for an account in the local database and registers sensors with the backend.
 * registerSensor builds a RegisterSensorRequest from the account's server id and token and sends
 * it with this object as the callback. On success, handle maps the server account id back to a
 * local sid and sets registeredInBackend to true on the matching row; for sensor requests,
 * handleError sets it to false. persistSensor stores a sensor, reusing the existing sid when the
 * MAC is already known. All data access goes through ServiceLocator, so its init must have run.
 */
package de.weltalor.umd.layer.services.sensor;

import android.content.Context;

import de.weltalor.umd.layer.app.UMDApplication;
import de.weltalor.umd.layer.model.database.sensor.BlockingSensorDao;
import de.weltalor.umd.layer.model.database.sensor.Sensor;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogType;
import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.request.RegisterSensorRequest;
import de.weltalor.umd.layer.model.network.request.RequestType;
import de.weltalor.umd.layer.model.network.response.EmptyResponse;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.layer.services.core.callbacks.RegisterSensorCallback;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;

/**
 * Sensor process service implementation.
 */
public final class SensorProcessService implements SensorService, RegisterSensorCallback {

    public static final SensorProcessCompanion Companion = new SensorProcessCompanion(null);

    @Override
    public void storeSensorVersions(long accountSid,
                                    String macAddress,
                                    String protocolVersion,
                                    String hardwareVersion,
                                    String firmwareMajorVersion,
                                    String firmwareMinorVersion) {

        BlockingSensorDao blockingSensorDao = ServiceLocator.instance.getData().getSensorDao();

        // Only updates: if no sensor with this account and MAC exists, the versions are dropped
        // and nothing is inserted.
        if (blockingSensorDao.existsByAccountSidAndMacAddress(accountSid, macAddress)) {

            Sensor sensor;
            sensor = blockingSensorDao.getByAccountSidAndMacAddress(accountSid, macAddress);
            sensor.setProtocolVersion(protocolVersion);
            sensor.setHardwareVersion(hardwareVersion);
            sensor.setFirmwareVersionMajor(firmwareMajorVersion);
            sensor.setFirmwareVersionMinor(firmwareMinorVersion);

            blockingSensorDao.update(sensor);
        }
    }

    /**
     * Registers sensor in service backend.
     */
    @Override
    public void registerSensor(Context context, long accountSid, Sensor sensor) {

        // The server account id and the security token are both looked up by the local accountSid;
        // the server id travels in the request and is mapped back to a sid in updateSensorState.
        AppDataSource appDataSource = ServiceLocator.instance.getData();

        // Look up account id and security token.
        String userId = appDataSource.getServerAccountId(accountSid);
        // The firmware field in the request below joins major and minor with a dot, so "3" and
        // "12" give "3.12"; a null part becomes the text "null" through string concatenation.
        String securityToken = appDataSource.getSecurityToken(accountSid);

        // The remaining parameters use their default values.
        RegisterSensorRequest sensorRequest = new RegisterSensorRequest(
                userId,
                securityToken,
                sensor.getMacAddress(), // sensorEmbeddedId
                sensor.getHardwareVersion(),
                sensor.getFirmwareVersionMajor() + "." + sensor.getFirmwareVersionMinor(),
                0,
                0,
                96,
                null);

        // Send to backend.
        ServiceLocator.instance.getNetwork().registerSensor(sensorRequest, context, this);
    }

    @Override
    public boolean isSensorRegistered(long accountSid) {
        BlockingSensorDao blockingSensorDao = ServiceLocator.instance.getData().getSensorDao();
        // Checks only that some sensor row exists for the account; registeredInBackend is not
        // consulted, so a sensor the backend rejected still counts.
        return blockingSensorDao.existsByAccountSid(accountSid);
    }

    /**
     * Persists sensor in database.
     */
    @Override
    public boolean persistSensor(Context context, long accountSid, Sensor sensor) {
        BlockingSensorDao blockingSensorDao = ServiceLocator.instance.getData().getSensorDao();

        // The flag is read before the insert because it also decides, after the insert, whether
        // the first-registration steps run.
        boolean sensorExists = blockingSensorDao.existsByAccountSidAndMacAddress(accountSid, sensor.getMacAddress());
        if (sensorExists) {
            Sensor s = blockingSensorDao.getByAccountSidAndMacAddress(accountSid, sensor.getMacAddress());
            // Copies the stored sid onto the caller's Sensor object, mutating it, so the insert
            // carries the existing row's sid.
            sensor.setSid(s.getSid());
        }

        blockingSensorDao.insert(sensor);

        if (!sensorExists) {
            // Runs only for a MAC not yet stored for this account, so persisting a known sensor
            // again repeats none of the state dispatch, support log or notification; the method
            // returns true either way.
            EnvironmentStateMachine.getInstance().dispatchStates(context,
                    EnvironmentStateEvent.SENSOR_SUCCESSFULLY_REGISTERED_IN_APP,
                    EnvironmentStateEvent.SENSOR_REGISTRATION_NOT_INITIATED);

            ServiceRegistry.INSTANCE.getSupportLogSender().addSupportLogEntry(System.currentTimeMillis(), SupportLogType.SENSOR_REGISTERED);
            ServiceRegistry.INSTANCE.getNotificationService().showSensorRegistered(context);
        }

        return true;
    }

    /**
     * Indicates that sensor was registered successfully in service
     * backend --> In this case set boolean flag in database.
     */
    @Override
    public void handle(RegisterSensorRequest request, EmptyResponse emptyResponse) {

        // sensorEmbeddedId holds the MAC address set in registerSensor, which is the value
        // updateSensorState matches rows against.
        updateSensorState(true, request.getAccountId(), request.getSensorEmbeddedId());
    }

    /**
     * Called if an error occurs while sending the request to the backend.
     */
    @Override
    public void handleError(BaseRequest request, RequestErrorInfo errorResponse) {

        // A missing application context raises NullPointerException here, before anything is
        // logged or any sensor row is touched.
        Context appContext = (Context) UMDApplication.companion.getAppContext().get();
        if (appContext == null) {
            throw new NullPointerException();
        }
        LogUtils.logError("SensorProcessService", "Received " + errorResponse.describeError(appContext));

        // Exit.
        if (request.getRequestType() != RequestType.REGISTER_SENSOR)
            return;

        // Update sensor entry.
        RegisterSensorRequest registerRequest = (RegisterSensorRequest) request;
        // The request type check just above is what lets this cast go through for requests sent by
        // registerSensor.
        updateSensorState(false, registerRequest.getAccountId(), registerRequest.getSensorEmbeddedId());
    }

    @SuppressWarnings("OverlyBroadCatchBlock")
    private void updateSensorState(boolean registeredWithBackend, String serverAccountId, String sensorEmbeddedId) {

        // Convert string identifier to database id.
        AppDataSource appDataSource = ServiceLocator.instance.getData();
        BlockingSensorDao sensorDao = appDataSource.getSensorDao();
        // Reverses the lookup in registerSensor, turning the server account id back into the local
        // sid that sensor rows are keyed by.
        long accountSid = appDataSource.getAccountDao().findByAccountId(serverAccountId).getSid();

        // Exit if sensor does not exist (anymore).
        if (!sensorDao.existsByAccountSidAndMacAddress(accountSid, sensorEmbeddedId)) {
            LogUtils.logError("SensorProcessService", "Sensor does not exist (anymore): " + sensorEmbeddedId);
            return;
        }

        // The row can vanish between the existence check and this read or update; that exception
        // is logged and swallowed, so the flag is not written.
        try {
            // Update database entry of sensor.
            Sensor sensor = sensorDao.getByAccountSidAndMacAddress(accountSid, sensorEmbeddedId);
            sensor.setRegisteredInBackend(registeredWithBackend);
            sensorDao.update(sensor);

        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("SensorProcessService", "Sensor already deleted: " + sensorEmbeddedId, e);
        }
    }
}
