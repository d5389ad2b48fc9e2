/*
 * Starts the phone's function test call, registering the mobile number again first when it differs
 * from the registered one. start rejects the test when the environment state reports no telephone
 * network or an invalid SIM, and otherwise sends either a RegisterSmartphoneRequest or the test
 * emergency message. A successful registration stores the new number, SIM id, NOT_VERIFIED state
 * and security token and then sends the test message, so the message always follows the
 * registration. The server's answer to the message starts the test call and notifies the caller;
 * an error from either request goes to onError.
 */
package de.weltalor.umd.layer.services.accountregistration;

import android.content.Context;
import android.text.TextUtils;

import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.request.RegisterSmartphoneRequest;
import de.weltalor.umd.layer.model.network.request.SendFunctionTestEmergencyMessageRequest;
import de.weltalor.umd.layer.model.network.response.BasicResponse;
import de.weltalor.umd.layer.model.network.response.RegistrationResponse;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.callbacks.RegisterSmartphoneCallback;
import de.weltalor.umd.layer.services.core.callbacks.SendFunctionTestEmergencyMessageCallback;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Starts the function test call.
 */
public final class TestCallProcess implements RegisterSmartphoneCallback, SendFunctionTestEmergencyMessageCallback {

    private final Context applicationContext;
    private final String accountId;
    private final String activationCode;
    private final String mobileNumber;
    private final TestCallResultCallback processCallback;

    /**
     * Constructor.
     * @param applicationContext the app context
     * @param accountId the account ID
     * @param activationCode the activation code
     * @param mobileNumber the mobile number
     * @param processCallback the callback
     */
    public TestCallProcess(
            final Context applicationContext,
            final String accountId,
            final String activationCode,
            final String mobileNumber,
            final TestCallResultCallback processCallback
    ) {
        this.applicationContext = applicationContext;
        this.accountId = accountId;
        this.activationCode = activationCode;
        this.mobileNumber = mobileNumber;
        this.processCallback = processCallback;
    }

    /**
     * starts the test call process.
     * The mobile number is registered again first if it differs from the registered one.
     */
    public void start() {
        final EnvironmentStateMachine instance = EnvironmentStateMachine.getInstance();
        final long overallState = instance.getOverallState();
        // The overall state is a long holding several events; includes checks whether either
        // blocking event is set.
        if (EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.TELEPHONE_NETWORK_NOT_AVAILABLE)
                || EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.SIM_INVALID)) {
            // Fixed German text asking the user to check the SIM card and phone reception; no
            // request is sent.
            this.processCallback.onError("Im Moment kann kein Testanruf durchgeführt werden. Bitte prüfen Sie Ihre SIM-Karte und den "
                    + "Telefonempfang.");
            return;
        }

        // TextUtils.equals treats two nulls as equal, so registration is skipped only when the
        // numbers match exactly.
        if (!TextUtils.equals(this.mobileNumber, ServiceLocator.instance.getData().getRegisteredMobileNumber()))
            registerMobileNumber();
        else
            sendTestEmergencyMessage();
    }

    private void registerMobileNumber() {
        // Only account id, activation code and mobile number vary; every other argument is a
        // constant, as in the mobile number registration.
        final RegisterSmartphoneRequest registerRequest
                = new RegisterSmartphoneRequest(this.accountId, this.activationCode, 0, 0,
                null, null, this.mobileNumber, null, null,
                null, 0, null, false, false, 16316, null
        );
        ServiceLocator.instance.getNetwork().sendRequest(registerRequest, this.applicationContext, this);
    }

    private void sendTestEmergencyMessage() {
        ServiceRegistry.INSTANCE.getFunctionTestService().sendTestEmergencyMessage(this.applicationContext, this);
    }

    @Override
    public void handle(final RegisterSmartphoneRequest request, final RegistrationResponse response) throws JSONException {
        ServiceLocator.instance.getData().setRegisteredMobileNumber(this.mobileNumber);
        ServiceLocator.instance.getData().setSimId(ServiceLocator.instance.getDeviceIdentity().getSimId(this.applicationContext));
        ServiceLocator.instance.getData().setMobileNumberValidationState(MobileNumberValidationState.NOT_VERIFIED);
        // The token from the response replaces the stored one for the active account sid before
        // the test message is sent.
        ServiceLocator.instance.getData()
                .updateSecurityToken(ServiceLocator.instance.getData().getActiveAccountSid(), response.getSecurityToken());
        sendTestEmergencyMessage();
    }

    /**
     * startTestCall runs only after the server has answered the function test request. The
     * caller is notified after it returns.
     */
    @Override
    public void handle(final SendFunctionTestEmergencyMessageRequest request, final BasicResponse response) throws UnsupportedEncodingException {
        ServiceRegistry.INSTANCE.getFunctionTestService().startTestCall(this.applicationContext);
        this.processCallback.onTestCallCompleted();
    }

    @Override
    public void handleError(final BaseRequest request, final RequestErrorInfo errorResponse) {
        // Errors from both the registration and the test message request arrive here.
        final String message = errorResponse.describeError(this.applicationContext);
        this.processCallback.onError(message);
    }
}
