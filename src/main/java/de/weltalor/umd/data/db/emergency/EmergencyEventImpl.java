/*
 * Presents an emergency event by reading the fields of the builder it was built from, so it keeps
 * no values of its own. Its setters delegate to the builder's with-methods and keep their sentinel
 * handling. The network data id and the crash index fall back to nested objects when no direct
 * value is stored. getLatestLocationData walks the event's links to pick one location, and equals
 * and hashCode work by value across any EmergencyEvent implementation.
 */
package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.util.ObjectUtils;
import de.weltalor.umd.vo.SensorData;

import java.util.List;

/**
 * Implementation of the Interface {@link EmergencyEvent}
 * 
 * 
 */
public class EmergencyEventImpl implements EmergencyEvent {

    public static String implName = "EmergencyEventImpl";

    private final EmergencyEventBuilder builder;

    protected EmergencyEventImpl(final EmergencyEventBuilder builder) {

        this.builder = builder;
    }

    @Override
    public void setEmergencyEventId(final Long id) {

        if (id != null) {
            // intValue keeps the low 32 bits, e.g. 4294967297L becomes 1. -1L becomes null in the
            // builder, and a null argument leaves the id unchanged.
            this.builder.withEmergencyEventId(id.intValue());
        }
    }

    @Override
    public Integer getEmergencyEventId() {

        return builder.emergencyEventId;
    }

    @Override
    public Integer getUserAccountId() {

        return builder.userAccountId;
    }

    @Override
    public Integer getNetworkDataId() {

        // Prefers the stored id, then the network object's id; e.g. a null stored id with network
        // id 4 gives 4.
        return builder.networkDataId != null ? builder.networkDataId : ((builder.networkData != null) ? builder.networkData.getNetworkId()
                : null);
    }

    @Override
    public Long getEventDate() {

        return builder.eventDate;
    }

    @Override
    public Integer getEmergencyCategory() {

        return builder.emergencyCategory;
    }

    @Override
    public Integer getSmsCorrelationId() {

        return builder.smsCorrelationId;
    }

    @Override
    public Integer getCrashIndex() {

        // Uses the sensor's crash index only when it is zero or more, so a negative sensor value
        // reads as null.
        return builder.crashIndex != null ? builder.crashIndex : ((builder.sensorData != null && builder.sensorData.getCrashIndex() >= 0) ? builder.sensorData.getCrashIndex() : null);
    }

    @Override
    public EventActivation getEventActivation() {

        return builder.eventActivation;
    }

    @Override
    public EventType getEventContextId() {

        return builder.eventContextId;
    }

    @Override
    public Boolean isCancelled() {

        return builder.cancelled;
    }

    @Override
    public void setCancelled(final Boolean cancelled) {

        // Passes null through, so cancelled can become null.
        builder.withCancelled(cancelled);
    }

    @Override
    public NetworkData getNetworkData() {

        return builder.networkData;
    }

    @Override
    public List getEvents() {

        return builder.events;
    }

    @Override
    public SensorData getSensorData() {

        return builder.sensorData;
    }

    @Override
    public String getVehicleRegistrationMark() {

        return builder.vehicleRegistrationMark;
    }

    @Override
    public void setNetworkData(NetworkData networkData) {

        // Through the builder this also overwrites the stored network id with the object's id.
        this.builder.withNetworkData(networkData);
    }

    @Override
    public List getLocationDataList() {

        return builder.locationDataList;
    }

    @Override
    public void setSmsCorrelationId(Integer smsCorrelationId) {

        builder.withSmsCorrelationId(smsCorrelationId);
    }

    @Override
    public UserAccount getUserAccount() {

        // Always null here, so equals matches only events whose getUserAccount is also null.
        return null;
    }

    /**
     * Links without location data are skipped. The result is the last considered link's location
     * if its position order is higher than the previous considered link's order (starting from 0),
     * otherwise the first link's location.
     */
    public LocationData getLatestLocationData() {

        List events = this.getEvents();
        LocationData latestLocationData = null;

        if (events != null && this.getEvents().size() > 0) {

            LocationData locationData = null;
            LocationData firstLocationData = null;
            int lastPositionOrder = 0;

            for (int i = 0; i < this.getEvents().size(); i++) {

                EventLocationLink eventLocationLink = (EventLocationLink) this.getEvents().get(i);

                if (eventLocationLink != null && eventLocationLink.getLocationData() != null) {

                    if (firstLocationData == null) {

                        firstLocationData = eventLocationLink.getLocationData();
                    }

                    // E.g. orders 0, 1, 2 give the candidates null, second and third, so the third
                    // wins; a single link with order 0 leaves null and falls back to the first.
                    if (eventLocationLink.getPositionOrder() != null && eventLocationLink.getPositionOrder() > lastPositionOrder) {

                        locationData = eventLocationLink.getLocationData();
                    }
                    else {

                        // An order that does not rise resets the candidate, so orders 0, 2, 1 end
                        // on null and return the first location.
                        locationData = null;
                    }

                    if (eventLocationLink.getPositionOrder() != null) {

                        lastPositionOrder = eventLocationLink.getPositionOrder();
                    }
                }
            }

            // Stays null when no link has location data.
            latestLocationData = (locationData == null) ? firstLocationData : locationData;
        }

        return latestLocationData;
    }

