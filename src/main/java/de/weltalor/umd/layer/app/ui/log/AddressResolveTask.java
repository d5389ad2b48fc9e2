/*
 * Runs as a Runnable that reverse-geocodes one location record's latitude and longitude through
 * the adapter's geocoder. It writes the formatted address back onto the record, saves the record
 * through the location DAO, and dispatches a LOCATION_ADDRESS_UPDATE state event carrying the
 * address and the record id. A null or empty address ends the run with nothing stored and no event
 * sent. Exceptions from the lookup, the save or the dispatch are logged and not rethrown to the
 * executor.
 */
package de.weltalor.umd.layer.app.ui.log;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;

import de.weltalor.umd.data.db.UmdDbAdapter;
import de.weltalor.umd.data.db.emergency.LocationData;
import de.weltalor.umd.env.AbstractLocationGuardian;
import de.weltalor.umd.env.control.GeocoderControl;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;

import java.util.List;

/**
 * Resolves the address of a location, stores it and announces the update.
 */
final class AddressResolveTask implements Runnable {

    /**
     * Supplies the geocoder used by resolveAddress, so this task depends on the adapter that
     * created it.
     */
    final EventLogAdapter adapter;

    private final Context context;

    private final LocationData locationData;

    public AddressResolveTask(EventLogAdapter adapter, Context mContext, LocationData mLocationData) {
        this.adapter = adapter;
        this.context = mContext;
        this.locationData = mLocationData;
    }

    @Override
    public void run() {
        try {
            // resolveAddress returns null both when there is nothing to look up and when the
            // lookup fails, and both cases end up here.
            final String addressString = resolveAddress(this.locationData);
            if (addressString != null && !addressString.isEmpty()) {
                // The address is set on the record before the update call, so the DAO writes the
                // record together with its new address.
                this.locationData.setAddressString(addressString);

                final UmdDbAdapter dbAdapter = UmdDbAdapter.getInstance(this.context);
                dbAdapter.getLocationDataDao().updateLocation(this.locationData);

                // Listeners of LOCATION_ADDRESS_UPDATE read the address under
                // "LocationAddressUpdate" and the record id under "LocationDataId", so these keys
                // must match theirs.
                final Bundle data = new Bundle();
                data.putString("LocationAddressUpdate", addressString);
                data.putSerializable("LocationDataId", this.locationData.getLocationDataId());

                EnvironmentStateMachine.getInstance().dispatchState(this.context, data, EnvironmentStateEvent.LOCATION_ADDRESS_UPDATE);
            }
        } catch (final Exception e) {
            // Failures in saving or dispatching are logged at error level under the
            // "EventLogAdapter" tag.
            LogUtils.logErrorWithThrowable("EventLogAdapter", e.getMessage(), e);
        }

    }

    /**
     * Asks the geocoder for at most one result (maxResults 1) and formats only the first entry. A
     * null or empty list passes a null Address to formatAddress, which decides what text that
     * gives. It returns null when locationData is null or when any step throws.
     */
    private String resolveAddress(LocationData locationData) {
        String addressString = null;
        try {
            if (locationData != null) {
                final GeocoderControl addressResolver = this.adapter.getAddressResolver();
                final List<Address> addresses = addressResolver.getAddresses(locationData.getLatitude(), locationData.getLongitude(), 1);
                final Address address;

                if (addresses != null && addresses.size() > 0) {
                    address = addresses.get(0);
                } else {
                    address = null;
                }
                addressString = AbstractLocationGuardian.formatAddress(address);
            }
        } catch (final Exception e) {
            // Lookup failures are logged only at debug level and leave addressString null, which
            // makes run skip the save and the event.
            LogUtils.logDebugWithThrowable("EventLogAdapter", e.getMessage(), e);
        }

        return addressString;
    }

}
