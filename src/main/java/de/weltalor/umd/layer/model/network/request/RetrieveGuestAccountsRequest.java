package de.weltalor.umd.layer.model.network.request;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Request field type for retrieve guest accounts commands.
 *
 * @property accountId The ID of the core account.
 * @property securityToken The security token for this request.
 */
public final class RetrieveGuestAccountsRequest extends BaseRequest {
    @SerializedName("accountID")
    private final String accountId;
    @SerializedName("securityToken")
    private final String securityToken;


    /**
     * accountId is exposed, but securityToken has no getter.
     */
    public final String getAccountId() {
        return this.accountId;
    }

    public RetrieveGuestAccountsRequest(String accountId, String securityToken) {
        // The type is fixed to RETRIEVE_GUEST_ACCOUNTS. The JSON keys are "accountID" and
        // "securityToken", taken from the annotations.
        super(RequestType.RETRIEVE_GUEST_ACCOUNTS);
        Intrinsics.checkParameterIsNotNull(accountId, "accountID");
        Intrinsics.checkParameterIsNotNull(securityToken, "securityToken");
        this.accountId = accountId;
        this.securityToken = securityToken;
    }
}
