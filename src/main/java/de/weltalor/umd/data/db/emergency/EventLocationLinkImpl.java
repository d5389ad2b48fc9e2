/*
 * Presents one link between an event and a location by reading its builder's fields. Ids fall back
 * to the linked objects when none is stored directly. One static helper turns LocationData
 * elements into links that have no event yet, as EmergencyEventBuilder.withLocationDataList uses
 * it. The other points an existing list of links at an event.
 */
package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the Interface {@link EventLocationLink}
 * 
 * 
 */
public class EventLocationLinkImpl implements EventLocationLink {

    private final EventLocationLinkBuilder builder;

    protected EventLocationLinkImpl(final EventLocationLinkBuilder builder) {

        this.builder = builder;
    }

    @Override
    public Integer getEmergencyEventId() {

        // A link attached before its event had an id stores null and then reads the event's id
        // live, so an id assigned later is seen here.
        return builder.emergencyEventId != null ? builder.emergencyEventId : (builder.emergencyEvent != null) ? builder.emergencyEvent
                .getEmergencyEventId() : null;
    }

    @Override
    public Integer getLocationDataId() {

        return builder.locationDataId != null ? builder.locationDataId : (builder.locationData != null) ? builder.locationData
                .getLocationDataId() : null;
    }

    @Override
    public LocationData getLocationData() {

        return builder.locationData;
    }

    @Override
    public Integer getPositionOrder() {

        return builder.positionOrder;
    }

    @Override
    public void setEmergencyEvent(EmergencyEvent emergencyEvent) {

        if (emergencyEvent != null) {

            // Null is ignored, so a link cannot be detached this way; withEmergencyEvent also
            // replaces the stored event id.
            builder.withEmergencyEvent(emergencyEvent);
        }
    }

    @Override
    public void setPositionOrder(Integer positionOrder) {

        builder.withPositionOrder(positionOrder);
    }

    @Override
    public boolean equals(Object obj) {

        boolean equal = false;

        if (obj != null && obj instanceof EventLocationLink) {

            EventLocationLink e = (EventLocationLink) obj;

            // Compares through getters, so a stored id and a fallback id with the same value count
            // as equal.
            equal = ObjectUtils.equalsNullSafe(this.getEmergencyEventId(), e.getEmergencyEventId())
                    && ObjectUtils.equalsNullSafe(this.getLocationDataId(), e.getLocationDataId())
                    && ObjectUtils.equalsNullSafe(this.getPositionOrder(), e.getPositionOrder())
                    && ObjectUtils.equalsNullSafe(this.getLocationData(), e.getLocationData());
        }

        return equal;
    }

    @Override
    public int hashCode() {

        int result = 73;

        if (this.getEmergencyEventId() != null) {

            result |= this.getEmergencyEventId().hashCode() ^ 31 ^ 7;
        }

        if (this.getLocationDataId() != null) {

            result |= this.getLocationDataId().hashCode() ^ 89;
        }

        if (builder.positionOrder != null) {

            // An int shifted by 32 is unchanged, so this term is the order's own hash.
            result |= builder.positionOrder.hashCode() >>> 32;
        }

        if (builder.locationData != null) {

            result |= builder.locationData.hashCode() ^ 3;
        }

        return result;
    }

    @Override
    public String toString() {

        return "emergencyEventId= " + this.getEmergencyEventId() + ", locationDataId= " + this.getLocationDataId() + ", positionOrder= "
                + this.getPositionOrder();
    }

    /**
     * Builds one link per element, in order, with only the location set; each element must be a
     * LocationData. Position order stays null until a builder renumbers the links. Null or empty
     * input gives a new empty list, never null.
     */
    public static List fromLocationDataList(List locationDataList) {

        List results = null;

        if (locationDataList != null && locationDataList.size() > 0) {

            results = new ArrayList(locationDataList.size());

            for (Object locationData : locationDataList) {

                results.add(new EventLocationLinkBuilder().withLocationData((LocationData) locationData).build());
            }
        }
        else {

            results = new ArrayList(0);
        }

        return results;
    }

    /**
     * Elements are cast to EventLocationLink, and the event is set on each non-null one without
     * touching position order. The same list is returned; with a null event, a null list or an
     * empty list it comes back untouched.
     */
    public static List attachToEvent(final EmergencyEvent event, final List locationDataList) {

        if (event != null && locationDataList != null && locationDataList.size() > 0) {

            for (EventLocationLink eventLocationLink : (List<EventLocationLink>) locationDataList) {

                if (eventLocationLink != null) {

                    eventLocationLink.setEmergencyEvent(event);
                }
            }
        }

        return locationDataList;
    }
}
