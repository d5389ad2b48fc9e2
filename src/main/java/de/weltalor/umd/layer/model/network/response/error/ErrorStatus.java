/*
 * Lists the error codes a server reply can carry. On deserialization Gson maps each annotated
 * constant from a JSON string with an ERROR_ prefix, such as ERROR_ACCESS_DENIED, to the constant
 * without it. RequestErrorInfo switches on these values to choose a message per request type.
 */
package de.weltalor.umd.layer.model.network.response.error;

import com.google.gson.annotations.SerializedName;

public enum ErrorStatus {

    @SerializedName("ERROR_ACCOUNT_ALREADY_EXISTS")
    ACCOUNT_ALREADY_EXISTS,

    @SerializedName("ERROR_ACCESS_DENIED")
    ACCESS_DENIED,

    @SerializedName("ERROR_ACCESS_REFUSED")
    ACCESS_REFUSED,

    @SerializedName("ERROR_COMPANY_MISMATCH")
    COMPANY_MISMATCH,

    @SerializedName("ERROR_COMPANY_UNKNOWN")
    COMPANY_UNKNOWN,

    @SerializedName("ERROR_DEVICE_NOT_ALLOWED")
    DEVICE_NOT_ALLOWED,

    @SerializedName("ERROR_EXISTING_CAR")
    EXISTING_CAR,

    @SerializedName("ERROR_INVALID_DEVICE_CLASS")
    INVALID_DEVICE_CLASS,

    @SerializedName("ERROR_INVALID_JSON")
    INVALID_JSON,

    @SerializedName("ERROR_MALFORMED_PARAMETER")
    MALFORMED_PARAMETER,

    @SerializedName("ERROR_MANUFACTURER_UNKNOWN")
    MANUFACTURER_UNKNOWN,

    @SerializedName("ERROR_MISSING_PARAMETER")
    MISSING_PARAMETER,

    @SerializedName("ERROR_MOBILE_NUMBER")
    MOBILE_NUMBER,

    @SerializedName("ERROR_MODEL_UNKNOWN")
    MODEL_UNKNOWN,

    @SerializedName("ERROR_PERMISSION_DENIED")
    PERMISSION_DENIED,

    @SerializedName("ERROR_REGISTRATION_TIMESPAN")
    REGISTRATION_TIMESPAN,

    @SerializedName("ERROR_TECHNICAL_PROBLEM")
    TECHNICAL_PROBLEM,

    @SerializedName("ERROR_UNAUTHORIZED")
    UNAUTHORIZED,

    @SerializedName("ERROR_UNKNOWN")
    UNKNOWN,

    /**
     * TIMEOUT and NETWORK carry no annotation; RequestErrorInfo treats both as connection failures
     * with one fixed message, before any request-type lookup.
     */
    TIMEOUT,

    NETWORK
}
