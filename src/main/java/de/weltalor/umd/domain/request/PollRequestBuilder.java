/*
 * Collects the four poll values through chained setters and passes itself to PollRequest in
 * build(), which reads the package-private fields directly.
 */
package de.weltalor.umd.domain.request;

/**
 * Builder for {@link PollRequest}.
 */
public final class PollRequestBuilder
{
	String accountId;
	String securityToken;
	Long lastTimestamp;
	String appDeviceId;

	public PollRequestBuilder setAccountId(final String accountId)
	{
		// Unlike the event builders, the account ID is stored as given, without trimming.
		this.accountId = accountId;
		return this;
	}

	public PollRequestBuilder setSecurityToken(final String securityToken)
	{
		this.securityToken = securityToken != null ? securityToken.trim() : null;
		return this;
	}

	public PollRequestBuilder setAppDeviceId(final String appDeviceId)
	{
		this.appDeviceId = appDeviceId != null ? appDeviceId.trim() : null;
		return this;
	}

	public PollRequestBuilder setLastTimestamp(final long lastTimestamp)
	{
		// Boxes the primitive and delegates, so both overloads store into the same Long field.
		return setLastTimestamp(Long.valueOf(lastTimestamp));
	}

	public PollRequestBuilder setLastTimestamp(final Long lastTimestamp)
	{
		this.lastTimestamp = lastTimestamp;
		return this;
	}

	public PollRequest build()
	{
		return new PollRequest(this);
	}

}
