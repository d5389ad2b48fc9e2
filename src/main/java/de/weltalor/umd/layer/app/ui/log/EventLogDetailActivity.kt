package de.weltalor.umd.layer.app.ui.log

import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.MarkerOptions
import de.weltalor.umd.R
import de.weltalor.umd.activity.helper.DateFormats
import de.weltalor.umd.activity.helper.DeviceHelper
import de.weltalor.umd.activity.helper.HandlerBuilder
import de.weltalor.umd.activity.helper.MessageHandlerCallback
import de.weltalor.umd.activity.helper.UiUpdateHandler
import de.weltalor.umd.data.db.emergency.EmergencyEvent
import de.weltalor.umd.data.db.emergency.LocationData
import de.weltalor.umd.layer.app.ui.AbstractActivity
import de.weltalor.umd.statehandler.EnvironmentStateEvent
import de.weltalor.umd.statehandler.EnvironmentStateMachine
import de.weltalor.umd.util.EventActivation
import de.weltalor.umd.util.LogUtils
import de.weltalor.umd.vo.EmergencyEventDataVO
import java.text.DecimalFormat
import java.util.Date

/**
 * Shows detailed information details for one given emergency event.
 */
class EventLogDetailActivity: AbstractActivity(), OnMapReadyCallback, MessageHandlerCallback {

    /** Google Maps object. */
    private lateinit var googleMap: GoogleMap
    /** Data of emergency event. */
    private lateinit var eventData: EmergencyEventDataVO


    companion object {
        /** Evaluates the correct icon based on emergency event service state. */
        fun iconFor(event: EmergencyEvent): Int = EventIconMapper().iconFor(event)
    }

    /** Map showing the event position. */
    private lateinit var mapView: MapView
    /** Receives resolved addresses for handleViewMessage. */
    private lateinit var addressHandler: UiUpdateHandler

