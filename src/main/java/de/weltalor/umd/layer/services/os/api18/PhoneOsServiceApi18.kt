/*
 * Supplies a device identifier and a network class through the Android telephony and connectivity
 * services, overriding two members of AbstractPhoneOsService. getDeviceId prefers the telephony
 * device ID and falls back to the inherited getAndroidId when that ID is null or blank.
 * getNetworkClass maps the legacy type of the active network to WIFI, to the class from the
 * inherited getMobileNetworkClass, or to UNKNOWN. The class is open, and PhoneOsServiceApi26
 * extends it to replace the device-ID lookup.
 */
package de.weltalor.umd.layer.services.os.api18

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import de.weltalor.umd.layer.model.phone.PhoneNetworkClass
import de.weltalor.umd.layer.services.os.network.AbstractPhoneOsService
import de.weltalor.umd.util.LogUtils

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
open class PhoneOsServiceApi18 : AbstractPhoneOsService() {
    @SuppressLint("HardwareIds")
    override fun getDeviceId(context: Context): String =
            with(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager) {
                // The try also wraps the getAndroidId fallback, so a SecurityException from either
                // source is logged and turned into an empty string instead of being thrown to the
                // caller.
                try {
                    this.deviceId.let {
                        // A blank ID counts like null, so an ID made only of whitespace also falls
                        // back to the Android ID.
                        if (it == null || it.isBlank()) {
                            getAndroidId(context)
                        } else {
                            it
                        }
                    }
                } catch (se: SecurityException) {
                    LogUtils.logErrorWithThrowable(TAG, "Unable to read device ID due to SecurityException! ${se.message}", se)
                    ""
                }
            }

    override fun getNetworkClass(context: Context): PhoneNetworkClass {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // type is null when there is no active network; null matches no branch below, so it gives
        // UNKNOWN.
        val nw = cm.activeNetworkInfo?.type

        return when {
            nw == ConnectivityManager.TYPE_WIFI -> PhoneNetworkClass.WIFI
            // Every mobile network type is refined by getMobileNetworkClass; any other type, such as
            // ethernet, gives UNKNOWN.
            nw == ConnectivityManager.TYPE_MOBILE_SUPL
                || nw == ConnectivityManager.TYPE_MOBILE
                || nw == ConnectivityManager.TYPE_MOBILE_DUN
                || nw == ConnectivityManager.TYPE_MOBILE_HIPRI
                || nw == ConnectivityManager.TYPE_MOBILE_MMS -> getMobileNetworkClass(context)

            else -> PhoneNetworkClass.UNKNOWN
        }
    }

    companion object {
        private const val TAG = "PhoneOSServiceApi18"
    }

}
