package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.UserAccountAction;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.util.UserAccountType;

/**
 * Builds a user account.
 */
public class UserAccountBuilder {

	/**
	 * The user ID.
	 */
	Integer userId;

	/**
	 * The linked main account sid.
	 */
	Integer mainAccountSid;

	/**
	 * User's login name.
	 */
	String login;

	/**
	 * The account type.
	 */
	UserAccountType type;

	/**
	 * The license plate.
	 */
	String licensePlate;

	/**
	 * The alias.
	 */
	String alias;

	/**
	 * The phone number.
	 */
	String phone;
	
	/**
	 * The email address.
	 */
	String email;

	/**
	 * The validity date.
	 */
	Long validFrom;

	/**
	 * The account status.
	 */
	UserAccountStatus status;

	/**
	 * The last action.
	 */
	UserAccountAction action;

	/**
	 * The linked sensor data.
	 */
	SensorData sensor;

	/**
	 * The number.
	 */
	Integer number;
	
	public UserAccountBuilder() {
	}

	/**
	 * The codes go through fromValue, and the setters then turn ILLEGAL results into null.
	 */
	protected UserAccountBuilder(final String alias,
			final Long validFrom, final String licensePlate,
			final Integer mainAccountSid, final Integer actionCode,
			final String login, final Integer userStatus,
			final Integer userId, final Integer typeCode,
			final String phoneNumber, final String email) {
		setAlias(alias);
		setValidFrom(validFrom);
		setLicensePlate(licensePlate);
		setMainAccountSid(mainAccountSid);
		setAction(UserAccountAction.fromValue(actionCode));
		setLogin(login);
		setStatus(UserAccountStatus.fromValue(userStatus));
		setUserId(userId);
		setType(UserAccountType.fromValue(typeCode));
		setPhone(phoneNumber);
		setEmail(email);
	}

	/**
	 * @param userId
	 *            the userId to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setUserId(final Integer userId) {
		// Null and -1 are both stored as null.
		this.userId = userId == null || userId.equals(Integer.valueOf(-1)) ? null
				: userId;
		return this;
	}

	/**
	 * @param mainAccountSid
	 *            the mainAccountSid to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setMainAccountSid(final Integer mainAccountSid) {
		// Null and -1 are both stored as null.
		this.mainAccountSid = mainAccountSid == null || mainAccountSid.equals(Integer.valueOf(-1)) ? null
				: mainAccountSid;
		return this;
	}

	/**
	 * @param login
	 *            the login to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setLogin(final String login) {
		// A String never equals an Integer, so only null maps to null; the text "-1" is kept.
		this.login = login == null || login.equals(Integer.valueOf(-1)) ? null
				: login;
		return this;
	}

	/**
	 * @param type
	 *            the type to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setType(final UserAccountType type) {
		this.type = type == null || type == UserAccountType.ILLEGAL ? null
				: type;
		return this;
	}

	/**
	 * @param licensePlate
	 *            the licensePlate to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setLicensePlate(final String licensePlate) {
		this.licensePlate = licensePlate;
		return this;
	}

	/**
	 * @param alias
	 *            the alias to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setAlias(final String alias) {
		this.alias = alias;
		return this;
	}

	/**
	 * @param phone
	 *            the phone to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setPhone(final String phone) {
		this.phone = phone;
		return this;
	}
	
	/**
	 * @param email the email to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setEmail(final String email) {
		this.email = email;
		return this;
	}

	/**
	 * @param validFrom
	 *            the value to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setValidFrom(final Long validFrom) {
		// -1 means no date and becomes null.
		this.validFrom = validFrom == null
				|| (-1L == validFrom.longValue()) ? null : validFrom;
		return this;
	}

	/**
	 * @param status
	 *            the status to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setStatus(final UserAccountStatus status) {
		// ILLEGAL becomes null, which isVerified() counts as not verified.
		this.status = status == null || status == UserAccountStatus.ILLEGAL ? null
				: status;
		return this;
	}

	/**
	 * @param action
	 *            the action to set
	 * @return this instance for fluent code
	 */
	public UserAccountBuilder setAction(final UserAccountAction action) {
		// ILLEGAL is never stored; it becomes null.
		this.action = action == null || action == UserAccountAction.ILLEGAL ? null
				: action;
		return this;
	}

	/**
	 * Links the sensor data; used by the built account.
	 * 
	 * @param sensor
	 *            the sensor data to link
	 * @return this instance for fluent code
	 */
	UserAccountBuilder setSensor(final SensorData sensor) {
		// Package-private; reached through UserAccountImpl.setSensorData.
		this.sensor = sensor;
		return this;
	}
	
}
