package de.weltalor.umd.layer.model.database.sensorAction;

/**
 * SensorAction data access object.
 */
public interface SensorActionDao {
    Long insert(SensorAction sensorAction);
}
