/*
 * Measures and lays out one calendar view with native drawing so that its cells get bounds. For
 * each tracker built by CycleTrackerTest.tracker, it hands the pixel and touch check of today's
 * cell to MyPeroidTest.assertCell. The marks table is indexed by status, 0 to 4, each row holding
 * the icon and then the corner drawable.
 */
package com.syvevio.aventure.spoonge.run;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarViewTest {

	/** Today's cell carries the mark of CycleTracker.getStatus() on every day of four cycles. */
	@Test
	public void todaysCellAgreesWithTheTrackersStatus() {
		CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
		calendar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		calendar.layout(0, 0, calendar.getMeasuredWidth(), calendar.getMeasuredHeight());
		String today = DateUtil.today();
		int[][] marks = {
				{ R.drawable.cleanandtoday, R.drawable.cleanandtoday },
				{ R.drawable.babyandtoday, R.drawable.smallboy },
				{ R.drawable.babyandtoday, R.drawable.smallgirl },
				{ R.drawable.unknowntoday, R.drawable.unknowntoday },
				{ R.drawable.babyandtoday, R.drawable.smallovu } };
		for (int cycle : new int[] { 24, 26, 28, 30 }) {
			for (int toOvulation = 0; toOvulation < cycle; toOvulation++) {
				CycleTracker tracker = CycleTrackerTest.tracker(cycle, toOvulation);
				// setCycleTracker builds the cells afresh for the new tracker.
				calendar.setCycleTracker(tracker);
				// When ovulation is cycle minus 14 days away, today is itself a predicted period
				// start, so the period marks take the place of the status lookup; e.g. cycle 28,
				// 14 days: last is today minus 28, and last plus 28 is today.
				int[] mark = toOvulation == cycle - 14
						? new int[] { R.drawable.peroidandtoday, R.drawable.smallperoid }
						: marks[tracker.getStatus()];
				MyPeroidTest.assertCell(calendar, today, mark[0], mark[1]);
			}
		}
	}
}
