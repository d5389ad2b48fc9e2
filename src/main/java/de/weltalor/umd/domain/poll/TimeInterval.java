/*
 * Holds a range of minutes within one day. The constructor rejects negative or reversed bounds and
 * any end past minute 1439, and contains treats both ends as inclusive, so 120..180 contains 180.
 */
package de.weltalor.umd.domain.poll;

public class TimeInterval {

	private final int start;
	private final int end;
	
	public TimeInterval(int startAt, int endsWith) {
		if (startAt < 0 || endsWith < 0) {
			throw new IllegalArgumentException("Illegal argument. Only positive numbers allowed");
		}
		
		if (startAt > endsWith) {
			throw new IllegalArgumentException("End starts before the starting point. Arguments switched?");
		}
		// minutes per day
		if (endsWith >= 1440) {
			throw new IllegalArgumentException("Unsupported minutes: " + endsWith);
		}
		
		this.start = startAt;
		this.end = endsWith;
	}
	
	public boolean contains(int minuteOfDay) {
		return start <= minuteOfDay && minuteOfDay <= end;
	}
	
	public int getEnd() {
		return end;
	}
}
