/*
 * Opens a calendar on the last picked day, and on the first day tapped returns that day to the
 * caller and closes.
 */
package cn.welrefen.jstv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker of the programme guide. The picked day goes back as "datetime" (yyyy-MM-dd, also
 * kept in Constant.DATETIME) with "tab", its weekday page (Monday 0 … Sunday 6).
 */
public class CalendarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initFontScale(this);
		// The theme is chosen before setContentView so that the inflated layout takes the day or
		// night style.
		if (SharePrefsUtil.getIsNight(this)) {
			setTheme(R.style.Theme_setting_night);
		} else {
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_layout_calendar);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		CalendarView calendarView = (CalendarView) findViewById(R.id.calendar_view);
		// Constant.DATETIME is static, so the calendar reopens on the day picked last time. A
		// value that does not parse as yyyy-MM-dd leaves it on today.
		if (Constant.DATETIME != null) {
			try {
				calendarView.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
						.parse(Constant.DATETIME).getTime());
			} catch (ParseException e) {
				// the calendar stays on today
			}
		}
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				// CalendarView and Calendar both count months from 0, so the month passes through
				// unchanged. The time of day stays at the current time, but the format below drops
				// it.
				cal.set(year, month, dayOfMonth);
				Constant.DATETIME = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
				Intent data = new Intent();
				data.putExtra("datetime", Constant.DATETIME);
				// Calendar counts Sunday as 1 and Saturday as 7. Sunday gives (1+5)%7 = 6, Monday
				// gives (2+5)%7 = 0, and Saturday gives (7+5)%7 = 5.
				data.putExtra("tab", (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
