/*
 * Tracks which country the device is in from two inputs and reports a national or international
 * position to the EnvironmentStateMachine. onProviderCountryChanged uses the mobile network's
 * country ISO. onPositionUpdate looks the coordinate up in polygon cell data supplied through
 * setCellData; while outside Germany, it restarts location updates with a distance threshold
 * derived from the nearest border point. Both paths write the shared CountryState: a network
 * update clears countryCode and a position update clears countryIso, so hasCountry reflects
 * whichever ran last. initSupportedCountries must run first, because it fills the list that
 * onProviderCountryChanged reads.
 */
package de.weltalor.umd.env.country;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.env.AbstractLocationGuardian;
import de.weltalor.umd.env.geometry.PolygonLoader;
import de.weltalor.umd.env.geometry.PolygonSearch;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;

public final class CountryIdentifier {

    /**
     * Created lazily by getInstance on first use and then kept in this static field.
     */
    private static CountryIdentifier instance;

    String tag = "CountryIdentificationService";

    /**
     * Public and changed directly by the update methods. It starts with a (0,0) coordinate and no
     * country.
     */
    public CountryState state;

    /**
     * Polygon data keyed by int. It is null until setCellData, and while it is null or empty,
     * position updates are dropped.
     */
    private SparseArray cellData;
    /**
     * Lower-case ISO codes from parseCountryList; null until initSupportedCountries runs.
     */
    private List supportedCountries;

    private Coordinate borderCoordinate;
    /**
     * isSignificantDistance halves this value to get the minimum move between lookups. Border
     * tracking also uses it as the minimum update distance.
     */
    private double searchRadius = 100;  // In meters.
    private double borderDistance;
    private boolean hasCellData = false;

    private CountryIdentifier() {
        this.state = new CountryState(this);
    }

    public static CountryIdentifier getInstance() {
        if (instance == null) {
            instance = new CountryIdentifier();
        }
        return instance;
    }

    /**
     * When any configured code has no entry in CountryUtils.countryCodes, a toast warns about it,
     * but loading still continues.
     */
    public void initSupportedCountries(Context context) {
        supportedCountries = parseCountryList(context.getResources().getString(R.string.supported_foreign_countries));

        if (!allCountriesSupported(supportedCountries)) {
            Toast.makeText(context, "Configuration is incorrect! Check supported country configuration.", Toast.LENGTH_LONG).show();
        }

        // The loader receives the country list as the single element of a List array.
        loadCountryInfo(context, supportedCountries);
    }

    public void onProviderCountryChanged(Context context) {
        String countryIso = CountryUtils.getNetworkCountryIso(context);

        // A null or empty ISO, for example on CDMA phones or without a telephony service, changes
        // nothing.
        if (countryIso != null && !countryIso.isEmpty()) {
            // Dispatched for every non-empty ISO, whether or not it is supported.
            notifyPositionState(context, countryIso);

            // Needs initSupportedCountries to have filled the list first. An unsupported ISO is
            // stored as null, so hasCountry can turn false.
            if (supportedCountries.contains(countryIso)) {
                state.countryIso = countryIso;
            } else {
                state.countryIso = null;
            }

            // Clearing the polygon code makes the network ISO the only country source until the
            // next position update.
            state.countryCode = null;
            EnvironmentStateMachine machine = EnvironmentStateMachine.getInstance();
            machine.dispatchState(context, EnvironmentStateEvent.UPDATE_ACCIDENT_HELP_BUTTON);

            LogUtils.logVerbose(tag, "New provider country iso: " + countryIso);
        } else {
            LogUtils.logVerbose(tag, "Provider country iso is null or empty.");
        }
    }

    private void notifyPositionState(Context context, String countryIso) {
        EnvironmentStateMachine environmentStateMachine = EnvironmentStateMachine.getInstance();

        if (CountryUtils.isGermanyIso(countryIso)) {
            environmentStateMachine.dispatchState(context, EnvironmentStateEvent.NATIONAL_POSITION);
        } else {
            environmentStateMachine.dispatchState(context, EnvironmentStateEvent.INTERNATIONAL_POSITION);
        }
    }

