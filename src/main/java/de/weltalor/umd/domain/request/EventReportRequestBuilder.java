/*
 * Collects an event report's values through chained setters and hands itself to EventReportRequest
 * in build(). The constructor stamps the event time, setLocations converts location value objects
 * into the position list, and build() settles the event type from the activation mode before
 * creating the request. Fields are package-private so the request reads them directly and may call
 * resolveEventType again.
 */
package de.weltalor.umd.domain.request;

import de.weltalor.umd.domain.LocationData;
import de.weltalor.umd.domain.ReportList;
import de.weltalor.umd.domain.SignalStrengthWrapper;
import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.util.NetworkCategory;
import de.weltalor.umd.vo.LocationWrapperVO;
import de.weltalor.umd.vo.SensorData;

import java.util.Arrays;

/**
 * Builder for {@link EventReportRequest}.
 */
public class EventReportRequestBuilder
{
    // event base section
    SignalStrengthWrapper networkProperties;
    Long deviceSentTimestamp;
    String securityToken;
    String accountId;
    NetworkCategory networkClass;

    // event meta section
    Integer sequenceNumber;
    EventActivation automaticInvocation;
    EventType eventType;
    /**
     * Filled by the constructor with the time this builder was created, not the time of build() or
     * of sending.
     */
    Long timeOfEventTimestamp;

    // event detail section
    private LocationWrapperVO[] locations;
    ReportList positionList;
    SensorData sensorData;
    Byte countryCode;

    public EventReportRequestBuilder()
    {
        super();
        setTimeOfEventTimestamp(Long.valueOf(System.currentTimeMillis()));
    }

    public EventReportRequestBuilder setLocations(final LocationWrapperVO[] locations, short seconds)
    {
        this.locations = locations;
        // The array is converted by LocationData.fromVOs using the given seconds, and the result
        // replaces any earlier position list through setPositionList.
        return setPositionList(LocationData.fromVOs(locations, seconds));
    }

    public EventReportRequestBuilder setAccountId(final String accountId)
    {
        this.accountId = accountId != null ? accountId.trim() : null;
        return this;
    }

    public EventReportRequestBuilder setSecurityToken(final String securityToken)
    {
        this.securityToken = securityToken;
        return this;
    }

    public EventReportRequestBuilder setNetworkProperties(final SignalStrengthWrapper networkProperties)
    {
        this.networkProperties = networkProperties;
        return this;
    }

    public EventReportRequestBuilder setAutomaticInvocation(final EventActivation automaticInvocation)
    {
        this.automaticInvocation = automaticInvocation;
        return this;
    }

    public EventReportRequestBuilder setEventType(final EventType eventType)
    {
        this.eventType = eventType;
        return this;
    }

    protected EventReportRequestBuilder setTimeOfEventTimestamp(final Long timeOfEventTimestamp)
    {
        this.timeOfEventTimestamp = timeOfEventTimestamp;
        return this;
    }

    protected EventReportRequestBuilder setPositionList(final LocationData... locations)
    {
        // A null array clears the list; otherwise the positions are wrapped in a ReportList in
        // their given order, and a call with no arguments gives an empty list.
        this.positionList = locations != null ? new ReportList(Arrays.asList(locations)) : null;
        return this;
    }

    public EventReportRequestBuilder setSensorData(final SensorData sensorData)
    {
        this.sensorData = sensorData;
        return this;
    }

    public EventReportRequestBuilder setSequenceNumber(final Integer sequenceNumber)
    {
        this.sequenceNumber = sequenceNumber;
        return this;
    }

    public EventReportRequestBuilder setCountryCode(final int countryCode)
    {
        // The int is narrowed to a byte, keeping only its low 8 bits: 49 stays 49, but 200 becomes
        // -56.
        this.countryCode = Byte.valueOf((byte) countryCode);
        return this;
    }

    /**
     * keeps / sets the event type matching to manual or automatic event launch parameter
     */
    final void resolveEventType()
    {
        // An explicitly set type is kept; otherwise a null activation gives BREAKDOWN, AUTOMATIC
        // gives CRASH, and any other activation gives BREAKDOWN.
        if (eventType == null)
        {
            if (automaticInvocation == null)
                eventType = EventType.BREAKDOWN;
            else
                eventType = automaticInvocation == EventActivation.AUTOMATIC ? EventType.CRASH : EventType.BREAKDOWN;
        }
    }

    public EventReportRequest build()
    {
        // Resolving before construction means a built request carries a non-null event type unless
        // the builder's type is cleared later.
        resolveEventType();
        return new EventReportRequest(this);
    }
}
