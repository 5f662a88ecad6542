/*
 * Takes the text of the nested sun object from getString and parses it again to read the Richu and
 * Riluo strings.
 */
package com.lanmerix.weather.parse.json;

import com.lanmerix.weather.bean.SunBean;

import org.json.JSONObject;

public class SunParse {
	public SunBean parseSun(String json) {
		SunBean mSunBean = new SunBean();
		JSONObject mJsonObject = JsonParser.asJSONObject(json);
		JSONObject mJsonObject2 = JsonParser.asJSONObject(JsonParser.getString("sun", mJsonObject));
		mSunBean.riChu = JsonParser.getString("Richu", mJsonObject2);
		mSunBean.riLuo = JsonParser.getString("Riluo", mJsonObject2);
		return mSunBean;
	}
}
