/*
 * BaseResponse subtype with no fields, so Gson reads no values into it.
 */
package de.weltalor.umd.layer.model.network.response;

public final class BasicResponse extends BaseResponse {}
