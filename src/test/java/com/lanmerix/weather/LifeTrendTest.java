/*
 * Robolectric tests that drive the life-index and trend screens through AppHost helpers. They
 * compare what the views show with the JSON the same endpoints return when the test fetches them
 * directly. lifeIndices checks eight rows against fixed keys, the icon swap on item click, and
 * that the refresh button installs a new adapter. trend opens the weather tab and waits for its
 * rows before opening the trend screen. trendWithoutWeek swaps the static Agreement.mWeatherBean
 * and puts the held value back in finally.
 */
package com.lanmerix.weather;

import static com.lanmerix.weather.host.AppHost.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmerix.weather.bean.WeatherBean;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.ui.activity.MainTabActivity;
import com.lanmerix.weather.ui.activity.TrendActivity;
import com.lanmerix.weather.ui.widget.TrendView;
import com.lanmerix.weather.utils.Agreement;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LifeTrendTest {

	/**
	 * Builds a fresh row view and reads the resource id its image drawable was created from, so
	 * icons are compared by drawable id. A null convertView makes the adapter build the row from
	 * its current state, which includes earlier clicks.
	 */
	static int icon(ListView list, int row) {
		View v = list.getAdapter().getView(row, null, list);
		return shadowOf(((ImageView) v.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId();
	}

	/** Life rows from the server, pressed icon swap, refresh. */
	@Test
	public void lifeIndices() throws Exception {
		Activity life = AppHost.open(AppHost.launch(), R.id.life, "2");
		final ListView list = (ListView) life.findViewById(R.id.life_gridview);
		// The list gets an adapter only once the server answer has been handled; reading it
		// earlier would find no adapter.
		AppHost.waitFor(() -> list.getAdapter() != null);
		// Expected values come from a direct fetch of the same endpoint the screen loads.
		JSONObject s = new JSONObject(AppHost.fetch(HttpAgreement.LIFE_URL));
		// keys[i] and names[i] are parallel: row i must show names[i] with the level found under
		// keys[i]. Reordering one array without the other breaks the loop.
		String[] keys = {"PM", "ziwaixian", "liangshai", "shushi", "chuanyi", "yusan", "chenlian", "ganmao"};
		String[] names = {"空气指数", "紫外线指数", "晾晒指数", "舒适度", "穿衣指数", "雨伞指数", "晨练指数", "感冒指数"};
		assertEquals(8, list.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			View row = list.getAdapter().getView(i, null, list);
			JSONObject o = s.getJSONObject(keys[i]);
			// Title format is name, colon, space, then the level in brackets, for example names[0]
			// + ": [" + level + "]".
			assertEquals(names[i] + ": [" + o.getString("level") + "]", text(row, R.id.title_text));
			assertEquals(o.getString("info"), text(row, R.id.content_text));
		}
		// Row 2 uses the life_item_5 drawable pair and row 0 the life_item_1 pair, so drawable
		// numbers do not follow row positions.
		assertEquals(R.drawable.life_item_5_normal, icon(list, 2));
		list.performItemClick(null, 2, 2);
		assertEquals(R.drawable.life_item_5_pressed, icon(list, 2));
		// Clicking row 0 presses it and must return row 2 to its normal icon, so only the last
		// clicked row shows pressed.
		list.performItemClick(null, 0, 0);
		assertEquals(R.drawable.life_item_1_pressed, icon(list, 0));
		assertEquals(R.drawable.life_item_5_normal, icon(list, 2));

		// The refresh is detected as a different adapter instance, so the current one is kept for
		// comparison.
		final ListAdapter old = list.getAdapter();
		life.findViewById(R.id.refresh_btn).performClick();
		AppHost.waitFor(() -> list.getAdapter() != old);
		assertNotSame(old, list.getAdapter());
		// The new adapter starts with no row pressed, so row 0 is back to its normal icon.
		assertEquals(R.drawable.life_item_1_normal, icon(list, 0));
	}

	/** Trend grids and header from the loaded weather feed. */
	@Test
	public void trend() throws Exception {
		MainTabActivity main = AppHost.launch();
		// The trend screen shows held weather (see trendWithoutWeek), so the test first waits
		// until the weather tab's scroll layout has rows.
		final ViewGroup row = (ViewGroup) AppHost.tab(main, "1").findViewById(R.id.scrollview_layout);
		AppHost.waitFor(() -> row.getChildCount() > 0);
		Activity trend = AppHost.open(main, R.id.trend, "3");
		JSONObject w = new JSONObject(AppHost.fetch(HttpAgreement.WEATHER_URL));
		// One object per forecast day; index 0 is matched to today.
		JSONArray days = w.getJSONObject("Weeks").getJSONArray("weeks");
		ListAdapter top = ((GridView) trend.findViewById(R.id.topGrid)).getAdapter();
		ListAdapter bottom = ((GridView) trend.findViewById(R.id.bottomGrid)).getAdapter();
		assertEquals(7, top.getCount());
		assertEquals(7, bottom.getCount());
		for (int i = 0; i < 7; i++) {
			JSONObject d = days.getJSONObject(i);
			// The month mark becomes a slash and the day mark is dropped, so a TimeString of 3,
			// month mark, 15, day mark gives "3/15".
			String md = d.getString("TimeString").replace("月", "/").replace("日", "");
			LocalDate date = LocalDate.now().plusDays(i);
			// getValue gives Monday 1 through Sunday 7, so % 7 maps Sunday to index 0 and Monday
			// to index 1 of the seven-character string. Cells 0 and 1 use fixed words instead. The
			// device clock is used, so the feed's first day must be today.
			String week = i == 0 ? "今天" : i == 1 ? "明天" : "星期" + "日一二三四五六".charAt(date.getDayOfWeek().getValue() % 7);
			// Top-grid cells put the weekday in trendDay and the date in trendWindow. Bottom-grid
			// cells reuse the same two ids for the Fx and Fs fields.
			View cell = top.getView(i, null, null);
			assertEquals(week, text(cell, R.id.trendDay));
			assertEquals(md, text(cell, R.id.trendWindow));
			cell = bottom.getView(i, null, null);
			assertEquals(d.getString("Fx"), text(cell, R.id.trendDay));
			assertEquals(d.getString("Fs"), text(cell, R.id.trendWindow));
		}
		assertEquals(w.getJSONObject("Shikuang").getString("Temp") + "°C", ((TextView) trend.findViewById(R.id.temperature_text)).getText().toString());
		String fabu = w.getJSONObject("Weeks").getString("FabuTime");
		// Only the part after the year mark is shown. If there is no year mark, indexOf returns -1
		// and the whole string is expected.
		assertEquals(fabu.substring(fabu.indexOf('年') + 1), ((TextView) trend.findViewById(R.id.fabutime_text)).getText().toString());
	}

	/** Rules: opened before the weather has loaded, the trend screen is empty; drawn while the held weather has no
	 * week forecast, the trend chart draws nothing. Neither crashes. */
	@Test
	public void trendWithoutWeek() {
		// Agreement.mWeatherBean is static and shared with other tests. Restoring it in finally
		// keeps a failure here from leaking null into them.
		WeatherBean held = Agreement.mWeatherBean;
		try {
			Agreement.mWeatherBean = null;
			// setupActivity runs create, start and resume. With no weather held, the top grid
			// still gets an adapter, but it has zero items.
			Activity trend = Robolectric.setupActivity(TrendActivity.class);
			assertEquals(0, ((GridView) trend.findViewById(R.id.topGrid)).getAdapter().getCount());
			// A new WeatherBean with default fields holds no week forecast. The test passes if
			// drawing on a 480x400 bitmap canvas throws nothing.
			Agreement.mWeatherBean = new WeatherBean();
			new TrendView(RuntimeEnvironment.getApplication()).draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)));
		} finally {
			Agreement.mWeatherBean = held;
		}
	}
}