    public void onPositionUpdate(Context context, double longitude, double latitude, double accuracy) {
        // Without polygon data no lookup is possible, so the whole update, including the accuracy,
        // is dropped.
        if (!hasCellData) {
            return;
        }

        // JTS coordinates are x then y, so longitude is x and latitude is y.
        Coordinate newCoordinate = new Coordinate(longitude, latitude);

        // Moves of at most half the search radius are ignored. The first position always passes,
        // because the state starts at (0,0).
        if (!isSignificantDistance(state.coordinate, newCoordinate, searchRadius)) {
            return;
        }

        EnvironmentStateMachine machine = EnvironmentStateMachine.getInstance();
        // Null when no polygon contains the point.
        Integer countryCode = CountryUtils.lookupCountryCode(newCoordinate, cellData);
        boolean countryChanged = isCountryChanged(state.countryCode, countryCode);

        // Any change, including a change to or from null, refreshes the help button before the new
        // state is stored.
        if (countryChanged) {
            machine.dispatchState(context, EnvironmentStateEvent.UPDATE_ACCIDENT_HELP_BUTTON);
        }

        // countryIso is cleared because the polygon code now decides the country.
        state.countryCode = countryCode;
        state.countryIso = null;
        state.coordinate = newCoordinate;
        state.distance = accuracy;

        // These flags describe the position reported before this update, since every dispatch in
        // this method comes after this read.
        long overallState = machine.getOverallState();
        boolean wasInGermany = EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.NATIONAL_POSITION);
        boolean outsideGermany = EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.INTERNATIONAL_POSITION);
        boolean enteredGermany = CountryUtils.isGermanyCode(state.countryCode);

        // Once a position has been reported, only a border crossing dispatches; staying on the
        // same side dispatches nothing.
        if (wasInGermany || outsideGermany) {
            EnvironmentStateEvent newState = getStateChangeEvent(wasInGermany, enteredGermany);
            if (newState != null) {
                machine.dispatchState(context, newState);
            }
        } else {
            if (enteredGermany) {
                // Initially in Germany -> notify the national position.
                machine.dispatchState(context, EnvironmentStateEvent.NATIONAL_POSITION);
                // Treating a first position inside Germany as already inside skips the tracking
                // restart below.
                wasInGermany = true;
            } else {
                // Initially outside of Germany -> just notify the position
                machine.dispatchState(context, EnvironmentStateEvent.INTERNATIONAL_POSITION);
            }
        }

        // Only positions that were previously outside Germany change location updates. Example:
        // with the INTERNATIONAL_POSITION flag set and code 62 now, NATIONAL_POSITION is
        // dispatched, the radius is reset to 100 and updates restart with 5000 and 0. Code 32
        // would restart border tracking instead.
        if (!wasInGermany) {
            if (!enteredGermany) {
                // Start location services for tracking the distance to the border.
                restartBorderTracking();
            } else {
                // Entered Germany: reset the search radius and restart updates with a fixed interval.
                AbstractLocationGuardian lg = AppStartManager.getInstance().getEnvironment();
                searchRadius = 100;
                restartLocationUpdates(lg, 5000, 0);
            }
        }
    }

    /**
     * Works from the country code and coordinate last stored in state. Before any position update,
     * that coordinate is (0,0).
     */
    public void restartBorderTracking() {
        AbstractLocationGuardian lg = AppStartManager.getInstance().getEnvironment();
        // result.first is read as the border distance (Double) and result.second as the border
        // coordinate.
        android.support.v4.util.Pair result = lookupBorder(state.countryCode, state.coordinate);

        // restartBorderTracking is the only writer of borderDistance and borderCoordinate, which
        // their getters expose.
        borderDistance = (Double) result.first;
        borderCoordinate = (Coordinate) result.second;

        searchRadius = calculateSearchRadius(borderDistance);

        // Restarts with interval 0 and the radius, cast to long, as minimum distance. A border
        // 5000 away gives a radius of 2500, so the next lookup needs a move of more than 1250.
        restartLocationUpdates(lg, 0, (long) searchRadius);
    }

    private boolean isCountryChanged(Integer oldCode, Integer newCode) {
        // null is automatically changed to code no matter if its 'Detected' or 'Not detected' yet.
        if (oldCode == null && newCode != null) {
            return true;
        }

        // A valid code which is changed to null is in any case changed (country not supported).
        if (oldCode != null && newCode == null) {
            return true;
        }

        // If none of both is null we check the values for equality.
        if (oldCode != null && newCode != null) {
            // Compares the unboxed values rather than the Integer references.
            return oldCode.intValue() != newCode.intValue();
        }

        // Both are null. We don't call its 'changed' if nothing was present before.
        return false;
    }

    /**
     * Returns null when the side is unchanged, that is when both flags are true or both are false.
     */
    private EnvironmentStateEvent getStateChangeEvent(boolean wasInGermany, boolean enteredGermany) {
        if (wasInGermany && !enteredGermany) {
            LogUtils.logDebug(tag, "## StateChange to: INTERNATIONAL_POSITION!");
            return EnvironmentStateEvent.INTERNATIONAL_POSITION;
        } else if (!wasInGermany && enteredGermany) {
            LogUtils.logDebug(tag, "## StateChange to: NATIONAL_POSITION!");
            return EnvironmentStateEvent.NATIONAL_POSITION;
        }

        return null;
    }

    /**
     * Checks whether the distance based on the GPS position is large enough so that a country
     * identification will give an improved result.
     */
    private boolean isSignificantDistance(Coordinate oldLocation, Coordinate newLocation, double searchRadius) {
        // A previous coordinate with x or y equal to 0 counts as no previous position, so the new
        // position is always significant.
        if (oldLocation.y != 0 && oldLocation.x != 0) {
            // haversineDistance takes latitude before longitude, hence y before x.
            double distance = PolygonSearch.haversineDistance(newLocation.y, newLocation.x, oldLocation.y, oldLocation.x);
            double maxRadius = searchRadius / 2;

            // Example: with a radius of 100, a move of 50 or less is ignored and a move of 51
            // triggers a lookup.
            if (distance <= maxRadius) {
                LogUtils.logDebug(tag, "## isSignificantDistance: No: (" + distance + "m <" + maxRadius + "m )");
                return false;
            }
        }

        LogUtils.logDebug(tag, "## isSignificantDistance: Initialized: XY: " + newLocation.toString());

        return true;
    }

    private android.support.v4.util.Pair lookupBorder(Integer countryCode, Coordinate coordinate) {
        // With no containing polygon, it measures to the nearest point over all polygons;
        // otherwise the search stays within the polygon for the current code.
        if (countryCode == null) {
            return PolygonSearch.nearestPointAcrossPolygons(coordinate.x, coordinate.y, cellData);
        } else {
            return PolygonSearch.nearestPointInPolygon(coordinate.x, coordinate.y, countryCode, cellData);
        }
    }

    private void restartLocationUpdates(AbstractLocationGuardian lg, long minInterval, long minDistanceToBorder) {
        // The guardian is stopped before onCoordinatesChanged restarts it with the new interval
        // and minimum distance.
        lg.stop();
        LogUtils.logDebug(tag, "## setLocationUpdateInterval: minDistanceToBorder: " + minDistanceToBorder + " startListening()");

        lg.onCoordinatesChanged(minInterval, minDistanceToBorder);
    }

    /**
     * The search radius is being calculated according to a provided distance.
     * It becomes smaller as to more accurately track the border.
     */
    private double calculateSearchRadius(double distance) {
        double nextRadius = 100;

        // Examples: 5000 gives 2500, 1500 gives 500, 2000 gives 1000 and 800 gives 100. The two
        // upper branches meet at 1000 for a distance of 2000.
        if (distance > 2000) {
            nextRadius = distance / 2;
            nextRadius = Math.round(nextRadius);
        } else
        if (distance > 1000 && distance <= 2000) {
            nextRadius = (distance - 1000);
            nextRadius = Math.round(nextRadius);
        } else {
            nextRadius = 100;
        }

        return nextRadius;
    }

    /**
     * True when state holds either a polygon code or a supported network ISO.
     */
    public boolean hasCountry() {
        if (state.countryCode != null) {
            return true;
        } else
        if (state.countryIso != null) {
            return true;
        }

        return false;
    }

    private void loadCountryInfo(Context context, List countries) {
        PolygonLoader loader = new PolygonLoader(context);
        loader.execute(new List[]{countries});
    }

    /**
     * "de" is always added first. An empty string yields only "de"; "*" yields the European list,
     * which already contains "de"; "AT,CH" yields "de", "at" and "ch". Listing "de" in the
     * configuration adds it a second time.
     */
    private List parseCountryList(String configValue) {
        List countries = new ArrayList();

        countries.add("de");

        switch (configValue) {
            case "":
                break;
            case "*":
                countries.clear();
                countries.addAll(CountryUtils.europeanCountries);
                break;
            default:
                String[] arrCountries = configValue.split(",");
                for (String country : arrCountries) {
                    countries.add(country.toLowerCase());
                }
                break;
        }

        return countries;
    }

    public void setCellData(SparseArray cells) {
        this.cellData = cells;
        // Only a non-empty array enables position updates; passing null or an empty array switches
        // them off again.
        this.hasCellData = cells != null && cells.size() != 0;
    }

    public SparseArray getCellData() {
        return cellData;
    }

    /**
     * Every entry of the European list has a key in countryCodes, so "*" always passes. A null
     * list fails.
     */
    private boolean allCountriesSupported(List countries) {
        if (countries == null) {
            return false;
        }

        for (String isoCode : (List<String>) countries) {
            if (!CountryUtils.countryCodes.containsKey(isoCode)) {
                return false;
            }
        }

        return true;
    }

    public double getSearchRadius() {
        return searchRadius;
    }

    /**
     * Stays 0, and the coordinate below stays null, until restartBorderTracking first runs.
     */
    public double getBorderDistance() {
        return borderDistance;
    }

    public Coordinate getBorderCoordinate() {
        return borderCoordinate;
    }
}
