/*
 * Computes poll delays in milliseconds from the minute of the day. A string of skip intervals
 * becomes a list of TimeIntervals. computeDelay postpones a poll until just past the end of the
 * first interval that contains the given minute, and nextRandomDelay picks a random minute of the
 * following day. One static Random serves all instances.
 */
package de.weltalor.umd.domain.poll;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public class PollSchedule {

	private List intervals;
	private static final Random random = new Random();
	
	public PollSchedule(Context ctx) {
		this(ctx != null ? ctx.getString(R.string.poll_skipp_interval) : null);
	}
	
	public PollSchedule(String skippIntervals) {
		// A null string leaves intervals null, so findInterval finds nothing and computeDelay
		// returns 0.
		if (skippIntervals != null) {
			this.intervals = parseIntervals(skippIntervals);
		}
	}
	
	public long computeDelay(int minuteOfDay) {
		TimeInterval interval = findInterval(minuteOfDay);
		
		if (interval != null) {
			int randomMinutes = random.nextInt(15);
			// Example: interval 120..180, minute 150 and random 5 give (30 + 5) * 60000 =
			// 2,100,000 ms.
			return ((interval.getEnd() - minuteOfDay) + randomMinutes) * 60 * 1000;
		} else {
			return 0;
		}
	}
	
	private TimeInterval findInterval(int minuteOfDay) {
		TimeInterval result = null;
		if (intervals != null) {
			for (int i = 0; i < intervals.size() && result == null; i++) {
				final TimeInterval buffer = (TimeInterval) intervals.get(i);
				if (buffer != null && buffer.contains(minuteOfDay)) {
					result = buffer;
				}
			}
		}
		return result;
	}
	
	/**
	 * <p>Finds the minute of day (see {@link Calendar}).</p>
	 * @return {@link Calendar#HOUR_OF_DAY} * 60 + {@link Calendar#MINUTE}
	 */
	public static final int currentMinuteOfDay() {
		final Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	public long nextRandomDelay() {
		final int minuteOfDay = PollSchedule.currentMinuteOfDay();
		final int randomminutes = random.nextInt(1440);
		return toDelayMillis(minuteOfDay, randomminutes);
	}
	
	protected List parseIntervals(final String pollSkippTimes) {
		List result = new ArrayList();

		// Entries look like "start,length": "120,60;600,30" yields 120..180 and 600..630. An entry
		// lacking a length, or one that TimeInterval rejects, is logged and skipped.
		StringTokenizer intervalTokens = new StringTokenizer(pollSkippTimes, ";");
		String interval = null;
		while (intervalTokens.hasMoreTokens()) {
			try {
				interval = intervalTokens.nextToken().trim();
				final StringTokenizer intervalTimeTokens = new StringTokenizer(interval, ",");

				if (intervalTimeTokens.hasMoreTokens()) {
					final int start = Integer.parseInt(intervalTimeTokens.nextToken().trim());
					final int periodLength = Integer.parseInt(intervalTimeTokens.nextToken().trim());
					result.add(new TimeInterval(start, start + periodLength));
				}
			} catch (Exception e) {
				LogUtils.logError("PollTimeAnalyze", "Interval " + interval + " will be skipped due to illegal format.");
				// Illegal format is not an error - parse is skipped.
			}
		}
		return result;
	}

	public long toDelayMillis(final int minuteOfDay, final int delayMinuteOfDay) {
		// Example: minute 600 and delay minute 300 give (1440 - 600 + 300) * 60000 = 68,400,000
		// ms, which lands at minute 300 of the next day.
		long delay = (1440 - minuteOfDay + delayMinuteOfDay) * 60 * 1000;
		return delay;
	}
}
