package com.lanmerix.weather.utils;

import android.util.Log;

/**
 * 日志打印类
 * logLevel： 后可任意指定日志等级
 * 若为 -1 则不输出任何日志信息
 */
public class Logger {
	public static final int NONE_LEVEL = -1;
	/**
	 * At 2 everything is printed. Values 3 to 6 enable only d, i, w or e respectively. -1 or any
	 * other value prints nothing.
	 */
	public static int logLevel = 2;
	
	/**
	 * Printed only at level 2, like exceptionOut and logV.
	 */
	public static void systemOut(String str) {
		if (logLevel == 2) {
			System.out.println(str);
		}
	}
	
	public static void exceptionOut(Exception e) {
		if(logLevel == 2) {
			e.printStackTrace();
		}
	}
	
	public static void logV(String tag, String msg) {
		if (logLevel == 2 ||  logLevel == 2) {
			Log.v(tag, msg);
		}
	}
	
	public static void logD(String tag, String msg) {
		if (logLevel == 3 ||  logLevel == 2) {
			Log.d(tag, msg);
		}
	}
	
	public static void logI(String tag, String msg) {
		if (logLevel == 4 ||  logLevel == 2) {
			Log.i(tag, msg);
		}
	}
	
	public static void logW(String tag, String msg) {
		if (logLevel == 5 ||  logLevel == 2) {
			Log.w(tag, msg);
		}
	}
	
	public static void logE(String tag, String msg) {
		if (logLevel == 6 ||  logLevel == 2) {
			Log.e(tag, msg);
		}
	}
}
