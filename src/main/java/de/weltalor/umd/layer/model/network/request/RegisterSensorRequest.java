package de.weltalor.umd.layer.model.network.request;

import com.google.gson.annotations.SerializedName;

import de.weltalor.umd.layer.services.core.ServiceLocator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Request field type for register sensor requests.
 *
 * @property accountId core account ID ([String]).
 * @property securityToken security token for this request ([String]).
 * @property sensorEmbeddedId Embedded sensor ID ([String]).
 * @property sensorHardwareVersion Embedded sensor version ([String]).
 * @property sensorFirmwareVersion Embedded sensor firmware version ([String]).
 * @property deviceManufacturerId The manufacturer ID of the sensor device.
 * @property deviceModelId The model ID of the sensor device.
 */
public final class RegisterSensorRequest extends BaseRequest {
    @SerializedName("accountID")
    private final String accountId;
    @SerializedName("securityToken")
    private final String securityToken;
    @SerializedName("sensorEmbeddedID")
    private final String sensorEmbeddedId;
    @SerializedName("sensorHardwareVersion")
    private final String sensorHardwareVersion;
    @SerializedName("sensorFirmwareVersion")
    private final String sensorFirmwareVersion;
    @SerializedName("deviceManufacturerID")
    private final int deviceManufacturerId;
    @SerializedName("deviceModelID")
    private final int deviceModelId;

    /**
     * Only accountId and sensorEmbeddedId have getters.
     */
    public final String getAccountId() {
        return this.accountId;
    }

    public final String getSensorEmbeddedId() {
        return this.sensorEmbeddedId;
    }

    public RegisterSensorRequest(String accountId, String securityToken, String sensorEmbeddedId, String sensorHardwareVersion, String sensorFirmwareVersion, int deviceManufacturerId, int deviceModelId) {
        super(RequestType.REGISTER_SENSOR);
        Intrinsics.checkParameterIsNotNull(accountId, "accountID");
        Intrinsics.checkParameterIsNotNull(securityToken, "securityToken");
        Intrinsics.checkParameterIsNotNull(sensorEmbeddedId, "sensorEmbeddedID");
        // Unlike the other strings, the two version parameters are not passed to
        // Intrinsics.checkParameterIsNotNull.
        this.accountId = accountId;
        this.securityToken = securityToken;
        this.sensorEmbeddedId = sensorEmbeddedId;
        this.sensorHardwareVersion = sensorHardwareVersion;
        this.sensorFirmwareVersion = sensorFirmwareVersion;
        this.deviceManufacturerId = deviceManufacturerId;
        this.deviceModelId = deviceModelId;
    }

    // Parameters flagged in the mask take their default values.
    public RegisterSensorRequest(String accountId, String securityToken, String sensorEmbeddedId, String sensorHardwareVersion, String sensorFirmwareVersion, int deviceManufacturerId, int deviceModelId, int mask, DefaultConstructorMarker marker) {
        // Bit 32 maps to deviceManufacturerId, the sixth parameter, and bit 64 to deviceModelId,
        // the seventh. Mask 96 reads both from ServiceLocator data. All other bits are ignored, so
        // the string parameters are always taken as passed.
        this(accountId, securityToken, sensorEmbeddedId, sensorHardwareVersion, sensorFirmwareVersion,
                (mask & 32) != 0 ? ServiceLocator.instance.getData().getSensorDeviceManufacturerId() : deviceManufacturerId,
                (mask & 64) != 0 ? ServiceLocator.instance.getData().getSensorDeviceModelId() : deviceModelId);
    }
}
