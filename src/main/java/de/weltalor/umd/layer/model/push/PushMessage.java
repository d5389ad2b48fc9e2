/*
 * Holds one push payload as read by Gson: the four JSON keys map onto private fields that have
 * getters but no setters, so values arrive only through deserialisation, and the wrapper types let
 * an absent key stay null.
 */
package de.weltalor.umd.layer.model.push;

import com.google.gson.annotations.SerializedName;

public final class PushMessage {
    @SerializedName("messageCode")
    private PushMessageCode messageCode;
    @SerializedName("accountID")
    private String accountId;
    @SerializedName("testSuccessful")
    private Boolean testSuccessful;
    @SerializedName("messageTime")
    private Long messageTime;

    public final PushMessageCode getMessageCode() {
        return this.messageCode;
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final Boolean getTestSuccessful() {
        return this.testSuccessful;
    }

    public final Long getMessageTime() {
        return this.messageTime;
    }
}
