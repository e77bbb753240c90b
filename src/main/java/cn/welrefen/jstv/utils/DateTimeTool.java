/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, epoch-millisecond and epoch-second timestamps,
 * and Chinese display text, and builds a Monday-to-Sunday tab list for a given date. The three
 * relative formatters share one bucket ladder built on the truncating unit helpers toSeconds
 * through toYears. getSessionDate creates one static PrettyDateFormat on first use and reuses it
 * afterwards. ParseExceptions are caught and printed, and the method then returns a default such
 * as null, "", 0 or false.
 */
package cn.welrefen.jstv.utils;

import cn.welrefen.jstv.fragment.LaunchSectionTvStationPreFragment;
import cn.welrefen.jstv.widget.indicator.CapfIndicatorFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimeTool {
	private static final long ONE_MINUTE = 60000L;

	private static final long ONE_HOUR = 3600000L;

	private static final long ONE_DAY = 86400000L;

	private static final String ONE_SECOND_AGO = "秒前";

	private static final String ONE_MINUTE_AGO = "分钟前";

	private static final String ONE_HOUR_AGO = "小时前";

	private static final String ONE_DAY_AGO = "天前";

	private static final String ONE_MONTH_AGO = "月前";

	private static final String ONE_YEAR_AGO = "年前";
	
	/**
	 * Hour count set by the static initializer below; because the first comparison is between two
	 * identical literals, the first branch runs and the value is 4.
	 */
	public static int latestTime = 0;
	
	/**
	 * Only used as ONE_WEEK * 48, so the month/year boundary in the formatters is 336 days, not
	 * 365.
	 */
	private static final long ONE_WEEK = 604800000L;


	static 
	{
		//这里可以重新定义数据期限  
		if ("welrefen".equals("welrefen"))
		{
			latestTime= 4;//4小时
		}
		else if ("welrefen".equals("capf"))
		{
			latestTime= 24;//24小时
		}
		else{
			 latestTime = 4;
		}
	}
	
	
	/**
	 * Built on the first getSessionDate(long) call, so the patterns chosen there hold for every
	 * later call.
	 */
	private static PrettyDateFormat prettyDateFormat = null;
	/**获取时间*/
	public static String getSessionDate(long timesTamp){
		String result = null;
		
		Date date = new Date(timesTamp);
		if (null != prettyDateFormat) {
			result = prettyDateFormat.format(date);
		} else {
			Calendar cal1 = Calendar.getInstance();     
			cal1.setTimeInMillis(timesTamp); 
	        
	        String todayFormat = "# KK:mm";
	        // "a KK" gives a 0-11 hour plus the AM/PM marker from the default locale.
	        String pastFormat = "yyyy年MM月dd日 a KK:mm"; 
	        prettyDateFormat = new PrettyDateFormat(todayFormat, pastFormat);
	        result = prettyDateFormat.format(date);
		}
		return result;
	}
	/**获取时间*/
	public static String getSessionDate(String timesTamp){
		// A null input formats the current time; an unparsable string returns null.
		if(timesTamp==null){
			long time_temp=System.currentTimeMillis();
			timesTamp=DateTimeTool.getSessionDate(time_temp);
		}else{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				long time=df.parse(timesTamp).getTime();
				timesTamp=DateTimeTool.getSessionDate(time);
			} catch (ParseException e) {
				e.printStackTrace();
				timesTamp=null;
			}
		}
		return timesTamp;
	}
	
	//判断信息的间隔时间大小
	public static boolean getDuration(String time){
	   boolean isReceive=false;//是否录制信息
	   SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long time_sour=df.parse(time).getTime();
			long time_temp=System.currentTimeMillis();
			if((time_temp-time_sour)<ONE_HOUR){
				isReceive=true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isReceive;
    }
	
	/**
	 * Same check as getDuration with a one-day window instead of one hour.
	 */
	public static boolean getCustomDuration(String time){
		   boolean isReceive = false;//是否录制信息
		   SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				long time_sour=df.parse(time).getTime();
				long time_temp=System.currentTimeMillis();
				if((time_temp-time_sour)<ONE_DAY){
					isReceive = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return isReceive;
	    }

	/**
	 * 格式化时间戳
	 */
	public static String format(long TimesTamp) {
		Date date = new Date(TimesTamp);
		Date now = new Date();
		// Positive when the timestamp is in the past; a future timestamp makes d negative and
		// lands in the first bucket as "1秒前".
		long d = now.getTime() - date.getTime();

		String r;
		if (d < ONE_MINUTE) {
			long s = toSeconds(d);
			if (s <= 0)
				s = 1;
			r = s + ONE_SECOND_AGO;
		} else if (d < ONE_MINUTE * 45) {
			long m = toMinutes(d);
			if (m <= 0)
				m = 1;
			r = m + ONE_MINUTE_AGO;
		} else if (d < ONE_DAY) {
			long h = toHours(d);
			if (h <= 0)
				h = 1;
			r = h + ONE_HOUR_AGO;
		} else if (d < ONE_DAY * 2) {
			r = "昨天";
		} else if (d < ONE_DAY * 30) {
			long d2 = toDays(d);
			if (d2 <= 0)
				d2 = 1;
			r = d2 + ONE_DAY_AGO;
		} else if (d < ONE_WEEK * 48) {
			long m2 = toMonths(d);
			if (m2 <= 0)
				m2 = 1;
			r = m2 + ONE_MONTH_AGO;
		} else {
			long y2 = toYears(d);
			if (y2 <= 0)
				y2 = 1;
			r = y2 + ONE_YEAR_AGO;
		}

		return r;
	}
	//距今的小时数
	public static long format2(String time) {
		long r = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			Date date = df.parse(time);
			Date now = new Date();
			long d = now.getTime() - date.getTime();

			r = toHours(d);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return r;
	}

	//格式化时间
	public static String format(String time) {
		String r = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			Date date = df.parse(time);
			Date now = new Date();
			long d = now.getTime() - date.getTime();

			if (d < ONE_MINUTE) {
				long s = toSeconds(d);
				if (s <= 0)
					s = 1;
				r = s + ONE_SECOND_AGO;
			} else if (d < ONE_MINUTE * 45) {
				long m = toMinutes(d);
				if (m <= 0)
					m = 1;
				r = m + ONE_MINUTE_AGO;
			} else if (d < ONE_DAY) {
				long h = toHours(d);
				if (h <= 0)
					h = 1;
				r = h + ONE_HOUR_AGO;
			} else if (d < ONE_DAY * 2) {
				r = "昨天";
			} else if (d < ONE_DAY * 30) {
				long d2 = toDays(d);
				if (d2 <= 0)
					d2 = 1;
				r = d2 + ONE_DAY_AGO;
			} else if (d < ONE_WEEK * 48) {
				long m2 = toMonths(d);
				if (m2 <= 0)
					m2 = 1;
				r = m2 + ONE_MONTH_AGO;
			} else {
				long y2 = toYears(d);
				if (y2 <= 0)
					y2 = 1;
				r = y2 + ONE_YEAR_AGO;
			}

			return r;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return r;
	}
	
	/**
	 * Parses a date only, so the instant is local midnight; for today's date at 15:30 the result
	 * is "15小时前".
	 */
	public static String formatDynamic(String time) {
		String r = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {

			Date date = df.parse(time);
			Date now = new Date();
			long d = now.getTime() - date.getTime();

			if (d < ONE_MINUTE) {
				long s = toSeconds(d);
				if (s <= 0)
					s = 1;
				r = s + ONE_SECOND_AGO;
			} else if (d < ONE_MINUTE * 45) {
				long m = toMinutes(d);
				if (m <= 0)
					m = 1;
				r = m + ONE_MINUTE_AGO;
			} else if (d < ONE_DAY) {
				long h = toHours(d);
				if (h <= 0)
					h = 1;
				r = h + ONE_HOUR_AGO;
			} else if (d < ONE_DAY * 2) {
				r = "昨天";
			} else if (d < ONE_DAY * 30) {
				long d2 = toDays(d);
				if (d2 <= 0)
					d2 = 1;
				r = d2 + ONE_DAY_AGO;
			} else if (d < ONE_WEEK * 48) {
				long m2 = toMonths(d);
				if (m2 <= 0)
					m2 = 1;
				r = m2 + ONE_MONTH_AGO;
			} else {
				long y2 = toYears(d);
				if (y2 <= 0)
					y2 = 1;
				r = y2 + ONE_YEAR_AGO;
			}

			return r;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return r;
	}

	/**
	 * Each helper divides the one before it, truncating toward zero at every step; negative input
	 * gives a negative or zero result.
	 */
	public static long toSeconds(long date) {
		return date / 1000L;
	}

	public static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	public static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	/**
	 * Months are fixed 30-day blocks, not calendar months.
	 */
	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}

	/**
	 * Returns 0 for null or unparsable text, the same value as the epoch itself.
	 */
	public static long StringToLong(String date) {
		long l = 0;
		if(date != null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date dt2 = sdf.parse(date);
				l = dt2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return l;
	}
	/**
	 * 时间戳转格式 yyyy-MM-dd HH:mm:ss
	 */

	public static String timeStamp2Date(String seconds) {

		String s = "";
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Appending "000" turns seconds into milliseconds as text, e.g. "1700000000" becomes
		// 1700000000000; non-numeric input makes Long.valueOf throw NumberFormatException.
		s = sdf.format(new Date(Long.valueOf(seconds + "000")));
		return s;

	}

	/**
	 * 按指定格式将时间转为时间戳（秒）
	 */
	public static String date2TimeStamp(String date_str, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Milliseconds divided by 1000 drop the fraction of a second; any exception, including
			// an invalid pattern, yields "".
			return String.valueOf(sdf.parse(date_str).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static String timeStamp2Day(long m){
		String day = "";
		String format = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		day = sdf.format(new Date(m));
		return  day;
	}
	public static String timeStamp2hms(long m){
		String day = "";
		String format = "HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		day = sdf.format(new Date(m));
		return day;
	}
	
	
	/**
	 * Each tab's first argument is the yyyy-MM-dd date and its second the weekday label; returns
	 * null if anything throws, such as an unparsable date.
	 */
	public static List<CapfIndicatorFragmentActivity.TabInfo> getDaysOfWeek(String currentDay) {
		List<CapfIndicatorFragmentActivity.TabInfo> mlTabInfos = new ArrayList<CapfIndicatorFragmentActivity.TabInfo>();
		CapfIndicatorFragmentActivity.TabInfo mTabInfo = null;
		try {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// 设置当前日期
		
		Date time = sdf.parse(currentDay);
		cal.setTime(time);
		
		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1; with Monday as first day, Sunday would get MONDAY - 1 = +1
		// and jump to the next Monday, so Sunday is first moved back to Saturday to stay in the
		// week it ends.
		if (1 == dayWeek) {

			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		cal.setFirstDayOfWeek(Calendar.MONDAY);
	
		int day = cal.get(Calendar.DAY_OF_WEEK);
		
	    //根据日历的规则，给当前日期减去星期几与一个星期第一天的差值  
	    cal.add(Calendar.DATE, cal.getFirstDayOfWeek()-day);  
		  mTabInfo = new CapfIndicatorFragmentActivity.TabInfo(sdf.format(cal.getTime()),"周一",
					LaunchSectionTvStationPreFragment.class);
			mlTabInfos.add(mTabInfo);
		  
		    cal.add(Calendar.DATE, 1);
			mTabInfo = new CapfIndicatorFragmentActivity.TabInfo(sdf.format(cal.getTime()),"周二",
					LaunchSectionTvStationPreFragment.class);
			mlTabInfos.add(mTabInfo);
			
			cal.add(Calendar.DATE, 1);
			mTabInfo = new CapfIndicatorFragmentActivity.TabInfo(sdf.format(cal.getTime()),"周三",
					LaunchSectionTvStationPreFragment.class);
			mlTabInfos.add(mTabInfo);
			
			cal.add(Calendar.DATE, 1);
			mTabInfo = new CapfIndicatorFragmentActivity.TabInfo(sdf.format(cal.getTime()),"周四",
					LaunchSectionTvStationPreFragment.class);
			mlTabInfos.add(mTabInfo);
			
			cal.add(Calendar.DATE, 1);
			mTabInfo = new CapfIndicatorFragmentActivity.TabInfo(sdf.format(cal.getTime()),"周五",
					LaunchSectionTvStationPreFragment.class);
			mlTabInfos.add(mTabInfo);
			
			cal.add(Calendar.DATE, 1);
			mTabInfo = new CapfIndicatorFragmentActivity.TabInfo(sdf.format(cal.getTime()),"周六",
					LaunchSectionTvStationPreFragment.class);
			mlTabInfos.add(mTabInfo);
			
			cal.add(Calendar.DATE, 1);
			mTabInfo = new CapfIndicatorFragmentActivity.TabInfo(sdf.format(cal.getTime()),"周日",
					LaunchSectionTvStationPreFragment.class);
			mlTabInfos.add(mTabInfo);
			
			for (int i = 0; i < mlTabInfos.size(); i++) {
			}
		} catch (Exception e) {
		 mlTabInfos = null;
		}
		return mlTabInfos;
	}


	/**
	 * Returns Calendar's day-of-week constant (1 = Sunday through 7 = Saturday); an empty string
	 * or an unparsable date both leave the calendar at the current time.
	 */
	public static int getDayofWeek(String dateTime)
	{
		Calendar cal = Calendar.getInstance();
		if(dateTime.equals(""))
		{
			cal.setTime(new Date(System.currentTimeMillis()));
		}else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    	Date date = null;
			try {
				date = sdf.parse(dateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(date != null)
			{
				cal.setTime(new Date(date.getTime()));
			}
		}
		int i = cal.get(Calendar.DAY_OF_WEEK);
		return i;
	}
}
