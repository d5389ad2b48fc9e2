/*
 * BaseResponse subtype without fields, so Gson maps no reply values into it.
 */
package de.weltalor.umd.layer.model.network.response;

public final class EmptyResponse extends BaseResponse {}
