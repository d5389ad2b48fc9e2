package de.weltalor.umd.activity.systemvalidation;

/**
 * Must be implemented by the activity passed to a BaseSystemTest.
 */
public interface ValidationListener {

    /**
     * Is executed when an object has been validated.
     * @param validObject the validated object
     */
    void onValidated(SystemTest validObject);
}
