/*
 * Collects the request ids and endpoint URLs used for the weather requests. Every URL is built by
 * string concatenation from a server base, which is read once from the weather.server system
 * property when the class loads. Most endpoints sit under IP_AND_PORT, while the typhoon endpoints
 * hang directly off SERVER. Every int id shown is distinct, so any of them can serve as the
 * request id that HttpClientRequest hands back to HttpCallBack. Templates that contain %s need
 * String.format with one argument before use.
 */
package com.lanmerix.weather.http;

public class HttpAgreement {
	/**
	 * The server's base URL, ending in "/": the system property weather.server, else the public host.
	 */
	public final static String SERVER = System.getProperty("weather.server", "http://m.hz121.gov.cn/");
	/**
	 * The concatenation happens during class initialization, so weather.server must be set before
	 * this class is first used. Changing the property later has no effect here or in any URL
	 * below.
	 */
	public final static String IP_AND_PORT = SERVER + "WeatherInterface/";
	
	public final static int CHECK_UPDATE_ID = 1001;
	/**
	 * Example: String.format(CHECK_UPDATE_URL, version) fills in the ClientVersion value; nothing
	 * here URL-encodes that value.
	 */
	public final static String CHECK_UPDATE_URL = IP_AND_PORT + "Public/CheckUpdate.ashx?ClientosType=2&ClientAPPName=cn.gov.hz121.huzhouweather&ClientVersion=%s";
	
	public final static int LOGIN_ID = 1002;
	public final static String LOGIN_URL = IP_AND_PORT + "Public/login.aspx?uname=YOUR_USERNAME&upwd=YOUR_PASSWORD";
	
	/**
	 * This id has no URL constant of its own in this class.
	 */
	public final static int Get_LOCATION_BY_STATION_ID = 1000;
	
	public final static int WEATHER_ID = 1003;
	public final static String WEATHER_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=index&stationid=58450";
	
	public final static int CLOUD_PICTURE_ID = 1004;
	public final static String CLOUD_PICTURE_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=pic&stationid=58450&pClass=cloud";
	
	public final static int STORM_FOR_LIST_ID = 1005;
	public final static String STORM_FOR_LIST_URL = SERVER + "typhoon/typhoon.ashx?ptype=3";
	public final static int STORM_FOR_LAST_ID = 1006;
	public final static String STORM_FOR_LAST_URL = SERVER + "typhoon/typhoon.ashx?ptype=4";
	public final static int STORM_DETAIL_ID = 1007;
	/**
	 * String.format puts one argument in place of %s as the tfbh query value.
	 */
	public final static String STORM_DETAIL_URL = SERVER + "typhoon/typhoon.ashx?ptype=2&tfbh=%s";
	
	public final static int RADAR_NANTONG_ID = 1008;
	public final static String RADAR_NANTONG_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=pic&stationid=58450&pClass=ntradar";
	public final static int RADAR_CHANGZHOU_ID = 1009;
	public final static String RADAR_CHANGZHOU_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=pic&stationid=58450&pClass=czradar";
	public final static int RADAR_HANGZHOU_ID = 1010;
	public final static String RADAR_HANGZHOU_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=pic&stationid=58450&pClass=hzradar";
	public final static int RADAR_HUZHOU_ID = 1016;
	public final static String RADAR_HUZHOU_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=pic&stationid=58450&pClass=huzhouradar";
	
	
	public final static int FEEDBACK_ID = 1011;//意见反馈
	public final static String FEEDBACK_URL = IP_AND_PORT + "phone/feedback.ashx";//意见反馈
	public final static int LIFE_ID = 1012;//生活指数
	public final static String LIFE_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=life&stationid=58450";//生活指数
	
	public final static int LIVE_ID = 1013;//实况 
	public final static String LIVE_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=zdz&stationid=58450";
	
	public final static int LIVE_DETAIL_ID = 1014;//实况详情 
	/**
	 * The %s is filled with the zdzid query value through String.format; the other query
	 * parameters are fixed.
	 */
	public final static String LIVE_DETAIL_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=zdz&stationid=58450&pClass=hour&zdzid=%s";
	
	public final static int REMINDER_ID = 1015;//气象预警
	public final static String REMINDER_URL = IP_AND_PORT + "phone/Weather.ashx?ptype=tips&stationid=58450";
	
	/**
	 * These enum constants are not tied to the int ids above, even though
	 * Get_LOCATION_BY_STATION_ID shares its name with the int constant.
	 */
	public enum RequestIds { 
		Get_LOCATION_BY_STATION_ID, USER_LOGIN_ID
	}
}
