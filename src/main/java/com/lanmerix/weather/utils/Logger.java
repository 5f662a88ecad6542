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
	 * At Log.VERBOSE everything is printed. Log.DEBUG, INFO, WARN or ERROR enable only d, i, w or e
	 * respectively. -1 or any other value prints nothing.
	 */
	public static int logLevel = Log.VERBOSE;
	
	/**
	 * Printed only at Log.VERBOSE, like exceptionOut and logV.
	 */
	public static void systemOut(String str) {
		if (logLevel == Log.VERBOSE) {
			System.out.println(str);
		}
	}
	
	public static void exceptionOut(Exception e) {
		if(logLevel == Log.VERBOSE) {
			e.printStackTrace();
		}
	}
	
	public static void logV(String tag, String msg) {
		if (logLevel == Log.VERBOSE) {
			Log.v(tag, msg);
		}
	}
	
	public static void logD(String tag, String msg) {
		if (logLevel == Log.DEBUG ||  logLevel == Log.VERBOSE) {
			Log.d(tag, msg);
		}
	}
	
	public static void logI(String tag, String msg) {
		if (logLevel == Log.INFO ||  logLevel == Log.VERBOSE) {
			Log.i(tag, msg);
		}
	}
	
	public static void logW(String tag, String msg) {
		if (logLevel == Log.WARN ||  logLevel == Log.VERBOSE) {
			Log.w(tag, msg);
		}
	}
	
	public static void logE(String tag, String msg) {
		if (logLevel == Log.ERROR ||  logLevel == Log.VERBOSE) {
			Log.e(tag, msg);
		}
	}
}
