/*
 * Checks CycleTracker's daily status and the period starts it lists for a month; tracker places
 * the next ovulation a chosen number of days from today, and the date test logs two starts through
 * LogDb before building its tracker.
 */
package com.syvevio.aventure.spoonge.run;

import static org.junit.Assert.assertEquals;

import com.syvevio.aventure.spoonge.run.database.LogDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CycleTrackerTest {

	/** A tracker with ovulation 14 days before each period, the next ovulation in the given days. */
	static CycleTracker tracker(int cycle, int daysToOvulation) {
		// Periods then fall at last, last plus cycle and last plus twice cycle, and the ovulation
		// 14 days before the third is today plus daysToOvulation; e.g. cycle 28, 0 days: last is
		// today minus 42, the next period today plus 14. Going two cycles back keeps last before
		// today for every day count below the cycle, since cycle - 1 + 14 - 2 * cycle = 13 -
		// cycle.
		String last = DateUtil.plusDays(DateUtil.today(), daysToOvulation + 14 - 2 * cycle);
		return new CycleTracker(RuntimeEnvironment.getApplication(), last, cycle, 14);
	}

	static String statuses(int cycle) {
		StringBuilder days = new StringBuilder();
		for (int toOvulation = 0; toOvulation < cycle; toOvulation++) {
			days.append(tracker(cycle, toOvulation).getStatus());
		}
		return days.toString();
	}

	/** Statuses by days to the next ovulation: 4 on the day, 2 before it, 1 after it, 3 fertile. */
	@Test
	public void statusWindowsFollowTheCycleLength() {
		assertEquals("42222" + "00000000000" + "33333" + "111", statuses(24));
		assertEquals("42222" + "000000000000000" + "333" + "111", statuses(26));
		assertEquals("42222" + "3" + "000000000000000000" + "3" + "111", statuses(28));
		assertEquals("42222" + "333" + "0000000000000000000" + "111", statuses(30));
		// With no last period date the status is 0.
		assertEquals(0, new CycleTracker(RuntimeEnvironment.getApplication(), null, 28, 14).getStatus());
	}

	static String monthStart(int offset) {
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, offset);
		return DateUtil.dateFormat.format(month.getTime());
	}

	static List<String> cycleDates(CycleTracker tracker, int offset) {
		String[] ym = monthStart(offset).split("-");
		return tracker.getCycleDates(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]));
	}

	/** Logged starts of the month and the next, then the predicted ones up to the next month's end. */
	@Test
	public void cycleDatesJoinLoggedAndPredictedStarts() {
		String older = DateUtil.minusDays(DateUtil.today(), 38), last = DateUtil.minusDays(DateUtil.today(), 10);
		LogDb db = new LogDb(RuntimeEnvironment.getApplication());
		db.insertLog(older, "0");
		db.insertLog(last, "28");
		db.close();
		CycleTracker tracker = new CycleTracker(RuntimeEnvironment.getApplication(), last, 28, 14);

		// Offset 2 lies past both logged dates, so only predictions are expected there.
		for (int offset : new int[] { 0, 2 }) {
			String start = monthStart(offset), end = DateUtil.plusDays(monthStart(offset + 1), 30);
			List<String> expected = new ArrayList<String>();
			for (String logged : new String[] { older, last }) {
				if (logged.compareTo(start) >= 0) {
					expected.add(logged);
				}
			}
			// Predicted starts step 28 days from the last logged one; yyyy-MM-dd strings sort in
			// date order, so compareTo works as a date comparison.
			for (String d = DateUtil.plusDays(last, 28); d.compareTo(end) <= 0; d = DateUtil.plusDays(d, 28)) {
				if (d.compareTo(start) >= 0) {
					expected.add(d);
				}
			}
			assertEquals(expected, cycleDates(tracker, offset));
		}
	}
}
