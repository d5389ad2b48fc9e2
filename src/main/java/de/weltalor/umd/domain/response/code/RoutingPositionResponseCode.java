package de.weltalor.umd.domain.response.code;

/**
 * Status of an emergency position update.
 */
public enum RoutingPositionResponseCode implements ResponseCode {
    SUCCESS,
    ERROR_UNAUTHORIZED,
    ERROR_MISSING_PARAMETER,
    ERROR_MALFORMED_PARAMETER
}
