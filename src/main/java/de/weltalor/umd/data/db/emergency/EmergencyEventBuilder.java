/*
 * Collects the fields of an emergency event, turns sentinel values into null as they arrive, and
 * builds EmergencyEventImpl objects. Each built object keeps a reference to this builder and reads
 * its package-private fields directly, so later with-calls on the builder and setters on the event
 * both change that event. Setting network or sensor data overwrites the stored network id or crash
 * index, which keeps the ids in step. Links are renumbered by list position whenever links are
 * added, and again in build. build also rejects a network id or crash index that disagrees with
 * its nested object.
 */
package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.vo.SensorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of the builder pattern for {@link EmergencyEventImpl}
 * 
 * 
 */
public class EmergencyEventBuilder {

    Integer emergencyEventId;

    Integer userAccountId;

    Integer networkDataId;

    Long eventDate;

    Integer emergencyCategory;

    Integer smsCorrelationId;

    Integer crashIndex;

    EventActivation eventActivation;

    EventType eventContextId;

    /**
     * Starts as FALSE, but withCancelled stores whatever it gets, including null.
     */
    Boolean cancelled = Boolean.FALSE;

    NetworkData networkData;

    List events;

    SensorData sensorData;

    String vehicleRegistrationMark;

    List locationDataList;

    public EmergencyEventBuilder() {

        // An empty network object with no id, category or strength, so getNetworkData on a freshly
        // built event is not null.
        networkData = new NetworkDataBuilder().build();
    }

    protected EmergencyEventBuilder(final Integer emergencyEventId, final Integer userAccountId, final Integer networkDataId,
            final Long eventDate, final Integer emergencyCategory, final Integer smsCorrelationId, final Integer crashIndex,
            final EventActivation eventActivation, final EventType eventContextId, final Boolean cancelled, final NetworkData networkData,
            final List events, final SensorData sensorData, final String vehicleRegistrationMark) {

        withEmergencyEventId(emergencyEventId);
        withUserAccountId(userAccountId);
        withNetworkDataId(networkDataId);
        withEventDate(eventDate);
        withEmergencyCategory(emergencyCategory);
        withSmsCorrelationId(smsCorrelationId);
        withCrashIndex(crashIndex);
        // Runs after withCrashIndex, so a non-null sensor's crash index replaces the crashIndex
        // argument.
        withSensorData(sensorData);
        withEventActivation(eventActivation);
        withEventContextId(eventContextId);
        withCancelled(cancelled);
        // Runs after withNetworkDataId and replaces it with the network object's id, even a null
        // one; e.g. networkDataId 5 with a network whose id is null leaves networkDataId null.
        withNetworkData(networkData);
        // The list is adopted without copying, so the renumbering writes position orders into the
        // caller's links.
        addEvents(events);
        withVehicleRegistrationMark(vehicleRegistrationMark);
    }

    /**
     * A null copy gives a builder with every field null, cancelled included, and no default
     * network object, because this path never runs the no-argument constructor. The location data
     * list is not among the copied values, so it starts null.
     */
    public EmergencyEventBuilder(final EmergencyEvent copy) {

        this((copy != null) ? copy.getEmergencyEventId() : null, (copy != null) ? copy.getUserAccountId() : null,
                (copy != null) ? copy.getNetworkDataId() : null, (copy != null) ? copy.getEventDate() : null,
                (copy != null) ? copy.getEmergencyCategory() : null, (copy != null) ? copy.getSmsCorrelationId() : null,
                (copy != null) ? copy.getCrashIndex() : null, (copy != null) ? copy.getEventActivation() : null,
                (copy != null) ? copy.getEventContextId() : null, (copy != null) ? copy.isCancelled() : null,
                (copy != null) ? copy.getNetworkData() : null, (copy != null) ? copy.getEvents() : null,
                (copy != null) ? copy.getSensorData() : null, (copy != null) ? copy.getVehicleRegistrationMark() : null);
    }

    public EmergencyEventBuilder withEmergencyEventId(final Integer emergencyEventId) {

        // -1 counts as no id and is stored as null, as in the other Integer setters here.
        this.emergencyEventId = (emergencyEventId == null || emergencyEventId.equals(Integer.valueOf(-1))) ? null : emergencyEventId;

        return this;
    }

    public EmergencyEventBuilder withUserAccountId(final Integer userAccountId) {

        this.userAccountId = (userAccountId == null || userAccountId.equals(Integer.valueOf(-1))) ? null : userAccountId;

        return this;
    }

    public EmergencyEventBuilder withNetworkDataId(final Integer networkDataId) {

        this.networkDataId = (networkDataId == null || networkDataId.equals(Integer.valueOf(-1))) ? null : networkDataId;

        return this;
    }

    public EmergencyEventBuilder withEventDate(final Long eventDate) {

        // -1 means no date and is stored as null.
        this.eventDate = (eventDate == null || -1L == eventDate.longValue()) ? null : eventDate;

        return this;
    }

