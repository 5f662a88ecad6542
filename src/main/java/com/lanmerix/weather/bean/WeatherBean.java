/*
 * Serializable holder for one weather report: two forecasts, f24Info and weekInfo, of the same
 * WeatherInfo type, the current conditions in mShiKuang, and a list of Signals; every field is a
 * string or a list of these inner types. All inner classes are non-static, so each instance
 * belongs to an enclosing WeatherBean.
 */
package com.lanmerix.weather.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 天气实体类
 */
public class WeatherBean implements Serializable{
	private static final long serialVersionUID = 1L;
	//天气预告
	public WeatherInfo f24Info;
	//一周预告
	public WeatherInfo weekInfo;
	//实况
	public ShiKuang mShiKuang;
	//气象信号
    public List<Signals> mSignalsList;
	
	
	//每日的天气预报
 public class EveryDayInfo implements Serializable{
	 //风速
	 public String fs;
	 //风向	
	 public String fx;
	 //天气预报（分为白天和黑夜）
	 public String weatherString;
	 /**
	  * Separate icon and text fields for day and night sit beside the combined weatherString.
	  */
	 public String dayIcon;
	 public String nightIcon;
	 public String daystr;
	 public String nightstr; 
	 //时间
	 public String timeString;
	 //最高温度
	 public String th;
	 //最低温度
	 public String tl;
 }
 
 public class WeatherInfo implements Serializable{
	 //天气预报地点
	 public  String stationName;
	 //天气预报内容
	 public  String weatherString;
	//发布时间
	 public  String fabuTime; 
	 /**
	  * Entries read per day by whichever of f24Info or weekInfo holds this WeatherInfo.
	  */
	 public List<EveryDayInfo> everyDayList;
 }
 //实况天气
 public class ShiKuang implements Serializable{
	 //地点
	 public String name;	 
	 //时间
	 public String time;
	 //实况温度
	 public String tt;	 
	 //实况降水量
	 public String rain;
	 public String iosRain;	 
	 //实况风向
	 public String wind;
     //实况湿度
	 public String uu;	 
	 //实况最高温度
	 public String th;
	 //实况最低温度
	 public String tl;
	 //降水量
	 public String pp;
	 //风向说明
	 public String windStr;
	 public String windX;
 }
 //信号
 public class Signals implements Serializable{
	 /**
	  * Each signal carries its own id, name, fabuTime and content plus image and link URL strings.
	  */
	 public String nID;
	 public String imgURL;
	 public String name;
	 public String fabuTime;
	 public String content;
	 public String URL;

 }
}
