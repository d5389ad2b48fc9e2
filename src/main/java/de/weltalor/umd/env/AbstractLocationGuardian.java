package de.weltalor.umd.env;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import de.weltalor.umd.activity.helper.RingBuffer;
import de.weltalor.umd.env.control.GeocoderControl;
import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.LocationWrapperVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractLocationGuardian {

    private final GeocoderControl locationSource;
    /**
     * Created with 3, matching the cap in getRecentLocations. The buffer and lastLocation are
     * reset together on delete.
     */
    private RingBuffer recentLocations = new RingBuffer(3);
    private Location lastLocation;
    /**
     * volatile so a stop() from another thread is seen by code reading running.
     */
    protected volatile boolean running = false;
    protected final Context context;
    /**
     * Guards recentLocations and lastLocation across onLocationChanged and getRecentLocations.
     */
    private final Lock lock = new ReentrantLock();
    private Location pendingLocation = null;
    private String tag = "AbstractLocationGuardian";

    public AbstractLocationGuardian(Context context, GeocoderControl locationSource) {
        this.context = context;
        this.locationSource = locationSource;
    }


    /**
     * This methode stops location-requests
     */
    public void stop() {
        this.running = false;
    }


    /**
     * This method is called when the location changes
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
        	LogUtils.logDebug(tag, "## onChangedLocation: Location is null!");
            return;
        }

        try {
        	
        	this.lock.lock();
        	// The first location always counts. Later ones are compared against the last accepted
        	// location, not the last received one.
        	if (this.lastLocation == null || this.isSignificantChange(location, this.lastLocation)) {
                LogUtils.logDebug(tag, "## onChangedLocation: "
                                + location.getLatitude()
                                + " "
                                + location.getLongitude());

                // Country detection runs only for significant changes. Longitude is passed before
                // latitude.
                CountryIdentifier.getInstance().onPositionUpdate(
                        context,
                        location.getLongitude(),
                        location.getLatitude(),
                        location.getAccuracy());

                if(isLocationValid(location)){
		            this.recentLocations.add(new LocationWrapperVO(location));
		            this.lastLocation = location;
                }
        	}
		} finally {
			this.lock.unlock();
		}
        
        // Dispatched for every non-null location, even when the change was not significant, and
        // outside the lock.
        EnvironmentStateMachine.getInstance().dispatchState(context, EnvironmentStateEvent.LOCATION_UPDATE);
    }


    /**
     * Returns up to 3 of the most recent valid locations, newest first.
     *
     * @param count  Number of LocationElements to be included
     * @param delete true, when the Location-Array is to be emptied
     */
    public LocationWrapperVO[] getRecentLocations(int count, boolean delete) {
        // Stays null, not an empty array, when count <= 0 or the buffer is empty.
        LocationWrapperVO[] wrapperVOs = null;
        
        if(count > 3){
        	count = 3;
        }

        try {
            this.lock.lock();

            if (count > 0 && this.recentLocations.size() > 0) {
                LocationWrapperVO[] recentArray = (LocationWrapperVO[]) this.recentLocations.toArray(new LocationWrapperVO[this.recentLocations.size()]);
                if (recentArray != null) {
                    List<LocationWrapperVO> temp = new ArrayList<LocationWrapperVO>(this.recentLocations.size());
                    // Walks the array from its last element backwards and stops once count entries
                    // are collected.
                    for (int i = recentArray.length - 1; (i >= 0) && (temp.size() < count); --i) {
                        LocationWrapperVO tmpWrapperVO = recentArray[i];
                        if (tmpWrapperVO != null && tmpWrapperVO.getLocation() != null && this.isLocationValid(tmpWrapperVO.getLocation())) {
                            temp.add(tmpWrapperVO);
                        }
                    }
                    wrapperVOs = (LocationWrapperVO[]) temp.toArray(new LocationWrapperVO[temp.size()]);
                }
            }

            // Runs even when count <= 0. Clearing lastLocation makes the next location count as
            // significant.
            if (delete) {
                LogUtils.logDebug(tag, "## mLastLocation deleted!");
                this.recentLocations = new RingBuffer(3);
                this.lastLocation = null;
            }

        } finally {
            this.lock.unlock();
        }
        return wrapperVOs;
    }


    
    /**
     * Needs at least two entries; -1 means no bearing. The bearing runs from the last element to
     * the first, i.e. from oldest to newest for arrays from getRecentLocations.
     */
    public final static short calculateBearing(LocationWrapperVO... wrapperVOs){
    	if(wrapperVOs == null || wrapperVOs.length <= 1){
    		return -1;
    	}
    	LocationWrapperVO lastWrapperVO = wrapperVOs[wrapperVOs.length - 1];
    	LocationWrapperVO firstWrapperVO = wrapperVOs[0];
    	if(lastWrapperVO == null || firstWrapperVO == null){
    		return -1;
    	}
    	return computeBearing(lastWrapperVO.getLocation(), firstWrapperVO.getLocation());
    	
    }
    
	public final static short computeBearing(Location aStartLocation, Location aEndLocation){
		if(aStartLocation == null || aEndLocation == null){
			return -1;
		}
		return bearingBetween(
		        new LatLng(aStartLocation.getLatitude(), aStartLocation.getLongitude()),
		        new LatLng(aEndLocation.getLatitude(), aEndLocation.getLongitude()));
	}
	
	
    /**
     * Calculates the bearing between two coordinates.
     *
     * @param startLatLng Starting coordinate.
     * @param endLatLng   Ending coordinate.
     * @return bearing between the two LatLngs
     */
    public final static short bearingBetween(LatLng startLatLng, LatLng endLatLng) {
    	if(startLatLng == null || endLatLng == null){
    		return -1;
    	}
        // Identical points and axis-aligned cases return early. This keeps acos away from a zero
        // hypotenuse.
        if (endLatLng.latitude == startLatLng.latitude && endLatLng.longitude == startLatLng.longitude) {
            return 0;
        }
        if (endLatLng.latitude == startLatLng.latitude) {
            return (endLatLng.longitude > startLatLng.longitude ? (short) 90 : (short) 270);
        }
        if (endLatLng.longitude == startLatLng.longitude) {
            return (short) (endLatLng.latitude > startLatLng.latitude ? 0 : 180);
        }

        // Latitude and longitude are treated as plane coordinates. b is the hypotenuse and a the
        // latitude leg.
        double b = Math.sqrt(Math.pow(endLatLng.longitude - startLatLng.longitude, 2.0) + Math.pow(endLatLng.latitude - startLatLng.latitude, 2.0));
        double a = endLatLng.latitude - startLatLng.latitude; //Ankathete
        // Example: 1 north and 1 east gives acos(1/√2) = 0.785 rad, times 57 = 44.77, truncated to
        // 44. phi always lies between 0 and 179.
        short phi = (short) (((Math.acos((a) / (b))) * 57.0 /*180 / 3.141592653589793*/));

        if (endLatLng.longitude > startLatLng.longitude) {
            return phi;
        }

        // Targets to the west are mirrored; e.g. 1 north and 1 west gives 360 - 44 = 316.
        return (short) (360 - phi);
    }


    /**
     * Formats the given address as a single line; returns an empty string for null.
     */
    public static String formatAddress(Address address) {
        String thoroughfare;
        String subThroughfare;
        String locality;
        String country;

        if (address != null) {
            if (address.getThoroughfare() == null) {
                thoroughfare = "";
            } else {
                thoroughfare = address.getThoroughfare();
            }

            if (address.getSubThoroughfare() == null) {
                subThroughfare = "";
            } else {
                subThroughfare = address.getSubThoroughfare();
            }

            if (address.getLocality() == null) {
                locality = "";
            } else {
                locality = address.getLocality();
            }


            // May be null; this is checked before appending.
            country = address.getCountryName();

            final StringBuilder formattedAddress = new StringBuilder(20);

            formattedAddress.append(thoroughfare);

            if (!thoroughfare.isEmpty()) {
                if (!subThroughfare.isEmpty()) {
                    formattedAddress.append(" ").append(subThroughfare);
                }
            } else {
                try {
                    if (address.getAddressLine(0) != null) {
                        formattedAddress.append(address.getAddressLine(0));
                    }
                } catch (Exception ex) {

                }
            }

            if (!locality.isEmpty()) {
                formattedAddress.append(", ");
            }
            formattedAddress.append(locality);
            // The country is skipped when it already occurs as a substring, e.g. inside the
            // fallback address line.
            if (country != null && !country.isEmpty() && !formattedAddress.toString().contains(country)) { // do not display country if this one is already included
                formattedAddress.append(", ").append(address.getCountryName());
            }
            return formattedAddress.toString();
        }
        return "";
    }


    /**
     * Adds the magnetic declination at the first given location to the given angle.
     *
     * @param magneticDeclination Angle between MagneticNorth and the TrueNorth
     * @param recentLocations     Locations; only the first one is used
     * @return the given angle plus the declination at the location
     */
    public static short correctDeclination(short magneticDeclination, LocationWrapperVO... recentLocations) {
    	// Only the first element is used, which is the newest for arrays from getRecentLocations.
    	return correctDeclination(magneticDeclination, recentLocations != null && recentLocations.length > 0 ? recentLocations[0] : null);
    }
    
    /**
     * Adds the magnetic declination at the given location to the given angle.
     *
     * @param magneticDeclination Angle between MagneticNorth and the TrueNorth
     * @param wrapperVO     Location of the entity ought to get the correction
     * @return the given angle plus the declination at the location
     */
    public static short correctDeclination(short magneticDeclination, LocationWrapperVO wrapperVO) {

        if(wrapperVO != null && wrapperVO.getLocation() != null){
            // The declination is computed for the current time, not for the time of the fix.
            GeomagneticField geomagneticField = new GeomagneticField(Double.valueOf(wrapperVO.getLocation().getLatitude()).floatValue(), 
                    Double.valueOf(wrapperVO.getLocation().getLongitude()).floatValue(),
                    Double.valueOf(wrapperVO.getLocation().getAltitude()).floatValue(),
                    new Date().getTime());
            // Compound assignment casts back to short and truncates toward zero; e.g. 10 + 2.7
            // gives 12.
            magneticDeclination += geomagneticField.getDeclination();
        }
        
        return magneticDeclination;
    }
    
    /**
     * tells whether there was a significant change between the two given locations or not
     *
     * @param newLocation New location.
     * @param lastLocation Last location
     * @return true if significant change, otherwise false
     */
    protected abstract boolean isSignificantChange(Location newLocation, Location lastLocation);

    public abstract void onCoordinatesChanged(long accuracy, long timestamp);
    
    /**
     * Currently accepts every location.
     *
     * @return the result of the check
     */
    private final boolean isLocationValid(Location location) {
    	return true;
    }

}
