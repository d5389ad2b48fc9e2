package de.weltalor.umd.env;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.weltalor.umd.R;
import de.weltalor.umd.env.control.FusedLocationControl;
import de.weltalor.umd.env.control.FusedLocationControlImpl;
import de.weltalor.umd.env.control.GeocoderControl;
import de.weltalor.umd.env.control.GeocoderControlImpl;
import de.weltalor.umd.env.control.LocationControl;
import de.weltalor.umd.env.control.LocationControlImpl;
import de.weltalor.umd.service.FusedLocationIntentService;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;

/**
 * <p>Location guardian implementing the location providing mechanisms
 * of the google play services.</p>
 *
 */
public class FusedLocationGuardian extends AbstractLocationGuardian
                                   implements LocationListener
                                            , ConnectionCallbacks
                                            , OnConnectionFailedListener
                                            , com.google.android.gms.location.LocationListener {

  /**
   * Play services location client controller.
   */
  private final FusedLocationControl client;

  /**
   * Current pending intent for the pending location request.
   */
  private PendingIntent pendingIntent;

  /**
   * Second value of the current request, used as smallest displacement
   * and to select the request priority.
   */
  private long fastIntervalMs = 0;

  /**
   * Current {@link LocationRequest} interval.
   */
  private long intervalMs = 0;

  /**
   * Set when stop comes while the client is still connecting, so onConnected starts no updates.
   */
  private volatile boolean stoppedWhileConnecting;

  /**
   * Provides the enabled state of the location providers.
   */
  private final LocationControl sensors;

  /**
   * Request for the location updates delivered to this listener.
   */
  private LocationRequest highAccuracyRequest;

  /**
   * Request for the location updates delivered via the pending intent.
   */
  private LocationRequest lowPowerRequest;

  /**
   * <p>Creates a new location guardian to constantly
   * monitor the GPS and WLAN location acquiring method state.</p>
   * @param context Context.
   * @param sensors Source to receive provider state change information
   *                (Location is sent by the track / service intent).
   * @param geocoder Method to resolve coordinate information in country location
   *                 identifier.
   */
  public FusedLocationGuardian(final Context context
                       , final LocationControl sensors
                       , final GeocoderControl geocoder) {
    // The play services client is always built here. The sensors argument only answers
    // provider-enabled queries.
    super(context, geocoder);

    /** Build the location services client. */
    final GoogleApiClient apiClient = new GoogleApiClient.Builder(context)
    .addApi(LocationServices.API)
    .addConnectionCallbacks(this)
    .addOnConnectionFailedListener(this)
    .build();

    this.client = new FusedLocationControlImpl(apiClient);
    this.sensors = sensors;
  }

  /**
   * Creates a new location guardian to constantly
   * monitor the GPS and WLAN location acquiring method state.
   * @param context Context.
   */
  public FusedLocationGuardian(final Context context) {
    this(context, new LocationControlImpl(context)
        , new GeocoderControlImpl(context));
  }

  /* (non-Javadoc)
   * @see de.weltalor.umd.env.AbstractLocationGuardian#isSignificantChange
   *     (android.location.Location, android.location.Location)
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
   * @see de.weltalor.umd.env.AbstractLocationGuardian
   *     #onCoordinatesChanged(long, long)
   */
  @Override
  public synchronized void onCoordinatesChanged(final long intervalMs
                               , final long fastIntervalMs) {

    // Once running, new values are ignored until running is cleared.
    if(this.running || this.client == null) {
      return;
    }
    this.stoppedWhileConnecting = false;

    // Values are stored before connecting, so onConnected can replay them once the client is
    // ready.
    this.fastIntervalMs = fastIntervalMs;
    this.intervalMs = intervalMs;

    /** Only connect if not already done.*/
    if(this.client.isConnected()) {
      // Both requests come from createLocationRequest and carry identical settings. They differ
      // only in how updates are delivered.
      this.highAccuracyRequest = this.createLocationRequest();
      this.lowPowerRequest = this.createLocationRequest();

      // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call with
      // updated extras, so repeated requests target one service intent.
      final Intent serviceIntent = new Intent(this.context
                                                , FusedLocationIntentService.class);

      /**
       * The location updates of the second request are handed to the
       * FusedLocationIntentService.
       */
      this.pendingIntent = PendingIntent.getService(this.context, 0,
                                                    serviceIntent,
                                                    PendingIntent.FLAG_UPDATE_CURRENT);

      this.client.requestUpdates(this.highAccuracyRequest, this);
      this.client.requestPendingUpdates(this.lowPowerRequest, this.pendingIntent);

      // running is set only on this path. A call that only starts connecting leaves it false, so
      // onConnected can enter again.
      this.running = true;
    }
    else if(!this.client.isConnecting()) {
      // The connection completes asynchronously and ends in onConnected or onConnectionFailed.
      this.client.connect();
    }
  }

  /**
   * Receives a new {@link LocationRequest}, with correctly
   * selected location accuracy / delivery options.
   * @return <code>Null</code> if {@link LocationRequest#create()}
   *         returned <code>null</code> value, a new instance
   *         of LocationRequest otherwise.
   */
  private LocationRequest createLocationRequest() {

    LocationRequest request = LocationRequest.create();
    // Example: fastIntervalMs 50 gives balanced power priority and a smallest displacement of 50
    // m. A value of 0 gives high accuracy and no displacement limit.
    if(request != null) {
      /** Balanced power accuracy is used if a smallest displacement is given. */
      int priority = this.fastIntervalMs > 0
                       ? LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                       : LocationRequest.PRIORITY_HIGH_ACCURACY;

      request.setPriority(priority);
      request.setInterval(this.intervalMs);
      request.setFastestInterval(this.intervalMs);

      request.setSmallestDisplacement((float)this.fastIntervalMs);
    }

    return request;
  }

  /* (non-Javadoc)
   * @see com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
   *     #onConnectionFailed(com.google.android.gms.common.ConnectionResult)
   */
  @Override
  public void onConnectionFailed(final ConnectionResult connectionResult) {

    try {
      // This runs as a play services callback, so a failure while showing the toast is logged
      // instead of thrown.
      final String errorFormat = this.context.getString(R.string.location_connection_failed);
      // A null result still produces a message, with <null> in place of the code.
      String resultCode = connectionResult != null ? "cr=" + connectionResult.getErrorCode() : "<null>";
      Toast.makeText(this.context, String.format(errorFormat, resultCode), Toast.LENGTH_LONG).show();
    }
    catch(Exception e) {
      LogUtils.logErrorWithThrowable(FusedLocationGuardian.class.getSimpleName()
                                   , e.getMessage(), e);
    }
  }

  /* (non-Javadoc)
   * @see android.location.LocationListener#onLocationChanged(android.location.Location)
   */
  @Override
  public void onLocationChanged(final Location loc) {
    super.onLocationChanged(loc);
  }

  /* (non-Javadoc)
   * @see android.location.LocationListener#onStatusChanged
   *     (java.lang.String, int, android.os.Bundle)
   */
  @Override
  public void onStatusChanged(final String provider, final int status
                      , final Bundle extras) {
    /**
     * Nothing to do.
     */
  }

  /* (non-Javadoc)
   * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
   *     #onConnected(android.os.Bundle)
   */
  @Override
  public void onConnected(final Bundle arg0) {

    LogUtils.logDebug(FusedLocationGuardian.class.getSimpleName()
                    , "## onConnect startListening("
                       + this.intervalMs + ", "
                       + this.fastIntervalMs + ")");

    // Replays the values stored by onCoordinatesChanged, unless stop came while connecting.
    if(!this.stoppedWhileConnecting) {
      this.onCoordinatesChanged(this.intervalMs, this.fastIntervalMs);
    }
  }

  /* (non-Javadoc)
   * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
   *     #onConnectionSuspended(int)
   */
  @Override
  public void onConnectionSuspended(final int cause) {

    try {
      // The suspension cause appears as a number in the message used for connection failures.
      final String errorFormat = this.context.getString(R.string.location_connection_failed);
      Toast.makeText(this.context, String.format(errorFormat, Integer.toString(cause)), Toast.LENGTH_LONG).show();
    }
    catch(Exception e){
      LogUtils.logErrorWithThrowable(FusedLocationGuardian.class.getSimpleName()
          , e.getMessage(), e);
    }
  }

  /* (non-Javadoc)
   * @see de.weltalor.umd.env.AbstractLocationGuardian#stop()
   */
  @Override
  public synchronized void stop() {


    if(this.client == null || !this.client.isConnected()) {
      // While connecting, the client is not disconnected here, under this lock, where it could
      // wait on its own onConnected that waits on this lock; onConnected replays nothing instead.
      if(this.client != null && this.client.isConnecting()) {
        this.stoppedWhileConnecting = true;
      }
      return;
    }

    super.stop();

    // Zeroed so a later onConnected does not replay the previous intervals.
    this.fastIntervalMs = 0;
    this.intervalMs = 0;

    // Both the pending intent request and the listener request are removed before the client
    // disconnects.
    this.client.removePendingUpdates(this.pendingIntent);

    this.client.removeUpdates(this);
    this.client.disconnect();
  }

  /* (non-Javadoc)
   * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
   */
  @Override
  public void onProviderEnabled(final String provider) {

    // Only the network provider is reported, as WLAN location; other providers and null are
    // ignored.
    if(provider == null
       || !provider.equals(LocationManager.NETWORK_PROVIDER)) {

      return; /** Evaluate The Network Provider State only. */
    }

    // The state is queried rather than taken from the callback. Enable and disable therefore
    // report the same event for the same actual state.
    if(this.sensors.isProviderEnabled(provider)) {
      EnvironmentStateMachine.getInstance()
                             .dispatchState(this.context
                                          , EnvironmentStateEvent.WLAN_LOCATION_ENABLED);
    }
    else {
      EnvironmentStateMachine.getInstance()
                             .dispatchState(this.context
                                          , EnvironmentStateEvent.WLAN_LOCATION_DISABLED);
    }
  }

  /* (non-Javadoc)
   * @see android.location.LocationListener
   *     #onProviderDisabled(java.lang.String)
   */
  @Override
  public void onProviderDisabled(final String provider) {

    if(provider == null
       || !provider.equals(LocationManager.NETWORK_PROVIDER)) {

      return; /** Evaluate The Network Provider State only. */
    }

    // Same logic as onProviderEnabled: the event follows the queried state, not the callback name.
    if(this.sensors.isProviderEnabled(provider)) {

      EnvironmentStateMachine.getInstance()
                             .dispatchState(this.context
                                          , EnvironmentStateEvent.WLAN_LOCATION_ENABLED);
    }
    else {
      EnvironmentStateMachine.getInstance()
                             .dispatchState(this.context
                                          , EnvironmentStateEvent.WLAN_LOCATION_DISABLED);
    }
  }
}
