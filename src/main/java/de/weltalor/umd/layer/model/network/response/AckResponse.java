/*
 * Empty BaseResponse subtype for replies with no fields to read.
 */
package de.weltalor.umd.layer.model.network.response;

public final class AckResponse extends BaseResponse {}
