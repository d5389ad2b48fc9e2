/*
 * Parses a push messages response from a JSON string or object, reading the status through
 * ResponseHeader, then the current timestamp and the message array. Each array element becomes a
 * message through PushMessageBuilder, and the collected list is wrapped in a ReportList. build()
 * then returns a PushMessagesResponse that reads these fields from this builder.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.ReportList;
import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.domain.response.code.GetPushMessagesResponseCode;
import de.weltalor.umd.domain.response.code.ResponseCode;
import de.weltalor.umd.env.message.PushMessageBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the push messages response.
 */
public class PushMessagesResponseBuilder extends ResponseHeader
{
	Long currentTimestamp;
	ReportList messageList;

	public PushMessagesResponseBuilder() throws JSONException
	{
		this((String) null);
	}

	public PushMessagesResponseBuilder(final String json) throws JSONException
	{
		// Null or empty text is parsed as "{}", giving a builder with no status, timestamp or
		// messages.
		this(new JSONObject(json != null && !json.isEmpty() ? json : "{}"));
	}

	public PushMessagesResponseBuilder(final JSONObject json) throws JSONException
	{
		super(json);
		if (json != null)
		{
	        // getLong throws JSONException when the value cannot be read as a number, so a
	        // malformed timestamp aborts construction.
	        setCurrentTimestamp(json.has("currentTimestamp") ? Long.valueOf(json.getLong("currentTimestamp")) : null);
	        parseMessageList(json.has("messageList") ? json.getJSONArray("messageList") : null);
		}
	}

	/**
	 * Runs inside the ResponseHeader constructor, before this class's fields are set, so it must
	 * not rely on them.
	 */
	@Override
	protected ResponseCode parseStatusCode(final String statusCode)
	{
	    return GetPushMessagesResponseCode.valueOf(statusCode);
	}

	public PushMessagesResponseBuilder setMessageList(final List<Reportable> messageList)
	{
		this.messageList = messageList != null ? new ReportList(messageList) : null;
		return this;
	}

	public PushMessagesResponseBuilder parseMessageList(final JSONArray messageList) throws JSONException
	{
        // A missing array leaves messageList untouched, while an empty array yields an empty
        // ReportList.
        if (messageList != null)
        {
        	final List<Reportable> messageListValue = new ArrayList<>(messageList.length());
            for (int rowIndex = 0; rowIndex < messageList.length(); rowIndex++)
            {
                final JSONObject jsonObject = messageList.getJSONObject(rowIndex);
                messageListValue.add(new PushMessageBuilder(jsonObject).build());
            }
            setMessageList(messageListValue);
        }
		return this;
	}

	public PushMessagesResponseBuilder setCurrentTimestamp(final Long response)
	{
		this.currentTimestamp = response;
		return this;
	}

	public PushMessagesResponse build()
	{
		return new PushMessagesResponse(this);
	}

}
