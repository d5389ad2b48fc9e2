/*
 * Holds the event, the location, their ids and a position order for one link, and builds
 * EventLocationLinkImpl objects that keep reading these package-private fields. Setting an object
 * also overwrites the matching id with that object's id.
 */
package de.weltalor.umd.data.db.emergency;

/**
 * Implementation of the builder pattern for {@link EventLocationLinkImpl}.
 * Either the EmergencyEvent, the LocationData or their identifiers can be
 * supplied; build() checks that they correlate.
 * 
 * 
 */
public class EventLocationLinkBuilder {

    Integer emergencyEventId;

    Integer locationDataId;

    Integer positionOrder;

    LocationData locationData;

    EmergencyEvent emergencyEvent;

    public EventLocationLinkBuilder withEmergencyEventId(Integer emergencyEventId) {

        // -1 counts as no event id and is stored as null; locationDataId below has no such
        // mapping.
        this.emergencyEventId = (emergencyEventId == null || emergencyEventId.equals(Integer.valueOf(-1))) ? null : emergencyEventId;

        return this;
    }

    public EventLocationLinkBuilder withLocationDataId(Integer locationDataId) {

        this.locationDataId = locationDataId;

        return this;
    }

    public EventLocationLinkBuilder withLocationData(LocationData locationData) {

        this.locationData = locationData;

        if (locationData != null) {

            // Runs even when the location's id is null, which clears an id set earlier.
            withLocationDataId(locationData.getLocationDataId());
        }

        return this;
    }

    public EventLocationLinkBuilder withEmergencyEvent(EmergencyEvent emergencyEvent) {

        this.emergencyEvent = emergencyEvent;

        if (emergencyEvent != null) {

            withEmergencyEventId(emergencyEvent.getEmergencyEventId());
        }

        return this;
    }

    public EventLocationLinkBuilder withPositionOrder(Integer positionOrder) {

        this.positionOrder = positionOrder;

        return this;
    }

    public EventLocationLinkImpl build() {

        // A mismatch can arise only when an id setter ran after the object setter or the object's
        // id changed since; e.g. event id 3 with stored id 4 throws.
        if (emergencyEvent != null && emergencyEvent.getEmergencyEventId() != null && emergencyEventId != null
                && !emergencyEvent.getEmergencyEventId().equals(emergencyEventId)) {

            throw new IllegalArgumentException("Illegal emergency event correlation!");
        }

        if (locationData != null && locationData.getLocationDataId() != null && locationDataId != null
                && !locationData.getLocationDataId().equals(locationDataId)) {

            throw new IllegalArgumentException("Illegal emergency event correlation!");
        }

        return new EventLocationLinkImpl(this);
    }
}
