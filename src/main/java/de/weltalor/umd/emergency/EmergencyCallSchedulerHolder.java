/*
 * Holds the single EmergencyCallScheduler, created when this holder class is first initialized.
 */
package de.weltalor.umd.emergency;

class EmergencyCallSchedulerHolder {
    public static final EmergencyCallScheduler instance = new EmergencyCallScheduler();
}
