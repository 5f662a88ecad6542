/*
 * Turns one weather JSON document into a WeatherBean with four sections: the 24-hour forecast from
 * "F24", the warning signals array, the weekly forecast from "Weeks", and current conditions from
 * "Shikuang". Every value is read as a string through JsonParser helpers. parseEveryDayInfo fills
 * the per-day records for both the single 24-hour entry and each weekly entry. One jsonObj
 * variable is reused for every section in turn, so each block reads its fields before the next
 * reassignment.
 */
package com.lanmerix.weather.parse.json;

import com.lanmerix.weather.bean.WeatherBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParser {

	/**
	 * 解析天气数据
	 * @param jsonString	json格式的数据
	 */
	public WeatherBean parseWeather(String jsonString) {
		WeatherBean mWeatherBean = new WeatherBean();
		JSONObject jsonObject = JsonParser.asJSONObject(jsonString);
		JSONObject jsonObj = JsonParser.asJSONObject(JsonParser.getString("F24",
				jsonObject));// 24小时预报
		// Each inner object is created on its own new WeatherBean rather than on mWeatherBean, and
		// is linked in only through the field assignments that follow.
		WeatherBean.WeatherInfo f24Info = new WeatherBean().new WeatherInfo();
		mWeatherBean.f24Info =f24Info;
		List<WeatherBean.EveryDayInfo> everyDayList = new ArrayList<WeatherBean.EveryDayInfo>();
		f24Info.everyDayList = everyDayList;
		f24Info.fabuTime = JsonParser.getString("FabuTime", jsonObj);
		f24Info.weatherString = JsonParser.getString("WeatherString", jsonObj);
		f24Info.stationName = JsonParser.getString("stationName", jsonObj);
		// The 24-hour section yields exactly one day entry, read from the same F24 object that
		// holds the section's header fields.
		WeatherBean.EveryDayInfo mEveryDayInfo = (new WeatherBean()).new EveryDayInfo();
		mEveryDayInfo.timeString = JsonParser.getString("TimeString", jsonObj);
		this.parseEveryDayInfo(jsonObj, mEveryDayInfo);
		everyDayList.add(mEveryDayInfo);

		// 信号
		List<WeatherBean.Signals> signalsList = new ArrayList<WeatherBean.Signals>();
		mWeatherBean.mSignalsList=signalsList;
		JSONArray jsonArr = JsonParser.asJSONArray(JsonParser.getString(
				"Signals", jsonObject));
		// A JSONException on one element skips only that signal after logging it, so the list
		// keeps every signal that parsed.
		for (int i = 0; i < jsonArr.length(); i++) {
			try {
				jsonObj = jsonArr.getJSONObject(i);
				WeatherBean.Signals mSignals = new WeatherBean().new Signals();
				mSignals.nID = JsonParser.getString("NID", jsonObj);
				mSignals.name = JsonParser.getString("Name", jsonObj);
				mSignals.imgURL = JsonParser.getString("ImgUrl", jsonObj);
				mSignals.content = JsonParser.getString("Content", jsonObj);
				mSignals.URL = JsonParser.getString("Url", jsonObj);
				mSignals.fabuTime = JsonParser.getString("FabuTime", jsonObj);
				signalsList.add(mSignals);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 周预报
		jsonObj = JsonParser
				.asJSONObject(JsonParser.getString("Weeks", jsonObject));
		WeatherBean.WeatherInfo weekInfo = new WeatherBean().new WeatherInfo();
		mWeatherBean.weekInfo=weekInfo;
		List<WeatherBean.EveryDayInfo> weekList = new ArrayList<WeatherBean.EveryDayInfo>();
		weekInfo.everyDayList = weekList;
		weekInfo.fabuTime = JsonParser.getString("FabuTime", jsonObj);
		
		// Lowercase "weeks" is the day array nested inside the "Weeks" object read above, not the
		// top-level key.
		jsonArr = JsonParser.asJSONArray(JsonParser.getString(
				"weeks", jsonObj));
		for (int i = 0; i < jsonArr.length(); i++) {
			try {
				jsonObj = jsonArr.getJSONObject(i);
				WeatherBean.EveryDayInfo mWeekEveryDayInfo = new WeatherBean().new EveryDayInfo();
				// Same JSONException handling as the signals loop: a bad day is logged and left
				// out of weekList.
				this.parseEveryDayInfo(jsonObj, mWeekEveryDayInfo);
				weekList.add(mWeekEveryDayInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//实况天气
		jsonObj = JsonParser.asJSONObject(JsonParser.getString("Shikuang", jsonObject));
		// Source keys map to differently named fields, for example "Temp" to tt, "Barameter" to pp
		// and "OutsideHum" to uu.
		WeatherBean.ShiKuang mShiKuang = new WeatherBean().new ShiKuang();
		mWeatherBean.mShiKuang=mShiKuang;
		mShiKuang.name=JsonParser.getString("Name", jsonObj);
		mShiKuang.time=JsonParser.getString("Time", jsonObj);
		mShiKuang.rain=JsonParser.getString("Rain1", jsonObj);
		mShiKuang.wind=JsonParser.getString("Wind", jsonObj);
		mShiKuang.windX=JsonParser.getString("WindX", jsonObj);
		mShiKuang.windStr=JsonParser.getString("WindStr", jsonObj);
		mShiKuang.tt=JsonParser.getString("Temp", jsonObj);
		mShiKuang.th=JsonParser.getString("th", jsonObj);
		mShiKuang.tl=JsonParser.getString("TL", jsonObj);
		mShiKuang.pp=JsonParser.getString("Barameter", jsonObj);
		mShiKuang.uu=JsonParser.getString("OutsideHum", jsonObj);
		mShiKuang.iosRain=JsonParser.getString("IosRain", jsonObj);
		
		return mWeatherBean;
	}

	/**
	 * Copies ten string fields from one day's JSON object into the given record, so the F24 entry
	 * and the weekly entries share the same keys.
	 */
	private void parseEveryDayInfo(JSONObject jsonObj, WeatherBean.EveryDayInfo mEveryDayInfo) {
		mEveryDayInfo.weatherString = JsonParser
					.getString("WeatherString", jsonObj);
		mEveryDayInfo.tl = JsonParser.getString(
					"Tl", jsonObj);
		mEveryDayInfo.th = JsonParser.getString(
					"Th", jsonObj);
		mEveryDayInfo.fx = JsonParser
					.getString("Fx", jsonObj);
		mEveryDayInfo.fs = JsonParser.getString(
					"Fs", jsonObj);
		mEveryDayInfo.timeString = JsonParser
					.getString("TimeString", jsonObj);
		mEveryDayInfo.dayIcon = JsonParser.getString(
					"dayIcon", jsonObj);
		mEveryDayInfo.nightIcon = JsonParser.getString(
					"nightIcon", jsonObj);
		mEveryDayInfo.daystr = JsonParser.getString(
					"daystr", jsonObj);
		mEveryDayInfo.nightstr = JsonParser.getString(
					"nightstr", jsonObj);
		
	}
}