    public EmergencyEventBuilder withEmergencyCategory(final Integer emergencyCategory) {

        this.emergencyCategory = (emergencyCategory == null || emergencyCategory.equals(Integer.valueOf(-1))) ? null : emergencyCategory;

        return this;
    }

    public EmergencyEventBuilder withSmsCorrelationId(final Integer smsCorrelationId) {

        this.smsCorrelationId = (smsCorrelationId == null || smsCorrelationId.equals(Integer.valueOf(-1))) ? null : smsCorrelationId;

        return this;
    }

    public EmergencyEventBuilder withCrashIndex(final Integer crashIndex) {

        this.crashIndex = (crashIndex == null || crashIndex.equals(Integer.valueOf(-1))) ? null : crashIndex;

        return this;
    }

    public EmergencyEventBuilder withSensorData(final SensorData sensorData) {

        if (sensorData != null) {

            // Goes through withCrashIndex, so a sensor crash index of -1 becomes null.
            withCrashIndex(sensorData.getCrashIndex());
        }

        this.sensorData = sensorData;

        return this;
    }

    public EmergencyEventBuilder withEventActivation(final EventActivation eventActivation) {

        // NONE counts as unset and is stored as null; EventType.NONE is handled the same way
        // below.
        this.eventActivation = (eventActivation == null || eventActivation == EventActivation.NONE) ? null : eventActivation;

        return this;
    }

    public EmergencyEventBuilder withEventContextId(final EventType eventContextId) {

        this.eventContextId = (eventContextId == null || eventContextId == EventType.NONE) ? null : eventContextId;

        return this;
    }

    public EmergencyEventBuilder withCancelled(final Boolean cancelled) {

        this.cancelled = cancelled;

        return this;
    }

    public EmergencyEventBuilder withNetworkData(final NetworkData networkData) {

        if (networkData != null) {

            withNetworkDataId(networkData.getNetworkId());
        }

        this.networkData = networkData;

        return this;
    }

    protected EmergencyEventBuilder withEvents(EventLocationLink... events) {

        // A null array becomes a null list, which leaves the links as they are apart from
        // renumbering.
        return addEvents(events != null ? Arrays.asList(events) : null);
    }

    /**
     * With no links held yet, the given list itself is kept. Otherwise both lists are copied into
     * a new ArrayList with the existing links first. Every element must be a non-null
     * EventLocationLink, since each one is cast and renumbered.
     */
    protected EmergencyEventBuilder addEvents(final List events) {

        if (this.events == null) {

            this.events = events;
        }
        else if (events != null) {

            List merged = new ArrayList();

            merged.addAll(this.events);
            merged.addAll(events);

            this.events = merged;
        }

        if (this.events != null) {

            int order = 0;
            for (EventLocationLink event : (List<EventLocationLink>) this.events) {

                // Numbers links 0, 1, 2, … in list order; e.g. merging [a, b] with [c] gives a=0,
                // b=1, c=2.
                event.setPositionOrder(order++);
            }
        }

        return this;
    }

    public EmergencyEventBuilder withLocationDataList(final List locationDataList) {

        this.locationDataList = locationDataList;

        // fromLocationDataList returns an empty list for null or empty input, so events is not
        // null after this call.
        addEvents(EventLocationLinkImpl.fromLocationDataList(locationDataList));

        return this;
    }

    public EmergencyEventBuilder withVehicleRegistrationMark(final String vehicleRegistrationMark) {

        this.vehicleRegistrationMark = vehicleRegistrationMark;

        return this;
    }

    /**
     * Points each link back at the built event and renumbers it by index. Null entries are skipped
     * but still take an index, so [a, null, b] gives a=0 and b=2.
     */
    protected final EmergencyEvent attachTo(final EmergencyEvent emergencyEvent) {

        if (events != null) {

            for (int i = 0; i < events.size(); i++) {

                EventLocationLink event = (EventLocationLink) events.get(i);

                if (event != null) {

                    event.setEmergencyEvent(emergencyEvent);
                    event.setPositionOrder(i);
                }
            }
        }

        return emergencyEvent;
    }

    public EmergencyEventImpl build() {

        // The two ids can only differ if withNetworkDataId ran after withNetworkData or the
        // network's id changed since; e.g. network id 7 with networkDataId 8 throws.
        if (networkData != null && networkData.getNetworkId() != null && networkDataId != null
                && !networkData.getNetworkId().equals(this.networkDataId)) {

            throw new IllegalArgumentException("Illegal network data correlation!");
        }

        if (sensorData != null && crashIndex != null && sensorData.getCrashIndex() != crashIndex) {

            throw new IllegalArgumentException("Illegal sensor data correlation!");
        }

        // Each build call returns a new event on this same builder, so all events built from one
        // builder show the same fields.
        return (EmergencyEventImpl) attachTo(new EmergencyEventImpl(this));
    }
}
