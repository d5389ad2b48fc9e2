/*
 * Wraps the values collected by a PushMessageBuilder and exposes them through getters, a JSON form
 * for reporting, and value equality. The constructor is package-private, so only this package can
 * create messages. Every getter reads straight from the stored builder, and the message keeps no
 * fields of its own beyond that reference. equals compares all nine values, while hashCode mixes
 * only a subset of them, so equal messages always hash alike.
 */
package de.weltalor.umd.env.message;

import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Reportable {

	private final PushMessageBuilder data;

	PushMessage(final PushMessageBuilder data) {

		this.data = data;
	}

	@Override
	public JSONObject toJson() throws JSONException {

		JSONObject result = new JSONObject();

		// The message code is reported by its id, or null when no code was set.
		result.put("messageCode", (data.messageCode != null) ? data.messageCode.getId()
				: null);
		result.put("accountID", data.accountId);
		result.put("reasonCode", data.reasonCode);
		result.put("testSuccessful", data.testSuccessful);
		result.put("title", data.title);
		result.put("text", data.text);
		result.put("version", data.version);
		result.put("licensePlateNumber", data.licensePlateNumber);
		result.put("messageTime", data.messageTime);

		return result;
	}

	/**
	 * The reported time comes from the builder's messageTime; a timestamp passed in through
	 * Reportable is not kept.
	 */
	@Override
	public void setTimestamp(long timestamp) {
		/* Intended blank */
	}

	@Override
	public int hashCode() {

		// Each non-null field is XORed with a small constant and ORed into the result, so a
		// message whose fields are all null hashes to 0. Text and code are left out here but still
		// compared in equals, which keeps the two methods consistent.
		int result = 0;

		if (getAccountId() != null) {
			result |= (getAccountId().hashCode() ^ 127);
		}

		if (getReasonCode() != null) {
			result |= (getReasonCode().hashCode() ^ 31);
		}

		if (getTestSuccessful() != null) {
			result |= (getTestSuccessful().hashCode() ^ 7);
		}

		if (getTitle() != null) {
			result |= (getTitle().hashCode() ^ 19);
		}

		if (getVersion() != null) {
			result |= (getVersion().hashCode() ^ 127 ^ 7);
		}

		if (getLicensePlateNumber() != null) {
			result |= (getLicensePlateNumber().hashCode() ^ 127 ^ 31);
		}

		if (getMessageTime() != null) {
			result |= (getMessageTime().hashCode() ^ 127 ^ 19);
		}

		return result;
	}

	@Override
	public boolean equals(Object object) {

		boolean result = false;

		if ((object != null) && (object instanceof PushMessage)) {

			PushMessage that = ((PushMessage) object);

			boolean codeEquals = ObjectUtils.equalsNullSafe(getCode(),
					that.getCode());

			// Each step ANDs the running result with a short-circuit check, so once any field
			// differs the result stays false and the remaining comparisons are skipped.
			result = codeEquals
					& (codeEquals && ObjectUtils.equalsNullSafe(getAccountId(),
							that.getAccountId()));

			result = result
					& (result && ObjectUtils.equalsNullSafe(getReasonCode(),
							that.getReasonCode()));

			result = result
					& (result && ObjectUtils.equalsNullSafe(getTestSuccessful(),
							that.getTestSuccessful()));

			result = result
					& (result && ObjectUtils.equalsNullSafe(getTitle(),
							that.getTitle()));

			result = result
					& (result && ObjectUtils.equalsNullSafe(getText(),
							that.getText()));

			result = result
					& (result && ObjectUtils.equalsNullSafe(getVersion(),
							that.getVersion()));

			result = result
					& (result && ObjectUtils.equalsNullSafe(
							getLicensePlateNumber(),
							that.getLicensePlateNumber()));

			result = result
					& (result && ObjectUtils.equalsNullSafe(getMessageTime(),
							that.getMessageTime()));
		}

		return result;
	}

	public PushMessageCode getCode() {

		return data.messageCode;
	}

	public String getAccountId() {

		return data.accountId;
	}

	public Short getReasonCode() {

		return data.reasonCode;
	}

	public Boolean getTestSuccessful() {

		return data.testSuccessful;
	}

	public String getTitle() {

		return data.title;
	}

	public String getText() {

		return data.text;
	}

	public Integer getVersion() {

		return data.version;
	}

	public String getLicensePlateNumber() {

		return data.licensePlateNumber;
	}

	public Long getMessageTime() {

		return data.messageTime;
	}
}
