/*
 * Collects the six connect fields, through chained setters or from an Android Bundle, and checks
 * them in build() before creating a ConnectMessage that reads from this builder. Unset numbers
 * start at -1 and unset objects at null, so build() can tell which fields were never given.
 */
package de.weltalor.umd.accessory.protocol.messages;

import android.os.Bundle;

import de.weltalor.umd.util.UserAccountType;

public class ConnectMessageBuilder {

	ConnectionMode connectionMode;
	MqttUserType userType;
	String serverAccountId;
	int tgicCompanyId = -1;
	long registrationDate = -1;
	String phoneId;

	public ConnectMessageBuilder(Bundle bundle) {
		super();

		// Only keys present in the bundle are applied, and absent keys keep their defaults, so
		// build() will reject them. Codes go through fromValue and fromToken, which turn unknown
		// input into ILLEGAL rather than null.
		if (bundle != null) {
			if (bundle.containsKey("connectionMode")) {
				setConnectionMode(ConnectionMode.fromValue(bundle.getInt("connectionMode")));
			}
			if (bundle.containsKey("userType")) {
				setUserType(MqttUserType.fromToken(bundle.getChar("userType")));
			}
			if (bundle.containsKey("accountAlias")) {
				// The bundle key accountAlias supplies the server account id.
				setServerAccountId(bundle.getString("accountAlias"));
			}
			if (bundle.containsKey("tgicCompanyId")) {
				setTgicCompanyId(bundle.getInt("tgicCompanyId"));
			}
			if (bundle.containsKey("registrationDate")) {
				setRegistrationDate(bundle.getLong("registrationDate"));
			}
			if (bundle.containsKey("phoneId")) {
				setPhoneId(bundle.getString("phoneId"));
			}
		}
	}

	public ConnectMessageBuilder() {
		this(null);
	}

	/**
	 * @param connectionMode
	 *            the connectionMode to set
	 */
	public ConnectMessageBuilder setConnectionMode(ConnectionMode connectionMode) {
		this.connectionMode = connectionMode;
		return this;
	}
	
	/**
	 * Translates the app's account type; anything other than MAIN_USER or GUEST, null included,
	 * becomes ILLEGAL, which build() accepts because it only rejects a null user type.
	 */
	public ConnectMessageBuilder setUserType(UserAccountType userType) {
		if (userType == UserAccountType.MAIN_USER) {
			setUserType(MqttUserType.MAIN_USER);
		} else if (userType == UserAccountType.GUEST) {
			setUserType(MqttUserType.GUEST_USER);
		} else {
			setUserType(MqttUserType.ILLEGAL);
		}
		
		return this; 
	}
	
	/**
	 * @param userType
	 *            the userType to set
	 */
	public ConnectMessageBuilder setUserType(MqttUserType userType) {
		this.userType = userType;
		return this;
	}

	/**
	 * @param serverAccountId
	 *            the serverAccountId to set
	 */
	public ConnectMessageBuilder setServerAccountId(String serverAccountId) {
		this.serverAccountId = serverAccountId;
		return this;
	}

	/**
	 * @param tgicCompanyId
	 *            the tgicCompanyId to set
	 */
	public ConnectMessageBuilder setTgicCompanyId(int tgicCompanyId) {
		this.tgicCompanyId = tgicCompanyId;
		return this;
	}

	/**
	 * @param registrationDate
	 *            the registrationDate to set
	 */
	public ConnectMessageBuilder setRegistrationDate(long registrationDate) {
		this.registrationDate = registrationDate;
		return this;
	}

	/**
	 * @param phoneId
	 *            the phoneId to set
	 */
	public ConnectMessageBuilder setPhoneId(String phoneId) {
		this.phoneId = phoneId;
		return this;
	}

	public ConnectMessage build() {
		// A company id of -1 and any negative date are rejected, while ILLEGAL enum values pass,
		// since only null is checked for them.
		if (connectionMode == null || userType == null || serverAccountId == null || tgicCompanyId == -1 || registrationDate < 0 || phoneId == null) {
			throw new IllegalArgumentException(String.format("One or more illegal argument for the connect message! ConnectionMode %s, UserAccountType %s, ServerAccountId %s, TgicCompanyId %s, RegistrationDate %s, PhoneId %s",
					connectionMode != null ? "valid" : "invalid", 
					userType != null ? "valid" : "invalid",
					serverAccountId != null ? "valid" : "invalid",
					tgicCompanyId != -1 ? "valid" : "invalid",
					registrationDate > 0 ? "valid" : "invalid",
					phoneId != null ? "valid" : "invalid"
					));
		}

		return new ConnectMessage(this);
	}
}
