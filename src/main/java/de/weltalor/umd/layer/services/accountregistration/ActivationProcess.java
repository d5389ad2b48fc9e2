/*
 * Activates the current account at the server by sending a license plate split into three parts.
 * start builds a SendCarLicensePlateRequest from the stored server account id and security token,
 * and the network layer answers through handle or handleError. On success the plate is joined into
 * one string and saved on the account row, the activation state moves to FUNCTION_TEST, and only
 * then is onActivated called. On failure nothing is stored and onError receives the described
 * error.
 */
package de.weltalor.umd.layer.services.accountregistration;

import android.content.Context;

import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.request.SendCarLicensePlateRequest;
import de.weltalor.umd.layer.model.network.response.SimpleResponse;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.callbacks.SendCarLicensePlateCallback;

/**
 * Activates an account at the server.
 */
public final class ActivationProcess implements SendCarLicensePlateCallback {

    private final Context applicationContext;
    /**
     * Row that receives the joined license plate after the server accepts it; it is updated in
     * place and written back.
     */
    private final Account activeAccount;
    private final String licensePlatePart1;
    private final String licensePlatePart2;
    private final String licensePlatePart3;
    private final ActivationCallback processCallback;

    /**
     * Constructor.
     * @param applicationContext the app context
     * @param activeAccount the account to activate
     * @param licensePlatePart1 the plate number part 1
     * @param licensePlatePart2 the plate number part 2
     * @param licensePlatePart3 the plate number part 3
     * @param processCallback the callback
     */
    public ActivationProcess(
            final Context applicationContext,
            final Account activeAccount,
            final String licensePlatePart1,
            final String licensePlatePart2,
            final String licensePlatePart3,
            final ActivationCallback processCallback
    ) {
        this.applicationContext = applicationContext;
        this.activeAccount = activeAccount;
        this.licensePlatePart1 = licensePlatePart1;
        this.licensePlatePart2 = licensePlatePart2;
        this.licensePlatePart3 = licensePlatePart3;
        this.processCallback = processCallback;
    }

    /**
     * starts the activation process.
     */
    public void start() {
        sendActivationRequest();
    }

    private void sendActivationRequest() {
        // These getters take no account argument, unlike the per-account lookups used for guest
        // handling.
        final String appAccountId = ServiceLocator.instance.getData().getServerAccountId();
        final String securityToken = ServiceLocator.instance.getData().getSecurityToken();
        final SendCarLicensePlateRequest request = new SendCarLicensePlateRequest(appAccountId, securityToken, this.licensePlatePart1,
                this.licensePlatePart2, this.licensePlatePart3);
        ServiceLocator.instance.getNetwork().sendRequest(request, this.applicationContext, this);
    }

    private void saveLicensePlate() {
        // Only the first part is followed by a hyphen: parts "AB", "CD", "123" give "AB-CD123".
        final String licensePlateNumber = this.licensePlatePart1 + "-" + this.licensePlatePart2 + this.licensePlatePart3;
        this.activeAccount.setLicensePlate(licensePlateNumber);
        ServiceLocator.instance.getData().getAccountDao().update(this.activeAccount);
    }

    @Override
    public void handle(final SendCarLicensePlateRequest request, final SimpleResponse response) {
        saveLicensePlate();
        // FUNCTION_TEST is stored after the plate is saved and before the caller is told, so the
        // next step already sees the new state.
        ServiceLocator.instance.getData().setActivationState(ActivationState.FUNCTION_TEST);
        this.processCallback.onActivated();
    }

    @Override
    public void handleError(final BaseRequest request, final RequestErrorInfo errorResponse) {
        // Error path: neither the plate nor the activation state is changed.
        final String message = errorResponse.describeError(this.applicationContext);
        this.processCallback.onError(message);
    }
}
