package de.weltalor.umd.env;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.env.control.GeocoderControl;
import de.weltalor.umd.env.control.GeocoderControlImpl;
import de.weltalor.umd.env.control.LocationControl;
import de.weltalor.umd.env.control.LocationControlImpl;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;

/**
 * <p>Listens to the available / enabled location sources and reports the
 * state to the {@link EnvironmentStateMachine} if one
 * or all of the location acquiring methods become faulty / disabled. Updates
 * will only be requested one time for every provider, subsequent requests
 * take no effect.</p>
 * <p>This guardian uses only the default Android LocationManager class.</p>
 *
 */
public class DefaultLocationGuardian extends AbstractLocationGuardian
                                     implements LocationListener {

  /**
   * Available enabled providers.
   */
  private final String[] providers = {LocationManager.GPS_PROVIDER
                                    , LocationManager.NETWORK_PROVIDER
                                    , LocationManager.PASSIVE_PROVIDER
                                     };

  /**
   * Location source object.
   */
  private final LocationControl locationSensor;

  /**
   * <p>Static variable set by the {@link #DefaultLocationGuardian(Context)}
   * constructor via the country application specific configured interval
   * <code>R.integer.national_location_interval</code>.
   * <strong>Do not modify or assign this value!</strong></p>
   */
  private static int updateIntervalMs;

  /**
   * <p>Creates a new location guardian to constantly
   * monitor the GPS and WLAN location acquiring method state.</p>
   * @param context Context.
   */
  public DefaultLocationGuardian(final Context context
                         , final LocationControl locationSensor
                         , final GeocoderControl geocoder) {
    // This constructor leaves the static updateIntervalMs untouched. It keeps 0, or the value from
    // the last instance built with a context only.
    super(context, geocoder);
    this.locationSensor = locationSensor;
  }

  /**
   * <p>Creates a new location guardian to constantly
   * monitor the GPS and WLAN location acquiring method state.</p>
   * @param context Context.
   */
  public DefaultLocationGuardian(final Context context) {
    // The resource interval goes into a static field after delegation. Every instance shares it,
    // and each new single-argument instance overwrites it.
    this(context, new LocationControlImpl(context)
        , new GeocoderControlImpl(context));

    /**
     * Configure the minimum interval between any two location update requests
     * for this application.
     */
    updateIntervalMs = context.getResources()
                              .getInteger(R.integer.national_location_interval);
  }

  /* (non-Javadoc)
   * @see de.weltalor.umd.env.AbstractLocationGuardian#isSignificantChange
   *              (android.location.Location, android.location.Location)
   */
  @Override
  protected boolean isSignificantChange(
      final Location currentLocation
    , final Location forwardedLocation) {
    /**
     * Only locations with an accuracy better than 1000 meters are significant.
     */
    return currentLocation.getAccuracy() < 1000f;
  }

  /* (non-Javadoc)
   * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
   */
  @Override
  public void onProviderEnabled(final String provider) {

    // Only the first enable starts updates; later enables only report the state again.
    if(!this.running) {
      /**
       * startListening does accept an interval value of zero, which will
       * be replaced by application defaults.
       */
      LogUtils.logDebug("DefaultLocationGuardian", "## onProviderEnabeld: "
          + " startListening(0, 0)");
      // Zero values stand for the configured defaults: (0, 0) becomes (updateIntervalMs, 10f) per
      // provider.
      this.onCoordinatesChanged(0, 0);
    }

    this.updateSensorState();
  }

  /* (non-Javadoc)
   * @see android.location.LocationListener#onLocationChanged(android.location.Location)
   */
  @Override
  public void onLocationChanged(final Location location) {
    super.onLocationChanged(location);
  }

  /* (non-Javadoc)
   * @see android.location.LocationListener
   *      #onProviderDisabled(java.lang.String)
   */
  @Override
  public void onProviderDisabled(final String provider) {

    /**
     * If both providers are disabled stop listening.
     * If only one of the providers is disabled, the other continues running.
     */
    if(!this.locationSensor.isProviderEnabled(LocationManager.GPS_PROVIDER)
        && !this.locationSensor.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

      // The passive provider is not checked. With GPS and network both off, updates stop even if
      // passive is still enabled.
      this.stop();
    }

    this.updateSensorState();
  }

  /**
   * Creates an EnvironmentStateEvent after the state of the individual
   * provider method changed.
   */
  private final void updateSensorState() {

    // Reports the GPS state only, whichever provider changed. A missing locationSensor counts as
    // disabled.
    final EnvironmentStateEvent currentEvent = this.locationSensor != null
                                               && this.locationSensor.isProviderEnabled(LocationManager.GPS_PROVIDER)
                                               ? EnvironmentStateEvent.GPS_LOCATION_ENABLED
                                               : EnvironmentStateEvent.GPS_LOCATION_DISABLED;

    EnvironmentStateMachine.getInstance().dispatchState(this.context, currentEvent);
  }

  /**
   * Starts listening to the location updates of all providers once.
   */
  @Override
  public synchronized void onCoordinatesChanged(final long intervalMs,
                                                final long minimumDistanceMeters) {

    // running stays true after the first call, so intervals passed later have no effect until it
    // is cleared.
    if(!this.running) {
      this.running = true;
      this.requestLocationUpdates(BatteryMonitor.getChargeLevel()
                                , intervalMs, minimumDistanceMeters);
    }
  }

  /**
   * Requests location updates from all providers.
   * @param batteryLevel The applications current battery charge level
   * @param intervalMs The minimum time between location updates, or zero
   *                   to use the configured application interval.
   * @param minimumDistanceMeters Location updates will be sent only if the distance
   *                              to the last location update is larger than the given
   *                              distance, or 10 meters if zero.
   *
   * @see LocationManager#requestLocationUpdates(String, long, float
   *      , android.location.LocationListener)
   */
  private final void requestLocationUpdates(
                int batteryLevel
              , long intervalMs
              , long minimumDistanceMeters) {

    // Without a location source nothing is requested, yet running is already true.
    if(this.locationSensor != null) {

      /** Take all available provider and initiate the location method state check. */
      for (int i = 0; i < this.providers.length; i++) {
        final String provider = this.providers[i];

        // A provider that throws is logged and skipped, so the remaining providers are still
        // requested.
        try {
          /**
           * Listen to the different kinds of location updates.
           */
          this.locationSensor.requestUpdates(provider, intervalMs == 0 ? updateIntervalMs
                                             : intervalMs, minimumDistanceMeters == 0 ? 10f
                                             : minimumDistanceMeters, this);
        }
        catch(Exception providerException) {
          LogUtils.logErrorWithThrowable("DefaultLocationGuardian"
                           , providerException.getMessage(), providerException);
        }
      }
    }
  }

  /* (non-Javadoc)
   * @see android.location.LocationListener#onStatusChanged
   *      (java.lang.String, int, android.os.Bundle)
   */
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }
}
