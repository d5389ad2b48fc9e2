package de.weltalor.umd.data.db.emergency;

/**
 * A pair of two keys.
 */
public class ValuePair implements EventKeys {

	/**
	 * The builder.
	 */
	private final ValuePairBuilder builder;

	/**
	 * Hidden constructor.
	 * @param builder the builder
	 */
	protected ValuePair(final ValuePairBuilder builder) {
		this.builder = builder;
	}

	@Override
	public Integer getEventKey() {
		// The event key is the second value, the location key the first.
		return builder.second;
	}

	@Override
	public Integer getLocationKey() {
		return builder.first;
	}

}
