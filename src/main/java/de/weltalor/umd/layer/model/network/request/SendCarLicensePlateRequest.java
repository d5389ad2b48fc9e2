package de.weltalor.umd.layer.model.network.request;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Request field type for send car license plate.
 *
 * @property accountId The ID of the core account of this user.
 * @property securityToken The security token for this request.
 * @property licensePlateNumber1 First (or only) number of the license plate.
 * @property licensePlateNumber2 Second number of the license plate.
 * @property licensePlateNumber3 Third and last number of the license plate.
 */
public final class SendCarLicensePlateRequest extends BaseRequest {
    @SerializedName("accountID")
    private final String accountId;
    @SerializedName("securityToken")
    private final String securityToken;
    /**
     * Each plate part keeps its own key. A caller with a single-part plate still has to supply
     * parts two and three.
     */
    @SerializedName("licensePlateNumber1")
    private final String licensePlateNumber1;
    @SerializedName("licensePlateNumber2")
    private final String licensePlateNumber2;
    @SerializedName("licensePlateNumber3")
    private final String licensePlateNumber3;

    /**
     * Creates a new [SendCarLicensePlateRequest] object.
     *
     * @param accountId The ID of the core account of this user.
     * @param securityToken The security token for this request.
     * @param licensePlateNumber1 The first part of the license plate.
     * @param licensePlateNumber2 The second part of the license plate.
     * @param licensePlateNumber3 The third (and last) part of the license plate.
     */
    public SendCarLicensePlateRequest(String accountId, String securityToken, String licensePlateNumber1, String licensePlateNumber2, String licensePlateNumber3) {
        // All three plate parts are Strings passed by position. Swapping arguments still compiles
        // but moves a part to another key among licensePlateNumber1 to licensePlateNumber3.
        super(RequestType.SEND_CAR_LICENSE_PLATE);
        Intrinsics.checkParameterIsNotNull(accountId, "accountID");
        Intrinsics.checkParameterIsNotNull(securityToken, "securityToken");
        Intrinsics.checkParameterIsNotNull(licensePlateNumber1, "licensePlateNumber1");
        Intrinsics.checkParameterIsNotNull(licensePlateNumber2, "licensePlateNumber2");
        Intrinsics.checkParameterIsNotNull(licensePlateNumber3, "licensePlateNumber3");
        this.accountId = accountId;
        this.securityToken = securityToken;
        this.licensePlateNumber1 = licensePlateNumber1;
        this.licensePlateNumber2 = licensePlateNumber2;
        this.licensePlateNumber3 = licensePlateNumber3;
    }
}
