/*
 * Abstract supertype with no members, shared by most reply classes here.
 */
package de.weltalor.umd.layer.model.network.response;

public abstract class BaseResponse {}
