/*
 * Collects the accessory and inbound queue for a receive thread. The thread reads these
 * package-private fields directly, so both must be set before build.
 */
package de.weltalor.umd.accessory.sensor;

public class ReceiverBuilder {

    SensorConnection accessory;
    SensorDataQueue queue;

    public ReceiverBuilder withAccessory(SensorConnection accessory) {
        this.accessory = accessory;
        return this;
    }

    public ReceiverBuilder withQueue(SensorDataQueue queue) {
        this.queue = queue;
        return this;
    }

    public AccessoryDataReceiveThread build() {
        return new AccessoryDataReceiveThread(this);
    }
}
