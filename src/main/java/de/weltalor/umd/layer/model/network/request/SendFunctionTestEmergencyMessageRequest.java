package de.weltalor.umd.layer.model.network.request;

import com.google.gson.annotations.SerializedName;

import de.weltalor.umd.util.EventType;
import de.weltalor.umd.layer.model.phone.PhoneNetworkClass;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

/**
 * Network request implementation for send function test emergency messages.
 *
 * @property accountId The ID of the core account of this user.
 * @property securityToken The security token for this request.
 * @property automaticInvocation Boolean flag, if the emergency call was a  manual start by user, or
 *     automatically fired.
 * @property eventType The [EventType] of the event.
 * @property timeOfEventTimestamp Time of this event.
 * @property deviceSentTimestamp Time of sending this event.
 * @property countryCode Country code.
 * @property sensorData Sensor data.
 * @property sequenceNumber The sequence number of this event.
 * @property networkClass The [PhoneNetworkClass] (cellular data method) of this phones to submit
 *     this event.
 * @property networkProperties The network properties for this event.
 * @property positionList A list of positions.
 */
public final class SendFunctionTestEmergencyMessageRequest extends BaseRequest {
    @SerializedName("accountID")
    private final String accountId;
    @SerializedName("securityToken")
    private final String securityToken;
    @SerializedName("automaticInvocation")
    private final boolean automaticInvocation;
    @SerializedName("eventType")
    private final EventType eventType;
    @SerializedName("timeOfEventTimestamp")
    private final long timeOfEventTimestamp;
    @SerializedName("deviceSentTimestamp")
    private final long deviceSentTimestamp;
    /**
     * A byte holds only -128 to 127.
     */
    @SerializedName("countryCode")
    private final byte countryCode;
    /**
     * The boxed Short and Integer let these two fields be null, while primitive fields such as
     * countryCode are always written. With Gson's default settings, null fields are left out of
     * the JSON.
     */
    @SerializedName("sensorData")
    private final Short sensorData;
    @SerializedName("sequenceNumber")
    private final Integer sequenceNumber;
    @SerializedName("networkClass")
    private final PhoneNetworkClass networkClass;
    @SerializedName("networkProperties")
    private final String networkProperties;
    @SerializedName("positionList")
    private final Pair[] positionList;

    /**
     * accountId, securityToken, eventType and positionList go through
     * Intrinsics.checkParameterIsNotNull. The nullable extras do not.
     */
    public SendFunctionTestEmergencyMessageRequest(String accountId, String securityToken, boolean automaticInvocation, EventType eventType, long timeOfEventTimestamp, long deviceSentTimestamp, byte countryCode, Short sensorData, Integer sequenceNumber, PhoneNetworkClass networkClass, String networkProperties, Pair[] positionList) {
        super(RequestType.SEND_FUNCTION_TEST_EMERGENCY_MESSAGE);
        Intrinsics.checkParameterIsNotNull(accountId, "accountID");
        Intrinsics.checkParameterIsNotNull(securityToken, "securityToken");
        Intrinsics.checkParameterIsNotNull(eventType, "eventType");
        Intrinsics.checkParameterIsNotNull(positionList, "positionList");
        this.accountId = accountId;
        this.securityToken = securityToken;
        this.automaticInvocation = automaticInvocation;
        this.eventType = eventType;
        this.timeOfEventTimestamp = timeOfEventTimestamp;
        this.deviceSentTimestamp = deviceSentTimestamp;
        this.countryCode = countryCode;
        this.sensorData = sensorData;
        this.sequenceNumber = sequenceNumber;
        this.networkClass = networkClass;
        this.networkProperties = networkProperties;
        // The array is stored without a copy, so later changes made by the caller show up in this
        // request.
        this.positionList = positionList;
    }

    // Parameters flagged in the mask take their default values.
    public SendFunctionTestEmergencyMessageRequest(String accountId, String securityToken, boolean automaticInvocation, EventType eventType, long timeOfEventTimestamp, long deviceSentTimestamp, byte countryCode, Short sensorData, Integer sequenceNumber, PhoneNetworkClass networkClass, String networkProperties, Pair[] positionList, int mask, DefaultConstructorMarker marker) {
        // Bits 128 to 2048 cover the last five parameters. sensorData, sequenceNumber,
        // networkClass and networkProperties default to null, and positionList defaults to an
        // empty array. For example, mask 2048 sends an empty position list but keeps all other
        // values.
        this(accountId, securityToken, automaticInvocation, eventType, timeOfEventTimestamp, deviceSentTimestamp, countryCode,
                (mask & 128) != 0 ? (Short) null : sensorData,
                (mask & 256) != 0 ? (Integer) null : sequenceNumber,
                (mask & 512) != 0 ? (PhoneNetworkClass) null : networkClass,
                (mask & 1024) != 0 ? (String) null : networkProperties,
                (mask & 2048) != 0 ? new Pair[0] : positionList);
    }
}
