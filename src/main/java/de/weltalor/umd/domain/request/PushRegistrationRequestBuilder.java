/*
 * Collects push registration values through chained setters and passes itself to
 * PushRegistrationRequest in build(). Sensor information accumulates across addSensorInformation
 * calls in a list created once per builder, while the string setters trim some values before
 * storing them.
 */
package de.weltalor.umd.domain.request;

import de.weltalor.umd.domain.ReportList;
import de.weltalor.umd.domain.Reportable;

import java.util.List;

/**
 * Builder for {@link PushRegistrationRequest}.
 */
public final class PushRegistrationRequestBuilder
{
	String accountId;
	String securityToken;
	String appDeviceId;
	String appVersion;
	String osVersion;
	String newPushReference;
	/**
	 * Created in the constructor and never replaced, so it is non-null and the request can check
	 * its size without a null test.
	 */
	final ReportList sensorInformation;

	public PushRegistrationRequestBuilder()
	{
		sensorInformation = new ReportList();
	}

	public PushRegistrationRequestBuilder addSensorInformation(final List<Reportable> sensorInformation)
	{
		// A null or empty argument is ignored; otherwise its entries are added after those from
		// earlier calls.
		if (sensorInformation != null && sensorInformation.size() > 0)
			this.sensorInformation.addAll(sensorInformation);
		return this;
	}

	public PushRegistrationRequestBuilder setAccountId(final String accountId)
	{
		// Account ID and push reference are stored untrimmed, unlike the token, device ID and
		// version strings.
		this.accountId = accountId;
		return this;
	}

	public PushRegistrationRequestBuilder setSecurityToken(final String securityToken)
	{
		this.securityToken = securityToken != null ? securityToken.trim() : null;
		return this;
	}

	public PushRegistrationRequestBuilder setAppDeviceId(final String appDeviceId)
	{
		this.appDeviceId = appDeviceId != null ? appDeviceId.trim() : null;
		return this;
	}

	public PushRegistrationRequestBuilder setNewPushReference(final String newPushReference)
	{
		this.newPushReference = newPushReference;
		return this;
	}

	public PushRegistrationRequestBuilder setOsVersion(final String osVersion)
	{
		this.osVersion = osVersion != null ? osVersion.trim() : null;
		return this;
	}

	public PushRegistrationRequestBuilder setAppVersion(final String appVersion)
	{
		this.appVersion = appVersion != null ? appVersion.trim() : null;
		return this;
	}

	public PushRegistrationRequest build()
	{
		return new PushRegistrationRequest(this);
	}

}
