package de.weltalor.umd.domain.response.code;

/**
 * Status of a push message poll. ERROR_CONNECTION_REFUSED is set locally after a timeout.
 */
public enum GetPushMessagesResponseCode implements ResponseCode {
    SUCCESS,
    ERROR_ACCESS_DENIED,
    ERROR_UNAUTHORIZED,
    ERROR_CONNECTION_REFUSED,
    ERROR_MISSING_PARAMETER
}
