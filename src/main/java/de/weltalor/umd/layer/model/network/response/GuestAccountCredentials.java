/*
 * Gson target holding a guest account's ID and activation code, mapped from the JSON keys
 * guestAccountID and guestAccountActivationCode and exposed through plain getters.
 */
package de.weltalor.umd.layer.model.network.response;

import com.google.gson.annotations.SerializedName;

public final class GuestAccountCredentials extends BaseResponse {

    @SerializedName("guestAccountID")
    private String guestAccountId;
    @SerializedName("guestAccountActivationCode")
    private String activationCode;

    public final String getGuestAccountId() {
        return guestAccountId;
    }

    public final String getActivationCode() {
        return activationCode;
    }
}
