/*
 * Collects the fields of an abort event through chained setters, each returning this, and hands
 * itself to AbortEventRequest in build(). Fields are package-private so the request reads them
 * directly; each starts null and is left out of the JSON unless set.
 */
package de.weltalor.umd.domain.request;

import de.weltalor.umd.domain.SignalStrengthWrapper;
import de.weltalor.umd.util.NetworkCategory;

/**
 * Builder for {@link AbortEventRequest}.
 */
public class AbortEventRequestBuilder
{
    String accountId;
    String securityToken;
    SignalStrengthWrapper networkProperties;
    Long abortTimestamp;
    /**
     * No setter exists here; AbortEventRequest.setTimestamp fills it.
     */
    Long deviceSentTimestamp;
    Integer sequenceNumber;
    NetworkCategory networkClass;
    Long eventId;

    public AbortEventRequestBuilder setEventId(final Long eventId)
    {
        this.eventId = eventId;
        return this;
    }

    public AbortEventRequestBuilder setAccountId(final String accountId)
    {
        // Surrounding whitespace is trimmed, so " 42 " becomes "42"; null stays null.
        this.accountId = accountId != null ? accountId.trim() : null;
        return this;
    }

    public AbortEventRequestBuilder setSecurityToken(final String securityToken)
    {
        this.securityToken = securityToken;
        return this;
    }

    public AbortEventRequestBuilder setNetworkProperties(final SignalStrengthWrapper networkProperties)
    {
        this.networkProperties = networkProperties;
        return this;
    }

    public AbortEventRequestBuilder setAbortTimestamp(final Long abortTimestamp)
    {
        this.abortTimestamp = abortTimestamp;
        return this;
    }

    public AbortEventRequestBuilder setSequenceNumber(final Integer sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
        return this;
    }

    public AbortEventRequestBuilder setNetworkClass(final NetworkCategory networkClass)
    {
        this.networkClass = networkClass;
        return this;
    }

    public AbortEventRequest build()
    {
        // The request keeps this builder itself, not a copy, so reusing the builder for another
        // request changes the first one too.
        return new AbortEventRequest(this);
    }
}
