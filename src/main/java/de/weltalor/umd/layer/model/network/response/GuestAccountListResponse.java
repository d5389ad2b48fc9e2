/*
 * Holds the guestAccountList JSON array as GuestAccountSummary objects; the field stays null when
 * the key is absent.
 */
package de.weltalor.umd.layer.model.network.response;

import com.google.gson.annotations.SerializedName;

public final class GuestAccountListResponse extends BaseResponse {

    @SerializedName("guestAccountList")
    private GuestAccountSummary[] guestAccounts;

    public final GuestAccountSummary[] getGuestAccounts() {
        return guestAccounts;
    }
}
