package de.weltalor.umd.layer.model.network.request;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Request field type for delete guest account commands.
 *
 * @property accountId The ID of the core account.
 * @property securityToken The security token for this request.
 * @property guestAccountId The ID of the guest account.
 */
public final class DeleteGuestAccountRequest extends BaseRequest {
    @SerializedName("accountID")
    private final String accountId;
    @SerializedName("securityToken")
    private final String securityToken;
    /**
     * The key is "guestAccountID", with uppercase ID, unlike the field name.
     */
    @SerializedName("guestAccountID")
    private final String guestAccountId;

    public DeleteGuestAccountRequest(String accountId, String securityToken, String guestAccountId) {
        // The type is fixed to DELETE_GUEST_ACCOUNT. The JSON keys come from the annotations, not
        // the field names.
        super(RequestType.DELETE_GUEST_ACCOUNT);
        Intrinsics.checkParameterIsNotNull(accountId, "accountID");
        Intrinsics.checkParameterIsNotNull(securityToken, "securityToken");
        Intrinsics.checkParameterIsNotNull(guestAccountId, "guestAccountID");
        this.accountId = accountId;
        this.securityToken = securityToken;
        this.guestAccountId = guestAccountId;
    }
}
