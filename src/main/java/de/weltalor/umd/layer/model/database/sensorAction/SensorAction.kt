package de.weltalor.umd.layer.model.database.sensorAction

/**
 * Row of the Room table `SensorAction` (AccountSid, SensorSid): links an account to the sensor it
 * used.
 */
class SensorAction(val accountSid: Long, val sensorSid: Long)
