/*
 * Pairs an emergency event with location and network data, reading every value live from the
 * EventCorrelationBuilder it was built from. Because the constructor keeps that builder reference,
 * builder setter calls made after build() and calls to setLocationData change this object, and
 * setLocationData skips the ID checks that build() makes. Each ID getter prefers the ID set on the
 * builder and falls back to the linked object's own ID.
 */
package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.ObjectUtils;

/**
 * The relation between an {@link EmergencyEvent} and {@link LocationData}. 
 */
public class EventCorrelation implements EmergencyEventHolder {

	/**
	 * The correlation builder.
	 */
	private final EventCorrelationBuilder builder;

	/**
	 * Hidden constructor.
	 * 
	 * @param builder
	 *            the builder to use
	 */
	protected EventCorrelation(final EventCorrelationBuilder builder) {
		this.builder = builder;
	}

	/**
	 * @return the emergencyEventId
	 */
	@Override
	public Integer getEmergencyEventId() {
		return builder.eventId != null ? builder.eventId : 
			builder.emergencyEvent != null ? builder.emergencyEvent.getEmergencyEventId() : null;
	}

	@Override
	public void setLocationData(final LocationData emergencyLocation) {
		// Passing null clears the linked location but leaves any earlier category ID, so
		// getLocationDataId() still returns that ID.
		builder.setCategory(emergencyLocation);
	}

	@Override
	public Integer getLocationDataId() {
		return builder.categoryId != null ? builder.categoryId : 
			builder.category != null ? builder.category.getLocationDataId() : null;
	}

	@Override
	public Integer getNetworkDataId() {
		return builder.detailId != null ? builder.detailId : 
			builder.detail != null ? builder.detail.getNetworkId() : null;
	}

	@Override
	public Integer getPositionOrder() {
		return builder.subjectId;
	}

	@Override
	public Long getEventDate() {
		// The event date takes no part in equals or hashCode.
		return builder.timestamp;
	}

	@Override
	public EmergencyEvent getEmergencyEvent() {
		return builder.emergencyEvent;
	}

	@Override
	public LocationData getLocationData() {
		return builder.category;
	}

	@Override
	public NetworkData getNetworkData() {
		return builder.detail;
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		// Any EmergencyEventHolder implementation can compare equal, and IDs are compared through
		// their getters, that is, after the fallback to the linked object.
		if (o != null && o instanceof EmergencyEventHolder) {
			final EmergencyEventHolder other = (EmergencyEventHolder) o;
			result = ObjectUtils.equalsNullSafe(getEmergencyEvent(), other.getEmergencyEvent())
					&& ObjectUtils.equalsNullSafe(getLocationDataId(), other.getLocationDataId())
					&& ObjectUtils.equalsNullSafe(getNetworkDataId(), other.getNetworkDataId())
					&& ObjectUtils.equalsNullSafe(getPositionOrder(), other.getPositionOrder())
					&& ObjectUtils.equalsNullSafe(getLocationData(), other.getLocationData())
					&& ObjectUtils.equalsNullSafe(getEmergencyEvent(), other.getEmergencyEvent())
					&& ObjectUtils.equalsNullSafe(getNetworkData(), other.getNetworkData());
		}
		return result;
	}

	@Override	
	public int hashCode() {
		// Each non-null part is merged onto the seed 3 with bitwise OR. For example, with only
		// subject ID 5 set, 5 ^ 13 ^ 17 is 25 and 3 | 25 is 27. The position order then adds 3 ^ 5
		// = 6, giving 31.
		int hash = 3;
		if (getEmergencyEvent() != null) {
			hash |= ((getEmergencyEvent().hashCode() + 17) | 3);
		}
		if (builder.subjectId != null) {
			hash |= ((builder.subjectId.hashCode() ^ 13) ^ 17);
		}
		if (getNetworkDataId() != null) {
			hash |= (getNetworkDataId().hashCode() ^ 3);
		}
		if (getPositionOrder() != null) {
			hash |= (3 ^ getPositionOrder().hashCode());
		}
		if (builder.category != null) {
			hash |= (builder.category.hashCode() ^ 73);
		}
		if (builder.emergencyEvent != null) {
			hash |= (builder.emergencyEvent.hashCode() ^ 73);
		}
		if (builder.detail != null) {
			hash |= (builder.detail.hashCode() ^ 73 ^ 31 ^ 13);
		}
		return hash;
	}

}
