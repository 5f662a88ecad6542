/*
 * Pins the StringUtils singleton's text helpers with fixed inputs: weekday and lunar-date names,
 * month and day extraction, inferring an entry's year from the publish time, hour formatting, icon
 * resource ids, and the email and blank checks.
 */
package com.lanmerix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmerix.weather.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	private final StringUtils su = StringUtils.getInstance();

	/** Date texts of the weather and trend headers: weekday, lunar date, month/day, an entry's year by its publish time, sun time. */
	@Test
	public void dates() {
		// dayForWeek accepts input with or without a time part.
		assertEquals("星期三", su.dayForWeek("2026/12/16 20:49:02"));
		assertEquals("星期四", su.dayForWeek("2024/02/29"));
		assertEquals("正月初一", su.getLunar("2026/02/17 00:00:00"));
		// Covers the boundary around the lunar new year, and a twelfth month ending on day 29 as
		// well as one ending on day 30.
		assertEquals("正月初一", su.getLunar("2025/01/29 12:00:00"));
		assertEquals("腊月廿九", su.getLunar("2025/01/28 12:00:00"));
		assertEquals("腊月三十", su.getLunar("2024/02/09 12:00:00"));
		assertEquals("正月初十", su.getLunar("2026/02/26"));
		assertEquals("正月二十", su.getLunar("2026/03/08"));
		// A leap month gets the 闰 prefix.
		assertEquals("闰六月初一", su.getLunar("2025/07/25 08:00:00"));
		assertEquals("八月十五", su.getLunar("2026/09/25 08:00:00"));
		assertEquals("五月初五", su.getLunar("2026/06/19 08:00:00"));
		assertEquals("03", su.getMonth("2026/03/05 08:00:00"));
		assertEquals("05", su.getDay("2026/03/05 08:00:00"));
		assertEquals("03/05", su.formatDate("03月05日"));
		// The year comes from the publish time, but a "01月01日" entry after a December publish
		// rolls over: 2026 becomes 2027.
		assertEquals("2026", su.getYear("2026年12月30日05时", "12月31日"));
		assertEquals("2027", su.getYear("2026年12月30日05时", "01月01日"));
		// A single-digit hour is zero-padded ("6:52:00" becomes "06:52"), and from a full
		// date-time only the time is kept.
		assertEquals("06:52", su.formatHour("6:52:00"));
		assertEquals("16:58", su.formatHour("2026/12/16 16:58:00"));
	}

	/** Icon codes map to dN / nN, anything else to the first icon; email and empty checks. */
	@Test
	public void codesAndChecks() {
		assertEquals(R.drawable.d7, su.getDayWeatherSmallIconResId("7"));
		assertEquals(R.drawable.n32, su.getNightWeatherSmallIconResId("32"));
		// Codes outside the icon range ("33") and "" fall back to d0 and n0.
		assertEquals(R.drawable.d0, su.getDayWeatherSmallIconResId("33"));
		assertEquals(R.drawable.n0, su.getNightWeatherSmallIconResId(""));
		assertTrue(su.isEmail("a.b@mail.example.com"));
		assertFalse(su.isEmail("a.b@"));
		assertFalse(su.isEmail("a b@mail.com"));
		assertTrue(su.isNullOrEmpty(null));
		// Whitespace-only text counts as empty, but "0" does not.
		assertTrue(su.isNullOrEmpty(" "));
		assertFalse(su.isNullOrEmpty("0"));
	}
}
