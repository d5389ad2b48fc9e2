package de.weltalor.umd.emergency;

import android.content.Context;

import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.data.db.emergency.EmergencyEventHolder;
import de.weltalor.umd.data.db.emergency.EventCorrelationBuilder;
import de.weltalor.umd.data.db.emergency.LocationData;
import de.weltalor.umd.data.db.emergency.NetworkDataBuilder;
import de.weltalor.umd.data.db.emergency.NetworkDataImpl;
import de.weltalor.umd.domain.SignalStrengthWrapper;
import de.weltalor.umd.domain.request.EventReportRequest;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.data.db.emergency.EmergencyEventBuilder;
import de.weltalor.umd.vo.LocationDataRecord;
import de.weltalor.umd.vo.LocationDataVO;
import de.weltalor.umd.vo.LocationWrapperVO;

import java.util.List;

/**
 * Standard implementation of an emergency DAO factory.
 *
 */
public class DefaultEmergencyRecordFactory implements EmergencyRecordFactory {

    private final Context context;

    /**
     * Create a new factory instance using the provided {@link Context}.
     *
     * @param context a context
     */
    public DefaultEmergencyRecordFactory(final Context context) {
        this.context = context;
    }

    @Override
    public EmergencyEvent fillEmergencyRecord(final EmergencyDataSource dataSource, final EmergencyEvent emergencyEvent, final EventReportRequest request) {

        // The account supplies both the key for the license plate lookup and the user account
        // id stored on the event.
        final Account account = ServiceRegistry.INSTANCE.getAccountService().getActiveAccount();

        // Up to three recent locations, without forcing fresh data, the same count the report
        // request uses.
        final LocationWrapperVO[] locations = dataSource.fetchLocations(3, false);
        final SignalStrengthWrapper signalWrapper = dataSource.getSignalInfo();
        final NetworkDataImpl networkData = new NetworkDataBuilder(this.context, signalWrapper).build();
        final List locationDataList = LocationDataVO.fromWrappers(locations);

        // This is null whenever the lookup failed, and the event registration mark is then null.
        final String licensePlate = this.lookupLicensePlate(this.context, account.getAccountId());

        // The license plate is stored as the registration mark, and the event date is the time of
        // this call. The long sid is cast to int, so only values within int range are kept
        // unchanged.
        final EmergencyEvent outcome = new EmergencyEventBuilder(emergencyEvent).withVehicleRegistrationMark(licensePlate)
                .withCrashIndex(emergencyEvent.getCrashIndex()).withEventActivation(emergencyEvent.getEventActivation())
                .withEventContextId(emergencyEvent.getEventContextId()).withLocationDataList(locationDataList)
                .withEventDate(Long.valueOf(System.currentTimeMillis()))
                .withSmsCorrelationId(emergencyEvent.getSmsCorrelationId())
                .withUserAccountId(Integer.valueOf((int) account.getSid())).withNetworkData(networkData).build();

        return outcome;
    }

    /**
     * Any exception from the lookup or from reading the plate is logged as a warning and yields
     * null instead of propagating.
     */
    private String lookupLicensePlate(final Context ctx, final String cloudId) {
        String licensePlate = null;
        try {
            licensePlate = DataAccessHelper.findUserAccountByServerAccountId(ctx, cloudId).getLicensePlate();
        } catch (Exception e) {
            LogUtils.logWarning("DefaultEmergencyCallDaoFactory", e.getMessage());
        }
        return licensePlate;
    }

    @Override
    public EmergencyEventHolder buildLocationRecord(final EmergencyDataSource dataSource, final EmergencyEvent emergencyEvent, final int subjectId) {

        // A single location, with reset requested so that only fresh data is used for the location
        // record.
        final LocationWrapperVO[] locations = dataSource.fetchLocations(1, true);
        final List locationDataList = LocationDataVO.fromWrappers(locations);
        final SignalStrengthWrapper signalWrapper = dataSource.getSignalInfo();
        final NetworkDataImpl networkData = new NetworkDataBuilder(this.context, signalWrapper).build();
        // This fallback record is built on every call, even when a location is available.
        final LocationData location = new LocationDataRecord().toLocationData();

        // use the first known location, or an empty record if none is available
        final EventCorrelationBuilder correlationBuilder = new EventCorrelationBuilder().setEmergencyEvent(emergencyEvent)
                .setTimestamp(Long.valueOf(System.currentTimeMillis())).setCategory(locationDataList != null && locationDataList.size() > 0 ? (LocationData) locationDataList.get(0) : location)
                .setDetail(networkData).setSubjectId(subjectId);
        final EmergencyEventHolder correlation = correlationBuilder.build();

        return correlation;
    }

    @Override
    public EmergencyEvent markAsSent(final EmergencyEvent event) {
        final EmergencyEvent outcome = event;
        // Sets the cancelled flag on the instance passed in, which is also the one returned.
        outcome.setCancelled(Boolean.TRUE);
        return outcome;
    }

}
