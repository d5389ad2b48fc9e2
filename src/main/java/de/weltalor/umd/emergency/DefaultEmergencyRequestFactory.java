/*
 * Builds the three outgoing request objects (report, position, abort) from an emergency event,
 * live data from an EmergencyDataSource and account credentials from ServiceLocator. The report
 * request draws a new SMS correlation id and stores it on the event. The position and abort
 * requests read that id back from the event as their sequence number, so they rely on
 * buildEmergencyRequest having run on the same event first. The report request uses the current
 * account's credentials. The other two look up credentials by the user account sid stored on the
 * event.
 */
package de.weltalor.umd.emergency;

import android.content.Context;

import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.domain.LocationData;
import de.weltalor.umd.domain.SignalStrengthWrapper;
import de.weltalor.umd.domain.request.AbortEventRequest;
import de.weltalor.umd.domain.request.AbortEventRequestBuilder;
import de.weltalor.umd.domain.request.EventPositionRequest;
import de.weltalor.umd.domain.request.EventPositionRequestBuilder;
import de.weltalor.umd.domain.request.EventReportRequest;
import de.weltalor.umd.domain.request.EventReportRequestBuilder;
import de.weltalor.umd.domain.response.RoutingEmergencyResponse;
import de.weltalor.umd.env.AbstractLocationGuardian;
import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.env.country.CountryUtils;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.NetworkCategory;
import de.weltalor.umd.vo.LocationWrapperVO;

/**
 * Standard implementation of an emergency request factory.
 *
 */
public class DefaultEmergencyRequestFactory implements EmergencyRequestFactory {

    private final Context context;

    /**
     * Create a new default factory instance.
     *
     * @param context a context
     */
    public DefaultEmergencyRequestFactory(final Context context) {
        this.context = context;
    }

    @Override
    public EventReportRequest buildEmergencyRequest(final EmergencyDataSource dataSource, final EmergencyEvent emergencyEvent) {

        // Mutates the caller's event: the new correlation id becomes both the request sequence
        // number and the event's SMS correlation id.
        final Integer sequenceNumber = ActivityHelper.getNextSmsCorrelationId(this.context);
        emergencyEvent.setSmsCorrelationId(sequenceNumber);
        // Credentials come from whichever account is current at call time, not from the event.
        final String cloudId = ServiceLocator.instance.getData().getCurrentAccountId();
        final String securityToken = ServiceLocator.instance.getData().getCurrentSecurityToken();

        // Up to three recent locations, without forcing fresh data; the same array feeds the
        // bearing and the request's location list.
        final LocationWrapperVO[] locations = dataSource.fetchLocations(3, false);
        final SignalStrengthWrapper signalWrapper = dataSource.getSignalInfo();

        // The bearing is derived from the sequence of locations and then corrected for declination
        // using those same locations, so both steps see identical input.
        final short bearing = AbstractLocationGuardian.calculateBearing(locations);
        final short alignedBearing = AbstractLocationGuardian.correctDeclination(bearing, locations);

        final CountryIdentifier countryIdentifier = CountryIdentifier.getInstance();
        // Country code resolution has three stages: the identifier's stored code, then a code
        // derived from its ISO value, then the fixed default 62 when both are null.
        Integer countryCode = countryIdentifier.state.countryCode;
        if (countryCode == null) {
            countryCode = CountryUtils.getCountryCode(countryIdentifier.state.countryIso);
        }

        // fall back to the default country code
        countryCode = countryCode != null ? countryCode : Integer.valueOf(62);

        // The event's activation becomes the automatic-invocation flag and its context id becomes
        // the event type; countryCode is non-null here, so intValue cannot fail.
        final EventReportRequest outcome = new EventReportRequestBuilder().setAutomaticInvocation(emergencyEvent.getEventActivation())
                .setEventType(emergencyEvent.getEventContextId()).setLocations(locations, alignedBearing)
                .setSecurityToken(securityToken).setNetworkProperties(signalWrapper).setSequenceNumber(sequenceNumber)
                .setAccountId(cloudId).setSensorData(emergencyEvent.getSensorData())
                .setCountryCode(countryCode.intValue()).build();

        // Logs the code as stored on the built request, so it reflects what is actually sent.
        LogUtils.logVerbose("EmergencyCallRequest", "CountryCode: " + outcome.getCountryCode());

        return outcome;
    }

    @Override
    public EventPositionRequest buildRoutingRequest(final EmergencyDataSource dataSource, final EmergencyEvent smsOutbox, final RoutingEmergencyResponse voiceInfo, final int sequenceNumber) {

        // The Integer user account id is unboxed and widened to long for the lookup; a null id
        // throws NullPointerException here.
        final String cloudId = ServiceLocator.instance.getData().getAccountIdBySid((long) smsOutbox.getUserAccountId()
                .intValue());
        final String securityToken = ServiceLocator.instance.getData().getSecurityTokenBySid((long) smsOutbox.getUserAccountId()
                .intValue());
        // Three locations are still fetched because the bearing below uses all of them, even
        // though only one position is sent.
        final LocationWrapperVO[] locations = dataSource.fetchLocations(3, false);

        // Keeps only the first location. For example, three fetched locations yield a one-element
        // array holding locations[0], while a null or empty fetch yields null.
        final LocationWrapperVO[] smsLocations = (locations != null && locations.length > 0 ? new LocationWrapperVO[] { locations[0] } : null);

        final SignalStrengthWrapper signalWrapper = dataSource.getSignalInfo();
        // The network category is detected when this method runs, not taken from the original
        // report.
        final NetworkCategory networkCategory = NetworkCategory.detectCurrent(this.context);

        final short bearing = AbstractLocationGuardian.calculateBearing(locations);
        final short alignedBearing = AbstractLocationGuardian.correctDeclination(bearing, locations);

        final LocationData[] locationData = LocationData.fromVOs(smsLocations, alignedBearing);

        // Guards against fromVOs returning null or an empty array, so the request then carries a
        // null position.
        final LocationData position = locationData != null && locationData.length > 0 ? locationData[0] : null;

        // The event id from the earlier emergency response ties this position to that event; the
        // sequence number is the correlation id stored on the event.
        final EventPositionRequestBuilder requestBuilder = new EventPositionRequestBuilder().setAccountId(cloudId).setSecurityToken(securityToken)
                .setPosition(position).setNetworkClass(networkCategory).setEventId(voiceInfo.getEventId())
                .setNetworkProperties(signalWrapper).setSequenceNumber(smsOutbox.getSmsCorrelationId());

        return requestBuilder.build();
    }

    @Override
    public AbortEventRequest buildTimestampedRequest(final EmergencyDataSource dataSource, final EmergencyEvent smsOutbox, final RoutingEmergencyResponse voiceInfo, final long timestamp) {

        final String cloudId = ServiceLocator.instance.getData().getAccountIdBySid((long) smsOutbox.getUserAccountId()
                .intValue());
        final String securityToken = ServiceLocator.instance.getData().getSecurityTokenBySid((long) smsOutbox.getUserAccountId()
                .intValue());
        final SignalStrengthWrapper signalWrapper = dataSource.getSignalInfo();
        final NetworkCategory networkCategory = NetworkCategory.detectCurrent(this.context);
        final AbortEventRequest outcome = new AbortEventRequestBuilder().setAccountId(cloudId).setSecurityToken(securityToken)
                .setNetworkClass(networkCategory).setNetworkProperties(signalWrapper).setAbortTimestamp(Long.valueOf(timestamp))
                .setEventId(voiceInfo.getEventId()).setSequenceNumber(smsOutbox.getSmsCorrelationId()).build();

        return outcome;
    }

}
