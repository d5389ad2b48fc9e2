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
import de.weltalor.umd.layer.services.core.callbacks.AltRequestCallback;
import de.weltalor.umd.layer.services.core.callbacks.DataRequestCallback;
import de.weltalor.umd.layer.services.core.callbacks.ExtendedRequestCallback;
import de.weltalor.umd.layer.services.core.callbacks.JsonRequestCallback;
import de.weltalor.umd.layer.services.core.callbacks.SimpleRequestCallback;
import de.weltalor.umd.layer.services.core.callbacks.StatusRequestCallback;
import de.weltalor.umd.layer.services.core.callbacks.StreamRequestCallback;
import de.weltalor.umd.layer.services.core.callbacks.ThirdRequestCallback;

/**
 * One method per backend call. Each method resolves its endpoint URL from the context's string
 * resources and sends the request asynchronously. It reports the result to the given callback.
 * Every callback type is also an ErrorCallback, so failures arrive through handleError. This
 * includes exceptions thrown while the request is being queued.
 */
public interface NetworkService {

    void sendRequest(RegisterSmartphoneRequest registerSmartphoneRequest, Context context, JsonRequestCallback callback);

    void sendRequest(SendCarLicensePlateRequest sendCarLicensePlateRequest, Context context, DataRequestCallback callback);

    void sendEvent(SendFunctionTestEmergencyMessageRequest sendFunctionTestEmergencyMessageRequest, Context context, StreamRequestCallback callback);

    void sendRequest(GetPushMessagesRequest getPushMessagesRequest, Context context, ThirdRequestCallback callback);

    void registerSensor(RegisterSensorRequest registerSensorRequest, Context context, ExtendedRequestCallback callback);

    void sendRequest(RetrieveGuestAccountsRequest retrieveGuestAccountsRequest, Context context, StatusRequestCallback callback);

    void sendRequest(DeleteGuestAccountRequest deleteGuestAccountRequest, Context context, AltRequestCallback callback);

    void sendRequest(CreateGuestAccountRequest createGuestAccountRequest, Context context, SimpleRequestCallback callback);
}
