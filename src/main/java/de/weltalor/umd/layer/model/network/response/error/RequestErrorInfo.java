/*
 * Turns a failed request's error status into a user-facing message whose wording depends on which
 * request failed. describeError first separates connection failures (TIMEOUT, NETWORK), which get
 * one fixed text, then dispatches on the request type to a private helper that switches on the
 * status and picks a localized string resource or a fixed text. The status is set once at
 * construction; the request type is transient and mutable, so it has to come from the constructor
 * or setRequestType before describeError runs.
 */
package de.weltalor.umd.layer.model.network.response.error;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.network.request.RequestType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestErrorInfo {

    /**
     * Fixed at construction and switched on by every message helper.
     */
    private final ErrorStatus status;
    /**
     * Transient, so Gson and Java serialization skip it; an instance built by deserialization has
     * it null until setRequestType is called.
     */
    private transient RequestType requestType;

    public RequestErrorInfo(ErrorStatus status, RequestType requestType) {
        this.status = status;
        this.requestType = requestType;
    }

    // Default-argument constructor: bit 0 of the mask selects ErrorStatus.UNKNOWN as status.
    public RequestErrorInfo(ErrorStatus errorStatus, RequestType requestType, int mask, DefaultConstructorMarker marker) {
        // Example: mask 1 or 3 yields UNKNOWN whatever errorStatus is passed; mask 0 or 2 keeps
        // errorStatus.
        this((mask & 1) != 0 ? ErrorStatus.UNKNOWN : errorStatus, requestType);
    }

    public final ErrorStatus getStatus() {
        return status;
    }

    /**
     * Lets the caller attach the request type after construction, as a deserialized instance with
     * a null transient field needs.
     */
    public final void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }



    /**
     * Each helper returns a message for every status, through its default branch where no case
     * matches, so a listed request type always yields a text.
     */
    public final String describeError(Context context) {
        // Connection failures skip the request-type lookup, so for them the request type may be
        // null and the Context goes unused.
        if(status != ErrorStatus.TIMEOUT && status!= ErrorStatus.NETWORK) {
            RequestType requestType = this.requestType;
            String errorMessage;

            // A null request type throws a NullPointerException from this enum switch, so it must
            // be set for every status other than TIMEOUT and NETWORK.
            switch(requestType) {
                case REGISTER_SMARTPHONE:
                    errorMessage = this.mobileNumberRegistrationErrorMessage(context);
                    break;
                case SEND_CAR_LICENSE_PLATE:
                    errorMessage = this.vehicleRegistrationMarkErrorMessage(context);
                    break;
                case SEND_FUNCTION_TEST_EMERGENCY_MESSAGE:
                    errorMessage = this.functionTestErrorMessage(context);
                    break;
                case SEND_EMERGENCY_MESSAGE:
                    errorMessage = this.emergencyMessageErrorMessage(context);
                    break;
                // Push-message and push-reference errors use fixed German text instead of string
                // resources, so they take no Context.
                case GET_PUSH_MESSAGES:
                    errorMessage = this.pushMessagesErrorMessage();
                    break;
                case UPDATE_PUSH_REFERENCE:
                    errorMessage = this.pushReferenceErrorMessage();
                    break;
                case REGISTER_SENSOR:
                    errorMessage = this.sensorRegistrationErrorMessage(context);
                    break;
                case RETRIEVE_GUEST_ACCOUNTS:
                    errorMessage = this.retrieveGuestAccountsErrorMessage(context);
                    break;
                case DELETE_GUEST_ACCOUNT:
                    errorMessage = this.guestDeletionErrorMessage(context);
                    break;
                case CREATE_GUEST_ACCOUNT:
                    errorMessage = this.guestRegistrationErrorMessage(context);
                    break;
                // Reached only by a RequestType constant not listed above; it throws Kotlin's
                // NoWhenBranchMatchedException instead of returning a message.
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return errorMessage;
        }
        // Fixed German text saying a connection problem occurred and to try again later, shared by
        // TIMEOUT and NETWORK.
        return "Es ist ein Verbindungsproblem aufgetreten. Bitte versuchen Sie es zu einem sp\u00e4teren Zeitpunkt erneut.";
    }


    /**
     * The only helper mapping ACCOUNT_ALREADY_EXISTS; PERMISSION_DENIED gets its own text, apart
     * from the ACCESS_REFUSED and UNAUTHORIZED pair, which share one resource.
     */
    private final String guestRegistrationErrorMessage(Context context) {
        String errorMessage;

        switch(status) {
            case PERMISSION_DENIED:
                errorMessage = context.getString(R.string.guest_user_registration_permission_error);
                break;
            case ACCESS_REFUSED:
            case UNAUTHORIZED:
                errorMessage = context.getString(R.string.guest_user_registration_user_permission_error);
                break;
            case TECHNICAL_PROBLEM:
            case INVALID_JSON:
            case MISSING_PARAMETER:
                errorMessage = context.getString(R.string.guest_user_registration_technical_error_retry);
                break;
            case ACCOUNT_ALREADY_EXISTS:
                errorMessage = context.getString(R.string.guest_user_registration_already_exists);
                break;
            // Any other status, for example ACCESS_DENIED or MALFORMED_PARAMETER, falls to the
            // generic unknown-error text.
            default:
                errorMessage = context.getString(R.string.guest_user_registration_unknownerror);
        }

        return errorMessage;
    }

    /**
     * Same grouping as guest creation minus the already-exists case, so ACCOUNT_ALREADY_EXISTS
     * here yields the unknown-error text.
     */
    private final String guestDeletionErrorMessage(Context context) {
        String errorMessage;

        switch(status) {
            case PERMISSION_DENIED:
                errorMessage = context.getString(R.string.guest_user_deletion_permission_error);
                break;
            case UNAUTHORIZED:
            case ACCESS_REFUSED:
                errorMessage = context.getString(R.string.guest_user_deletion_user_permission_error);
                break;
            case TECHNICAL_PROBLEM:
            case INVALID_JSON:
            case MISSING_PARAMETER:
                errorMessage = context.getString(R.string.guest_user_deletion_technical_error_retry);
                break;
            default:
                errorMessage = context.getString(R.string.guest_user_deletion_unknownerror);
        }

        return errorMessage;
    }

    /**
     * Only two permission and two technical statuses are singled out; MISSING_PARAMETER is not
     * listed, so it yields the unknown-error text.
     */
    private final String retrieveGuestAccountsErrorMessage(Context context) {
        String errorMessage;

        switch(status) {
            case UNAUTHORIZED:
            case ACCESS_REFUSED:
                errorMessage = context.getString(R.string.retrieve_guest_account_permission_error);
                break;
            case TECHNICAL_PROBLEM:
            case INVALID_JSON:
                errorMessage = context.getString(R.string.retrieve_guest_account_technical_error_retry);
                break;
            default:
                errorMessage = context.getString(R.string.retrieve_guest_account_unknownerror);
        }

        return errorMessage;
    }

    /**
     * Counts an unknown model or manufacturer as a technical, retryable error, and gives
     * DEVICE_NOT_ALLOWED its own permission text, separate from the user-permission text for
     * ACCESS_REFUSED and UNAUTHORIZED.
     */
    private final String sensorRegistrationErrorMessage(Context context) {
        String errorMessage;

        switch(status) {
            case DEVICE_NOT_ALLOWED:
                errorMessage = context.getString(R.string.sensor_registration_register_at_server_permission_error);
                break;
            case TECHNICAL_PROBLEM:
            case INVALID_JSON:
            case MISSING_PARAMETER:
            case MODEL_UNKNOWN:
            case MANUFACTURER_UNKNOWN:
                errorMessage = context.getString(R.string.sensor_registration_register_at_server_technical_error_retry);
                break;
            case ACCESS_REFUSED:
            case UNAUTHORIZED:
                errorMessage = context.getString(R.string.sensor_registration_register_at_server_user_permission_error);
                break;
            default:
                errorMessage = context.getString(R.string.sensor_registration_register_at_server_unknownerror);
        }

        return errorMessage;
    }

    /**
     * Example: ACCESS_DENIED returns the text saying the account is locked, UNAUTHORIZED the text
     * saying it is deactivated, and every other status a generic message about fetching push
     * messages.
     */
    private final String pushMessagesErrorMessage() {
        String message;

        switch(status) {
            case ACCESS_DENIED:
                message = "Das Konto ist gesperrt";
                break;
            case UNAUTHORIZED:
                message = "Das Konto ist deaktiviert";
                break;
            default:
                message = "Unbekanntes Problem beim Abfragen der Push-Nachrichten";
        }

        return message;
    }

    /**
     * Singles out only two authorization and two technical statuses; any other status,
     * MISSING_PARAMETER included, returns the unknown-error resource.
     */
    private final String functionTestErrorMessage(Context context) {
        String errorMessage;

        switch(status) {
            case UNAUTHORIZED:
            case ACCESS_REFUSED:
                errorMessage = context.getString(R.string.function_test_activation_not_authorized);
                break;
            case INVALID_JSON:
            case TECHNICAL_PROBLEM:
                errorMessage = context.getString(R.string.function_test_activation_technical_error);
                break;
            default:
                errorMessage = context.getString(R.string.function_test_activation_unknownerror);
        }

        return errorMessage;
    }

    /**
     * The only helper that also counts MALFORMED_PARAMETER as a technical, retryable error.
     */
    private final String vehicleRegistrationMarkErrorMessage(Context context) {
        String errorMessage;

        switch(status) {
            case UNAUTHORIZED:
            case ACCESS_REFUSED:
                errorMessage = context.getString(R.string.vehicle_registration_mark_permission_error);
                break;
            case INVALID_JSON:
            case TECHNICAL_PROBLEM:
            case MISSING_PARAMETER:
            case MALFORMED_PARAMETER:
                errorMessage = context.getString(R.string.vehicle_registration_mark_technical_error_retry);
                break;
            default:
                errorMessage = context.getString(R.string.vehicle_registration_mark_unknownerror);
        }

        return errorMessage;
    }

    /**
     * The widest mapping: distinct texts for an expired registration timespan, a company mismatch
     * and a locked user, one unauthorized text shared by four statuses, and one technical text
     * shared by seven.
     */
    private final String mobileNumberRegistrationErrorMessage(Context context) {
        String errorMessage;

        switch(status) {
            case REGISTRATION_TIMESPAN:
                errorMessage = context.getString(R.string.account_mobile_number_registration_timespan_over);
                break;
            case COMPANY_MISMATCH:
                errorMessage = context.getString(R.string.account_mobile_number_registration_wrong_application_data);
                break;
            case ACCESS_DENIED:
                errorMessage = context.getString(R.string.account_mobile_number_registration_locked_user_error);
                break;
            // Example: ACCESS_DENIED gets the locked-user text above, while ACCESS_REFUSED joins
            // this unauthorized group; COMPANY_MISMATCH and COMPANY_UNKNOWN likewise land in
            // different groups.
            case MOBILE_NUMBER:
            case UNAUTHORIZED:
            case ACCESS_REFUSED:
            case DEVICE_NOT_ALLOWED:
                errorMessage = context.getString(R.string.account_mobile_number_registration_unauthorized);
                break;
            case COMPANY_UNKNOWN:
            case INVALID_JSON:
            case TECHNICAL_PROBLEM:
            case MISSING_PARAMETER:
            case MANUFACTURER_UNKNOWN:
            case MODEL_UNKNOWN:
            case INVALID_DEVICE_CLASS:
                errorMessage = context.getString(R.string.account_mobile_number_registration_technical_error_retry);
                break;
            // Remaining statuses such as ACCOUNT_ALREADY_EXISTS, EXISTING_CAR, PERMISSION_DENIED,
            // MALFORMED_PARAMETER or UNKNOWN end up here.
            default:
                errorMessage = context.getString(R.string.account_mobile_number_registration_unknownerror);
        }

        return errorMessage;
    }

    /**
     * Returns one fixed German text about an unknown problem updating the push reference, whatever
     * the status.
     */
    private final String pushReferenceErrorMessage() {
        return "Unbekanntes Problem beim aktualisieren der PushReference";
    }

    private final String emergencyMessageErrorMessage(Context context) {
        return "TODO";
    }
}
