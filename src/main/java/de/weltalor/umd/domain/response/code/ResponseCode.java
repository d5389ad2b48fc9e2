package de.weltalor.umd.domain.response.code;

/**
 * A backend reply's "status", parsed by each response builder into its own enum.
 */
public interface ResponseCode {
}
