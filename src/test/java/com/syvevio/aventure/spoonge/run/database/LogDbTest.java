/*
 * Exercises LogDb's queries on three starts inserted out of order, each with its gap text; rows
 * drains a cursor into "date gap" strings and then closes it.
 */
package com.syvevio.aventure.spoonge.run.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogDbTest {

	static List<String> rows(Cursor c) {
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getString(1));
		}
		c.close();
		return rows;
	}

	@Test
	public void dateQueriesFindAndOrderTheLoggedStarts() {
		LogDb db = new LogDb(RuntimeEnvironment.getApplication());
		db.insertLog("2026-03-01", "0");
		db.insertLog("2026-05-01", "61");
		db.insertLog("2026-03-29", "28");

		// getAllLogs lists newest first, whatever the insert order.
		assertEquals(List.of("2026-05-01 61", "2026-03-29 28", "2026-03-01 0"), rows(db.getAllLogs()));
		assertEquals(List.of("2026-03-29 28"), rows(db.findDate("2026-03-29")));
		assertEquals(List.of(), rows(db.findDate("2026-03-30")));
		// findNextLog gives the dates after the given one, oldest first; findPreviousLog gives
		// those before it, newest first; and getBetween includes both ends.
		assertEquals(List.of("2026-03-29 28", "2026-05-01 61"), rows(db.findNextLog("2026-03-15")));
		assertEquals(List.of("2026-03-29 28", "2026-03-01 0"), rows(db.findPreviousLog("2026-04-15")));
		assertEquals(List.of("2026-03-01 0", "2026-03-29 28"), rows(db.getBetween("2026-03-01", "2026-03-29")));

		// updateLog replaces the gap text of an existing date.
		db.updateLog("2026-05-01", "33");
		db.deleteLog("2026-03-01");
		assertEquals(List.of("2026-05-01 33", "2026-03-29 28"), rows(db.getAllLogs()));
		db.close();
	}
}
