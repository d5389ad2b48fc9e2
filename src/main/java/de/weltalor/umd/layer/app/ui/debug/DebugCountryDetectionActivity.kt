/*
 * Debug screen that shows, on a terrain map, the country shapes held by CountryIdentifier, the
 * device's fused location and the current country detection state as text. onCreate looks up the
 * views and starts the MapView, whose getMapAsync later calls onMapReady to draw the shape
 * outlines and store googleMap. onChecksPassed connects a FusedLocationControl; onConnected then
 * requests updates. Each onLocationChanged reads one snapshot of EnvironmentStateMachine's state
 * bits, moves the markers, circle and border line, and fills the text fields. onDestroy stops
 * updates before disconnecting and closing the map.
 */
package de.weltalor.umd.layer.app.ui.debug

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ToggleButton

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import de.weltalor.umd.R
import de.weltalor.umd.env.control.FusedLocationControl
import de.weltalor.umd.env.control.FusedLocationControlImpl
import de.weltalor.umd.env.country.CountryIdentifier
import de.weltalor.umd.layer.app.ui.AbstractActivity
import de.weltalor.umd.statehandler.EnvironmentStateEvent
import de.weltalor.umd.statehandler.EnvironmentStateMachine
import de.weltalor.umd.statehandler.EnvironmentStateType

import org.locationtech.jts.geom.Polygon
import org.locationtech.jts.geom.prep.PreparedPolygon

