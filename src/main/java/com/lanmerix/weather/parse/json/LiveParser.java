/*
 * Parses two live-observation JSON shapes into beans, reading every field as a string through
 * JsonParser.getString, so absent keys become empty strings. parseLive fills two lists, one entry
 * per item under Current and one per item under Total. parseLiveDetail reads Name, Title and Total
 * as plain strings, plus the item list under List.
 */
package com.lanmerix.weather.parse.json;

import com.lanmerix.weather.bean.LiveBean;
import com.lanmerix.weather.bean.LiveBean.Current;
import com.lanmerix.weather.bean.LiveBean.Total;
import com.lanmerix.weather.bean.LiveDetailBean;
import com.lanmerix.weather.bean.LiveDetailBean.Detail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveParser {
	public LiveBean parseLive(String json) {
		LiveBean mLiveBean = new LiveBean();
		JSONObject mJsonObject = JsonParser.asJSONObject(json);
		// A missing Current key gives an empty string, which parses as neither array nor object,
		// so the array holds one null element. getJSONObject then throws for that element, and the
		// loop prints the error and skips it, leaving the list empty.
		JSONArray mJsonArray = JsonParser.asJSONArray(JsonParser.getString("Current", mJsonObject));
		List<Current> mList = new ArrayList<LiveBean.Current>();
		mLiveBean.currentList = mList;
		for (int i = 0; i < mJsonArray.length(); i++) {
			try {
				JSONObject mJsonTemp = mJsonArray.getJSONObject(i);
				// Each Current needs an enclosing LiveBean, so a new throwaway one is made per
				// item; the JSON keys Rain1 and Temp feed the fields rain and TT.
				Current mCurrent = new LiveBean().new Current();
				mCurrent.zdzID = JsonParser.getString("ZdzID", mJsonTemp);
				mCurrent.name = JsonParser.getString("Name", mJsonTemp);
				mCurrent.time = JsonParser.getString("Time", mJsonTemp);
				mCurrent.rain = JsonParser.getString("Rain1", mJsonTemp);
				mCurrent.wind = JsonParser.getString("Wind", mJsonTemp);
				mCurrent.windX = JsonParser.getString("WindX", mJsonTemp);
				mCurrent.windStr = JsonParser.getString("WindStr", mJsonTemp);
				mCurrent.TT = JsonParser.getString("Temp", mJsonTemp);
				mCurrent.TH = JsonParser.getString("TH", mJsonTemp);
				mCurrent.TL = JsonParser.getString("TL", mJsonTemp);
				mCurrent.PP = JsonParser.getString("PP", mJsonTemp);
				mCurrent.UU = JsonParser.getString("UU", mJsonTemp);
				mCurrent.iosRain = JsonParser.getString("IosRain", mJsonTemp);
				mList.add(mCurrent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Total is parsed on its own; a bad Current item does not stop it, since each item's
		// JSONException is caught inside its own loop.
		JSONArray mJsonArray2 = JsonParser.asJSONArray(JsonParser.getString("Total", mJsonObject));
		List<Total> mList2 = new ArrayList<LiveBean.Total>();
		mLiveBean.totalList = mList2;
		for (int i = 0; i < mJsonArray2.length(); i++) {
			try {
				JSONObject mJsonTemp2 = mJsonArray2.getJSONObject(i);
				Total mTotal = new LiveBean().new Total();
				mTotal.name = JsonParser.getString("Name", mJsonTemp2);
				mTotal.R1 = JsonParser.getString("R1", mJsonTemp2);
				mTotal.R2 = JsonParser.getString("R2", mJsonTemp2);
				mTotal.R3 = JsonParser.getString("R3", mJsonTemp2);
				mTotal.R6 = JsonParser.getString("R6", mJsonTemp2);
				mTotal.R12 = JsonParser.getString("R12", mJsonTemp2);
				mTotal.R24 = JsonParser.getString("R24", mJsonTemp2);
				mList2.add(mTotal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mLiveBean;
	}
	
	public LiveDetailBean parseLiveDetail(String json){
		LiveDetailBean mLiveDetailBean = new LiveDetailBean();
		JSONObject mJsonObject = JsonParser.asJSONObject(json);
		mLiveDetailBean.name = JsonParser.getString("Name", mJsonObject);
		mLiveDetailBean.title = JsonParser.getString("Title", mJsonObject);
		// Here Total is read as one string, not as the array parseLive reads under the same key.
		mLiveDetailBean.total = JsonParser.getString("Total", mJsonObject);
		JSONArray mJsonArray = JsonParser.asJSONArray(JsonParser.getString("List", mJsonObject));
		List<Detail> mDetailList = new ArrayList<LiveDetailBean.Detail>();
		mLiveDetailBean.mDetailList = mDetailList;
		// Each detail item keeps Hour, Rain, Wind and TT as strings, in the array's order.
		for(int i = 0 ; i < mJsonArray.length() ; i++){
			try {
				JSONObject mJsonTemp = mJsonArray.getJSONObject(i);
				Detail mDetail = new LiveDetailBean().new Detail();
				mDetail.hour = JsonParser.getString("Hour", mJsonTemp);
				mDetail.rain = JsonParser.getString("Rain", mJsonTemp);
				mDetail.wind = JsonParser.getString("Wind", mJsonTemp);
				mDetail.tt = JsonParser.getString("TT", mJsonTemp);
				mDetailList.add(mDetail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mLiveDetailBean;
	}
}
