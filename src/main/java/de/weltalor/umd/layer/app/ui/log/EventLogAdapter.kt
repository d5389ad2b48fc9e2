/*
 * Binds a list of emergency events to RecyclerView rows, showing each event's date, time, icon and
 * address, and opens the detail screen when a row is clicked. If a row's latest location has no
 * address text, binding starts a background lookup and registers a main-looper handler for
 * address-update events. When that handler calls back into handleViewMessage, every row is
 * rebound. The adapter is its own click listener and message callback, and passes itself to each
 * view holder.
 */
package de.weltalor.umd.layer.app.ui.log

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import de.weltalor.umd.R
import de.weltalor.umd.activity.helper.BackgroundExecutor
import de.weltalor.umd.activity.helper.DeviceHelper
import de.weltalor.umd.activity.helper.HandlerBuilder
import de.weltalor.umd.activity.helper.MessageHandlerCallback
import de.weltalor.umd.activity.helper.UiUpdateHandler
import de.weltalor.umd.data.db.emergency.LocationData
import de.weltalor.umd.env.control.GeocoderControl
import de.weltalor.umd.env.control.GeocoderControlImpl
import de.weltalor.umd.layer.app.ui.util.ItemClickListener
import de.weltalor.umd.statehandler.EnvironmentStateEvent
import de.weltalor.umd.statehandler.EnvironmentStateMachine
import de.weltalor.umd.vo.EmergencyEventDataVO

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Datenadapter für RecyclerView.
 *
 */
class EventLogAdapter(
    private val activity: Activity,
    var dataSet : List<EmergencyEventDataVO>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MessageHandlerCallback, ItemClickListener {


    /**
     * Handler for geocoder lookups.
     */
    val addressResolver: GeocoderControl = GeocoderControlImpl(activity.applicationContext)


    /**
     * Formatiert die Ansicht der Zeit.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    /**
     * Formatiert die Ansicht des Datums.
     */
    private var dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())


    /**
     * Set from the parent's context on each onCreateViewHolder call; bindEventLocation reads the
     * same string resource through the activity instead.
     */
    private lateinit var unknownAddressText : String


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        unknownAddressText = parent.context.getString(R.string.unknown_address)
        return EventLogViewHolder(this,
                LayoutInflater.from(parent.context).inflate(R.layout.event_log_item, parent, false),
                this)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentDoMModel : EmergencyEventDataVO = dataSet[position]
        // The cast holds because onCreateViewHolder only ever creates EventLogViewHolder
        // instances; any other holder type would throw here.
        holder as EventLogViewHolder


        // Datum und Zeit setzen:
        holder.dateView.text = dateFormat.format(currentDoMModel.eventDate)
        // Both views format the same eventDate, so a row shows the day as dd.MM.yyyy and the time
        // of day as 24-hour HH:mm:ss.
        holder.timeView.text = timeFormat.format(currentDoMModel.eventDate)

        // Adresse und Symbol setzen:
        bindEventLocation(holder.locationView, currentDoMModel)
    }


    /**
     * Setzt die Ortsangaben und das Ereignis-Symbol.
     * @param eventLocationView Die Anzeige des Ortes im Item.
     * @param eventModel Die Ereignis-Daten.
     */
    private fun bindEventLocation(eventLocationView: TextView, eventModel : EmergencyEventDataVO) {

        // Bind Eventsymbol:
        val iconResId : Int = EventLogDetailActivity.iconFor(eventModel)
        // An icon id of -1 from iconFor means there is no icon, so the view's drawables are left
        // as they are.
        if(iconResId != -1) {
            DeviceHelper.setDrawablesDelayed(eventLocationView, iconResId, 0, 0, 0)
        }


        // Ort setzen:
        val locationStringBase = activity.getString(R.string.event_location)
        val unknownAddressStr = activity.resources.getString(R.string.unknown_address)
        // The unknown-address text is written on every bind, so a recycled row never keeps an
        // earlier event's address while no address is known.
        eventLocationView.text = String.format(locationStringBase, unknownAddressStr)

        val firstLocation : LocationData? = eventModel.latestLocationData
        firstLocation?.let {
            // A null latest location keeps the unknown-address text; a null or empty address
            // string leads to the lookup in the else branch.
            if(!firstLocation.addressString.isNullOrEmpty()) {
                eventLocationView.text = String.format(locationStringBase, firstLocation.addressString)
            } else {


                // The handler is bound to the main looper and to this row's TextView, so its
                // callback to handleViewMessage runs on the UI thread.
                val messageHandler : UiUpdateHandler = HandlerBuilder()
                        .setLooper(Looper.getMainLooper())
                        .setView(eventLocationView)
                        .setListener(this)
                        .build()
                EnvironmentStateMachine.getInstance().registerHandler(messageHandler, EnvironmentStateEvent.LOCATION_ADDRESS_UPDATE)

                // The lookup runs on BackgroundExecutor instead of the binding thread, and
                // receives this adapter, the application context and the location to resolve.
                BackgroundExecutor.getInstance().execute(
                        AddressResolveTask(this,
                                activity.applicationContext,
                                firstLocation))

            }
        }


    }



    /**
     * Any message from an address-update handler rebinds all rows instead of only the affected
     * one, so each row runs bindEventLocation again.
     */
    override fun handleViewMessage(rootView: View, message: Message) {
       // update adapter:
       notifyDataSetChanged()
    }


    override fun onItemClick(view: View, position: Int) {
        val intent : Intent = Intent(activity, EventLogDetailActivity::class.java)
        // The clicked adapter position selects the event, which is handed to the detail activity
        // under the key eventDetailsData.
        intent.putExtra("eventDetailsData", dataSet[position])
        activity.startActivity(intent)
    }

}
