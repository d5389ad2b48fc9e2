/*
 * Classifies the active network by its transport capabilities instead of the legacy network type,
 * and keeps the API 26 device-ID chain.
 */
package de.weltalor.umd.layer.services.os.api29

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import de.weltalor.umd.layer.model.phone.PhoneNetworkClass
import de.weltalor.umd.layer.services.os.api26.PhoneOsServiceApi26

@TargetApi(Build.VERSION_CODES.Q)
class PhoneOsServiceApi29 : PhoneOsServiceApi26() {
    override fun getNetworkClass(context: Context): PhoneNetworkClass {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val cap = cm.getNetworkCapabilities(cm.activeNetwork)

        // Wi-Fi is checked before cellular, so a network that reports both transports is classed
        // as WIFI. A network with neither transport, such as ethernet, gives UNKNOWN.
        return when {
            // no active network
            cap == null -> PhoneNetworkClass.UNKNOWN
            cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> PhoneNetworkClass.WIFI
            cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> getMobileNetworkClass(context)
            else -> PhoneNetworkClass.UNKNOWN
        }
    }
}
