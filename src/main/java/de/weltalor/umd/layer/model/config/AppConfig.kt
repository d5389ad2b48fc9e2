/*
 * Reads the app's configuration once, from string and integer resources, when an instance is
 * constructed; the values do not change afterwards.
 */
package de.weltalor.umd.layer.model.config

import android.content.Context
import de.weltalor.umd.R

/**
 * Fixed configuration values of the app, read from its resources.
 */
class AppConfig(context: Context) {
    /**
     * The company ID is kept as a string resource and parsed with toInt, so a non-numeric value
     * throws NumberFormatException while the instance is being built.
     */
    val companyId: Int = context.getString(R.string.tgic_company_id).toInt()
    val gcmProjectNumber: String = context.getString(R.string.gcm_defaultSenderId)
    val useTermVersion: Int = context.resources.getInteger(R.integer.use_term_version)
    val securityTermVersion: Int = context.resources.getInteger(R.integer.security_term_version)
    val deviceManufacturerId: Int = context.resources.getInteger(R.integer.device_manufacturer_id)
    val deviceModelId: Int = context.resources.getInteger(R.integer.device_model_id)
    val sensorDeviceManufacturerId: Int = context.resources.getInteger(R.integer.sensor_device_manufacturer_id)
    val sensorDeviceModelId: Int = context.resources.getInteger(R.integer.sensor_device_model_id)
}
