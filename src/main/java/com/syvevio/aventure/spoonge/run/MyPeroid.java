/*
 * Runs a single-screen cycle tracker whose today, calendar, log and settings panels share one
 * layout and are swapped by hiding the current panel and showing the next. onCreate reads cycle
 * length, period length and ovulation day from SettingsDb, and each edit dialog writes all three
 * back. Period start dates live in LogDb, each stored with its day gap to the previous entry.
 * refreshLogList rebuilds the list and sets lastDate, which with the settings feeds a CycleTracker
 * whose predictions fill the today panel and the calendar. Banner ad setup and lifecycle
 * forwarding come at the end.
 */
package com.syvevio.aventure.spoonge.run;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syvevio.aventure.spoonge.run.database.SettingsDb;
import com.syvevio.aventure.spoonge.run.database.LogDb;
import com.syvevio.aventure.spoonge.run.ads.AppConfig;
import com.syvevio.aventure.spoonge.run.ads.AdFactory;
import com.zjsoft.baseadlib.a.d;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MyPeroid extends Activity {

	private LinearLayout adLayout;
	private LinearLayout todayLayout = null;
	private RelativeLayout calendarLayout = null;
	private LinearLayout logLayout = null;
	private LinearLayout settingLayout = null;
	private LinearLayout menubarLayout = null;

	/**
	 * The panel last shown; each switch hides it before showing and storing the next one.
	 */
	private ViewGroup currentPanel = null;

	private ImageView todayButton = null;
	private ImageView calendarButton = null;
	private ImageView logButton = null;
	private ImageView settingButton = null;

	private TextView nextPeroidText = null;
	private TextView nextOvulationText = null;
	private ImageView todayStatusImage = null;
	private TextView todayStatusText = null;
	private ImageView jumpToCalendarButton = null;
	private ImageView preMonthButton;
	private ImageView nextMonthButton;
	private CalendarView calendarView = null;

	private TextView settingCycleValue = null;
	private TextView settingPeroidValue = null;
	private TextView settingOvulationValue = null;

	private TextView dayViewInLog = null;
	private TextView logUnitText = null;
	private ImageView addLogButton = null;
	private ListView logListView = null;
	/**
	 * Backing rows for logAdapter, one map per log entry with keys date and days. refreshLogList
	 * clears and refills this same list so the adapter keeps its reference, and
	 * notifyDataSetChanged must follow each refill.
	 */
	private ArrayList<HashMap<String, Object>> logItems = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter logAdapter = null;

	/**
	 * Shared calendar that gives the date picker its initial value; onDateSet overwrites it with
	 * the picked date before formatting.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Dates are exchanged with LogDb and DateUtil as yyyy-MM-dd strings.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * A value of 0 in any of these three settings means it is unset; each path into the today or
	 * calendar view checks for 0 and sends the user to the settings panel instead.
	 */
	private int cycleLength = 0;// 周期间隔
	private int peroidLength = 0;// 经期长短
	private int ovulationDay = 0;// 排卵日

	/**
	 * Date of the first row returned by LogDb.getAllLogs, or null when the log is empty; null
	 * blocks the today and calendar views.
	 */
	private String lastDate = null;

	/**
	 * Created near the end of onCreate, so the calendar handlers that need it return early while
	 * it is still null.
	 */
	private CycleTracker predictor = null;
	/**
	 * Stays null when initBannerAd skips small screens, which is why each lifecycle forward checks
	 * it.
	 */
	private com.zjsoft.baseadlib.a.a.a_2 adManager = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set here, before any findViewById below.
		this.setContentView(R.layout.main);

		// 初始化广告
		initAds();

		// 获取布局元素句柄
		adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		todayLayout = (LinearLayout) findViewById(R.id.todayLayout);
		menubarLayout = (LinearLayout) findViewById(R.id.menubarLayout);

		// 日历面板
		calendarLayout = (RelativeLayout) findViewById(R.id.calendarLayout);

		// 设置面板
		settingLayout = (LinearLayout) findViewById(R.id.settingLayout);

		// 月记面板
		logLayout = (LinearLayout) findViewById(R.id.logLayout);

		// 默认显示的面板
		currentPanel = todayLayout;

		todayButton = (ImageView) findViewById(R.id.todayBtn);
		calendarButton = (ImageView) findViewById(R.id.calendarBtn);
		logButton = (ImageView) findViewById(R.id.logBtn);
		settingButton = (ImageView) findViewById(R.id.settingBtn);

		// Listeners are attached before the settings and predictor are loaded; they read those
		// fields only when clicked.
		bindNavigation();

		// Today Panel
		nextPeroidText = (TextView) findViewById(R.id.nextPeroidText);
		nextOvulationText = (TextView) findViewById(R.id.nextOvulationText);
		todayStatusImage = (ImageView) findViewById(R.id.todayStatusImage);
		todayStatusText = (TextView) findViewById(R.id.todayStatusText);
		jumpToCalendarButton = (ImageView) findViewById(R.id.jumpToCalendar);
		// Same guard chain as the calendar button: unset settings lead to settings, an empty log
		// leads to the log panel, otherwise the calendar is shown. Unlike that button it does not
		// call refreshCells before showing.
		jumpToCalendarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (predictor == null) {
					return;
				}
				if (cycleLength == 0 || peroidLength == 0 || ovulationDay == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.settingrequired, Toast.LENGTH_LONG).show();
					showSettingPanel();
				} else {

					if (lastDate == null) {
						Toast.makeText(getApplicationContext(),
								R.string.nologmessage, Toast.LENGTH_LONG)
								.show();
						showLogPanel();
					} else {
						if (currentPanel != null) {
							currentPanel.setVisibility(View.GONE);
						}
						calendarView.setCycleTracker(predictor);
						menubarLayout.setVisibility(View.VISIBLE);
						calendarLayout.setVisibility(View.VISIBLE);
						currentPanel = calendarLayout;
						// 显示广告
						DisplayMetrics dm = getResources().getDisplayMetrics();
						int screenHeight = dm.heightPixels;
						// Screens 854 pixels tall or less hide the banner while the calendar
						// shows; the today, log and settings buttons make it visible again.
						if (screenHeight <= 854) {
							adLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		// Calendar Panel
		calendarView = (CalendarView) findViewById(R.id.calendar);

		// 从数据库读取设置内容
		SettingsDb settingsDb = new SettingsDb(MyPeroid.this);
		// Reads only the first row. Columns 0, 1 and 2 hold cycle length, period length and
		// ovulation day, the same order in which saveSettings writes them.
		Cursor c = settingsDb.getSettings();
		c.moveToFirst();
		cycleLength = Integer.parseInt(c.getString(0));
		peroidLength = Integer.parseInt(c.getString(1));
		ovulationDay = Integer.parseInt(c.getString(2));
		c.close();
		settingsDb.close();

		// Setting Panel
		settingOvulationValue = (TextView) findViewById(R.id.settingOvulationValue);
		settingOvulationValue.setText(String.valueOf(ovulationDay));
		settingOvulationValue.setClickable(true);
		settingOvulationValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog ids map in onCreateDialog as 1 ovulation, 2 cycle, 3 period and 4 date
				// picker.
				showDialog(1);

			}
		});

		settingCycleValue = (TextView) findViewById(R.id.settingCycleValue);
		settingCycleValue.setText(String.valueOf(cycleLength));
		settingCycleValue.setClickable(true);
		settingCycleValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(2);

			}
		});

		settingPeroidValue = (TextView) findViewById(R.id.settingPeroidValue);
		settingPeroidValue.setText(String.valueOf(peroidLength));
		settingPeroidValue.setClickable(true);
		settingPeroidValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(3);

			}
		});

		// Calendar month buttons
		preMonthButton = (ImageView) findViewById(R.id.preMonthBtn);
		nextMonthButton = (ImageView) findViewById(R.id.nextMonthBtn);

		preMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.previousMonth();

			}
		});

		nextMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.nextMonth();

			}
		});

		// Log Panel
		logListView = (ListView) findViewById(R.id.logListView);
		addLogButton = (ImageView) findViewById(R.id.addLogItem);
		dayViewInLog = (TextView) findViewById(R.id.dayViewInLog);
		logUnitText = (TextView) findViewById(R.id.logUnitText);

		// Must run after dayViewInLog and logUnitText are found, because refreshLogList writes to
		// them. It also sets lastDate, which the predictor constructor below reads.
		setupLogList();

		// 自定义字体
		applyTypefaces();

		addLogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(4);
			}
		});

		// 初始化广告
		initBannerAd();

		// 提醒评分
		SharedPreferences mshare = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);

		// The launch counter stops being stored after 6. The sixth onCreate stores 6 and shows the
		// rating prompt; later launches compute 7, skip the block, and the prompt never returns.
		int appcount = mshare.getInt("ACCESS_COUNT", 0) + 1;

		if (appcount <= 6) {
			SharedPreferences.Editor editor = mshare.edit();
			editor.putInt("ACCESS_COUNT", appcount);
			editor.commit();

			if (appcount == 6) {
				this.showRatingDialog();
			}
		}

		// Built only after settings and lastDate are loaded. Only cycle length and ovulation day
		// are passed; period length is not.
		predictor = new CycleTracker(MyPeroid.this, lastDate, cycleLength,
				ovulationDay);
		// Start on the settings panel when any value is unset, otherwise fill the today panel.
		if (cycleLength == 0 || peroidLength == 0 || ovulationDay == 0) {
			showSettingPanel();
		} else {
			refreshToday();
		}

	}
	
	// 评分提醒
	private void showRatingDialog() {
		// The positive button opens the URL from dearuser_appurl with ACTION_VIEW, and skip just
		// closes the dialog; neither changes the stored counter.
		new AlertDialog.Builder(MyPeroid.this)
				.setTitle(R.string.dearuser_title)
				.setMessage(R.string.dearuser_content)
				.setPositiveButton(R.string.dearuser_OK,new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(getResources().getString(
								R.string.dearuser_appurl));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						MyPeroid.this.startActivity(it);
					}

				})
				.setNegativeButton(R.string.dearuser_skip,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).create().show();

	}

	/**
	 * Only forwards to the superclass; no panel state is rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means coming back runs onCreate again, which reloads settings and the
		// log and bumps the launch counter.
		this.finish();
	}

	/**
	 * Wires the four menu buttons. Today, log and settings make the banner visible again after the
	 * calendar may have hidden it.
	 */
	private void bindNavigation() {

		todayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (currentPanel != null) {
					currentPanel.setVisibility(View.GONE);
				}
				todayLayout.setVisibility(View.VISIBLE);
				currentPanel = todayLayout;
				// refreshToday may itself switch to the settings or log panel when data is
				// missing, replacing today as currentPanel.
				refreshToday();
				adLayout.setVisibility(View.VISIBLE);
			}
		});

		calendarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (predictor == null) {
					return;
				}
				if (cycleLength == 0 || peroidLength == 0 || ovulationDay == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.settingrequired, Toast.LENGTH_LONG).show();
					showSettingPanel();
				} else {

					if (lastDate == null) {
						Toast.makeText(getApplicationContext(),
								R.string.nologmessage, Toast.LENGTH_LONG)
								.show();
						showLogPanel();
					} else {
						if (currentPanel != null) {
							currentPanel.setVisibility(View.GONE);
						}
						menubarLayout.setVisibility(View.VISIBLE);
						calendarView.setCycleTracker(predictor);
						calendarLayout.setVisibility(View.VISIBLE);
						currentPanel = calendarLayout;
						// Rebuilds the cells from the current predictor before the view is
						// redrawn.
						calendarView.refreshCells();
						calendarView.invalidate();

						// 显示广告
						DisplayMetrics dm = getResources().getDisplayMetrics();
						int screenHeight = dm.heightPixels;
						if (screenHeight <= 854) {
							adLayout.setVisibility(View.GONE);
						}
					}

				}
			}
		});

		logButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showLogPanel();
				adLayout.setVisibility(View.VISIBLE);
			}
		});

		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSettingPanel();
				adLayout.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity-managed dialogs are created once per id and then reused, so each builder here
		// runs only once per activity instance. The date picker in case 4 therefore starts from
		// whatever calendar held when it was first created.
		switch (id) {
		case 1:
			return createOvulationDialog(this);
		case 2:
			return createCycleDialog(this);
		case 3:
			return createPeroidDialog(this);
		case 4:
			return new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// Month is zero-based in both DatePicker and Calendar, so it passes
							// through unchanged before the date is formatted for addLogDate.
							calendar.set(year, monthOfYear, dayOfMonth);
							addLogDate(dateFormat.format(calendar.getTime()));
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
		// Unknown ids yield no dialog.
		return null;

	}

	// 经期长度对话框
	private Dialog createPeroidDialog(Context context) {
		// 外层包裹一个布局
		View view = LayoutInflater.from(this).inflate(R.layout.settingdialog,
				null);

		final TextView inputView = (TextView) view.findViewById(R.id.inputnum);
		final TextView summaryView = (TextView) view
				.findViewById(R.id.inputsummary);
		summaryView.setText(getString(R.string.settingPeroidLengthSummary));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.settingPeroidLength));
		builder.setView(view);
		builder.setPositiveButton(R.string.settingdialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An entry that is empty after trimming and removing dots closes the
						// dialog without saving. Otherwise dots are stripped before parsing, so an
						// entry of 5.5 is stored as 55.
						if ("".equals(inputView.getText().toString().trim()
								.replace(".", ""))) {
							return;
						}

						settingPeroidValue.setText(inputView.getText()
								.toString().replace(".", ""));
						peroidLength = Integer.parseInt(inputView.getText()
								.toString().replace(".", ""));

						// Period length is only stored and displayed; unlike the other two
						// dialogs, it is not pushed to the predictor.
						saveSettings();
					}
				});
		return builder.create();
	}

	// 周期天数对话框
	private Dialog createCycleDialog(Context context) {
		// 外层包裹一个布局
		View view = LayoutInflater.from(this).inflate(R.layout.settingdialog,
				null);

		final TextView inputView = (TextView) view.findViewById(R.id.inputnum);
		final TextView summaryView = (TextView) view
				.findViewById(R.id.inputsummary);
		summaryView.setText(getString(R.string.settingCycleSummary));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.settingCycle));
		builder.setView(view);
		builder.setPositiveButton(R.string.settingdialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if ("".equals(inputView.getText().toString().trim()
								.replace(".", ""))) {
							return;
						}

						settingCycleValue.setText(inputView.getText()
								.toString().replace(".", ""));
						cycleLength = Integer.parseInt(inputView.getText()
								.toString().replace(".", ""));

						saveSettings();

						// Keeps the predictor in step so the today view and the calendar use the
						// new cycle length without a restart.
						if (predictor != null) {
							predictor.setCycleLength(cycleLength);
						}
					}
				});
		return builder.create();
	}

	// 排卵日对话框
	private Dialog createOvulationDialog(Context context) {
		// 外层包裹一个布局
		View view = LayoutInflater.from(this).inflate(R.layout.settingdialog,
				null);

		final TextView inputView = (TextView) view.findViewById(R.id.inputnum);
		final TextView summaryView = (TextView) view
				.findViewById(R.id.inputsummary);
		summaryView.setText(getString(R.string.settingOvulationDateSummary));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.settingOvulationDate));
		builder.setView(view);
		builder.setPositiveButton(R.string.settingdialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if ("".equals(inputView.getText().toString().trim()
								.replace(".", ""))) {
							return;
						}
						settingOvulationValue.setText(inputView.getText()
								.toString().replace(".", ""));
						ovulationDay = Integer.parseInt(inputView.getText()
								.toString().replace(".", ""));
						saveSettings();
						// Same as the cycle dialog: the predictor receives the new ovulation day
						// at once.
						if (predictor != null) {
							predictor.setOvulationDay(ovulationDay);
						}
					}
				});
		return builder.create();
	}

	// 经记列表
	private void setupLogList() {
		// Fills logItems before the adapter wraps the list.
		refreshLogList();
		// Maps key date to mlog_date and key days to mavadaystext in each row.
		logAdapter = new SimpleAdapter(this, logItems, R.layout.mlog_item,
				new String[] { "date", "days" }, new int[] {
						R.id.mlog_date, R.id.mavadaystext });// 创建一个Adapter
		logListView.setAdapter(logAdapter);

		logListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyPeroid.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(R.string.delwarning);
				builder.setPositiveButton(R.string.settingdialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// position indexes logItems directly, which holds the rows in the
								// same order the adapter shows them.
								HashMap<String, Object> record = logItems.get(position);

								LogDb logDb = new LogDb(MyPeroid.this);
								String day = (String) record.get("date");
								// 删除这一天
								logDb.deleteLog(day);

								// 找到后一条记录，重新刷新它的值
								Cursor c = logDb.findNextLog(day);
								// After a delete, the next entry's gap must span to whatever now
								// precedes it. Example: with entries at day 0, 28 and 56, deleting
								// day 28 makes day 56's gap be measured from day 0 instead of day
								// 28. With no earlier entry, the next one becomes the first and
								// gets 0.
								if (c.getCount() > 0) {
									c.moveToFirst();

									String nextDay = c.getString(0);
									// 再找前一条记录，并计算出这之间的间隔天数
									Cursor c2 = logDb.findPreviousLog(day);

									if (c2.getCount() > 0) {
										c2.moveToFirst();

										logDb.updateLog(nextDay,
												"" + DateUtil.daysBetween(nextDay, c2.getString(0)));

									} else {
										logDb.updateLog(nextDay, "0");
									}
									c2.close();
									c.close();
									logDb.close();
									refreshLogList();
									logAdapter.notifyDataSetChanged();

								} else {
									c.close();
									logDb.close();
									refreshLogList();
									logAdapter.notifyDataSetChanged();
								}
							}
						});
				builder.setNegativeButton(R.string.settingdialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
				
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}

	/**
	 * Shows the menu bar too, because refreshToday hides it while the today panel is up;
	 * showLogPanel does the same.
	 */
	private void showSettingPanel() {
		if (currentPanel != null) {
			currentPanel.setVisibility(View.GONE);
		}
		menubarLayout.setVisibility(View.VISIBLE);
		settingLayout.setVisibility(View.VISIBLE);
		currentPanel = settingLayout;
	}

	private void showLogPanel() {
		if (currentPanel != null) {
			currentPanel.setVisibility(View.GONE);
		}
		menubarLayout.setVisibility(View.VISIBLE);
		logLayout.setVisibility(View.VISIBLE);
		currentPanel = logLayout;
	}

	// 添加经期初始日期
	private void addLogDate(String dateText) {
		// 判断时间是否合理
		if (DateUtil.isAfterToday(dateText)) {
			// Dates after today are dropped here without a message.
			return;
		}

		// 看是否有重复值
		LogDb logDb = new LogDb(MyPeroid.this);
		Cursor c = logDb.findDate(dateText);
		// A date already logged is ignored, so this path never adds a second row for the same
		// date.
		if (c.getCount() > 0) {
			// 已有该日期，忽略
			c.close();
			logDb.close();
			return;
		} else {
			c.close();
		}

		long updateStatus = -1;

		// 找到前一条记录，并计算出这之间的间隔天数
		Cursor previousCursor = logDb.findPreviousLog(dateText);

		// The new entry's gap is measured from the nearest earlier entry, or set to 0 when it is
		// the earliest. refreshLogList leaves gaps of 0 out of the average.
		if (previousCursor.getCount() > 0) {
			previousCursor.moveToFirst();

			updateStatus = logDb.insertLog(dateText,
					"" + DateUtil.daysBetween(dateText,
							previousCursor.getString(0)));

		} else {
			updateStatus = logDb.insertLog(dateText, "0");
		}
		previousCursor.close();

		// A result of -1 is treated as a failed insert; the list and the next entry are then left
		// untouched.
		if (updateStatus > -1) {

			// 成功，则找到后一条记录，重新刷新它的值
			Cursor nextCursor = logDb.findNextLog(dateText);

			// Inserting between two entries splits the later one's gap. With entries at day 0 and
			// day 56, adding day 28 stores the gap from day 0 for the new row and rewrites day
			// 56's gap to be measured from day 28.
			if (nextCursor.getCount() > 0) {
				nextCursor.moveToFirst();

				String nextDate = nextCursor.getString(0);

				logDb.updateLog(nextDate,
						"" + DateUtil.daysBetween(nextDate, dateText));
			}
			nextCursor.close();

			refreshLogList();
			logAdapter.notifyDataSetChanged();
		}

		logDb.close();
	}

	// 刷新经记
	private void refreshLogList() {
		// Cleared and refilled in place because logAdapter holds this list.
		logItems.clear();

		LogDb logDb = new LogDb(MyPeroid.this);
		Cursor c = logDb.getAllLogs();

		int totalDays = 0;
		int totalPeroid = 0;

		boolean isFirst = true;

		if (c.getCount() != 0) {
			c.moveToFirst();

			do {
				HashMap<String, Object> rowMap = new HashMap<String, Object>();
				rowMap.put("date", c.getString(0));
				rowMap.put("days", c.getString(1));

				logItems.add(rowMap);

				// A gap of 0 marks an entry with no earlier one and is skipped. Example: gaps 0,
				// 28 and 29 give 57 / 2 = 28 after integer division.
				if (Integer.parseInt(c.getString(1)) > 0) {
					totalDays += Integer.parseInt(c.getString(1));
					totalPeroid++;
				}

				// Only the first row sets lastDate. The predictor is updated only if it already
				// exists, which it does not during the call from onCreate.
				if (isFirst) {
					lastDate = c.getString(0);
					isFirst = false;

					if (predictor != null) {
						predictor.setLastPeriodDate(lastDate);
					}
				}

			} while (c.moveToNext());

			int avaDays = 0;
			if (totalPeroid > 0) {
				avaDays = totalDays / totalPeroid;
			}

			// 30sp for the average figure, 14sp for the empty-log notice.
			dayViewInLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			dayViewInLog.setText(avaDays + this.getString(R.string.dayunit));
			logUnitText.setText(this.getString(R.string.avaperoiddays));

		} else {
			// An empty log clears lastDate so the today and calendar views redirect to the log
			// panel.
			lastDate = null;
			if (predictor != null) {
				predictor.setLastPeriodDate(null);
			}

			dayViewInLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			dayViewInLog.setText(this.getString(R.string.lognotice1));
			logUnitText.setText(this.getString(R.string.lognotice2));
		}
		c.close();
		logDb.close();
	}

	// 刷新今日动态
	private void refreshToday() {
		// The menu bar is hidden only while today data is shown; showSettingPanel and showLogPanel
		// bring it back in the redirect cases.
		menubarLayout.setVisibility(View.GONE);
		if (cycleLength == 0 || peroidLength == 0 || ovulationDay == 0) {
			Toast.makeText(getApplicationContext(), R.string.settingrequired,
					Toast.LENGTH_LONG).show();
			showSettingPanel();
		} else {
			if (lastDate == null) {
				Toast.makeText(getApplicationContext(), R.string.nologmessage,
						Toast.LENGTH_LONG).show();
				showLogPanel();
			} else {
				
				// A count of 0 shows the nextValueToday text instead of a number. Otherwise the
				// text is the count, the day unit, four spaces and the date. Html.fromHtml lets
				// the string resources carry markup.
				if (predictor.daysUntilNextOvulation() == 0) {
					nextOvulationText
							.setText(Html.fromHtml(getString(R.string.nextValueToday)
									+ "    "
									+ predictor.nextOvulationDate()));
				} else {
					nextOvulationText.setText(Html.fromHtml(predictor
							.daysUntilNextOvulation()
							+ " "
							+ getString(R.string.dayunit)
							+ "    "
							+ predictor.nextOvulationDate()));
				}

				if (predictor.daysUntilNextPeriod() == 0) {
					nextPeroidText.setText(Html
							.fromHtml(getString(R.string.nextValueToday)
									+ "    "
									+ predictor.nextPeriodStart()));
				} else {
					nextPeroidText.setText(Html.fromHtml(predictor
							.daysUntilNextPeriod()
							+ " "
							+ getString(R.string.dayunit)
							+ "    "
							+ predictor.nextPeriodStart()));
				}

				// Maps the predictor's status for today to one image and one caption.
				switch (predictor.getStatus()) {
				case CycleTracker.STATUS_BOY:
					todayStatusImage.setImageResource(R.drawable.todayboy);
					todayStatusText.setText(R.string.dayforboy);
					break;

				case CycleTracker.STATUS_GIRL:
					todayStatusImage.setImageResource(R.drawable.todaygirl);
					todayStatusText.setText(R.string.dayforgirl);
					break;
				// The maybe and ovulation statuses share the same image and text. Any other status
				// is shown as the safe-day display.
				case CycleTracker.STATUS_MAYBE:
					todayStatusImage.setImageResource(R.drawable.todayor);
					todayStatusText.setText(R.string.dayformaybe);
					break;
				case CycleTracker.STATUS_OVULATION:
					todayStatusImage.setImageResource(R.drawable.todayor);
					todayStatusText.setText(R.string.dayformaybe);
					break;
				default:
					todayStatusImage.setImageResource(R.drawable.todaysafe);
					todayStatusText.setText(R.string.dayforsafe);
					break;
				}
			}
		}
	}

	// 应用自定义字体
	private void applyTypefaces() {
		// for button(s)
		Typeface typeFaceForButton = Typeface.createFromAsset(getAssets(),
				"fonts/rockb.ttf");
		// for date in big size
		Typeface typeFaceForBigDate = Typeface.createFromAsset(getAssets(),
				"fonts/rockwell.ttf");
		// for status in big size
		Typeface typeFaceForStatus = Typeface.createFromAsset(getAssets(),
				"fonts/coopbl.ttf");

		((TextView) findViewById(R.id.todayTitleTV))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.nextPeroidTitleTV))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.nextOvulationTitleTV))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.girlMark))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.boyMark)).setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.peroidMark))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.ovulationMark))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.logUnitText))
				.setTypeface(typeFaceForButton);

		((TextView) findViewById(R.id.logitemheaer_1))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.logitemheaer_2))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.settingCycleText))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.settingCycleValue))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.settingOvulationText))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.settingOvulationValue))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.settingPeroidText))
				.setTypeface(typeFaceForButton);
		((TextView) findViewById(R.id.settingPeroidValue))
				.setTypeface(typeFaceForButton);

		// The large-text views get separate fonts: rockwell for the predicted dates and the log
		// average, coopbl for the status caption.
		nextPeroidText.setTypeface(typeFaceForBigDate);
		nextOvulationText.setTypeface(typeFaceForBigDate);
		dayViewInLog.setTypeface(typeFaceForBigDate);
		todayStatusText.setTypeface(typeFaceForStatus);
	}

	// 保存设置
	private void saveSettings() {
		// 更新数据库
		SettingsDb settingsDb = new SettingsDb(getApplicationContext());
		// All three values are written together, so each dialog also saves the other two current
		// values.
		settingsDb.saveSettings(cycleLength, peroidLength, ovulationDay);
		settingsDb.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// These forwards run only when a banner manager was created, so with no banner the
		// lifecycle callbacks reach no ad code.
		if (adManager != null) {
			adManager.a();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adManager != null) {
			adManager.b();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adManager != null) {
			adManager.a(this);
		}
	}

	// ----------------------- 以下都是广告代码
	private void initAds() {
		// Called first in onCreate, before any view lookup.
		com.zjsoft.baseadlib.a_2.a_3 adConfig = new com.zjsoft.baseadlib.a_2.a_3();
		adConfig.h = "pub-0000000000000000";
		adConfig.c = "wwwwwwwwwwwwwwwwww";
		adConfig.d = AppConfig.getConfig(this);
		// Runtime permission checks exist from API 23; on older versions this field is not
		// assigned here.
		if (Build.VERSION.SDK_INT >= 23) {
			// 判断有无存储权限
			adConfig.f = ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		}
		adConfig.e = false;
		com.zjsoft.baseadlib.a_2.a(this, adConfig);
	}

	private void initBannerAd() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;

		// Banners are requested only on screens more than 480 pixels tall; otherwise adManager
		// stays null.
		if (screenHeight > 480) {
			d bannerRequest = new d(new com.zjsoft.baseadlib.a.b.a_2() {

				@Override
				public void a(Context ctx, View view) {
					// Each delivered ad view replaces whatever the container held and makes the
					// container visible.
					adLayout.setVisibility(View.VISIBLE);
					adLayout.removeAllViews();
					adLayout.addView(view);
				}

				@Override
				public void a(Context ctx) {

				}

				@Override
				public void a(Context ctx, com.zjsoft.baseadlib.a.b_2 error) {

				}
			});
			adManager = new com.zjsoft.baseadlib.a.a.a_2(this,
					AdFactory.createBanner(this, bannerRequest));
		}
	}

}
