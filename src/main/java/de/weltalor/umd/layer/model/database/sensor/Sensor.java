package de.weltalor.umd.layer.model.database.sensor;

import kotlin.jvm.internal.Intrinsics;

/**
 * Sensor object from database.
 *
 * @property sid internal sensor ID.
 * @property accountSid internal account ID.
 * @property registrationDate Registration date.
 * @property hardwareVersion Version of sensor hardware.
 * @property firmwareVersionMajor Major version of sensor firmware.
 * @property firmwareVersionMinor Minor version of sensor firmware.
 * @property protocolVersion Version of the sensor protocol.
 * @property state Current sensor state.
 * @property macAddress Sensor's MAC address.
 * @property registeredInBackend Indicates whether sensor is registered with backend.
 * @constructor Builds an instance of this class.
 */
public final class Sensor {

    public static final SensorCompanion Companion = new SensorCompanion(null);

    /**
     * sid stays mutable through setSid, while accountSid, registrationDate and macAddress are
     * final and fixed at construction.
     */
    private long sid;

    private final long accountSid;

    private final long registrationDate;

    private String hardwareVersion;

    private String firmwareVersionMajor;

    private String firmwareVersionMinor;

    private String protocolVersion;

    private SensorState state;

    private final String macAddress;

    private boolean registeredInBackend;

    /**
     * Equality check between two [Sensor] instances. All properties will be compared for equality.
     *
     * @param other Other instance to compare with.
     * @return True, upon equality of all properties, else false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof Sensor) {
                Sensor otherSensor = (Sensor) other;
                // All ten properties are compared, including the mutable ones, so two equal
                // instances stop being equal once a setter changes either.
                if (this.sid == otherSensor.sid && this.accountSid == otherSensor.accountSid && this.registrationDate == otherSensor.registrationDate && Intrinsics.areEqual((Object) this.hardwareVersion, (Object) otherSensor.hardwareVersion) && Intrinsics.areEqual((Object) this.firmwareVersionMajor, (Object) otherSensor.firmwareVersionMajor) && Intrinsics.areEqual((Object) this.firmwareVersionMinor, (Object) otherSensor.firmwareVersionMinor) && Intrinsics.areEqual((Object) this.protocolVersion, (Object) otherSensor.protocolVersion) && Intrinsics.areEqual(this.state, otherSensor.state) && Intrinsics.areEqual((Object) this.macAddress, (Object) otherSensor.macAddress) && this.registeredInBackend == otherSensor.registeredInBackend) {
                    return true;
                }
            }

            return false;
        }
    }

    public final long getSid() {
        return this.sid;
    }

    /**
     * Setter method for the sensor's internal ID.
     *
     * @param sid Internal ID to be set.
     */
    public final void setSid(long sid) {
        // Changing sid alters equals and hashCode. Don't call this on an instance held as a
        // HashMap key or in a HashSet.
        this.sid = sid;
    }

    public final long getAccountSid() {
        return this.accountSid;
    }

    public final long getRegistrationDate() {
        return this.registrationDate;
    }

