package de.weltalor.umd.data.db.emergency;

/**
 * Builder for event correlation.
 */
public class EventCorrelationBuilder {

	/**
	 * The ID of the EmergencyEvent to build the correlation for.
	 */
	Integer eventId;

	
	/**
	 * The subject ID.
	 */
	Integer subjectId;

	/**
	 * The category ID of the location to build the correlation for.
	 */
	Integer categoryId;

	/**
	 * The detail ID of the location to build the correlation for. 
	 */
	Integer detailId;

	/**
	 *  The timestamp of the correlation.
	 */
	Long timestamp;

	/**
	 * The location to build correlation for.
	 */
	LocationData category;

	/**
	 * The event to build correlation for.
	 */
	EmergencyEvent emergencyEvent;

	/**
	 * The network data to correlate.
	 */
	NetworkData detail;

	/**
	 * Sets the event ID.
	 * 
	 * @param eventId
	 *            the event ID to set
	 * @return this instance for fluent code
	 */
	public EventCorrelationBuilder setEventId(Integer eventId) {
		this.eventId = eventId;
		return this;
	}

	/**
	 * Sets the subject ID.
	 * 
	 * @param subjectId
	 *            the subject ID to set
	 * @return this instance for fluent code
	 */
	public EventCorrelationBuilder setSubjectId(Integer subjectId) {
		this.subjectId = subjectId;
		return this;
	}

	/**
	 * Sets the category ID.
	 * 
	 * @param categoryId
	 *            the category ID to set
	 * @return this instance for fluent code
	 */
	public EventCorrelationBuilder setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
		return this;
	}

	/**
	 * Sets the detail ID.
	 * 
	 * @param detailId
	 *            the detail ID to set
	 * @return this instance for fluent code
	 */
	public EventCorrelationBuilder setDetailId(Integer detailId) {
		this.detailId = detailId;
		return this;
	}

	/**
	 * Sets the timestamp of the correlation.
	 * 
	 * @param timestamp
	 *            the timestamp to set
	 * @return this instance for fluent code
	 */
	public EventCorrelationBuilder setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	/**
	 * Sets the category and takes over its ID.
	 * 
	 * @param category
	 *            the category to set
	 * @return this instance for fluent code
	 */
	public EventCorrelationBuilder setCategory(LocationData category) {
		// A null category clears the object but keeps any category ID set before.
		this.category = category;
		if (category != null) {
			setCategoryId(category.getLocationDataId());
		}
		return this;
	}

	/**
	 * Sets the emergency event and takes over its ID.
	 * 
	 * @param emergencyEvent
	 *            the event to correlate
	 * @return this instance for fluent code
	 */
	public EventCorrelationBuilder setEmergencyEvent(EmergencyEvent emergencyEvent) {
		this.emergencyEvent = emergencyEvent;
		if (emergencyEvent != null) {
			// A later setEventId call replaces the ID taken over here, and build() then checks it
			// against the event.
			setEventId(emergencyEvent.getEmergencyEventId());
		}
		return this;
	}

	/**
	 * Sets the detail and takes over its ID.
	 * 
	 * @param detail
	 *            the detail to correlate
	 * @return this instance for fluent code
	 */
	public EventCorrelationBuilder setDetail(NetworkData detail) {
		this.detail = detail;
		if (detail != null) {
			// The detail ID is taken from the network data's network ID.
			setDetailId(detail.getNetworkId());
		}
		return this;
	}

	/**
	 * Builds a corresponding event correlation entry.
	 * 
	 * @return the newly built correlation entry. 
	 * @throws IllegalArgumentException
	 *             if a set ID differs from the ID of its linked object
	 */
	public EventCorrelation build() {
		// Each check fires only when the linked object has an ID and an explicit ID is set as
		// well. Example: an event with ID 5 plus setEventId(7) throws; setEventId(7) without an
		// event passes.
		if (emergencyEvent != null && emergencyEvent.getEmergencyEventId() != null) {
			if (eventId != null) {
				if (!emergencyEvent.getEmergencyEventId().equals(eventId)) {
					throw new IllegalArgumentException("Illegal emergency event correlation!");
				}
			}
		}
		if (category != null && category.getLocationDataId() != null) {
			if (categoryId != null) {
				if (!category.getLocationDataId().equals(categoryId)) {
					throw new IllegalArgumentException("Illegal emergency event correlation!");
				}
			}
		}
		if (detail != null && detail.getNetworkId() != null) {
			if (detailId != null) {
				if (!detail.getNetworkId().equals(detailId)) {
					throw new IllegalArgumentException("Illegal emergency event correlation!");
				}
			}
		}
		// The correlation shares this builder, so changing the builder afterwards changes every
		// correlation built from it.
		return new EventCorrelation(this);
	}

}
