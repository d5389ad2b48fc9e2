package de.weltalor.umd.layer.services.os.network;

import android.content.Context;

import de.weltalor.umd.layer.model.phone.PhoneNetworkClass;

import java.io.UnsupportedEncodingException;

/**
 * Telephony queries that take a Context on each call. callWithCallerId is the only member that
 * declares a checked exception, so callers must handle UnsupportedEncodingException.
 */
public interface PhoneNetworkInfo {

	/**
	 * Calls the given number with caller line identification enabled.
	 *
	 * @param context the context
	 * @param phoneNumber the number to call
	 */
	void callWithCallerId(Context context, String phoneNumber) throws UnsupportedEncodingException;

	/**
	 * @param context the context
	 * @return the phone number, or "" when it is invalid or cannot be read
	 */
	String getPhoneNumber(Context context);

	/**
	 * @param context the context
	 * @return an identifier made of the SIM operator, serial number, operator name and country
	 */
	String getSimId(Context context);

	/**
	 * @param context the context
	 * @return the device id (IMEI, MEID or Android ID), or "" when it cannot be read
	 */
	String getDeviceId(Context context);

	/**
	 * Returns the connectivity class
	 *
	 * @param context the context
	 * @return the connectivity class
	 */
	PhoneNetworkClass getNetworkClass(Context context);

}
