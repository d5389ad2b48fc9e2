package de.weltalor.umd.domain.response.code;

/**
 * Status of a push reference update.
 */
public enum UpdatePushReferenceResponseCode implements ResponseCode {
    SUCCESS,
    ERROR_UNAUTHORIZED,
    ERROR_MISSING_PARAMETER
}
