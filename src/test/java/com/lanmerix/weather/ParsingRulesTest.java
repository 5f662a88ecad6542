/*
 * Checks the JSON helper functions and each parser against the answers AppHost serves: the same
 * text is read once as a raw JSONObject and once through the parser, and the two are compared
 * field by field. Most tests go through eq and all, which take a space-separated key spec. Each
 * key names a JSON key, and after "=" the public bean field that must hold the same text. The
 * storm list test also checks that years keep their order and that one malformed entry removes its
 * whole year.
 */
package com.lanmerix.weather;

import static com.lanmerix.weather.parse.json.JsonParser.*;
import static org.junit.Assert.*;

import com.lanmerix.weather.bean.*;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.parse.json.*;
import com.lanmerix.weather.utils.TimeDateUtils;

import java.io.*;
import java.util.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsingRulesTest {
	@Before
	public void server() throws Exception {
		// Runs before each test; every test below except jsonParserFallbacks reads its input
		// through AppHost.fetch.
		AppHost.server();
	}

	/** JsonParser fallbacks the parsers rest on. */
	@Test
	public void jsonParserFallbacks() {
		// Object text given to asJSONArray comes back as a one-element array holding that object.
		assertEquals(1, asJSONArray("{\"a\":1}").optJSONObject(0).optInt("a"));
		// Unparseable text does not throw; it yields an array of length 1 whose only entry is
		// null.
		JSONArray bad = asJSONArray("oops");
		assertTrue(bad.length() == 1 && bad.isNull(0));
		// An answer carrying the value "Undefined index" is treated like malformed text and gives
		// null.
		assertNull(asJSONObject("{\"a\":\"Undefined index\"}"));
		assertNull(asJSONObject("{oops"));
		// One object covers HTML entities, a number, a JSON null, a nested object, two
		// boolean-like strings and a date text.
		JSONObject o = asJSONObject("{\"s\":\"x &amp; &lt;b&gt;\",\"n\":5,\"z\":null,\"o\":{\"k\":2},"
				+ "\"t\":\"TRUE\",\"y\":\"yes\",\"d\":\"2026-12-16 08:30:00\"}");
		// getString unescapes entities, so "x &amp; &lt;b&gt;" becomes "x & <b>".
		assertEquals("x & <b>", getString("s", o));
		// A null object, a missing key and a JSON null each give "", so the three concatenated are
		// still "".
		assertEquals("", getString("s", null) + getString("missing", o) + getString("z", o));
		assertEquals("5", getString("n", o));
		assertEquals(2, asJSONObject(getString("o", o)).optInt("k"));
		// getInt falls back to -1 for a missing key: 5 + (-1) = 4.
		assertEquals(5 - 1, getInt("n", o) + getInt("missing", o));
		// getLong reads JSON null as 0: 5 + 0 = 5.
		assertEquals(5L, getLong("n", o) + getLong("z", o));
		// "TRUE" counts as true regardless of case, while "yes" and a missing key both count as
		// false.
		assertTrue(getBoolean("t", o));
		assertFalse(getBoolean("y", o) || getBoolean("missing", o));
		assertEquals(TimeDateUtils.getDate("2026-12-16 08:30:00", "yyyy-MM-dd HH:mm:ss"), getDate("d", o));
		// With a shorter pattern, getDateTime parses only the leading date part, so the 08:30:00
		// is dropped.
		assertEquals(TimeDateUtils.getDate("2026-12-16", "yyyy-MM-dd"), getDateTime("d", o, "yyyy-MM-dd"));
		assertNull(getDate("missing", o));
	}

	/** WeatherParser and SunParse key mapping on the server's weather answer. */
	@Test
	public void weatherKeys() throws Exception {
		String t = AppHost.fetch(HttpAgreement.WEATHER_URL);
		JSONObject j = new JSONObject(t);
		WeatherBean b = new WeatherParser().parseWeather(t);
		// "Json=field" pairs cover keys whose bean field is named differently, for example Temp is
		// checked against field tt.
		eq(j.getJSONObject("Shikuang"), b.mShiKuang, "Name Time Rain1=rain Wind WindX WindStr Temp=tt th TL=tl Barameter=pp OutsideHum=uu IosRain");
		JSONObject f24 = j.getJSONObject("F24"), weeks = j.getJSONObject("Weeks");
		eq(f24, b.f24Info, "FabuTime stationName WeatherString");
		// The first forecast day is read from the F24 object itself, so the same day keys are
		// checked on that object.
		eq(f24, b.f24Info.everyDayList.get(0), DAY);
		eq(weeks, b.weekInfo, "FabuTime");
		// The counts must match before each weeks entry is compared with the bean at the same
		// index.
		all(weeks.getJSONArray("weeks"), b.weekInfo.everyDayList, DAY);
		all(j.getJSONArray("Signals"), b.mSignalsList, "NID=nID Name ImgUrl=imgURL Content FabuTime");
		// The sun block comes from a separate parser that runs over the same weather text.
		eq(j.getJSONObject("sun"), new SunParse().parseSun(t), "Richu=riChu Riluo=riLuo");
	}

	/** LiveParser Current, Total and the hourly List. */
	@Test
	public void liveKeys() throws Exception {
		String t = AppHost.fetch(HttpAgreement.LIVE_URL);
		JSONObject j = new JSONObject(t);
		LiveBean b = new LiveParser().parseLive(t);
		all(j.getJSONArray("Current"), b.currentList, "ZdzID Name Time Rain1=rain Wind WindX WindStr Temp=TT TH TL PP UU IosRain");
		all(j.getJSONArray("Total"), b.totalList, "Name R1 R2 R3 R6 R12 R24");
		// The detail URL is formatted with the first station's zdzID, and both t and j are
		// replaced by the detail answer.
		j = new JSONObject(t = AppHost.fetch(String.format(HttpAgreement.LIVE_DETAIL_URL, b.currentList.get(0).zdzID)));
		LiveDetailBean d = new LiveParser().parseLiveDetail(t);
		eq(j, d, "Name Title Total");
		all(j.getJSONArray("List"), d.mDetailList, "Hour Rain Wind TT=tt");
	}

	/** ColudPictureParser Name and fileList Fn/Hour. */
	@Test
	public void cloudKeys() throws Exception {
		String t = AppHost.fetch(HttpAgreement.CLOUD_PICTURE_URL);
		JSONObject j = new JSONObject(t);
		ColudPictureBean b = new ColudPictureParser().parseColudPicture(t);
		eq(j, b, "Name");
		all(j.getJSONArray("fileList"), b.coludItemList, "Fn Hour");
	}

	/** StormParser track keys, years in order, and a bad entry dropping its whole year. */
	@Test
	public void stormKeys() throws Exception {
		String t = AppHost.fetch(HttpAgreement.STORM_FOR_LAST_URL);
		JSONObject j = new JSONObject(t);
		StormBean b = new StormParser().parseStormForLast(t);
		eq(j, b, "TyphoonName TyphoonId");
		all(j.getJSONArray("LatLon"), b.latLonList, "UpdateTime Latitude Longitude Gap Airpressure=airPressure Windspeed=windSpeed"
				+ " Windlevel=windLevel WindlevelName=windLevelName Movedirection=moveDirection Movespeed=moveSpeed Level7=level17 Level10");
		t = AppHost.fetch(HttpAgreement.STORM_FOR_LIST_URL);
		JSONArray ty = new JSONObject(t).getJSONArray("Typhoons");
		Map<String, List<StormBean>> m = new StormParser().parseStormForList(t);
		List<String> years = new ArrayList<String>();
		// Each year's List is compared with the map entry stored under that year's text.
		for (int i = 0; i < ty.length(); i++) {
			years.add(ty.getJSONObject(i).getString("year"));
			all(ty.getJSONObject(i).getJSONArray("List"), m.get(years.get(i)), "TyphoonName TyphoonId");
		}
		// At least two years are required, so that the order check means something and the removal
		// below still leaves a key.
		assertTrue(years.size() > 1);
		// The map's key order must equal the order in the JSON, so the parser keeps insertion
		// order.
		assertEquals(years, new ArrayList<String>(m.keySet()));
		// Appending the non-object "bad" to the first year's List makes the parser drop that whole
		// year; only the years from index 1 on remain.
		ty.getJSONObject(0).getJSONArray("List").put("bad");
		m = new StormParser().parseStormForList("{\"Typhoons\":" + ty + "}");
		assertEquals(years.subList(1, years.size()), new ArrayList<String>(m.keySet()));
	}

	/** The parsed WeatherBean and StormBean serialize with their nested entries. */
	@Test
	public void parsedBeansSerialize() throws Exception {
		// The bytes are discarded; the test only needs writeObject to finish without a
		// NotSerializableException from any nested bean.
		ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
		out.writeObject(new WeatherParser().parseWeather(AppHost.fetch(HttpAgreement.WEATHER_URL)));
		out.writeObject(new StormParser().parseStormForLast(AppHost.fetch(HttpAgreement.STORM_FOR_LAST_URL)));
	}

	/**
	 * Day-entry keys shared by the F24 object and each Weeks entry.
	 */
	private static final String DAY = "WeatherString Tl Th Fx Fs TimeString dayIcon nightIcon daystr nightstr";

	/**
	 * Compares sizes first, so a missing or extra bean fails before any field is compared; then
	 * compares entry i with bean i.
	 */
	private static void all(JSONArray a, List<?> beans, String keys) throws Exception {
		assertEquals(a.length(), beans.size());
		for (int i = 0; i < a.length(); i++) {
			eq(a.getJSONObject(i), beans.get(i), keys);
		}
	}

	/** Each "Key[=field]": the JSON text (not "") equals the bean field, by default Key or key. */
	private static void eq(JSONObject o, Object bean, String keys) throws Exception {
		for (String k : keys.split(" ")) {
			String[] p = k.split("=");
			// Without "=", the field name is the key itself.
			String f = p[p.length - 1];
			Object v;
			try {
				// getField sees only public fields. If none matches exactly, the lookup is retried
				// with the first letter lowercased, e.g. "Name" becomes "name".
				v = bean.getClass().getField(f).get(bean);
			} catch (NoSuchFieldException e) {
				v = bean.getClass().getField(Character.toLowerCase(f.charAt(0)) + f.substring(1)).get(bean);
			}
			// getString throws if the key is absent. An empty text fails here, so a blank served
			// value cannot match an empty field by accident.
			assertNotEquals(k, "", o.getString(p[0]));
			// The field is compared as an Object, so it must be a String equal to the JSON text; a
			// numeric field would not match.
			assertEquals(k, o.getString(p[0]), v);
		}
	}
}