class DebugCountryDetectionActivity :
        AbstractActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    private var followLocationToggle: ToggleButton? = null
    private var locationMarker: Marker? = null
    /**
     * Stays null until onMapReady runs; onLocationChanged does nothing while it is null.
     */
    private var googleMap: GoogleMap? = null
    private var countryIdentificationService: CountryIdentifier? = null
    private var environmentStateMachine: EnvironmentStateMachine? = null
    private var locationClientController: FusedLocationControl? = null

    /**
     * These three overlays are created on the first update that has a country coordinate and are
     * then moved in place, so each update changes one set of overlays instead of adding new ones.
     */
    private var countryMarker: Marker? = null
    private var radiusCircle: Circle? = null
    private var distanceLine: Polyline? = null

    private var providerCountryIsoValue: TextView? = null
    private var gpsCountryCodeValue: TextView? = null
    private var countrySupportedValue: TextView? = null
    private var countryStateValue: TextView? = null
    private var distanceToBorderValue: TextView? = null
    private var distanceToNewLocationValue: TextView? = null
    private var accidentButtonStateValue: TextView? = null

    /* ------------------------------------------------------------
     * LIFECYCLE
     * ------------------------------------------------------------ */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.debug_country_detection_activity)

        setupToolbar(true)

        val debugging_container = findViewById<ViewGroup>(R.id.debugging_container)
        debugging_container.requestTransparentRegion(debugging_container)

        countryIdentificationService = CountryIdentifier.getInstance()
        environmentStateMachine = EnvironmentStateMachine.getInstance()

        val mapView = findViewById<View>(R.id.debug_map) as MapView

        // MapView needs the activity lifecycle passed to it by hand. onResume is called at once
        // here, and onPause and onDestroy are called only in this activity's onDestroy.
        mapView.onCreate(savedInstanceState)
        mapView.onResume()

        // Loading is asynchronous: onMapReady runs later on this activity, and location updates
        // may arrive before it does.
        mapView.getMapAsync(this)

        providerCountryIsoValue = findViewById<View>(R.id.debug_provider_country_iso_value) as TextView
        gpsCountryCodeValue = findViewById<View>(R.id.debug_gps_country_code_value) as TextView
        countrySupportedValue = findViewById<View>(R.id.debug_country_supported_value) as TextView
        countryStateValue = findViewById<View>(R.id.debug_country_state_value) as TextView
        distanceToBorderValue = findViewById<View>(R.id.debug_distance_to_border_value) as TextView
        distanceToNewLocationValue = findViewById<View>(R.id.debug_distance_to_new_location_value) as TextView
        accidentButtonStateValue = findViewById<View>(R.id.debug_accident_button_state_value) as TextView

        followLocationToggle = findViewById<View>(R.id.debug_follow_location) as ToggleButton
    }

    override fun onChecksPassed() {
        // The location client is built here rather than in onCreate. Its connection callbacks
        // point at this activity, so a successful connect leads to onConnected and a failed one to
        // onConnectionFailed.
        val googleApiClient = GoogleApiClient.Builder(applicationContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build()
        locationClientController = FusedLocationControlImpl(googleApiClient)
        locationClientController!!.connect()
    }

    override fun onDestroy() {
        // Updates are removed only while connected, but disconnect is called in every case.
        if (locationClientController?.isConnected == true) locationClientController?.removeUpdates(this)
        locationClientController?.disconnect()

        // The MapView is not kept in a field, so it is looked up again to forward the last
        // lifecycle calls before super.onDestroy.
        val mapView = findViewById<View>(R.id.debug_map) as MapView
        mapView.onPause()
        mapView.onDestroy()

        super.onDestroy()
    }

    /* ------------------------------------------------------------
     * LOCATION HANDLING
     * ------------------------------------------------------------ */
    override fun onConnected(connectionHint: Bundle?) {
        // Zero interval, zero fastest interval and zero smallest displacement ask for updates as
        // often as the provider delivers them, with no movement threshold.
        val locationRequest = LocationRequest.create().setInterval(0).setFastestInterval(0).setSmallestDisplacement(0f)
        locationClientController!!.requestUpdates(locationRequest, this)
    }

    override fun onLocationChanged(location: Location?) {
        // Location updates may arrive before the map has been loaded
        if (googleMap == null) return

        // The state bits are read once so that the overlays, the country state text and the
        // accident button text all reflect the same snapshot.
        val stateBits = environmentStateMachine!!.overallState

        updateCountryMarkers(stateBits)
        // The location is asserted non-null, so a null fix throws here after the country overlays
        // have already been updated.
        updateLocationMarker(location!!)

        // Concatenating with an empty string turns each value, including a null one, into its text
        // form.
        providerCountryIsoValue!!.text = "" + this.countryIdentificationService!!.state.countryIso
        gpsCountryCodeValue!!.text = "" + this.countryIdentificationService!!.state.countryCode
        distanceToBorderValue!!.text = "" + this.countryIdentificationService!!.borderDistance
        distanceToNewLocationValue!!.text = "" + this.countryIdentificationService!!.searchRadius

        val countrySupported = if (this.countryIdentificationService!!.hasCountry())
            "Supported"
        else
            "Unsupported"

        countrySupportedValue!!.text = countrySupported

        // NATIONAL_POSITION is tested first, so it wins if both bits are set. With neither bit set
        // the field shows UNBEKANNT.
        val countryState =
                if (EnvironmentStateEvent.includes(stateBits, EnvironmentStateEvent.NATIONAL_POSITION)) {
                    "NATIONAL"
                } else if (EnvironmentStateEvent.includes(stateBits, EnvironmentStateEvent.INTERNATIONAL_POSITION)) {
                    "INTERNATIONAL"
                } else {
                    "UNBEKANNT"
                }

        countryStateValue!!.text = countryState

        val isAccidentButtonEnabled = isAccidentButtonEnabled(stateBits)
        val accidentButtonState = if (isAccidentButtonEnabled)
            "Enabled"
        else
            "Disabled"

        accidentButtonStateValue!!.text = accidentButtonState
    }

    /* ------------------------------------------------------------
     * MAP HANDLING
     * ------------------------------------------------------------ */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        this.googleMap!!.mapType = GoogleMap.MAP_TYPE_TERRAIN


        // This local shadows the field of the same name and reads the singleton again.
        val countryIdentificationService = CountryIdentifier.getInstance()
        val cellData = countryIdentificationService.cellData

        // cellData is read by index through size() and valueAt(). Each value is cast to
        // PreparedPolygon, and its geometry's parts are cast to Polygon, so any other geometry
        // type throws a ClassCastException.
        for (i in 0..cellData.size() - 1) {
            val shapes = cellData.valueAt(i) as PreparedPolygon

            val geometryCollection = shapes.geometry

            for (j in 0..geometryCollection.numGeometries - 1) {

                val geometryN = geometryCollection.getGeometryN(j) as Polygon
                val lineString = geometryN.exteriorRing

                val coordinates = lineString.coordinates

                val interiorRingCount = geometryN.numInteriorRing

                val polygonOptions = createPolygonOptions()

                for (coordinate in coordinates) {
                    // JTS stores x as longitude and y as latitude, while LatLng takes latitude
                    // first, so the axes are swapped here.
                    polygonOptions.add(LatLng(coordinate.y, coordinate.x))
                }

                this.googleMap!!.addPolygon(polygonOptions)

                // Interior rings are not added as holes of the outer polygon. Each one becomes its
                // own polygon, so it shows as an extra outline inside the outer one.
                for (k in 0..interiorRingCount - 1) {
                    val interiorRing = geometryN.getInteriorRingN(k).coordinates

                    val interiorPolygonOptions = createPolygonOptions()

                    for (interiorCoordinate in interiorRing) {
                        interiorPolygonOptions.add(LatLng(interiorCoordinate.y, interiorCoordinate.x))
                    }

                    this.googleMap!!.addPolygon(interiorPolygonOptions)
                }
            }
        }
    }

    /**
     * Only the stroke is set, so the polygons are drawn as outlines with the default fill.
     */
    private fun createPolygonOptions(): PolygonOptions {
        val polygonOptions = PolygonOptions()

        polygonOptions.strokeColor(-4555242)
        polygonOptions.strokeWidth(3f)

        return polygonOptions
    }

    /**
     * Returns false in two cases. The first is an international position with no identified
     * country while the string international_call_number_unsupported_foreign_countries is empty.
     * The second is a state of DEACTIVATED, INACTIVE or DEACTIVATED_NEW_APP_VERSION. Otherwise it
     * returns true, including when stateFromBits returns null. For example, international bits
     * with hasCountry() false and a non-empty string fall through to the state check.
     */
    private fun isAccidentButtonEnabled(stateBits: Long): Boolean {
        if (EnvironmentStateEvent.includes(stateBits, EnvironmentStateEvent.INTERNATIONAL_POSITION)) {
            val countryIdentificationService = CountryIdentifier.getInstance()

            if (!countryIdentificationService.hasCountry() && resources.getString(R.string.international_call_number_unsupported_foreign_countries).isEmpty()) {
                return false
            }
        }

        val stateType = EnvironmentStateMachine.stateFromBits(stateBits)

        if (stateType != null) {
            when (stateType) {
                EnvironmentStateType.DEACTIVATED, EnvironmentStateType.INACTIVE, EnvironmentStateType.DEACTIVATED_NEW_APP_VERSION -> return false
                else -> {
                }
            }
        }

        return true
    }

    /**
     * The first fix adds a green marker and later fixes move that same marker. The camera jumps to
     * zoom 7 on the fix only while the follow toggle is checked.
     */
    private fun updateLocationMarker(location: Location) {
        val coordinate = LatLng(location.latitude, location.longitude)

        if (locationMarker == null) {
            val markerOptions = MarkerOptions().position(coordinate).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))

            locationMarker = googleMap!!.addMarker(markerOptions)
        } else {
            locationMarker!!.position = coordinate
        }

        if (followLocationToggle!!.isChecked) {
            googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 7.0f))
        }
    }

    /**
     * Returns early when there is no country state or it has no coordinate, leaving any existing
     * blue marker, circle and line where they were.
     */
    private fun updateCountryMarkers(stateBits: Long) {
        val currentCountry = countryIdentificationService!!.state ?: return
        val countryLocation = currentCountry.coordinate ?: return

        val countryCoordinate = LatLng(countryLocation.y, countryLocation.x)

        if (countryMarker == null) {
            val markerOptions = MarkerOptions().position(countryCoordinate).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))

            countryMarker = googleMap!!.addMarker(markerOptions)
        } else {
            countryMarker!!.position = countryCoordinate
        }

        if (radiusCircle == null) {
            // The circle radius is CountryIdentifier's searchRadius, which Circle takes in meters.
            // It is refreshed together with the center on every later update.
            val circleOptions = CircleOptions().strokeWidth(5f).strokeColor(Color.BLUE).fillColor(0x370000FF).center(countryCoordinate).radius(countryIdentificationService!!.searchRadius)

            radiusCircle = googleMap!!.addCircle(circleOptions)
        } else {
            radiusCircle!!.center = countryCoordinate
            radiusCircle!!.radius = countryIdentificationService!!.searchRadius
        }

        // The line from the country coordinate to the nearest border point is drawn or moved only
        // in an international position. When that bit is cleared, or no border coordinate is
        // available, an existing line keeps its last points.
        if (EnvironmentStateEvent.includes(stateBits, EnvironmentStateEvent.INTERNATIONAL_POSITION)) {
            val nearestBorderPointCoordinate = countryIdentificationService!!.getBorderCoordinate() ?: return


            val borderCoordinate = LatLng(nearestBorderPointCoordinate.y, nearestBorderPointCoordinate.x)

            if (distanceLine == null) {
                val lineOptions = PolylineOptions().width(5f).color(Color.BLUE).add(countryCoordinate).add(borderCoordinate)

                distanceLine = googleMap!!.addPolyline(lineOptions)
            } else {
                // Polyline points are replaced as a whole list, so both endpoints are rebuilt on
                // every update.
                val points = ArrayList<LatLng>()

                points.add(countryCoordinate)
                points.add(borderCoordinate)

                distanceLine!!.points = points
            }
        }
    }

    /* ------------------------------------------------------------
         * UNUSED CALLBACKS
         * ------------------------------------------------------------ */
    override fun onConnectionSuspended(cause: Int) {
        /* NOT IMPLEMENTED */
    }

    /**
     * A failed connection is ignored, so onConnected never runs and neither the location overlays
     * nor the text fields are ever filled.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        /* NOT IMPLEMENTED */
    }
}
