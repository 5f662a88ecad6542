/*
 * Parses typhoon JSON into StormBean objects. parseStormForLast reads one storm's name, id and
 * LatLon track points, and parseStormForList groups storm names and ids by year. Every value is
 * kept as the string JsonParser.getString returns.
 */
package com.lanmerix.weather.parse.json;

import com.lanmerix.weather.bean.StormBean;
import com.lanmerix.weather.bean.StormBean.LatLon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StormParser {
	public StormBean parseStormForLast(String json) {
		JSONObject mJsonObject = JsonParser.asJSONObject(json);
		StormBean mStormBean = new StormBean();
		mStormBean.typhoonName = JsonParser.getString("TyphoonName", mJsonObject);
		mStormBean.typhoonId = JsonParser.getString("TyphoonId", mJsonObject);
		JSONArray mJsonArray = JsonParser.asJSONArray(JsonParser.getString("LatLon", mJsonObject));
		List<LatLon> mList = new ArrayList<StormBean.LatLon>();
		mStormBean.latLonList = mList;
		// Points are added in the array's order; an item that is not an object is printed and
		// skipped.
		for(int i = 0 ; i < mJsonArray.length() ;i++){
			try {
				LatLon mLatLon = new StormBean().new LatLon();
				JSONObject childObj = mJsonArray.getJSONObject(i);
				mLatLon.updateTime = JsonParser.getString("UpdateTime", childObj);
				mLatLon.latitude = JsonParser.getString("Latitude", childObj);
				mLatLon.longitude = JsonParser.getString("Longitude", childObj);
				mLatLon.gap = JsonParser.getString("Gap", childObj);
				mLatLon.airPressure = JsonParser.getString("Airpressure", childObj);
				mLatLon.windSpeed = JsonParser.getString("Windspeed", childObj);
				mLatLon.windLevel = JsonParser.getString("Windlevel", childObj);
				mLatLon.windLevelName = JsonParser.getString("WindlevelName", childObj);
				mLatLon.moveDirection = JsonParser.getString("Movedirection", childObj);
				mLatLon.moveSpeed = JsonParser.getString("Movespeed", childObj);
				mLatLon.level17 = JsonParser.getString("Level7", childObj);
				mLatLon.level10 = JsonParser.getString("Level10", childObj);
				mList.add(mLatLon);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mStormBean;
	}
	
	public Map<String, List<StormBean>> parseStormForList(String json) {
		// LinkedHashMap keeps years in the order they appear; a repeated year replaces the earlier
		// list under that key.
		Map<String, List<StormBean>> mMap = new LinkedHashMap<String, List<StormBean>>();
		JSONObject mJsonObject = JsonParser.asJSONObject(json);
		JSONArray mJsonArray = JsonParser.asJSONArray(JsonParser.getString("Typhoons", mJsonObject));
		for(int i = 0 ; i < mJsonArray.length() ; i ++){
			// The try wraps the whole year. One bad entry in its List therefore drops that year
			// entirely, because put is reached only after the inner loop finishes.
			try {
				List<StormBean> mStormBeanList = new ArrayList<StormBean>();
				JSONObject childObj = mJsonArray.getJSONObject(i);
				String year = JsonParser.getString("year", childObj);
				JSONArray childArray = JsonParser.asJSONArray(JsonParser.getString("List", childObj));
				for(int j = 0 ; j < childArray.length() ; j ++){
					JSONObject listObject = childArray.getJSONObject(j);
					// Only TyphoonName and TyphoonId are read for list entries; no LatLon points
					// are parsed here.
					StormBean mTemp = new StormBean();
					mTemp.typhoonName = JsonParser.getString("TyphoonName", listObject);
					mTemp.typhoonId = JsonParser.getString("TyphoonId", listObject);
					mStormBeanList.add(mTemp);
				}
				mMap.put(year, mStormBeanList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mMap;
	}
}
