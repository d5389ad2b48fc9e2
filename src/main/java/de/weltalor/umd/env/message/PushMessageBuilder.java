/*
 * Collects the fields of a push message from a string map, from a JSON object or through chained
 * setters, and passes itself to the PushMessage constructor in build. Each setter stores one field
 * and returns this builder, so calls can be chained in any order. Fields that are never set stay
 * null. The map and JSON constructors are the exception for the message code: they set it to
 * UNKNOWN when its key is absent. The fields are package-private, so any class in this package can
 * read them directly.
 */
package de.weltalor.umd.env.message;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageBuilder {

	/**
	 * Stays null with the no-argument constructor, because only the map and JSON constructors fall
	 * back to UNKNOWN.
	 */
	PushMessageCode messageCode;
	String accountId;
	Short reasonCode;
	Boolean testSuccessful;
	String title;
	String text;
	Integer version;
	String licensePlateNumber;
	Long messageTime;

	public PushMessageBuilder() {
		// The cast picks the Map overload over the JSONObject one. A null map skips all parsing
		// and leaves every field null.
		this((Map<String, String>) null);
	}

	public PushMessageBuilder(Map<String, String> message) {
		if (message != null) {
			// Map values are strings, so each present value is parsed. A non-numeric messageCode,
			// reasonCode, version or messageTime throws NumberFormatException out of the
			// constructor. Boolean.valueOf turns anything other than "true" (case ignored) into
			// false.
			this.setMessageCode(message.containsKey("messageCode") ? PushMessageCode.fromId(Integer.valueOf(message.get("messageCode"))) : PushMessageCode.UNKNOWN);
			this.setAccountId(message.containsKey("accountID") ? message.get("accountID") : null);
			this.setReasonCode(message.containsKey("reasonCode") ? Short.valueOf(message.get("reasonCode")) : null);
			this.setTestSuccessful(message.containsKey("testSuccessful") ? Boolean.valueOf(message.get("testSuccessful")) : null);
			this.setTitle(message.containsKey("title") ? message.get("title") : null);
			this.setText(message.containsKey("text") ? message.get("text") : null);
			this.setVersion(message.containsKey("version") ? Integer.valueOf(message.get("version")) : null);
			this.setLicensePlateNumber(message.containsKey("licensePlateNumber") ? message.get("licensePlateNumber") : null);
			this.setMessageTime(message.containsKey("messageTime") ? Long.valueOf(message.get("messageTime")) : null);
		}
	}

	/**
	 * Unlike the map form, object must not be null. The typed getters throw JSONException when a
	 * present value cannot be converted, except for messageCode, which parseMessageCode never lets
	 * fail.
	 */
	public PushMessageBuilder(JSONObject object) throws JSONException {
		this.setMessageCode(object.has("messageCode") ? this.parseMessageCode(object) : PushMessageCode.UNKNOWN);
		this.setAccountId(object.has("accountID") ? object.getString("accountID") : null);
		// The value is read as an int and narrowed to short, so values outside -32768..32767 wrap;
		// for example, 40000 becomes -25536.
		this.setReasonCode(object.has("reasonCode") ? Integer.valueOf(object.getInt("reasonCode")).shortValue() : null);
		this.setTestSuccessful(object.has("testSuccessful") ? object.getBoolean("testSuccessful") : null);
		this.setTitle(object.has("title") ? object.getString("title") : null);
		this.setText(object.has("text") ? object.getString("text") : null);
		this.setVersion(object.has("version") ? object.getInt("version") : null);
		this.setLicensePlateNumber(object.has("licensePlateNumber") ? object.getString("licensePlateNumber") : null);
		this.setMessageTime(object.has("messageTime") ? object.getLong("messageTime") : null);
	}

	/**
	 * First tries the value as an enum constant name, such as "UNKNOWN", then as a numeric id
	 * passed to fromId. If both attempts throw, it falls back to UNKNOWN.
	 */
	private final PushMessageCode parseMessageCode(JSONObject object) {
		PushMessageCode messageCode;

		try {
			messageCode = PushMessageCode.valueOf(object.getString("messageCode"));
		} catch (Exception e) {
			try {
				messageCode = PushMessageCode.fromId(Integer.valueOf(object.getString("messageCode")));
			} catch (Exception ex) {
				messageCode = PushMessageCode.UNKNOWN;
			}
		}
		return messageCode;
	}

	public PushMessageBuilder setMessageCode(PushMessageCode messageCode) {
		this.messageCode = messageCode;
		return this;
	}

	public PushMessageBuilder setAccountId(String accountId) {
		this.accountId = accountId;
		return this;
	}

	public PushMessageBuilder setReasonCode(Short reasonCode) {
		this.reasonCode = reasonCode;
		return this;
	}

	public PushMessageBuilder setTestSuccessful(Boolean testSuccessful) {
		this.testSuccessful = testSuccessful;
		return this;
	}

	public PushMessageBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public PushMessageBuilder setText(String text) {
		this.text = text;
		return this;
	}

	public PushMessageBuilder setVersion(Integer version) {
		this.version = version;
		return this;
	}

	public PushMessageBuilder setLicensePlateNumber(String licensePlateNumber) {
		this.licensePlateNumber = licensePlateNumber;
		return this;
	}

	public PushMessageBuilder setMessageTime(Long messageTime) {
		this.messageTime = messageTime;
		return this;
	}

	/**
	 * Nothing is validated here, so a message can be built with any field unset.
	 */
	public PushMessage build() {
		return new PushMessage(this);
	}
}
