/*
 * Drives the MyPeroid activity end to end under Robolectric. Helpers start it, click views by id,
 * fill its date picker and number dialogs, and read back texts, visibilities, list rows and drawn
 * pixels. Presses idle the main looper so that work the activity posts runs before the asserts.
 * Within one test, later starts see the log entries, settings and start count left by earlier
 * ones.
 */
package com.syvevio.aventure.spoonge.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPeroidTest {

	static MyPeroid start() {
		// setup() runs create, start and resume and makes the activity visible, so its views are
		// laid out before a test reads them.
		return Robolectric.buildActivity(MyPeroid.class).setup().get();
	}

	static String text(MyPeroid activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int visibility(MyPeroid activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	static void click(MyPeroid activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String daysAgo(int days) {
		return DateUtil.minusDays(DateUtil.today(), days);
	}

	/** Picks the date in the log panel's date picker and confirms it. */
	static void pick(MyPeroid activity, String date) {
		click(activity, R.id.addLogItem);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		// DatePicker months run from 0, so the month field is lowered by one.
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs what the click posted, so callers can assert at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a setting's number dialog, types the input and presses OK. */
	static void enter(MyPeroid activity, int valueId, String input) {
		click(activity, valueId);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.inputnum)).setText(input);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** The log list as "date gap" rows, read from the list's own row views. */
	static List<String> logRows(MyPeroid activity) {
		ListView list = activity.findViewById(R.id.logListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// With no view to reuse, getView binds a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.mlog_date)).getText() + " "
					+ ((TextView) row.findViewById(R.id.mavadaystext)).getText());
		}
		return rows;
	}

	@Test
	public void freshInstallShowsDefaultsAndTheEmptyLog() {
		MyPeroid activity = start();

		// A fresh install shows a 28-day cycle, 4 period days and ovulation 14 days before the
		// period; with nothing logged, the log panel opens with its notice texts and a toast.
		assertEquals("28", text(activity, R.id.settingCycleValue));
		assertEquals("4", text(activity, R.id.settingPeroidValue));
		assertEquals("14", text(activity, R.id.settingOvulationValue));
		assertEquals(View.VISIBLE, visibility(activity, R.id.logLayout));
		assertEquals(View.GONE, visibility(activity, R.id.todayLayout));
		assertEquals(activity.getString(R.string.lognotice1), text(activity, R.id.dayViewInLog));
		assertEquals(activity.getString(R.string.lognotice2), text(activity, R.id.logUnitText));
		assertEquals(activity.getString(R.string.nologmessage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void todayPanelShowsDaysToPeriodAndOvulationAndTheStatus() {
		MyPeroid activity = start();
		// A start 10 days ago with the 28/14 defaults puts the next period 28 - 10 = 18 days ahead
		// and ovulation 14 days before that, 4 days ahead, which is the girl status.
		pick(activity, daysAgo(10));
		click(activity, R.id.todayBtn);

		assertEquals(View.VISIBLE, visibility(activity, R.id.todayLayout));
		assertEquals("18 days " + DateUtil.plusDays(DateUtil.today(), 18), text(activity, R.id.nextPeroidText));
		assertEquals("4 days " + DateUtil.plusDays(DateUtil.today(), 4), text(activity, R.id.nextOvulationText));
		assertEquals(activity.getString(R.string.dayforgirl), text(activity, R.id.todayStatusText));
		ImageView status = activity.findViewById(R.id.todayStatusImage);
		assertEquals(R.drawable.todaygirl, shadowOf(status.getDrawable()).getCreatedFromResId());

		// A 24-day cycle puts ovulation on today: the "today" text and the maybe status.
		click(activity, R.id.jumpToCalendar);
		// The today panel shows without the menu bar, so jumpToCalendar is used to leave it before
		// the settings button is clicked.
		click(activity, R.id.settingBtn);
		enter(activity, R.id.settingCycleValue, "24");
		click(activity, R.id.todayBtn);
		// 24 - 10 puts the period 14 days ahead, so ovulation falls on today.
		assertEquals("Today " + DateUtil.today(), text(activity, R.id.nextOvulationText));
		assertEquals(activity.getString(R.string.dayformaybe), text(activity, R.id.todayStatusText));
	}

	@Test
	public void navigationShowsOnePanelAtATimeAndFallsBack() {
		MyPeroid activity = start();
		int[] panels = { R.id.settingLayout, R.id.logLayout, R.id.calendarLayout, R.id.todayLayout };

		// With nothing logged, the calendar button falls back to the log panel.
		click(activity, R.id.calendarBtn);
		assertEquals(View.VISIBLE, visibility(activity, R.id.logLayout));
		assertEquals(activity.getString(R.string.nologmessage), ShadowToast.getTextOfLatestToast());

		pick(activity, daysAgo(3));
		int[] buttons = { R.id.settingBtn, R.id.logBtn, R.id.calendarBtn, R.id.todayBtn };
		// The button and panel arrays share one order, so button b must leave only panel b
		// visible.
		for (int b = 0; b < buttons.length; b++) {
			click(activity, buttons[b]);
			for (int p = 0; p < panels.length; p++) {
				assertEquals(p == b ? View.VISIBLE : View.GONE, visibility(activity, panels[p]));
			}
		}
		// todayBtn was the last click, and the today panel hides the menu bar.
		assertEquals(View.GONE, visibility(activity, R.id.menubarLayout));

		click(activity, R.id.jumpToCalendar);
		// A cycle of 0 makes the calendar button fall back to the settings panel with the
		// settingrequired toast.
		enter(activity, R.id.settingCycleValue, "0");
		click(activity, R.id.calendarBtn);
		assertEquals(View.VISIBLE, visibility(activity, R.id.settingLayout));
		assertEquals(View.GONE, visibility(activity, R.id.calendarLayout));
		assertEquals(activity.getString(R.string.settingrequired), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Moves the calendar to the date's month with its buttons and rebuilds its cells (onDraw shifts
	 * them), then checks the date's cell.
	 */
	static void assertCell(MyPeroid activity, String date, int icon, int corner) {
		CalendarView calendar = activity.findViewById(R.id.calendar);
		String[] ymd = date.split("-");
		// Months count as year times 12 plus a 0-based month, matching monthHelper, so each click
		// moves the shown value one step toward the target.
		int target = Integer.parseInt(ymd[0]) * 12 + Integer.parseInt(ymd[1]) - 1;
		int shown;
		while ((shown = calendar.monthHelper.getYear() * 12 + calendar.monthHelper.getMonth()) != target) {
			click(activity, target > shown ? R.id.nextMonthBtn : R.id.preMonthBtn);
		}
		calendar.refreshCells();
		assertCell(calendar, date, icon, corner);
	}

	/**
	 * Draws the freshly built month once, touches the date's cell and checks the colours of the
	 * cell's icon and of its bottom-right corner.
	 */
	static void assertCell(CalendarView calendar, String date, int icon, int corner) {
		Bitmap shown = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
		calendar.draw(new Canvas(shown));

		Resources res = calendar.getResources();
		// Cells are taken to be as wide and high as the cleanandtoday drawable, seven to a row,
		// with the row block centred across the view.
		int size = res.getDrawable(R.drawable.cleanandtoday).getIntrinsicWidth();
		String[] ymd = date.split("-");
		MonthDisplayHelper month = new MonthDisplayHelper(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1);
		int day = Integer.parseInt(ymd[2]);
		// x is the centre of the day's column; e.g. a 720 px view with 90 px cells leaves a 45 px
		// margin, so column 3 gives 45 + 270 + 45 = 360.
		int x = (calendar.getWidth() - 7 * size) / 2 + month.getColumnOf(day) * size + size / 2;
		// y adds the week and day top margins and the week header's height before the row offset,
		// then half a cell to reach the centre.
		int y = (int) (res.getDimension(R.dimen.week_top_margin) + res.getDimension(R.dimen.day_top_margin))
				+ res.getDrawable(R.drawable.calendar_week).getIntrinsicHeight() + month.getRowOf(day) * size + size / 2;
		DayCell[] touched = new DayCell[1];
		calendar.setOnCellTouchListener(cell -> touched[0] = cell);
		// Only ACTION_DOWN is sent, at x and y; the listener records the cell found under that
		// point, and a wrong position fails on the day number first.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));

		assertEquals(day, touched[0].dayNumber);
		// The icon colour is read one pixel inside the cell's top-left corner, and the corner mark
		// four pixels inside its bottom-right corner.
		assertEquals(colour(res, icon), shown.getPixel(touched[0].bounds.left + 1, touched[0].bounds.top + 1));
		assertEquals(colour(res, corner), shown.getPixel(touched[0].bounds.right - 4, touched[0].bounds.bottom - 4));
	}

	static int colour(Resources res, int drawable) {
		// The drawable's top-left pixel serves as the colour to expect.
		return BitmapFactory.decodeResource(res, drawable).getPixel(0, 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void calendarChangesMonthsAndMarksPredictedDays() {
		MyPeroid activity = start();
		pick(activity, daysAgo(10));
		click(activity, R.id.calendarBtn);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, visibility(activity, R.id.calendarLayout));
		CalendarView calendar = activity.findViewById(R.id.calendar);
		// Calendar months start at 0, like monthHelper's; the % 12 below wraps December to
		// January, and with + 11 it wraps January back to December.
		int month = Calendar.getInstance().get(Calendar.MONTH);
		assertEquals(month, calendar.monthHelper.getMonth());
		click(activity, R.id.nextMonthBtn);
		assertEquals((month + 1) % 12, calendar.monthHelper.getMonth());
		click(activity, R.id.preMonthBtn);
		click(activity, R.id.preMonthBtn);
		assertEquals((month + 11) % 12, calendar.monthHelper.getMonth());
		click(activity, R.id.todayBtn);
		click(activity, R.id.jumpToCalendar);
		assertEquals(View.VISIBLE, visibility(activity, R.id.calendarLayout));

		String today = DateUtil.today();
		// Same start 10 days ago: ovulation at +4 and the next period at +18. Today is 4 days
		// before ovulation, +6 is two days after it, +8 has status 3 and the unknown mark, +12 is
		// an ordinary day, and the logged start keeps its period mark.
		assertCell(activity, today, R.drawable.babyandtoday, R.drawable.smallgirl);
		assertCell(activity, DateUtil.plusDays(today, 4), R.drawable.babynottoday, R.drawable.smallovu);
		assertCell(activity, DateUtil.plusDays(today, 6), R.drawable.babynottoday, R.drawable.smallboy);
		assertCell(activity, DateUtil.plusDays(today, 8), R.drawable.unknown, R.drawable.unknown);
		assertCell(activity, DateUtil.plusDays(today, 12), R.drawable.cleannottoday, R.drawable.cleannottoday);
		assertCell(activity, DateUtil.plusDays(today, 18), R.drawable.peroidnottoday, R.drawable.smallperoid);
		assertCell(activity, daysAgo(10), R.drawable.peroidnottoday, R.drawable.smallperoid);
	}

	@Test
	public void logAddsDatesWithGapsAndDeletesByLongPress() {
		MyPeroid activity = start();
		// The middle start is added last, so the gaps around it must be recomputed.
		String first = daysAgo(60), middle = daysAgo(45), last = daysAgo(30);
		pick(activity, first);
		pick(activity, last);
		// Rows run newest first, each with its gap in days to the previous start, and the oldest
		// shows 0.
		assertEquals(List.of(last + " 30", first + " 0"), logRows(activity));
		// With one gap of 30 the header shows 30days; once the middle start is in, the gaps are 15
		// and 15, giving 15days.
		assertEquals("30days", text(activity, R.id.dayViewInLog));
		assertEquals(activity.getString(R.string.avaperoiddays), text(activity, R.id.logUnitText));

		pick(activity, middle);
		assertEquals(List.of(last + " 15", middle + " 15", first + " 0"), logRows(activity));
		assertEquals("15days", text(activity, R.id.dayViewInLog));

		// A future date and a repeat of a logged date are both refused, so the list keeps its
		// three rows.
		pick(activity, DateUtil.plusDays(DateUtil.today(), 1));
		pick(activity, middle);
		assertEquals(3, logRows(activity).size());

		ListView list = activity.findViewById(R.id.logListView);
		// Long-pressing position 1, the middle row, and confirming deletes it; the newest row's
		// gap grows back to 30, and a fresh start reads the same rows.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(last + " 30", first + " 0"), logRows(activity));
		assertEquals("30days", text(activity, R.id.dayViewInLog));
		assertEquals(List.of(last + " 30", first + " 0"), logRows(start()));
	}

	@Test
	public void settingsDialogsSaveTheirValuesAcrossARestart() {
		ActivityController<MyPeroid> controller = Robolectric.buildActivity(MyPeroid.class).setup();
		MyPeroid activity = controller.get();
		enter(activity, R.id.settingCycleValue, "30");
		enter(activity, R.id.settingPeroidValue, "5");
		// 13. is stored as 13, while an empty or dots-only input leaves the value as it was.
		enter(activity, R.id.settingOvulationValue, "13.");
		enter(activity, R.id.settingCycleValue, "");
		enter(activity, R.id.settingPeroidValue, "..");
		assertEquals("30", text(activity, R.id.settingCycleValue));
		assertEquals("5", text(activity, R.id.settingPeroidValue));
		// Stopping finishes the activity, so the next start is a fresh instance that must read the
		// settings back.
		controller.pause().stop();
		assertTrue(activity.isFinishing());
		controller.destroy();

		activity = start();
		assertEquals("30", text(activity, R.id.settingCycleValue));
		assertEquals("5", text(activity, R.id.settingPeroidValue));
		assertEquals("13", text(activity, R.id.settingOvulationValue));
	}

	@Test
	public void ratingPromptShowsOnTheSixthStartOnly() {
		// Five starts show no dialog.
		for (int i = 1; i < 6; i++) {
			start();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		MyPeroid sixth = start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sixth.getString(R.string.dearuser_title), shadowOf(prompt).getTitle().toString());
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		// The positive button opens dearuser_appurl with ACTION_VIEW.
		Intent store = shadowOf(sixth).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(sixth.getString(R.string.dearuser_appurl), store.getDataString());

		start();
		// A seventh start shows no new dialog, so the latest dialog is still the sixth start's
		// prompt.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void bannerLandsInTheAdLayoutAndFollowsTheLifecycle() {
		ActivityController<MyPeroid> controller = Robolectric.buildActivity(MyPeroid.class).setup();
		MyPeroid activity = controller.get();
		ViewGroup ad = activity.findViewById(R.id.ad_layout);
		assertEquals(1, ad.getChildCount());
		// The stub banner manager puts a TextView reading Ad into the layout.
		assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());

		// 640 px is at most 854: the banner hides while the calendar shows.
		pick(activity, daysAgo(3));
		click(activity, R.id.calendarBtn);
		assertEquals(View.GONE, ad.getVisibility());
		click(activity, R.id.logBtn);
		assertEquals(View.VISIBLE, ad.getVisibility());

		// Destroy takes the banner out of the layout, and the log shows each lifecycle call once,
		// in order.
		controller.pause().stop().destroy();
		assertEquals(0, ad.getChildCount());
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("baseadlib")) {
			calls.add(item.msg);
		}
		assertEquals(List.of("resume", "pause", "destroy"), calls);
	}

	@Test
	public void shortScreenGetsNoBanner() {
		ActivityController<MyPeroid> controller = Robolectric.buildActivity(MyPeroid.class).setup();
		// Without the qualifiers above, the default Robolectric screen gets no banner, and the ad
		// library sees no lifecycle call.
		assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
		controller.pause().stop().destroy();
		assertEquals(0, ShadowLog.getLogsForTag("baseadlib").size());
	}
}
