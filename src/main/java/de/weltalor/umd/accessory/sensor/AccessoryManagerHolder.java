package de.weltalor.umd.accessory.sensor;

/**
 * Holds the single manager instance, created when this class first loads.
 */
class AccessoryManagerHolder {
    public static final AccessoryCommunicationManager INSTANCE = new AccessoryCommunicationManager();
}
