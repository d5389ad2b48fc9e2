package de.weltalor.umd.layer.model.network.request;

import com.google.gson.annotations.SerializedName;

import de.weltalor.umd.layer.services.core.ServiceLocator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Request field type for get push message requests.
 *
 * @property accountId The ID of the core account associated to this request.
 * @property securityToken The security token for this request.
 * @property appDeviceId The ID of this device.
 * @property lastTimestamp The last timestamp.
 */
public final class GetPushMessagesRequest extends BaseRequest {
    @SerializedName("accountID")
    private final String accountId;
    @SerializedName("securityToken")
    private final String securityToken;
    @SerializedName("appDeviceID")
    private final String appDeviceId;
    /**
     * lastTimestamp is a primitive long, so Gson always writes it, even when it is zero.
     */
    @SerializedName("lastTimestamp")
    private final long lastTimestamp;

    public GetPushMessagesRequest(String accountId, String securityToken, String appDeviceId, long lastTimestamp) {
        super(RequestType.GET_PUSH_MESSAGES);
        Intrinsics.checkParameterIsNotNull(accountId, "accountID");
        Intrinsics.checkParameterIsNotNull(securityToken, "securityToken");
        Intrinsics.checkParameterIsNotNull(appDeviceId, "appDeviceID");
        this.accountId = accountId;
        this.securityToken = securityToken;
        this.appDeviceId = appDeviceId;
        this.lastTimestamp = lastTimestamp;
    }

    // Parameters flagged in the mask take their default values.
    public GetPushMessagesRequest(String accountId, String securityToken, String appDeviceId, long lastTimestamp, int mask, DefaultConstructorMarker marker) {
        // Bit n of mask stands for parameter n+1, so 4 is appDeviceId and 8 is lastTimestamp. Mask
        // 12 reads both from ServiceLocator data at construction. Bits 1 and 2 are ignored, so
        // accountId and securityToken have no default.
        this(accountId, securityToken,
                (mask & 4) != 0 ? ServiceLocator.instance.getData().getAppDeviceId() : appDeviceId,
                (mask & 8) != 0 ? ServiceLocator.instance.getData().getLastTimestamp() : lastTimestamp);
    }
}
