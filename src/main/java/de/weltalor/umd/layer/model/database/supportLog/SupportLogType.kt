package de.weltalor.umd.layer.model.database.supportLog

/**
 * Event of a [SupportLogEntry], stored as [value] in the column `Type`.
 */
enum class SupportLogType(val value: Int) {
    ILLEGAL(-1),
    SENSOR_CONNECTED(1),
    SENSOR_DISCONNECTED(2),
    SENSOR_REGISTERED(3)
}
