/*
 * Builds a ColudPictureBean from JSON: a Name string and a fileList array whose items supply each
 * ColudItem's Hour and Fn.
 */
package com.lanmerix.weather.parse.json;

import com.lanmerix.weather.bean.ColudPictureBean;
import com.lanmerix.weather.bean.ColudPictureBean.ColudItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColudPictureParser {
	public ColudPictureBean parseColudPicture(String json) {
		ColudPictureBean mColudPictureBean = new ColudPictureBean();
		JSONObject mJsonObject = JsonParser.asJSONObject(json);
		mColudPictureBean.name = JsonParser.getString("Name", mJsonObject);
		JSONArray mJsonArray = JsonParser.asJSONArray(JsonParser.getString(
				"fileList", mJsonObject));
		List<ColudItem> mList = new ArrayList<ColudPictureBean.ColudItem>();
		mColudPictureBean.coludItemList = mList;
		for (int i = 0; i < mJsonArray.length(); i++) {
			try {
				// ColudItem is an inner class, so a throwaway ColudPictureBean is made as its
				// enclosing instance. An item that is not a JSON object throws here; the exception
				// is printed and the item skipped.
				JSONObject mJsonTemp = mJsonArray.getJSONObject(i);
				ColudItem mColudItem = new ColudPictureBean().new ColudItem();
				mColudItem.hour = JsonParser.getString("Hour", mJsonTemp);
				mColudItem.fn = JsonParser.getString("Fn", mJsonTemp);
				mList.add(mColudItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mColudPictureBean;
	}
}
