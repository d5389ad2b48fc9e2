package de.weltalor.umd.layer.model.network.request;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Request field type for create guest account commands.
 *
 * @property accountId The ID of the core account.
 * @property securityToken The security token for this request.
 * @property guestAccountAlias The name or alias for the new guest account.
 */
public final class CreateGuestAccountRequest extends BaseRequest {
    @SerializedName("accountID")
    private final String accountId;
    @SerializedName("securityToken")
    private final String securityToken;
    @SerializedName("guestAccountAlias")
    private final String guestAccountAlias;

    public CreateGuestAccountRequest(String accountId, String securityToken, String guestAccountAlias) {
        // The subclass fixes the request type, so callers cannot pass another one.
        super(RequestType.CREATE_GUEST_ACCOUNT);
        Intrinsics.checkParameterIsNotNull(accountId, "accountID");
        Intrinsics.checkParameterIsNotNull(securityToken, "securityToken");
        Intrinsics.checkParameterIsNotNull(guestAccountAlias, "guestAccountAlias");
        this.accountId = accountId;
        this.securityToken = securityToken;
        this.guestAccountAlias = guestAccountAlias;
    }
}
