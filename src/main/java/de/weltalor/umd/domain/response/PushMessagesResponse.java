/*
 * Exposes a parsed push messages response, reading its timestamp and message list from the
 * PushMessagesResponseBuilder passed in as the header. toJson adds both to the status from
 * BaseResponse, and equals requires the same status, timestamp and message list.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.domain.ReportList;
import de.weltalor.umd.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response created by {@link PushMessagesResponseBuilder}.
 */
public class PushMessagesResponse extends BaseResponse implements Reportable
{
	PushMessagesResponse(final PushMessagesResponseBuilder builder)
	{
		super(builder);
	}

	public Long getCurrentTimestamp()
	{
		// The header is always this builder type because the only constructor takes one, so the
		// cast holds.
		return ((PushMessagesResponseBuilder) header).currentTimestamp;
	}

	public ReportList getMessageList()
	{
		return ((PushMessagesResponseBuilder) header).messageList;
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		final JSONObject result = super.toJson();
		result.put("currentTimestamp", getCurrentTimestamp());
		if (getMessageList() != null)
			result.put("messageList", getMessageList().toJson());
		return result;
	}

	@Override
	public int hashCode()
	{
		// The timestamp's low 32 bits are XORed with 0x45 (0x7b ^ 0x2f ^ 0x11) and ORed with the
		// list hash XOR 0x43; an absent part contributes 0.
		return (getCurrentTimestamp() != null ? getCurrentTimestamp().intValue() ^ 0x7b ^ 0x2f ^ 0x11 : 0)
				| (getMessageList() != null ? getMessageList().hashCode() ^ 0x43 : 0);
	}

	@Override
	public boolean equals(final Object obj)
	{
		boolean result = super.equals(obj);
		if (result && obj != null && obj instanceof PushMessagesResponse)
		{
			final PushMessagesResponse castObj = (PushMessagesResponse) obj;

			result = ObjectUtils.equalsNullSafe(getCurrentTimestamp(), castObj.getCurrentTimestamp());

			if (result)
				result = ObjectUtils.equalsNullSafe(getMessageList(), castObj.getMessageList());
		}

		return result;
	}
}
