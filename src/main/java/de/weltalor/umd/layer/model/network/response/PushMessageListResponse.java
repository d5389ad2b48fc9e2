/*
 * Gson target holding the messageList JSON array as PushMessage objects; the field stays null when
 * the key is absent.
 */
package de.weltalor.umd.layer.model.network.response;

import com.google.gson.annotations.SerializedName;

import de.weltalor.umd.layer.model.push.PushMessage;

public final class PushMessageListResponse extends BaseResponse {

    @SerializedName("messageList")
    private PushMessage[] messages;

    public final PushMessage[] getMessages() {
        return messages;
    }
}
