/*
 * Extends the API 18 service with a longer device-ID chain: the IMEI first, then the MEID, then
 * the inherited getAndroidId. Each step runs only when the value before it is null or blank. A
 * SecurityException anywhere in the chain is logged and yields an empty string. Network
 * classification is inherited unchanged.
 */
package de.weltalor.umd.layer.services.os.api26

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import de.weltalor.umd.layer.services.os.api18.PhoneOsServiceApi18
import de.weltalor.umd.util.LogUtils

@TargetApi(Build.VERSION_CODES.O)
open class PhoneOsServiceApi26 : PhoneOsServiceApi18() {

    @SuppressLint("HardwareIds")
    override fun getDeviceId(context: Context): String =
            with(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager) {
                try {
                    this.imei.let {
                        if (it == null || it.isBlank()) {
                            meid
                        } else {
                            it
                        }
                    }.let {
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

    companion object {
        private const val TAG = "PhoneOSServiceApi26"
    }

}
