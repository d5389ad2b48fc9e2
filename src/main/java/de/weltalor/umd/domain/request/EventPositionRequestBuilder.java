/*
 * Gathers the values of a position event through chained setters and passes itself to
 * EventPositionRequest in build(). Fields are package-private so the request reads them directly.
 * The event time is captured when the builder is constructed, while the device send time is left
 * for the request's setTimestamp.
 */
package de.weltalor.umd.domain.request;

import de.weltalor.umd.domain.LocationData;
import de.weltalor.umd.domain.SignalStrengthWrapper;
import de.weltalor.umd.util.NetworkCategory;

/**
 * Builder for {@link EventPositionRequest}.
 */
public class EventPositionRequestBuilder
{
    // event base section
    SignalStrengthWrapper networkProperties;
    Long deviceSentTimestamp;
    String securityToken;
    String accountId;
    NetworkCategory networkClass;

    // event meta section
    Integer sequenceNumber;
    /**
     * Set by the constructor to the wall-clock time of builder creation, so a builder created
     * early and built later reports the earlier time.
     */
    Long timeOfEventTimestamp;
    Long eventId;

    // event detail section
    LocationData position;

    public EventPositionRequestBuilder()
    {
        super();
        // Stamping here fixes the event time when the builder is made, before any position is set;
        // the protected setter lets this package or a subclass replace it.
        setTimeOfEventTimestamp(Long.valueOf(System.currentTimeMillis()));
    }

    public EventPositionRequestBuilder setEventId(final Long eventId)
    {
        this.eventId = eventId;
        return this;
    }

    public EventPositionRequestBuilder setAccountId(final String accountId)
    {
        // Trims surrounding whitespace; null stays null and is then left out of the JSON.
        this.accountId = accountId != null ? accountId.trim() : null;
        return this;
    }

    public EventPositionRequestBuilder setSecurityToken(final String securityToken)
    {
        this.securityToken = securityToken;
        return this;
    }

    public EventPositionRequestBuilder setNetworkProperties(final SignalStrengthWrapper networkProperties)
    {
        this.networkProperties = networkProperties;
        return this;
    }

    protected EventPositionRequestBuilder setTimeOfEventTimestamp(final Long timeOfEventTimestamp)
    {
        this.timeOfEventTimestamp = timeOfEventTimestamp;
        return this;
    }

    public EventPositionRequestBuilder setPosition(final LocationData position)
    {
        this.position = position;
        return this;
    }

    public EventPositionRequestBuilder setSequenceNumber(final Integer sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
        return this;
    }

    public EventPositionRequestBuilder setNetworkClass(final NetworkCategory networkClass)
    {
        this.networkClass = networkClass;
        return this;
    }

    public EventPositionRequest build()
    {
        return new EventPositionRequest(this);
    }
}
