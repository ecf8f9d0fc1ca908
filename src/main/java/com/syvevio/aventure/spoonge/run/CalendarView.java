/*
 * Draws a month of day cells over a background image, with a week-day strip and the month name
 * above them, and gives each day a state computed from a CycleTracker's cycle dates. init loads
 * sizes from resources and opens the helper on the current month. refreshCells rebuilds the 6×7
 * cell grid from that helper, fetching cycleDates first so stateOf can read them. onDraw lays out
 * the strip once, then centres and paints the cells. Month navigation moves the helper and
 * rebuilds, and touches are hit-tested against the cells and forwarded to the listener.
 */
package com.syvevio.aventure.spoonge.run;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarView extends ImageView {

	private Context context = null;

	private OnCellTouchListener cellTouchListener;
	private Calendar calendar = null;
	private Drawable weekBackground = null;
	private Rect monthBounds = null;
	/**
	 * These layout values are static, so all instances share them and each init overwrites them
	 * with the same resource values.
	 */
	private static int weekTopMargin;
	private static int dayTopMargin;
	/**
	 * These defaults are replaced in init by the cell drawable's intrinsic size and zero offsets.
	 */
	private static int cellWidth = 58;
	private static int cellHeight = 53;
	private static int cellTop = 92;
	private static int cellLeft = 39;
	private static float cellTextSize;
	/**
	 * Codes passed to each active DayCell; stateOf returns one of them.
	 */
	private final int stateNone = 0;
	private final int stateBoy = 1;
	private final int stateGirl = 2;
	private final int stateUnknown = 3;
	private final int stateOvulation = 4;
	private final int statePeriod = 5;
	private DayCell todayCell = null;
	/**
	 * MonthDisplayHelper yields six rows of seven days, enough for any month plus neighbouring
	 * days.
	 */
	private DayCell[][] cells = new DayCell[6][7];

	Drawable overlay = null;

	/**
	 * Stays true until the first onDraw positions the week strip and builds monthBounds.
	 */
	private boolean layoutPending = true;
	Rect drawingRect = new Rect();

	/**
	 * Refetched for the displayed month on every refreshCells and read by stateOf.
	 */
	private ArrayList<String> cycleDates;
	private CycleTracker cycleTracker = null;

	/**
	 * refreshCells returns at once without a tracker, so the grid is first filled here.
	 */
	public void setCycleTracker(CycleTracker tracker) {
		cycleTracker = tracker;
		refreshCells();
	}

	/******************************************************************************************/
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/******************************************************************************************/
	public CalendarView(Context context) {
		// Chaining means init runs exactly once, from the three-argument constructor.
		this(context, null);
		this.context = context;
	}

	/******************************************************************************************/
	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/******************************************************************************************/
	private void init() {
		calendar = Calendar.getInstance(); // create today calendar
		Resources resources = getResources();

		// week top margin and day top margin are from resources
		weekTopMargin = (int) resources.getDimension(R.dimen.week_top_margin);
		dayTopMargin = (int) resources.getDimension(R.dimen.day_top_margin);
		// cell size comes from the cell drawable, cell offsets start at zero
		cellWidth = resources.getDrawable(R.drawable.cleanandtoday)
				.getIntrinsicWidth();
		cellHeight = resources.getDrawable(R.drawable.cleanandtoday)
				.getIntrinsicHeight();
		// Cells are laid out from the origin; onDraw supplies the centring offset at draw time.
		cellTop = 0;
		cellLeft = 0;
		cellTextSize = resources.getDimension(R.dimen.cell_text_size);

		// la configuration du background
		setImageResource(R.drawable.calendarbg);
		weekBackground = resources.getDrawable(R.drawable.calendar_week);
		weekBackground.setBounds(0, weekTopMargin, weekBackground
				.getMinimumWidth(), weekTopMargin
				+ weekBackground.getMinimumHeight());
		// The two-argument helper starts weeks on Sunday, so column 0 is Sunday, matching the
		// weekend test and the labels in drawWeekDays.
		monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

	}

	/******************************************************************************************/
	// to refresh the Cells details(color or style will change based on cycle dates
	// details)
	public void refreshCells() {
		if (cycleTracker == null)
			return;

		// Holds only what the cell constructors need: the day number, whether it belongs to the
		// shown month, and a date key for stateOf.
		class CellData {
			public int day;
			public boolean inMonth;
			public String date = null;

			public CellData(int day) {
				this(day, false);
			}

			public CellData(int d, boolean inMonth) {
				this.day = d;
				this.inMonth = inMonth;
			}

			public CellData(int d, boolean inMonth, int y, int m) {
				DecimalFormat twoDigits = new DecimalFormat("00");
				this.day = d;
				this.inMonth = inMonth;
				// The helper's month is 0-based, so m + 1 is used; the "00" format pads, turning
				// month 0 and day 5 into "01" and "05".
				date = "" + y + "-" + twoDigits.format(m + 1) + "-"
						+ twoDigits.format(d);
			}
		}

		CellData[][] tmpDays = new CellData[6][7];

		// The tracker is asked with a 1-based month, unlike the helper's 0-based one.
		cycleDates = cycleTracker.getCycleDates(monthHelper.getYear(), monthHelper
				.getMonth() + 1);

		int[] dates = null;

		for (int i = 0; i < tmpDays.length;) {
			dates = monthHelper.getDigitsForRow(i);
			for (int j = 0; j < dates.length;) {
				// Leading and trailing days from neighbouring months get no date key and become
				// inactive cells.
				if (monthHelper.isWithinCurrentMonth(i, j)) {
					tmpDays[i][j] = new CellData(dates[j], true, monthHelper
							.getYear(), monthHelper.getMonth());
				} else {
					tmpDays[i][j] = new CellData(dates[j]);
				}
				j++;
			}
			i++;
		}

		Calendar today = Calendar.getInstance();
		todayCell = null;
		// Stays 0 unless the current month is shown; day numbers start at 1, so then no cell is
		// marked as today.
		int tdDate = 0;

		if (monthHelper.getYear() == today.get(Calendar.YEAR)
				&& monthHelper.getMonth() == today.get(Calendar.MONTH)) {
			tdDate = today.get(Calendar.DAY_OF_MONTH);
		}

		// r walks the grid as a cursor, so each cell receives its own copy rather than the moving
		// rectangle.
		Rect r = new Rect(cellLeft, cellTop, cellLeft + cellWidth, cellTop
				+ cellHeight);
		for (int i = 0; i < cells.length; i++) {

			for (int j = 0; j < cells[i].length; j++) {

				if (tmpDays[i][j].inMonth) {
					// Columns 0 and 6 are Sunday and Saturday, drawn in red.
					boolean weekend = (j == 0) || (j == 6);

					int color;
					if (weekend)
						color = 0xffCC0000;
					else
						color = 0xff333333;

					boolean today_ = tdDate == tmpDays[i][j].day;
					int state = stateOf(tmpDays[i][j].date);
					cells[i][j] = new ActiveDayCell(context, tmpDays[i][j].day,
							new Rect(r), color, state, today_, cellTextSize);

				} else {
					// InactiveDayCell ignores the colour, state and today arguments and always
					// passes -1, black and false.
					cells[i][j] = new InactiveDayCell(context,tmpDays[i][j].day, new Rect(r),0,0,false, cellTextSize);
				}
				
				r.offset(cellWidth, 0);
			}
			// After a row, move down one cell and rewind to column zero.
			r.offset(0, cellHeight);
			r.left = cellLeft;
			r.right = cellLeft + cellWidth;
		}

	}

	/******************************************************************************************/
	private class ActiveDayCell extends DayCell {

		public ActiveDayCell(Context context, int number, Rect layoutRect,
				int color, int state, boolean today, float textSize) {
			super(context, number, layoutRect, textSize, today, state, color,
					true);
		}

	}

	/******************************************************************************************/
	private class InactiveDayCell extends DayCell {

		public InactiveDayCell(Context context, int number, Rect layoutRect,
				int color, int state, boolean today, float textSize) {
			super(context, number, layoutRect, textSize, today, -1, 0xff000000,
					false);

		}

	}

	MonthDisplayHelper monthHelper;

	/******************************************************************************************/
	public void nextMonth() {
		// The helper rolls over year boundaries itself; the grid is rebuilt before invalidate so
		// the redraw sees the new month.
		monthHelper.nextMonth();
		refreshCells();
		invalidate();
	}

	/******************************************************************************************/
	public void previousMonth() {
		monthHelper.previousMonth();
		refreshCells();
		invalidate();
	}

	/******************************************************************************************/
	// to check if the cell is touched or not
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cellTouchListener != null) {
			for (DayCell[] week : cells) {
				for (DayCell day : week) {
					// Every cell is tested with no break and no check of the action type, so the
					// listener fires on down, move and up alike. The event still goes to ImageView
					// afterwards.
					if (day.contains((int) event.getX(), (int) event.getY())) {
						cellTouchListener.onCellTouched(day);
					}

				}
			}
		}

		return super.onTouchEvent(event);
	}

	/******************************************************************************************/
	// to set the listener
	public void setOnCellTouchListener(OnCellTouchListener listener) {
		cellTouchListener = listener;
	}

	/******************************************************************************************/
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getDrawingRect(drawingRect);
		Rect r = weekBackground.getBounds();
		// The week background's bounds are offset only once. This centres it horizontally, so a
		// 480-wide view with a 406-wide strip is shifted by 37. init() already put the strip at
		// weekTopMargin; the second weekTopMargin moves it below the month name, which is centred
		// on the weekTopMargin line.
		if (layoutPending) {
			r.offset((drawingRect.width() - r.width()) / 2, weekTopMargin);
			weekBackground.setBounds(r);

			monthBounds = new Rect(0, weekTopMargin, drawingRect.width(),
					weekTopMargin);
			layoutPending = false;
		}

		weekBackground.draw(canvas);
		drawMonthName(canvas, monthHelper.getMonth());
		drawWeekDays(canvas);

		// Centres the seven columns: a 480-wide view with 58-wide cells gives (480 - 406) / 2 =
		// 37.
		int left = (drawingRect.width() - (7 * cellWidth)) / 2;
		// r is the week strip's bounds, so the grid starts dayTopMargin below the strip's bottom.
		int top = weekTopMargin + dayTopMargin + r.height();

		for (DayCell[] week : cells) {
			for (DayCell day : week) {

				day.shift(left, top);

				day.draw(canvas);
			}
		}
	}

	/******************************************************************************************/
	// to draw the days names
	private void drawWeekDays(Canvas canvas) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG

		| Paint.SUBPIXEL_TEXT_FLAG);
		p.setColor(0xffeb679a);
		p.setTextSize(cellTextSize);
		p.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/rockb.ttf"));

		Rect r = weekBackground.getBounds();
		Rect wr = new Rect(r);

		// Each label gets one seventh of the strip; a 406-wide strip gives 58 per day.
		int dayWidth = weekBackground.getBounds().width() / 7;

		String day = null;

		int x = 0;
		for (int i = 0; i < 7; i++) {
			wr.left = r.left + i * dayWidth;
			wr.right = wr.left + dayWidth;

			switch (i) {
			case 0:
				day = context.getString(R.string.sunday);
				break;
			case 1:
				day = context.getString(R.string.monday);
				break;
			case 2:
				day = context.getString(R.string.tuesday);
				break;
			case 3:
				day = context.getString(R.string.wednesday);
				break;
			case 4:
				day = context.getString(R.string.thursday);
				break;
			case 5:
				day = context.getString(R.string.friday);
				break;
			case 6:
				day = context.getString(R.string.saturday);
			}

			x = wr.centerX() - (int) p.measureText(day) / 2;
			// ascent is negative, so -ascent + descent is the text height, and half of it is added
			// to the slot centre to set the baseline.
			int y = wr.centerY() + (int) (-p.ascent() + p.descent()) / 2;

			canvas.drawText(day, x, y, p);
		}

	}

	/******************************************************************************************/
	// to draw the month name
	private void drawMonthName(Canvas canvas, int month) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG

		| Paint.SUBPIXEL_TEXT_FLAG);
		p.setColor(0xffeb679a);
		p.setTextSize(context.getResources().getDimension(
				R.dimen.month_text_size));
		p.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/rockb.ttf"));

		String m = null;
		switch (month) {
		case Calendar.JANUARY: {
			m = getContext().getString(R.string.jan);
			break;
		}
		case Calendar.FEBRUARY: {
			m = getContext().getString(R.string.feb);
			break;
		}
		case Calendar.MARCH: {
			m = getContext().getString(R.string.mar);
			break;
		}
		case Calendar.APRIL: {
			m = getContext().getString(R.string.apr);
			break;
		}
		case Calendar.MAY: {
			m = getContext().getString(R.string.may);
			break;
		}
		case Calendar.JUNE: {
			m = getContext().getString(R.string.jun);
			break;
		}
		case Calendar.JULY: {
			m = getContext().getString(R.string.jul);
			break;
		}
		case Calendar.AUGUST: {
			m = getContext().getString(R.string.aug);
			break;
		}
		case Calendar.SEPTEMBER: {
			m = getContext().getString(R.string.sep);
			break;
		}
		case Calendar.OCTOBER: {
			m = getContext().getString(R.string.oct);
			break;
		}
		case Calendar.NOVEMBER: {
			m = getContext().getString(R.string.nov);
			break;
		}
		case Calendar.DECEMBER: {
			m = getContext().getString(R.string.dec);
			break;
		}
		}
		// monthBounds is built in onDraw before this is called. It has zero height, so centerY is
		// weekTopMargin.
		int x = monthBounds.centerX() - (int) p.measureText(m) / 2;
		int y = monthBounds.centerY() + (int) (-p.ascent() + p.descent()) / 2;
		canvas.drawText(m, x, y, p);
	}

	// to know what is the cell state based on the cycle dates
	private int stateOf(String s) {
		// Relies on cycleDates having been fetched in refreshCells before the cells are built.
		int cycleLength = cycleTracker.getCycleLength();
		int ovulationDay = cycleTracker.getOvulationDay();

		int ret = stateNone;
		if (s == null || "".equals(s.trim()))
			return ret;

		// Null dates and negative distances are skipped. The first other date decides the result,
		// because every later branch returns.
		for (int i = 0; i < cycleDates.size(); i++) {
			if (cycleDates.get(i) == null)
				continue;

			// Both arguments use the same year-month-day form that CellData builds.
			long dBetween = DateUtil.daysBetween(cycleDates.get(i), s);

			if (dBetween == 0)
				return statePeriod;

			if (dBetween < 0)
				continue;

			// With ovulationDay = 5, distance 5 is stateOvulation, 6 to 9 is stateGirl, and 2 to 4
			// is stateBoy.
			if (dBetween == ovulationDay)
				return stateOvulation;

			// With ovulationDay 14, distances 15 to 18 are stateGirl.
			if (dBetween > ovulationDay && dBetween <= ovulationDay + 4)
				return stateGirl;

			if (dBetween < ovulationDay && dBetween > ovulationDay - 4)
				return stateBoy;

			// rest of the cycle 24 and below
			if (cycleLength <= 24) {
				// For cycles of 24 or less, stateUnknown covers distances ovulationDay-8 to
				// ovulationDay-4, which is five days.
				if (dBetween > ovulationDay - 4 || dBetween <= ovulationDay - 4 - 5)
					return ret;

				// With ovulationDay 12, distances 4 to 8 reach this line.
				return stateUnknown;
			}

			// between 25 and 27
			if (cycleLength < 28) {
				// Each day of cycle above 24 narrows the window by one from below. With 25 it covers
				// ovulationDay-7 to ovulationDay-4, and with 27 ovulationDay-5 to ovulationDay-4.
				if (dBetween > ovulationDay - 4 || dBetween <= ovulationDay - 4 - (5 - (cycleLength - 24)))
					return ret;

				// With cycleLength 26 and ovulationDay 14, only distances 8 to 10 reach this line.
				return stateUnknown;
			}

			// exactly 28
			if (cycleLength == 28) {

				// Only the days just outside the boy and girl ranges count: ovulationDay-4 and +5.
				if (dBetween != ovulationDay - 4 && dBetween != ovulationDay + 5)
					return ret;

				// With ovulationDay 14, only distances 10 and 19 reach this line.
				return stateUnknown;
			}

			// above 28
			if (dBetween > ovulationDay + 4 && dBetween <= ovulationDay + 4 + (1 + (cycleLength - 28)))
				return stateUnknown;

			// For cycles above 28 the window starts at ovulationDay + 5; with cycleLength 30 and
			// ovulationDay 14 it covers 19 to 21, and any other distance ends here.
			return ret;
		}
		// Reached when cycleDates is empty or holds only null dates and negative distances.
		return ret;
	}

	/******************************************************************************************/
	public static interface OnCellTouchListener {
		/**
		 * Called from onTouchEvent with each cell whose bounds contain the touch point.
		 */
		void onCellTouched(DayCell cell);
	}
}
