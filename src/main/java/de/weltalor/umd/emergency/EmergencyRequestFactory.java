package de.weltalor.umd.emergency;

import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.domain.request.AbortEventRequest;
import de.weltalor.umd.domain.request.EventPositionRequest;
import de.weltalor.umd.domain.request.EventReportRequest;
import de.weltalor.umd.domain.response.RoutingEmergencyResponse;

/**
 * A factory that creates requests for all emergency related communication.
 *
 */
public interface EmergencyRequestFactory {

    /**
     * Build a basic emergency request.
     *
     * @param dataSource the data source with the required emergency data
     * @param emergencyEvent the created emergency event
     *
     * @return a request that can be enqueued
     */
    public abstract EventReportRequest buildEmergencyRequest(EmergencyDataSource dataSource, EmergencyEvent emergencyEvent);

    /**
     * Build a routing request based on a previous response.
     *
     * @param dataSource the data source with the required emergency data
     * @param smsOutbox the emergency event
     * @param voiceInfo the previous response object
     * @param sequenceNumber current SMS counter value
     *
     * @return a request that can be enqueued
     */
    public abstract EventPositionRequest buildRoutingRequest(EmergencyDataSource dataSource, EmergencyEvent smsOutbox, RoutingEmergencyResponse voiceInfo, int sequenceNumber);

    /**
     * Build a timestamped abort request.
     *
     * @param dataSource the data source with the required emergency data
     * @param smsOutbox the emergency event
     * @param voiceInfo the previous response object
     * @param timestamp the abort timestamp
     *
     * @return a request that can be enqueued
     */
    public abstract AbortEventRequest buildTimestampedRequest(EmergencyDataSource dataSource, EmergencyEvent smsOutbox, RoutingEmergencyResponse voiceInfo, long timestamp);

}
