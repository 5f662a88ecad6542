/*
 * Checks the weather tab against the served weather answer. Before each test the app is launched
 * and tab "1" is opened. The test waits until the week row has children, then fetches the same
 * answer as reference JSON. The tests compare texts, the wind drawable, week labels relative to
 * today, the warnings list and both detail dialogs. The last test feeds a modified answer through
 * httpCallBack.
 */
package com.lanmerix.weather;

import static com.lanmerix.weather.host.AppHost.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.ui.activity.WeatherActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {

	private WeatherActivity weather;
	private JSONObject feed;
	private ViewGroup row;

	@Before
	public void loadWeatherTab() throws Exception {
		weather = (WeatherActivity) AppHost.tab(AppHost.launch(), "1");
		row = (ViewGroup) weather.findViewById(R.id.scrollview_layout);
		// The row gets children only after the answer has been applied to the screen.
		AppHost.waitFor(() -> row.getChildCount() > 0);
		feed = new JSONObject(AppHost.fetch(HttpAgreement.WEATHER_URL));
	}

	private static String week(LocalDate d) {
		// getValue runs from Monday = 1 to Sunday = 7; for example, Wednesday gives index 2, "三".
		return "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
	}

	/** Current conditions, date line, week row and warnings come from the server; refresh asks again. */
	@Test
	public void showsCurrentWeatherAndRefreshes() throws Exception {
		View w = weather.getWindow().getDecorView();
		JSONObject now = feed.getJSONObject("Shikuang");
		assertEquals(now.getString("Temp") + "°C", text(w, R.id.temperature_text));
		assertEquals(now.getString("Time") + "实况数据", text(w, R.id.fabutime_text));
		assertEquals("  气压：" + now.getString("Barameter") + "Pa", text(w, R.id.qiya_text));
		assertEquals("  湿度：" + now.getString("OutsideHum") + "%", text(w, R.id.shidu_text));
		// Only the first five characters of the sunrise time are shown, e.g. "06:52:00" becomes
		// "06:52".
		assertEquals("  日出：" + feed.getJSONObject("sun").getString("Richu").substring(0, 5), text(w, R.id.richu_text));
		assertEquals(now.getString("WindStr") + "\n" + now.getString("Wind"), text(w, R.id.feng_text));
		TextView feng = (TextView) w.findViewById(R.id.feng_text);
		// The wind drawable is found by name from "wind_index_dir_" plus WindX and sits in the top
		// compound slot, index 1.
		assertEquals(weather.getResources().getIdentifier("wind_index_dir_" + now.getString("WindX"), "drawable", weather.getPackageName()),
				shadowOf(feng.getCompoundDrawables()[1]).getCreatedFromResId());
		LocalDate today = LocalDate.now();
		// The date line starts with today's MM/dd and weekday, then a new line and the lunar text.
		assertTrue(text(w, R.id.year_and_month_text).startsWith(today.format(DateTimeFormatter.ofPattern("MM/dd")) + " " + week(today) + "\n农历"));

		JSONArray days = feed.getJSONObject("Weeks").getJSONArray("weeks");
		// The row shows one entry fewer than the weeks array.
		assertEquals(days.length() - 1, row.getChildCount());
		// The first two entries are named relative to today; from the third on, the weekday is
		// shown.
		String[] labels = {"今天", "明天", week(today.plusDays(2))};
		for (int i = 0; i < 3; i++) {
			View item = row.getChildAt(i);
			JSONObject day = days.getJSONObject(i);
			assertEquals(labels[i], text(item, R.id.scrollview_text_week));
			// "12月16日" is shown as "12/16".
			assertEquals(day.getString("TimeString").replace("月", "/").replace("日", ""), text(item, R.id.scrollview_text_date));
			assertEquals(day.getString("daystr"), text(item, R.id.scrollview_text_day_weather));
			assertEquals(day.getString("Tl") + "℃", text(item, R.id.scrollview_text_night_temperature));
		}
		// The last entry has no week_line divider.
		assertNull(row.getChildAt(row.getChildCount() - 1).findViewById(R.id.week_line));

		JSONArray signals = feed.getJSONArray("Signals");
		ViewGroup warnings = (ViewGroup) w.findViewById(R.id.waring_linear);
		assertEquals(signals.length(), warnings.getChildCount());
		// A warning name is shown with one space on each side.
		assertEquals(" " + signals.getJSONObject(0).getString("Name") + " ", text(warnings.getChildAt(0), R.id.early_warning_content));

		final TextView temperature = (TextView) w.findViewById(R.id.temperature_text);
		// The temperature and the row are cleared so that only the refresh can restore them. The
		// refresh shows a dialog until the answer is applied.
		temperature.setText("");
		row.removeAllViews();
		w.findViewById(R.id.refresh_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && row.getChildCount() > 0);
		assertEquals(now.getString("Temp") + "°C", temperature.getText().toString());
	}

	/** Tapping a warning shows its name, content and publish time; close dismisses it. */
	@Test
	public void warningDetail() throws Exception {
		// Needs at least two signals; the second one is opened.
		JSONObject signal = feed.getJSONArray("Signals").getJSONObject(1);
		((ViewGroup) weather.findViewById(R.id.waring_linear)).getChildAt(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(signal.getString("Name"), text(dialog.getWindow().getDecorView(), R.id.name));
		assertEquals(signal.getString("Content"), text(dialog.getWindow().getDecorView(), R.id.content));
		assertEquals("发布时间: " + signal.getString("FabuTime"), text(dialog.getWindow().getDecorView(), R.id.fabu_time));
		dialog.findViewById(R.id.colse).performClick();
		assertFalse(dialog.isShowing());
	}

	/** Tapping the area shows the 24 h forecast with its publish time and station. */
	@Test
	public void forecastDialog() throws Exception {
		JSONObject f24 = feed.getJSONObject("F24");
		weather.findViewById(R.id.area_linear).performClick();
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("天气预报", text(d, R.id.name));
		assertEquals(f24.getString("WeatherString"), text(d, R.id.content));
		assertEquals("发布时间: " + f24.getString("FabuTime"), text(d, R.id.fabu_time));
		// The station name is shown after a "--" prefix.
		assertEquals("--" + f24.getString("stationName"), text(d, R.id.from));
	}

	/** Rule: a feed whose first day is tomorrow labels the row 明天, 后天 and weekdays, also across a year end; a missing wind code falls back to direction 1. */
	@Test
	public void rowLabelsShiftWhenFeedStartsTomorrow() throws Exception {
		JSONArray days = feed.getJSONObject("Weeks").getJSONArray("weeks");
		for (int i = 0; i < days.length(); i++) {
			// Every day is moved to start tomorrow in "MM月dd日" form, so a run near the year end
			// also crosses December 31.
			days.getJSONObject(i).put("TimeString", LocalDate.now().plusDays(i + 1).format(DateTimeFormatter.ofPattern("MM月dd日")));
		}
		// An empty WindX must fall back to wind_index_dir_1.
		feed.getJSONObject("Shikuang").put("WindX", "");
		// The modified answer is handed straight to the callback without a fetch, then the looper
		// runs the resulting work.
		weather.httpCallBack(1003, null, 200, feed.toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("明天", text(row.getChildAt(0), R.id.scrollview_text_week));
		assertEquals("后天", text(row.getChildAt(1), R.id.scrollview_text_week));
		for (int i = 2; i < row.getChildCount(); i++) {
			// From index 2 on, entry i shows the weekday of today plus i + 1 days.
			assertEquals(week(LocalDate.now().plusDays(i + 1)), text(row.getChildAt(i), R.id.scrollview_text_week));
		}
		TextView feng = (TextView) weather.findViewById(R.id.feng_text);
		assertEquals(R.drawable.wind_index_dir_1, shadowOf(feng.getCompoundDrawables()[1]).getCreatedFromResId());
	}
}