    /**
     * Setter method for the sensor's hardware version.
     *
     * @param hardwareVersion Hardware version string to be set.
     */
    public final void setHardwareVersion(String hardwareVersion) {
        Intrinsics.checkParameterIsNotNull(hardwareVersion, "<set-?>");
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * Getter method for the sensor's hardware version.
     *
     * @return Hardware version string.
     */
    public final String getHardwareVersion() {
        return this.hardwareVersion;
    }

    /**
     * Setter method for the sensor's major firmware version.
     *
     * @param firmwareVersionMajor Major firmware version string to be set.
     */
    public final void setFirmwareVersionMajor(String firmwareVersionMajor) {
        Intrinsics.checkParameterIsNotNull(firmwareVersionMajor, "<set-?>");
        this.firmwareVersionMajor = firmwareVersionMajor;
    }

    /**
     * Getter method for the sensor's major firmware version.
     *
     * @return major Firmware version string.
     */
    public final String getFirmwareVersionMajor() {
        return this.firmwareVersionMajor;
    }

    /**
     * Setter method for the sensor's minor firmware version.
     *
     * @param firmwareVersionMinor Minor firmware version string to be set.
     */
    public final void setFirmwareVersionMinor(String firmwareVersionMinor) {
        Intrinsics.checkParameterIsNotNull(firmwareVersionMinor, "<set-?>");
        this.firmwareVersionMinor = firmwareVersionMinor;
    }

    /**
     * Getter method for the sensor's minor firmware version.
     *
     * @return minor Firmware version string.
     */
    public final String getFirmwareVersionMinor() {
        return this.firmwareVersionMinor;
    }

    /**
     * Setter method for the sensor's protocol version.
     *
     * @param protocolVersion Protocol version string to be set.
     */
    public final void setProtocolVersion(String protocolVersion) {
        Intrinsics.checkParameterIsNotNull(protocolVersion, "<set-?>");
        this.protocolVersion = protocolVersion;
    }

    /**
     * Getter method for the sensor's protocol version.
     *
     * @return Protocol version string.
     */
    public final String getProtocolVersion() {
        return this.protocolVersion;
    }

    public final SensorState getState() {
        return this.state;
    }

    public final String getMacAddress() {
        return this.macAddress;
    }

    /**
     * Setter method for the indicator of sensor’s registration state in backend.
     *
     * @param registeredInBackend Indicates whether sensor is registered with backend.
     */
    public final void setRegisteredInBackend(boolean registeredInBackend) {
        this.registeredInBackend = registeredInBackend;
    }

    /**
     * Getter method for the indicator of sensor’s registration state in backend.
     *
     * @return True, if sensor is registered with backend, else false.
     */
    public final boolean getRegisteredInBackend() {
        return this.registeredInBackend;
    }

    /**
     * Constructor method for the [Sensor] class.
     *
     * @param sid                     Internal sensor id.
     * @param accountSid              Internal account id.
     * @param registrationDate        Registration date.
     * @param hardwareVersion         Version of sensor hardware.
     * @param firmwareVersionMajor    Major version of sensor firmware.
     * @param firmwareVersionMinor    Minor version of sensor firmware.
     * @param protocolVersion         Version of the sensor protocol.
     * @param state                   Current sensor state.
     * @param macAddress              Sensor's MAC address.
     * @param registeredInBackend     Indicates whether sensor is registered with backend.
     */
    public Sensor(long sid, long accountSid, long registrationDate, String hardwareVersion,
                  String firmwareVersionMajor, String firmwareVersionMinor,
                  String protocolVersion, SensorState state, String macAddress,
                  boolean registeredInBackend) {
        // The ten arguments come in the order SensorDaoImpl reads the columns and passes them
        // positionally. Reordering parameters would silently swap same-typed values, such as the
        // four version strings.
        super();
        Intrinsics.checkParameterIsNotNull(hardwareVersion, "hardwareVersion");
        Intrinsics.checkParameterIsNotNull(firmwareVersionMajor, "firmwareVersionMajor");
        Intrinsics.checkParameterIsNotNull(firmwareVersionMinor, "firmwareVersionMinor");
        Intrinsics.checkParameterIsNotNull(protocolVersion, "protocolVersion");
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(macAddress, "macAddress");
        this.sid = sid;
        this.accountSid = accountSid;
        this.registrationDate = registrationDate;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersionMajor = firmwareVersionMajor;
        this.firmwareVersionMinor = firmwareVersionMinor;
        this.protocolVersion = protocolVersion;
        this.state = state;
        this.macAddress = macAddress;
        this.registeredInBackend = registeredInBackend;
    }

    /**
     * Hash function for [Sensor] instances. All properties are used for generating the hash code.
     *
     * @return Hash code of this instance.
     */
    @Override
    public int hashCode() {
        // Folds exactly the fields equals compares, in declaration order with factor 31, so equal
        // sensors always hash alike. Each long contributes (int)(x ^ (x >>> 32)), and a null
        // string contributes 0. With sid 1 and accountSid 2 the start is 1 * 31 + 2 = 33, which is
        // multiplied by 31 before registrationDate is added. Overflow wraps as int arithmetic
        // does.
        int result = ((((((new Long(this.sid)).hashCode() * 31 + (new Long(this.accountSid)).hashCode()) * 31
                + (new Long(this.registrationDate)).hashCode()) * 31
                + (this.hardwareVersion != null ? this.hardwareVersion.hashCode() : 0)) * 31
                + (this.firmwareVersionMajor != null ? this.firmwareVersionMajor.hashCode() : 0)) * 31
                + (this.firmwareVersionMinor != null ? this.firmwareVersionMinor.hashCode() : 0)) * 31
                + (this.protocolVersion != null ? this.protocolVersion.hashCode() : 0);
        // This is the same fold split into steps: state, then macAddress, each preceded by a
        // multiply by 31.
        int shifted = result * 31;
        int stateHash = this.state != null ? this.state.hashCode() : 0;
        result = ((shifted + stateHash) * 31 + (this.macAddress != null ? this.macAddress.hashCode() : 0)) * 31;

        // registeredInBackend adds 1 or 0 after the final multiply, not Boolean.hashCode's 1231 or
        // 1237, so true and false hashes differ by exactly 1.
        return result + (this.registeredInBackend ? 1 : 0);
    }

    /**
     * String representation of [Sensor] instances.
     *
     * @return Detailed string representation of this instance.
     */
    @Override
    public String toString() {
        // Every property is printed, so anything that logs a Sensor also logs its MAC address.
        return "Sensor(sid=" + this.sid + ", accountSID=" + this.accountSid + ", registrationDate=" +
                this.registrationDate + ", hardwareVersion=" + this.hardwareVersion +
                ", firmwareVersionMajor=" + this.firmwareVersionMajor + ", firmwareVersionMinor=" +
                this.firmwareVersionMinor + ", protocolVersion=" + this.protocolVersion + ", state=" +
                this.state + ", macAddress=" + this.macAddress + ", registeredInBackend=" +
                this.registeredInBackend + ")";
    }

}
