package de.weltalor.umd.layer.model.database.sensor2;

/**
 * SensorAction data access object.
 */
public interface SensorActionDao {
    Long insert(SensorAction sensorAction);
}