    /** @see AppCompatActivity.onCreate */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.event_log_detail_activity)
        setupToolbar(true)
        mapView = findViewById<MapView>(R.id.map)!!
        mapView.onCreate(savedInstanceState)
        loadEventDetails()
        addressHandler = HandlerBuilder().setLooper(Looper.getMainLooper())
                .setView(findViewById(R.id.event_location)).setListener(this).build()
        EnvironmentStateMachine.getInstance().registerHandler(addressHandler, EnvironmentStateEvent.LOCATION_ADDRESS_UPDATE)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        EnvironmentStateMachine.getInstance().unregisterHandler(addressHandler)
        mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Load event details and show emergency event information.
     */
    private fun loadEventDetails() {
        // Without the "eventDetailsData" extra nothing is filled in and eventData stays
        // uninitialised.
        intent?.getParcelableExtra<EmergencyEventDataVO>("eventDetailsData")?.let { eventDetailsData->
            eventData = eventDetailsData
            val mainLocation = eventData.latestLocationData
            // initMap is reached only after eventData is set, so onMapReady can read it.
            initMap()
            showVehicleRegistration()
            showEventDate()
            showActivation()
            // let without ?. always runs; each show method handles a null location itself and
            // leaves its view unchanged.
            mainLocation.let {
                showLocationAddress(mainLocation)
                showLongitude(mainLocation)
                showLatitude(mainLocation)
                showAccuracy(mainLocation)
                showLocationTime(mainLocation)
            }
        }
    }

    /** @see MessageHandlerCallback.handleViewMessage */
    override fun handleViewMessage(rootView: View, message: Message?) {
        message?.also {
            if(rootView is TextView) {
                // Only address updates of this event's location are handled; other messages, or roots
                // that are not TextViews, are ignored.
                val address = message.data.getString("LocationAddressUpdate") ?: return
                if (message.data.getSerializable("LocationDataId") != eventData.latestLocationData?.locationDataId) return
                try {
                    // A failing update is logged at debug level and swallowed, so the activity
                    // keeps running.
                    setAddressText(address)
                } catch (e: Exception) {
                    LogUtils.logDebugWithThrowable("EventLogDetailActivity", e.message, e)
                }
            }
        }
    }

    /**
     * Initializes the google maps view to show the position traces on the map.
     */
    private fun initMap() {
        mapView.getMapAsync(this)
    }

    /**
     * @see OnMapReadyCallback.onMapReady
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        moveMapToLocation()
    }

    /**
     * Moves the map to the event location and shows a marker there.
     *
     * @return true if the event has a location.
     */
    private fun moveMapToLocation(): Boolean {
        // Without a position the camera and markers are left untouched and false is returned.
        eventData.latLng?.also {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, 19f))
            googleMap.addMarker(MarkerOptions().position(it))
            return true
        } ?: return false
    }

    /**
     * Shows the vehicle registration mark.
     */
    private fun showVehicleRegistration() {
        findViewById<TextView?>(R.id.event_details_for)?.also {
            val evtReceiver = eventData.vehicleRegistrationMark ?: ""
            val eventDescription = evtReceiver.ifEmpty {
                resources.getString(R.string.event_details_unknown_vehicle_registration_mark)
            }
            // The layout's own text is the format pattern, so a second call would format text that
            // was already formatted. An empty or null description shows the unknown registration
            // mark text.
            it.text = String.format(it.text.toString(), eventDescription)
        }
    }

    /**
     * Shows the date of emergency event.
     */
    private fun showEventDate() {
        findViewById<TextView>(R.id.event_date)?.also {
            try {
                // eventDate is taken as milliseconds since the epoch; a null date is passed on as
                // null. Any failure is logged and the view keeps its previous text.
                val c = eventData.eventDate?.let { d -> Date(d) }
                it.text = String.format("%s - %s", DateFormats.formatDate(c), DateFormats.formatTime(c))
            } catch (e: java.lang.Exception) {
                LogUtils.logErrorWithThrowable("EventLogDetailActivity", e.message, e)
            }
        }
    }

    /**
     * Shows the activation reason of emergency event.
     */
    private fun showActivation() {
        findViewById<TextView>(R.id.event_activation)?.also { activation ->
            var description: String? = if (eventData.eventActivation == EventActivation.AUTOMATIC) {
                resources.getString(R.string.event_details_automatic_activation)
            } else {
                resources.getString(R.string.event_details_manual_activiation)
            }
            // A cancelled event wraps the activation text in the cancelled template.
            if (eventData.isCancelled) {
                description = String.format(resources.getString(R.string.event_details_cancelled), description)
            }
            activation.text = description
            DeviceHelper.setDrawablesDelayed(activation, iconFor(eventData), 0, 0, 0)
        }
    }

    /**
     * Shows the address for position D of emergency event.
     *
     * @param locationData source location trace data.
     */
    private fun showLocationAddress(locationData: LocationData?) {
        // Both a null and an empty address fall back to the unknown address text.
        setAddressText(locationData?.addressString?.ifEmpty { resources.getString(R.string.unknown_address) } ?: resources.getString(R.string.unknown_address))
    }

    /**
     * Sets the address text for position D of emergency event.
     */
    private fun setAddressText(text: String) {
        findViewById<TextView?>(R.id.event_location)?.also { it.text = text }
    }

    /**
     * Shows the longitude for position D of emergency event.
     *
     * @param locationData source location trace data.
     */
    private fun showLongitude(locationData: LocationData?) {
        // Returns before touching the view when there is no location or no longitude.
        locationData?.longitude ?: return
        findViewById<TextView?>(R.id.event_location_longitude)?.also {
            // Up to five fraction digits with trailing zeros dropped: 8.123456 gives "8.12346",
            // 50.0 gives "50".
            val decimalFormat = DecimalFormat("#.#####")
            it.text = String.format(resources.getString(R.string.event_details_longitude),
                locationData.longitude?.let { l -> decimalFormat.format(l) } ?: "")
        }
    }

    /**
     * Shows the latitude for position D of emergency event.
     *
     * @param locationData source location trace data.
     */
    private fun showLatitude(locationData: LocationData?) {
        // Returns before touching the view when there is no location or no latitude.
        locationData?.latitude ?: return
        findViewById<TextView?>(R.id.event_location_latitude)?.also {
            val decimalFormat = DecimalFormat("#.#####")
            it.text = String.format(resources.getString(R.string.event_details_latitude),
                locationData.latitude?.let { l -> decimalFormat.format(l) } ?: "")
            return
        }
    }

    /**
     * Shows the time stamp for position D of emergency event.
     *
     * @param locationData source location trace data.
     */
    private fun showLocationTime(locationData: LocationData?) {
        locationData?.locationDate ?: return
        findViewById<TextView?>(R.id.location_time)?.also {
            // locationDate was checked at the top of this method and is read as milliseconds since
            // the epoch.
            val c = Date(locationData.locationDate!!)
            it.text = String.format(resources.getString(R.string.event_details_location_time),
                "${DateFormats.formatDate(c)} - ${DateFormats.formatTime(c)}")
        }
    }

    /**
     * Shows the accuracy for position D of emergency event.
     *
     * @param locationData source location trace data.
     */
    private fun showAccuracy(locationData: LocationData?) {
        // Returns before touching the view when there is no location or no accuracy.
        locationData?.accuracy ?: return
        findViewById<TextView?>(R.id.event_accuracy)?.also {
            val decimalFormat = DecimalFormat("#.#####")
            it.text = String.format(resources.getString(R.string.event_details_accuracy),
                decimalFormat.format(locationData.accuracy))
        }
    }
}
