/*
 * Holds the UUID, major and minor parsed from scan data; each field starts null and is filled
 * through its setter. isComplete looks only at major and minor, so a result without a UUID still
 * counts as complete. Instances come from the public marker constructor, and
 * AbstractBluetoothOsService obtains them through companion.parseBeacon.
 */
package de.weltalor.umd.layer.services.os.bluetooth;

import android.os.ParcelUuid;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BeaconData {
    public static final IBeaconParser companion = new IBeaconParser();
    private ParcelUuid uuid;
    private Integer major;
    private Integer minor;

    public final ParcelUuid getUuid() {
        return this.uuid;
    }

    public final void setUuid(ParcelUuid uuid) {
        this.uuid = uuid;
    }

    public final void setMajor(Integer major) {
        this.major = major;
    }

    public final Integer getMajor() {
        return this.major;
    }

    public final void setMinor(Integer minor) {
        this.minor = minor;
    }

    public final Integer getMinor() {
        return this.minor;
    }

    public final boolean isComplete() {
        return this.major != null && this.minor != null;
    }

    private BeaconData() {
    }

    public BeaconData(DefaultConstructorMarker marker) {
        this();
    }
}
