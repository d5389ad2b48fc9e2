package de.weltalor.umd.layer.model.network.request;

import com.google.gson.annotations.SerializedName;

import de.weltalor.umd.layer.services.core.ServiceLocator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Request field type for register smartphone requests.
 *
 * @property accountId The core account ID
 * @property activationCode The core account activation code
 * @property deviceManufacturerId The manufacturer ID of the smartphone.
 * @property deviceModelId The model ID of the smartphone.
 * @property smartphoneManufacturer Name of the smartphone manufacturer.
 * @property smartphoneModel The name of the smartphone model.
 * @property mobileNumber The phone number.
 * @property appDeviceId Device ID for the smartphone itself.
 * @property osVersion Operating system version of the smartphone.
 * @property appVersion App version of the smartphone application.
 * @property appInsuranceId Insurance ID of the smartphone application.
 * @property pushReference Reference of the Push service.
 * @property areUseTermsAcceptedByUser Flag, if the users accepted the app's terms of use.
 * @property areDataSecurityTermsAcceptedByUser Flag, if the users accepted the app's data security
 *     terms.
 */
public final class RegisterSmartphoneRequest extends BaseRequest {
    @SerializedName("accountID")
    private final String accountId;
    @SerializedName("activationCode")
    private final String activationCode;
    @SerializedName("deviceManufacturerID")
    private final int deviceManufacturerId;
    @SerializedName("deviceModelID")
    private final int deviceModelId;
    @SerializedName("smartphoneManufacturer")
    private final String smartphoneManufacturer;
    @SerializedName("smartphoneModel")
    private final String smartphoneModel;
    @SerializedName("mobileNumber")
    private final String mobileNumber;
    @SerializedName("appDeviceID")
    private final String appDeviceId;
    @SerializedName("osVersion")
    private final String osVersion;
    @SerializedName("appVersion")
    private final String appVersion;
    /**
     * appInsuranceId and the two term flags are primitives, so Gson always writes them, even when
     * they are zero or false.
     */
    @SerializedName("appInsuranceID")
    private final int appInsuranceId;
    @SerializedName("pushReference")
    private final String pushReference;
    /**
     * In the masked constructor, bits 4096 and 8192 force both term flags to true. Mask 12288
     * sends both as accepted, whatever the caller passed.
     */
    @SerializedName("areUseTermsAcceptedByUser")
    private final boolean areUseTermsAcceptedByUser;
    @SerializedName("areDataSecurityTermsAcceptedByUser")
    private final boolean areDataSecurityTermsAcceptedByUser;

    public RegisterSmartphoneRequest(String accountId, String activationCode, int deviceManufacturerId, int deviceModelId, String smartphoneManufacturer, String smartphoneModel, String mobileNumber, String appDeviceId, String osVersion, String appVersion, int appInsuranceId, String pushReference, boolean areUseTermsAcceptedByUser, boolean areDataSecurityTermsAcceptedByUser) {
        // Only the String parameters go through Intrinsics.checkParameterIsNotNull. The ints and
        // booleans are stored as given.
        super(RequestType.REGISTER_SMARTPHONE);
        Intrinsics.checkParameterIsNotNull(accountId, "accountID");
        Intrinsics.checkParameterIsNotNull(activationCode, "activationCode");
        Intrinsics.checkParameterIsNotNull(smartphoneManufacturer, "smartphoneManufacturer");
        Intrinsics.checkParameterIsNotNull(smartphoneModel, "smartphoneModel");
        Intrinsics.checkParameterIsNotNull(mobileNumber, "mobileNumber");
        Intrinsics.checkParameterIsNotNull(appDeviceId, "appDeviceID");
        Intrinsics.checkParameterIsNotNull(osVersion, "osVersion");
        Intrinsics.checkParameterIsNotNull(appVersion, "appVersion");
        Intrinsics.checkParameterIsNotNull(pushReference, "pushReference");
        this.accountId = accountId;
        this.activationCode = activationCode;
        this.deviceManufacturerId = deviceManufacturerId;
        this.deviceModelId = deviceModelId;
        this.smartphoneManufacturer = smartphoneManufacturer;
        this.smartphoneModel = smartphoneModel;
        this.mobileNumber = mobileNumber;
        this.appDeviceId = appDeviceId;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.appInsuranceId = appInsuranceId;
        this.pushReference = pushReference;
        this.areUseTermsAcceptedByUser = areUseTermsAcceptedByUser;
        this.areDataSecurityTermsAcceptedByUser = areDataSecurityTermsAcceptedByUser;
    }

    // Parameters flagged in the mask take their default values.
    public RegisterSmartphoneRequest(String accountId, String activationCode, int deviceManufacturerId, int deviceModelId, String smartphoneManufacturer,
                                     String smartphoneModel, String mobileNumber, String appDeviceId,
                                     String osVersion, String appVersion, int appInsuranceId, String pushReference,
                                     boolean areUseTermsAcceptedByUser,
                                     boolean areDataSecurityTermsAcceptedByUser,
                                     int mask,
                                     DefaultConstructorMarker marker) {
        // Bit n of mask stands for parameter n+1, so 4 is deviceManufacturerId and 2048 is
        // pushReference. Bit 64 would be mobileNumber, which has no default and is always taken as
        // passed, and bits 1 and 2 are ignored as well. Each flagged default calls
        // ServiceLocator.instance.getData() again, so these values are read at construction time.
        this(accountId, activationCode, (mask & 4) != 0 ? ServiceLocator.instance.getData().getDeviceManufacturerId() : deviceManufacturerId,
                (mask & 8) != 0 ? ServiceLocator.instance.getData().getDeviceModelId() : deviceModelId,
                (mask & 16) != 0 ? ServiceLocator.instance.getData().getSmartphoneManufacturer() : smartphoneManufacturer,
                (mask & 32) != 0 ? ServiceLocator.instance.getData().getSmartphoneModel() : smartphoneModel,
                mobileNumber,
                (mask & 128) != 0 ? ServiceLocator.instance.getData().getAppDeviceId() : appDeviceId,
                (mask & 256) != 0 ? ServiceLocator.instance.getData().getOsVersion() : osVersion,
                (mask & 512) != 0 ? ServiceLocator.instance.getData().getAppVersion() : appVersion,
                (mask & 1024) != 0 ? ServiceLocator.instance.getData().getAppInsuranceId() : appInsuranceId,
                (mask & 2048) != 0 ? ServiceLocator.instance.getData().getPushReference() : pushReference,
                (mask & 4096) != 0 ? true : areUseTermsAcceptedByUser,
                (mask & 8192) != 0 ? true : areDataSecurityTermsAcceptedByUser);
    }
}
