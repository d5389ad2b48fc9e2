package de.weltalor.umd.layer.model.database.sensor

/**
 * State of a [Sensor], stored as [value] in the column `State`.
 */
enum class SensorState(val value: Int) {
    ILLEGAL(-1),
    VALID(10),
    RESET(20)
}
