package de.weltalor.umd.layer.services.os.network

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import de.weltalor.umd.layer.model.phone.PhoneNetworkClass
import de.weltalor.umd.util.LogUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.InvalidParameterException

/**
 * Part of the PhoneOsService that is android version independent.
 */
abstract class AbstractPhoneOsService : PhoneNetworkInfo {

    /**
     * Calls the given phone number with caller line identification enabled ("*31#" prefix).
     *
     * @param context     The context to use.
     * @param phoneNumber The phone number to call.
     */
    @Throws(UnsupportedEncodingException::class)
    override fun callWithCallerId(context: Context, phoneNumber: String) {
        // prefix the number with the code enabling caller line identification
        val number = "*31#$phoneNumber"

        // Encoding turns '#' into "%23", because a raw '#' in a tel: URI would start a fragment
        // and cut off the number. For example, "*31#0123" becomes "*31%230123"; '*' stays as it
        // is.
        val code = URLEncoder.encode(number, "UTF-8")
        startCallActivity(context,code, Intent.ACTION_CALL)
    }

    /**
     * Starts a call to the given number.
     */
    private fun startCallActivity(context: Context,number: String, action: String) {

        val intent = Intent(action)
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, or startActivity
        // throws.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.data = Uri.parse("tel:$number")
        // ACTION_CALL needs the CALL_PHONE permission; without it this throws SecurityException.
        context.startActivity(intent)
    }

    @Suppress("HardwareIds")
    @SuppressLint("HardwareIds")
    protected fun getAndroidId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return androidId
    }

    /**
     * Determines the current phone number and validates it.
     */
    @Suppress("HardwareIds")
    @SuppressLint("HardwareIds")
    override fun getPhoneNumber(context: Context): String {
        // Returns the device's line number, or "" when the number is
        // invalid or cannot be read. Other exceptions propagate.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var phoneNumber: String
        try {
            // read phone number
            val tempPhoneNumber = telephonyManager.line1Number

            // reject empty numbers, numbers ending with six or more zeros and numbers consisting only of zeros
            validatePhoneNumber(tempPhoneNumber)
            // Reached only after validation, so tempPhoneNumber is non-null and non-empty here.
            phoneNumber = tempPhoneNumber

        } catch (ex: InvalidParameterException) {
            LogUtils.logError("AbstractPhoneOSService", "The retrieved phone number is invalid! ${ex.message}")
            phoneNumber = ""
        } catch (ex: SecurityException) {
            LogUtils.logErrorWithThrowable("AbstractPhoneOSService", "Unable to read phone number due to SecurityException! ${ex.message}", ex)
            phoneNumber = ""
        }
        return phoneNumber
    }

    /**
     * Validates the phone number.
     */
    @Throws(InvalidParameterException::class)
    private fun validatePhoneNumber(phoneNumber: String?) {
        // The regex must match the whole string, so digits elsewhere don't save a number that ends
        // in six zeros.
        if (phoneNumber == null || phoneNumber.isEmpty() || zeroPattern.matches(phoneNumber)) {
            throw InvalidParameterException(phoneNumber)
        }
    }

    /**
     * Fetches the current network and translates it to a [PhoneNetworkClass].
     */
    protected fun getMobileNetworkClass(context: Context): PhoneNetworkClass {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkType = telephonyManager.networkType

        // translate Android network type to network class (in order to simplify things)
        return when (networkType) {
            // Any type not listed here, including newer ones, maps to UNKNOWN.
            NETWORK_TYPE_1xRTT, NETWORK_TYPE_CDMA, NETWORK_TYPE_EDGE, NETWORK_TYPE_GPRS, NETWORK_TYPE_IDEN -> PhoneNetworkClass.MOBILE_2G

            NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_EVDO_B, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_HSPAP, NETWORK_TYPE_HSUPA, NETWORK_TYPE_UMTS, NETWORK_TYPE_EHRPD -> PhoneNetworkClass.MOBILE_3G

            NETWORK_TYPE_LTE -> PhoneNetworkClass.MOBILE_4G

            else -> PhoneNetworkClass.UNKNOWN
        }
    }

    /**
     * Create a textual identifier from the TelephonyManager information.
     */
    override fun getSimId(context: Context): String {
        // Missing SIM values leave empty segments rather than dropping separators. For example,
        // with no serial the result is "<operator>--<name>-<iso>".
        val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val serial = if (telManager.simSerialNumber != null && telManager.simSerialNumber.isNotEmpty()) telManager.simSerialNumber else ""
        val operator = if (telManager.simOperator != null && telManager.simOperator.isNotEmpty()) telManager.simOperator else ""
        val operName = if (telManager.simOperatorName != null && telManager.simOperatorName.isNotEmpty()) telManager.simOperatorName else ""
        val cntryIso = if (telManager.simCountryIso != null && telManager.simCountryIso.isNotEmpty()) telManager.simCountryIso else ""
        return String.format("%s-%s-%s-%s", operator, serial, operName, cntryIso)
    }

    /**
     * For example, "4930000000" and "0000" match, but "+49000000" does not, because '+' is not a
     * digit.
     */
    companion object {
        /**
         * Matches invalid phone numbers: numbers ending with six or more zeros or consisting only of zeros.
         */
        private val zeroPattern = Regex("\\d*0{6,}|0*")
    }

}
