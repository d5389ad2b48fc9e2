/*
 * Gson target for a registration reply: a security token, a validity start timestamp, a license
 * plate number and two flags. The flags and timestamp are primitives, so a reply lacking those
 * keys leaves false or 0 rather than null.
 */
package de.weltalor.umd.layer.model.network.response;

import com.google.gson.annotations.SerializedName;

public final class RegistrationResponse extends BaseResponse {

    @SerializedName("securityToken")
    private String securityToken;
    @SerializedName("validFromTimestamp")
    private long validFromTimestamp;
    @SerializedName("licensePlateNumber")
    private String licensePlateNumber;
    @SerializedName("initialRegistration")
    private boolean initialRegistration;
    /**
     * The JSON key carries an is prefix that the field and getter drop.
     */
    @SerializedName("isGuestAccount")
    private boolean guestAccount;

    public final String getSecurityToken() {
        return securityToken;
    }

    public final long getValidFromTimestamp() {
        return validFromTimestamp;
    }

    public final String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public final boolean getInitialRegistration() {
        return initialRegistration;
    }

    public final boolean getGuestAccount() {
        return guestAccount;
    }
}
