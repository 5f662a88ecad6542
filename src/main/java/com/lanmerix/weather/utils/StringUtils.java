package com.lanmerix.weather.utils;

import android.icu.util.ChineseCalendar;

import com.lanmerix.weather.R;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for the feed's dates and codes.
 */
public class StringUtils {

	private static StringUtils instance;

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
	private static final String[] LUNAR_TENS = {"初", "十", "廿", "三"};
	private static final String[] LUNAR_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	private static final int[] DAY_ICONS = {R.drawable.d0, R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4,
			R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8, R.drawable.d9, R.drawable.d10, R.drawable.d11,
			R.drawable.d12, R.drawable.d13, R.drawable.d14, R.drawable.d15, R.drawable.d16, R.drawable.d17,
			R.drawable.d18, R.drawable.d19, R.drawable.d20, R.drawable.d21, R.drawable.d22, R.drawable.d23,
			R.drawable.d24, R.drawable.d25, R.drawable.d26, R.drawable.d27, R.drawable.d28, R.drawable.d29,
			R.drawable.d30, R.drawable.d31, R.drawable.d32};
	private static final int[] NIGHT_ICONS = {R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4,
			R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9, R.drawable.n10, R.drawable.n11,
			R.drawable.n12, R.drawable.n13, R.drawable.n14, R.drawable.n15, R.drawable.n16, R.drawable.n17,
			R.drawable.n18, R.drawable.n19, R.drawable.n20, R.drawable.n21, R.drawable.n22, R.drawable.n23,
			R.drawable.n24, R.drawable.n25, R.drawable.n26, R.drawable.n27, R.drawable.n28, R.drawable.n29,
			R.drawable.n30, R.drawable.n31, R.drawable.n32};

	public static StringUtils getInstance() {
		if (instance == null) {
			instance = new StringUtils();
		}
		return instance;
	}

	public boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The first four digits of a publish time such as "2026年12月16日08时".
	 */
	public String getYear(String time) {
		Matcher m = Pattern.compile("\\d{4}").matcher(time == null ? "" : time);
		return m.find() ? m.group() : "";
	}

	/**
	 * The year of a forecast entry's "MM月dd日" in a feed published at time: the publish year, or
	 * the next one when the entry's month comes before the publish month (a December feed's January).
	 */
	public String getYear(String time, String monthDay) {
		Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})").matcher(time == null ? "" : time);
		Matcher d = Pattern.compile("\\d{1,2}").matcher(monthDay);
		if (m.find() && d.find() && Integer.parseInt(d.group()) < Integer.parseInt(m.group(2))) {
			return String.valueOf(Integer.parseInt(m.group(1)) + 1);
		}
		return getYear(time);
	}

	/**
	 * Month of "yyyy/MM/dd HH:mm:ss", as written (e.g. "03").
	 */
	public String getMonth(String dateStr) {
		return dateStr.split("[/ ]")[1];
	}

	public String getDay(String dateStr) {
		return dateStr.split("[/ ]")[2];
	}

	/**
	 * "yyyy/MM/dd..." to its weekday, e.g. "星期三".
	 */
	public String dayForWeek(String dateStr) {
		Date date = TimeDateUtils.getDate(dateStr, "yyyy/MM/dd");
		if (date == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Chinese lunar month and day of "yyyy/MM/dd...", e.g. "冬月初七" (a leap month reads "闰...").
	 */
	public String getLunar(String dateStr) {
		Date date = TimeDateUtils.getDate(dateStr, "yyyy/MM/dd");
		if (date == null) {
			return "";
		}
		ChineseCalendar lunar = new ChineseCalendar(date);
		String month = LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
		if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
			month = "闰" + month;
		}
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		String dayText;
		if (day == 10) {
			dayText = "初十";
		} else if (day == 20) {
			dayText = "二十";
		} else if (day == 30) {
			dayText = "三十";
		} else {
			dayText = LUNAR_TENS[day / 10] + LUNAR_UNITS[day % 10 - 1];
		}
		return month + dayText;
	}

	/**
	 * "12月17日" to "12/17".
	 */
	public String formatDate(String date) {
		return date.replace("月", "/").replace("日", "");
	}

	/**
	 * A sun time such as "6:52:00" or "2026/12/16 06:52:00" to "06:52".
	 */
	public String formatHour(String time) {
		Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(time == null ? "" : time);
		if (!m.find()) {
			return time;
		}
		return String.format("%02d:%s", Integer.parseInt(m.group(1)), m.group(2));
	}

	public int getDayWeatherSmallIconResId(String iconCode) {
		return DAY_ICONS[iconIndex(iconCode)];
	}

	public int getNightWeatherSmallIconResId(String iconCode) {
		return NIGHT_ICONS[iconIndex(iconCode)];
	}

	/**
	 * The feed's icon code as an index 0..32; anything else gives 0.
	 */
	private int iconIndex(String iconCode) {
		try {
			int i = Integer.parseInt(iconCode.trim());
			return i >= 0 && i < DAY_ICONS.length ? i : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
