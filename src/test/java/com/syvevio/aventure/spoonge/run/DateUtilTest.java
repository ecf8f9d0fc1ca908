/*
 * Pins DateUtil's arithmetic on yyyy-MM-dd strings: shifts across month, year and leap-day edges,
 * signed day differences, comparisons with today and with a base date, and whole-day counts in a
 * zone with daylight saving.
 */
package com.syvevio.aventure.spoonge.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimeZone;

public class DateUtilTest {

	@Test
	public void dayArithmeticCrossesMonthsYearsAndLeapDays() {
		assertEquals("2024-02-29", DateUtil.plusDays("2024-02-28", 1));
		// 365 days from a March date lands one day short of the same date, because the leap day
		// falls in between.
		assertEquals("2024-03-01", DateUtil.plusDays("2023-03-02", 365));
		assertEquals("2026-12-31", DateUtil.minusDays("2027-01-01", 1));
		// daysBetween counts the first date minus the second.
		assertEquals(29, DateUtil.daysBetween("2024-03-01", "2024-02-01"));
		assertEquals(-29, DateUtil.daysBetween("2024-02-01", "2024-03-01"));
		assertEquals(0, DateUtil.daysBetween("no date", "2024-02-01"));
	}

	@Test
	public void datesCompareWithTodayByDay() {
		String today = DateUtil.today();
		assertEquals(3, DateUtil.daysFromToday(DateUtil.plusDays(today, 3)));
		assertEquals(-2, DateUtil.daysFromToday(DateUtil.minusDays(today, 2)));
		assertTrue(DateUtil.isAfterToday(DateUtil.plusDays(today, 1)));
		assertFalse(DateUtil.isAfterToday(today));
		assertTrue(DateUtil.isBeforeToday(DateUtil.minusDays(today, 1)));
		assertFalse(DateUtil.isBeforeToday(today));
		assertTrue(new DateUtil("2024-02-02").isBaseDateAfter("2024-02-01"));
		assertFalse(new DateUtil("2024-02-02").isBaseDateAfter("2024-02-02"));
	}

	/** Day counts stay whole when a daylight-saving change shortens or lengthens a day. */
	@Test
	public void dayCountsHoldAcrossDaylightSaving() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// dateFormat is a shared formatter with its own zone, so it is switched along with the
		// default and put back in finally; otherwise later tests would format in New York time.
		DateUtil.dateFormat.setTimeZone(TimeZone.getDefault());
		try {
			assertEquals(2, DateUtil.daysBetween("2026-03-09", "2026-03-07"));
			String today = DateUtil.today();
			for (int days = -366; days <= 366; days++) {
				assertEquals(days, DateUtil.daysFromToday(DateUtil.plusDays(today, days)));
			}
		} finally {
			TimeZone.setDefault(zone);
			DateUtil.dateFormat.setTimeZone(zone);
		}
	}
}