    @Override
    public String toString() {

        return "emergencyEventId= " + this.getEmergencyEventId() + ", userAccountId= " + this.getUserAccountId() + ", networkDataId= "
                + this.getNetworkDataId() + ", smsCorrelationId= " + this.getSmsCorrelationId() + ", crashIndex= " + this.getCrashIndex()
                + ", eventActivation= " + this.getEventActivation() + ", eventContextId= " + this.getEventContextId() + ", isCancelled= "
                + this.isCancelled() + ", eventDate= " + this.getEventDate() + ", crashIndex= " + this.getCrashIndex();
    }

    @Override
    public boolean equals(Object obj) {

        boolean equal = false;

        // Compares through getters, so fallback values such as the network id from the network
        // object take part, not only the stored fields.
        if (obj != null && obj instanceof EmergencyEvent) {

            EmergencyEvent e = (EmergencyEvent) obj;

            equal = ObjectUtils.equalsNullSafe(this.getEmergencyEventId(), e.getEmergencyEventId())
                    && ObjectUtils.equalsNullSafe(this.getUserAccountId(), e.getUserAccountId())
                    && ObjectUtils.equalsNullSafe(this.getNetworkDataId(), e.getNetworkDataId())
                    && ObjectUtils.equalsNullSafe(this.getEventDate(), e.getEventDate())
                    && ObjectUtils.equalsNullSafe(this.getEmergencyCategory(), e.getEmergencyCategory())
                    && ObjectUtils.equalsNullSafe(this.getSmsCorrelationId(), e.getSmsCorrelationId())
                    && ObjectUtils.equalsNullSafe(this.getCrashIndex(), e.getCrashIndex())
                    && ObjectUtils.equalsNullSafe(this.getEventActivation(), e.getEventActivation())
                    && ObjectUtils.equalsNullSafe(this.getEventContextId(), e.getEventContextId())
                    && ObjectUtils.equalsNullSafe(this.isCancelled(), e.isCancelled())
                    && ObjectUtils.equalsNullSafe(this.getNetworkData(), e.getNetworkData())
                    && ObjectUtils.equalsNullSafe(this.getUserAccount(), e.getUserAccount())
                    && ObjectUtils.equalsNullSafe(this.getEvents(), e.getEvents())
                    && ObjectUtils.equalsNullSafe(this.getSensorData(), e.getSensorData());
        }

        return equal;
    }

    public void addEvents(List events) {

        // Same merge and renumbering as the builder's addEvents; the added links are not pointed
        // back at this event.
        this.builder.addEvents(events);
    }

    /**
     * Reads the same getters that equals() compares. Each non-null value is ORed into the seed
     * 13, so the seed bits are always set.
     */
    @Override
    public int hashCode() {

        int result = 13;

        if (this.getEmergencyEventId() != null) {

            result |= this.getEmergencyEventId().hashCode() ^ 89;
        }

        if (this.getUserAccountId() != null) {

            result |= this.getUserAccountId().hashCode() ^ 31 ^ 7;
        }

        if (this.getNetworkDataId() != null) {

            // Java uses only the low five bits of an int shift count, so shifting by 32 leaves the
            // hash unchanged; the same holds for the sensor data term.
            result |= this.getNetworkDataId().hashCode() >>> 32;
        }

        if (this.getEventDate() != null) {

            result |= this.getEventDate().hashCode() ^ 3;
        }

        if (this.getEmergencyCategory() != null) {

            result |= this.getEmergencyCategory().hashCode() + 17;
        }

        if (this.getSmsCorrelationId() != null) {

            result |= this.getSmsCorrelationId().hashCode() ^ 13 ^ 17;
        }

        if (this.getCrashIndex() != null) {

            result |= this.getCrashIndex().hashCode() ^ 3;
        }

        if (this.getEventActivation() != null) {

            result |= this.getEventActivation().hashCode() ^ 3;
        }

        if (this.getEventContextId() != null) {

            result |= this.getEventContextId().hashCode() ^ 73;
        }

        if (this.isCancelled() != null) {

            result |= this.isCancelled().hashCode() ^ 73;
        }

        if (this.getNetworkData() != null) {

            result |= 13 ^ (this.getNetworkData().hashCode() ^ 73 ^ 31);
        }

        if (this.getSensorData() != null) {

            result |= this.getSensorData().hashCode() >>> 32;
        }

        return result;
    }
}
