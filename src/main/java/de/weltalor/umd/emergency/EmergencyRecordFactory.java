package de.weltalor.umd.emergency;

import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.data.db.emergency.EmergencyEventHolder;
import de.weltalor.umd.domain.request.EventReportRequest;

/**
 * A factory that creates emergency DAOs for database access.
 *
 */
public interface EmergencyRecordFactory {

    /**
     * Generate an emergency event report.
     *
     * @param dataSource the data source with the required emergency data
     * @param event the incomplete event
     * @param request the emergency request
     *
     * @return the completely filled event
     */
    EmergencyEvent fillEmergencyRecord(EmergencyDataSource dataSource, EmergencyEvent event, EventReportRequest request);

    /**
     * Mark an event as sent(cancelled).
     *
     * @param event the event to mark
     *
     * @return the marked event
     */
    EmergencyEvent markAsSent(EmergencyEvent event);

    /**
     * Build an emergency location record.
     *
     * @param dataSource the data source with the required emergency data
     * @param event the original event record
     * @param correlationTableRowId the ID in the correlation table
     *
     * @return the generated location record
     */
    EmergencyEventHolder buildLocationRecord(EmergencyDataSource dataSource, EmergencyEvent event, int correlationTableRowId);

}
