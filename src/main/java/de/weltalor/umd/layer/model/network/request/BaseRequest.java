package de.weltalor.umd.layer.model.network.request;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for all request field types.
 *
 * @property requestType The request type.
 */
public abstract class BaseRequest {
    /**
     * The field is transient, so Gson leaves the request type out of the serialized body. It is
     * read locally through getRequestType.
     */
    private final transient RequestType requestType;


    public final RequestType getRequestType() {
        return this.requestType;
    }

    public BaseRequest(RequestType requestType) {
        Intrinsics.checkParameterIsNotNull(requestType, "requestType");
        this.requestType = requestType;
    }
}
