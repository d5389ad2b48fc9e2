package de.weltalor.umd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

/**
 * Defines the available network types of a mobile device
 */
public enum NetworkCategory {
	UNKNOWN(-1),
	WIFI(10),
	MOBILE_2G(20),
	MOBILE_3G(30),
	MOBILE_4G(40);

	private static final SparseArray<NetworkCategory> mAllEnums;

	static {
		mAllEnums = new SparseArray<NetworkCategory>();
		NetworkCategory[] allValues;
		allValues = NetworkCategory.values();
		for (NetworkCategory status : allValues) {
			mAllEnums.put(status.mValue, status);
		}
	}

	private final int mValue;

	private NetworkCategory(final int value) {
		this.mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Unlike the other lookups in this package, null input returns null here, while an unmapped
	 * number such as 15 returns UNKNOWN.
	 */
	public static NetworkCategory fromValue(Integer status) {
		return status != null ? mAllEnums.get(status,
			UNKNOWN) : null;
	}
	
	/**
	 * Checks the given context for the active network type. In case the 
	 * network is connected to a WIFI the correct type is quickly detected.
	 * In case if a mobile connection via SIM card, the Telephony service 
	 * is queried to identify the correct type.
	 * 
	 * @param context
	 * 		valid or null execution context
	 * @return
	 * 		the (maybe) active network state. In case the given context is null
	 * 		{@link NetworkCategory#UNKNOWN}
	 */
	public static NetworkCategory detectCurrent(Context context) {
		// Stays UNKNOWN whenever a step below yields nothing: no context, no connectivity service,
		// no active network, or a network that is neither WiFi nor one of the mobile types.
		NetworkCategory category = NetworkCategory.UNKNOWN;
        if (context != null) {
            final ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
            	NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            	if (activeNetwork != null) {
                    int networkType = activeNetwork.getType();
                    // WiFi is decided by the connection type alone; the telephony service is not
                    // queried.
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        category = NetworkCategory.WIFI;
                    } else if (networkType == ConnectivityManager.TYPE_MOBILE || 
                        	networkType == ConnectivityManager.TYPE_MOBILE_DUN ||
                        	networkType == ConnectivityManager.TYPE_MOBILE_HIPRI ||
                        	networkType == ConnectivityManager.TYPE_MOBILE_MMS ||
                        	networkType == ConnectivityManager.TYPE_MOBILE_SUPL
                        ){ 
                        	// In more detail get the information for the mobile network
                        	TelephonyManager tmgr = (TelephonyManager) context
                				.getSystemService(Context.TELEPHONY_SERVICE);
                			// The mobile generation comes from the telephony service rather than
                			// the connection type, so the variable now holds a TelephonyManager
                			// network code.
                			networkType = tmgr.getNetworkType();
                			switch (networkType) {
                			// HSPA variants, UMTS, the EVDO revisions and eHRPD count as 3G.
                			case TelephonyManager.NETWORK_TYPE_HSDPA:
                			case TelephonyManager.NETWORK_TYPE_HSPA:
                			case TelephonyManager.NETWORK_TYPE_HSPAP:
                			case TelephonyManager.NETWORK_TYPE_HSUPA:
                			case TelephonyManager.NETWORK_TYPE_UMTS:
                			case TelephonyManager.NETWORK_TYPE_EVDO_0:
                			case TelephonyManager.NETWORK_TYPE_EVDO_A:
                			case TelephonyManager.NETWORK_TYPE_EVDO_B:
                			case TelephonyManager.NETWORK_TYPE_EHRPD:
                				category = NetworkCategory.MOBILE_3G;
                    			break;
                			// CDMA, EDGE, 1xRTT, GPRS and iDEN count as 2G.
                			case TelephonyManager.NETWORK_TYPE_CDMA:
                			case TelephonyManager.NETWORK_TYPE_EDGE:
                			case TelephonyManager.NETWORK_TYPE_1xRTT:
                			case TelephonyManager.NETWORK_TYPE_GPRS:
                			case TelephonyManager.NETWORK_TYPE_IDEN:
                				category = NetworkCategory.MOBILE_2G;
                    			break;
                			case TelephonyManager.NETWORK_TYPE_LTE:
                				category = NetworkCategory.MOBILE_4G;
                				break;
                			// Codes not listed, including any added by later platform versions,
                			// give UNKNOWN even though a mobile connection is active.
                			default:
                    			category = NetworkCategory.UNKNOWN;
                    			break;
                			}
                        	
                        }
            	}
        	}
        }
        return category;
	}
	
}
