/*
 * Static helpers that turn JSON text into a JSONObject or JSONArray and read fields with defaults
 * instead of exceptions for missing keys. Each typed getter goes through getString, which yields
 * an empty string for a null object, a rejected name, an absent key or a JSON null. The getter
 * then keeps its own default (-1, false, 0 or null) when isNullOrEmpty rejects that string. Values
 * that are present but malformed still reach Integer.parseInt and the like, whose
 * NumberFormatException is not caught.
 */
package com.lanmerix.weather.parse.json;

import com.lanmerix.weather.utils.Logger;
import com.lanmerix.weather.utils.StringUtils;
import com.lanmerix.weather.utils.TimeDateUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {
    private static final int DEFAULT_RETURN_VALUE = -1;

    /**
     * <b>把json字符串转成jsonArray类型<b><br>
     * 
     * @param jsonString
     * @return
     */
    public static JSONArray asJSONArray(String jsonString) {
	JSONArray jsonArray;
	// Text that is an object rather than an array becomes a one-element array, so callers loop the
	// same way over a single item. Text that is neither still yields one element, holding the null
	// that asJSONObject returns.
	try {
	    JSONTokener jsonParser = new JSONTokener(jsonString);
	    jsonArray = new JSONArray(jsonParser);
	} catch (JSONException e) {
	    jsonArray = new JSONArray();
	    JSONObject jsonObject = asJSONObject(jsonString);
	    jsonArray.put(jsonObject);
	    Logger.exceptionOut(e);
	}

	return jsonArray;
    }

    public static JSONObject asJSONObject(String jsonString) {
	// Returns null when the text is rejected or fails to parse; a null jsonString throws
	// NullPointerException, which is not caught.
	JSONObject jsonObject = null;
	try {
	    // Text containing "Undefined index" is not parsed and gives null. &amp; is replaced first,
	    // so "&amp;lt;" ends as "<".
	    if (jsonString.indexOf("Undefined index") == -1) {
		// 还原HTML转义字符后再解析
		jsonString = jsonString.replaceAll("&amp;", "&")
			.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
		JSONTokener jsonParser = new JSONTokener(jsonString);
		jsonObject = new JSONObject(jsonParser);
	    }
	} catch (JSONException e) {
	    Logger.exceptionOut(e);
	}
	return jsonObject;
    }

    /**
     * <b>JSON的出栈操作，把name对应的值取出<b><br>
     * 
     * @param name
     * @param jsonObj
     * @return
     */
    public static String getString(String name, JSONObject jsonObj) {
	String string = "";

	if (jsonObj != null && !StringUtils.getInstance().isNullOrEmpty(name)) {
	    if (!jsonObj.isNull(name)) {
		try {
		    string = jsonObj.getString(name);
		} catch (JSONException e) {
		    Logger.exceptionOut(e);
		}
	    }
	}

	return string;
    }

    /**
     * <b>JSON出栈获取int类型数据<b><br>
     * 
     * @param name
     * @param jsonObj
     * @return
     */
    public static int getInt(String name, JSONObject jsonObj) {
	int int1 = DEFAULT_RETURN_VALUE;

	String string = getString(name, jsonObj);
	if (!StringUtils.getInstance().isNullOrEmpty(string)) {
	    int1 = Integer.parseInt(string);
	}

	return int1;

    }

    /**
     * <b>JSON出栈后转成date<b><br>
     * 按"yyyy-MM-dd HH:mm:ss"格式解析
     * 
     * @param name
     * @param jsonObj
     * @return
     */
    public static Date getDate(String name, JSONObject jsonObj) {
	Date date = null;

	String string = getString(name, jsonObj);
	if (!StringUtils.getInstance().isNullOrEmpty(string)) {
	    date = TimeDateUtils.getDate(string, "yyyy-MM-dd HH:mm:ss");
	}

	return date;
    }

    public static Date getDate(String name, JSONObject jsonObject,
	    String formater) {
	Date date = null;

	String string = getString(name, jsonObject);
	if (!StringUtils.getInstance().isNullOrEmpty(string)) {
	    date = TimeDateUtils.getDate(string, formater);
	}

	return date;
    }

    public static Date getDateTime(String name, JSONObject jsonObject,
	    String formater) {
	Date date = null;

	String string = getString(name, jsonObject);
	// Keeps only the first 10 characters, so a value shaped like yyyy-MM-dd HH:mm:ss is cut to its
	// yyyy-MM-dd part, and formater must describe that part. Shorter strings pass whole.
	if (string.length() >= 10) {
	    string = string.substring(0, 10);
	}
	if (!StringUtils.getInstance().isNullOrEmpty(string)) {
	    date = TimeDateUtils.getDate(string, formater);
	}

	return date;
    }

    public static boolean getBoolean(String name, JSONObject jsonObj) {
	boolean boolean1 = false;

	String string = getString(name, jsonObj);
	if (!StringUtils.getInstance().isNullOrEmpty(string)) {
	    // Boolean.parseBoolean gives true only for "true" in any letter case; anything else, such
	    // as "1", is false.
	    boolean1 = Boolean.parseBoolean(string);
	}

	return boolean1;
    }

    public static Long getLong(String name, JSONObject jsonObj) {
	// Returns a boxed Long, unlike the other getters' primitives; it is 0 when the value is
	// absent.
	Long long1 = 0L;

	String string = getString(name, jsonObj);
	if (!StringUtils.getInstance().isNullOrEmpty(string)) {
	    long1 = Long.parseLong(string);
	}

	return long1;
    }

    public static double getDouble(String name, JSONObject jsonObj) {
	double d = 0D;

	String string = getString(name, jsonObj);
	if (!StringUtils.getInstance().isNullOrEmpty(string)) {
	    d = Double.parseDouble(string);
	}

	return d;
    }

    public static float getFloat(String name, JSONObject jsonObj) {
	float f = 0F;

	String string = getString(name, jsonObj);
	if (!StringUtils.getInstance().isNullOrEmpty(string)) {
	    f = Float.parseFloat(string);
	}

	return f;
    }
}
