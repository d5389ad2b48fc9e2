/*
 * One guest account entry, an ID plus an alias, read from the guestAccountID and guestAccountAlias
 * keys; it is an array element type, not a BaseResponse.
 */
package de.weltalor.umd.layer.model.network.response;

import com.google.gson.annotations.SerializedName;

public final class GuestAccountSummary {

    @SerializedName("guestAccountID")
    private String guestAccountId;
    @SerializedName("guestAccountAlias")
    private String guestAccountAlias;

    public final String getGuestAccountId() {
        return guestAccountId;
    }

    public final String getGuestAccountAlias() {
        return guestAccountAlias;
    }
}
