package de.weltalor.umd.data.db.emergency;

/**
 * Builds a pair of numeric values.
 */
public class ValuePairBuilder {

	/**
	 * The first key.
	 */
	Integer first;

	/**
	 * The second key.
	 */
	Integer second;

	/**
	 * Sets the first key; -1 is stored as no key.
	 * 
	 * @param locationKey
	 *            the key to set
	 * @return this instance for fluent code
	 */
	public ValuePairBuilder setFirst(final Integer locationKey) {
		// Null and -1 both become null, so getLocationKey never returns -1. Example: setFirst(-1)
		// gives null, setFirst(0) keeps 0.
		this.first = locationKey == null
				|| locationKey.equals(Integer.valueOf(-1)) ? null : locationKey;
		return this;
	}

	/**
	 * Sets the second key.
	 * 
	 * @param eventKey
	 *            the key to set
	 * @return this instance for fluent code
	 */
	public ValuePairBuilder setSecond(final Integer eventKey) {
		// Stored as given; unlike the first key, -1 is kept.
		this.second = eventKey;
		return this;
	}

	/**
	 * Generates the new ValuePair.
	 * 
	 * @return the new resulting ValuePair
	 */
	public ValuePair build() {
		return new ValuePair(this);
	}

}
