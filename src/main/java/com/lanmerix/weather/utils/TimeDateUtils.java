package com.lanmerix.weather.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeDateUtils {

	/**
	 * Parses text with the given pattern; null when it does not match.
	 */
	public static Date getDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			Logger.exceptionOut(e);
			return null;
		}
	}
}
