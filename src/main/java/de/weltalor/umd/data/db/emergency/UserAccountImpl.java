package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.ObjectUtils;
import de.weltalor.umd.util.UserAccountAction;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.util.UserAccountType;

/**
 * Contains the data of a user account.
 */
public class UserAccountImpl implements UserAccount {

	/**
	 * The account builder.
	 */
	private final UserAccountBuilder builder;

	/**
	 * Hidden constructor.
	 * 
	 * @param builder
	 *            the builder to use
	 */
	protected UserAccountImpl(final UserAccountBuilder builder) {
		// The account shares this builder; the setters below change its equality and hash.
		this.builder = builder;
	}

	/**
	 * @return the userId
	 */
	@Override
	public Integer getUserAccountId() {
		return builder.userId;
	}

	@Override
	public void setSensorData(final SensorData sensor) {
		// The linked sensor is part of neither equals nor hashCode.
		builder.setSensor(sensor);
	}

	@Override
	public SensorData getSensorData() {
		return builder.sensor;
	}

	/**
	 * @return the mainAccountSid
	 */
	@Override
	public Integer getMainAccountSid() {
		return builder.mainAccountSid;
	}

	@Override
	public String getServerAccountId() {
		return builder.login;
	}

	@Override
	public UserAccountType getAccountType() {
		return builder.type;
	}

	/**
	 * @return the license plate
	 */
	@Override
	public String getLicensePlate() {
		return builder.licensePlate;
	}

	@Override
	public String getAlias() {
		return builder.alias;
	}

	/**
	 * @return the timestamp
	 */
	@Override
	public Long getValidFrom() {
		return builder.validFrom;
	}

	@Override
	public UserAccountStatus getAccountStatus() {
		return builder.status;
	}

	/**
	 * @return the lastAction
	 */
	@Override
	public UserAccountAction getLastAction() {
		return builder.action;
	}

	/**
	 * An account counts as verified unless it is not valid yet, deactivated
	 * or has the locked bits set.
	 */
	@Override
	public boolean isVerified() {
		// A null status, which the builder also makes of ILLEGAL, counts as not verified.
		return getAccountStatus() != null
				&& getAccountStatus() != UserAccountStatus.NOT_VALID_YET
				&& getAccountStatus() != UserAccountStatus.DEACTIVE
				&& ((getAccountStatus().getValue() & UserAccountStatus.LOCKED
						.getValue()) != UserAccountStatus.LOCKED.getValue());
	}

	/**
	 * @return the password
	 */
	@Override
	public String getPassword() {
		return builder.email;
	}

	/**
	 * @return the token
	 */
	@Override
	public String getToken() {
		return builder.phone;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	@Override
	public void setStatus(final UserAccountStatus status) {
		builder.setStatus(status);
	}

	/**
	 * @param token
	 *            the token to set
	 */
	@Override
	public void setToken(final String token) {
		// Writes the builder's phone field, which getToken() returns.
		builder.setPhone(token);
	}
	
	/**
	 * @param licensePlate
	 *            the license plate to set
	 */
	@Override
	public void setLicensePlate(final String licensePlate) {
		// Writes the license plate, which getLicensePlate() returns.
		builder.setLicensePlate(licensePlate);
	}
	

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		// Any UserAccount can compare equal, not only this class.
		if (o != null && o instanceof UserAccount) {
			final UserAccount other = (UserAccount) o;
			result = ObjectUtils.equalsNullSafe(getUserAccountId(),
					other.getUserAccountId())
					&& ObjectUtils.equalsNullSafe(getMainAccountSid(),
							other.getMainAccountSid())
					&& ObjectUtils.equalsNullSafe(getServerAccountId(), other.getServerAccountId())
					&& ObjectUtils.equalsNullSafe(getAccountType(),
							other.getAccountType())
					&& ObjectUtils.equalsNullSafe(getLicensePlate(),
							other.getLicensePlate())
					&& ObjectUtils.equalsNullSafe(getAlias(),
							other.getAlias())
					&& ObjectUtils.equalsNullSafe(getValidFrom(),
							other.getValidFrom())
					&& ObjectUtils.equalsNullSafe(getAccountStatus(), other
							.getAccountStatus())
					&& ObjectUtils.equalsNullSafe(getToken(), other.getToken())
					&& ObjectUtils.equalsNullSafe(getPassword(), other
							.getPassword())
					&& ObjectUtils.equalsNullSafe(getLastAction(), other
							.getLastAction());
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Fields are merged with bitwise OR; phone is merged twice.
		int hash = 13;
		if (builder.userId != null) {
			hash |= ((builder.userId.hashCode() ^ 31 ^ 7) | 13);
		}
		if (builder.mainAccountSid != null) {
			hash |= (builder.mainAccountSid.hashCode() ^ 89);
		}
		if (builder.phone != null) {
			hash |= (builder.phone.hashCode() ^ 73);
		}
		if (builder.login != null) {
			// String.hashCode() is an int, so >>> 32 shifts by zero and the whole hash is merged.
			hash |= (builder.login.hashCode() >>> 32);
		}
		if (builder.type != null) {
			hash |= (builder.type.hashCode() ^ 3);
		}
		if (builder.licensePlate != null) {
			hash |= (builder.licensePlate.hashCode() + 17);
		}
		if (builder.alias != null) {
			hash |= (builder.alias.hashCode() ^ 13 ^ 17);
		}
		if (builder.phone != null) {
			hash |= (builder.phone.hashCode() ^ 3);
		}
		if (builder.email != null) {
			hash |= (builder.email.hashCode() ^ 3);
		}
		if (builder.validFrom != null) {
			hash |= (builder.validFrom.hashCode() ^ 73);
		}
		if (builder.status != null) {
			hash |= (builder.status.hashCode() ^ 73);
		}
		if (builder.action != null) {
			hash |= (builder.action.hashCode() ^ 73 ^ 31 ^ 13);
		}
		return hash;
	}

}
