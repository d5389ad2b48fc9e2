/*
 * Declares the backend operations the app can send. Each takes a request object, a Context for
 * resolving the endpoint and a typed callback, and returns nothing, so results arrive only through
 * the callback. NetworkServiceImpl is the implementation that callers reach through
 * ServiceLocator.getNetwork().
 */
package de.weltalor.umd.layer.services.core.network;

import android.content.Context;

import de.weltalor.umd.layer.model.network.request.CreateGuestAccountRequest;
import de.weltalor.umd.layer.model.network.request.DeleteGuestAccountRequest;
import de.weltalor.umd.layer.model.network.request.GetPushMessagesRequest;
import de.weltalor.umd.layer.model.network.request.RegisterSensorRequest;
import de.weltalor.umd.layer.model.network.request.RegisterSmartphoneRequest;
import de.weltalor.umd.layer.model.network.request.RetrieveGuestAccountsRequest;
import de.weltalor.umd.layer.model.network.request.SendCarLicensePlateRequest;
import de.weltalor.umd.layer.model.network.request.SendFunctionTestEmergencyMessageRequest;
import de.weltalor.umd.layer.services.core.callbacks.DeleteGuestAccountCallback;
import de.weltalor.umd.layer.services.core.callbacks.SendCarLicensePlateCallback;
import de.weltalor.umd.layer.services.core.callbacks.RegisterSensorCallback;
import de.weltalor.umd.layer.services.core.callbacks.RegisterSmartphoneCallback;
import de.weltalor.umd.layer.services.core.callbacks.CreateGuestAccountCallback;
import de.weltalor.umd.layer.services.core.callbacks.RetrieveGuestAccountsCallback;
import de.weltalor.umd.layer.services.core.callbacks.SendFunctionTestEmergencyMessageCallback;
import de.weltalor.umd.layer.services.core.callbacks.GetPushMessagesCallback;

public interface NetworkService {

    /**
     * The sendRequest overloads are chosen at compile time by the static request type, so a
     * variable typed only as BaseRequest matches none of them.
     */
    void sendRequest(RegisterSmartphoneRequest registerSmartphoneRequest, Context context, RegisterSmartphoneCallback callback);

    void sendRequest(SendCarLicensePlateRequest sendCarLicensePlateRequest, Context context, SendCarLicensePlateCallback callback);

    /**
     * Named sendEvent rather than sendRequest, but in NetworkServiceImpl it follows the same
     * config and dispatch path as the overloads.
     */
    void sendEvent(SendFunctionTestEmergencyMessageRequest sendFunctionTestEmergencyMessageRequest, Context context, SendFunctionTestEmergencyMessageCallback callback);

    void sendRequest(GetPushMessagesRequest getPushMessagesRequest, Context context, GetPushMessagesCallback callback);

    /**
     * SensorProcessService calls this with itself as the callback, so its handle and handleError
     * methods receive the outcome.
     */
    void registerSensor(RegisterSensorRequest registerSensorRequest, Context context, RegisterSensorCallback callback);

    void sendRequest(RetrieveGuestAccountsRequest retrieveGuestAccountsRequest, Context context, RetrieveGuestAccountsCallback callback);

    void sendRequest(DeleteGuestAccountRequest deleteGuestAccountRequest, Context context, DeleteGuestAccountCallback callback);

    void sendRequest(CreateGuestAccountRequest createGuestAccountRequest, Context context, CreateGuestAccountCallback callback);
}
