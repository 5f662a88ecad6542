/*
 * Exercises the storm screen against the served typhoon answers: the map track and its line
 * colour, the popup for a tapped point, the year and storm wheel picker, the trial prompt and the
 * back-key exit dialog. noStorm and wheelNotifies cover a no-storm answer and a WheelView listener
 * rule. px converts JSON coordinates to screen pixels with the map's own projection, so
 * expectations follow the served data. listRequests counts queued year-list requests through a
 * private field of the entries in HttpConnFactory.httpClientList.
 */
package com.lanmerix.weather;

import static com.lanmerix.weather.host.AppHost.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpClientRequest;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.ui.activity.MainTabActivity;
import com.lanmerix.weather.ui.activity.PayActivity;
import com.lanmerix.weather.ui.activity.StormActivity;
import com.lanmerix.weather.ui.widget.ArrayWheelAdapter;
import com.lanmerix.weather.ui.widget.WheelView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StormTest {

	/**
	 * Expected track colours, indexed by (Windlevel - 6) / 2; for example, level 9 gives index 1
	 * and level 10 gives index 2.
	 */
	private static final int[] LEVEL_COLOURS = { 0xFF00FF03, 0xFF0062FE, 0xFFFDFA00, 0xFFFDAC03, 0xFFF072F6, 0xFFFD0002 };

	/** Current track on the map, point popup, year/storm picker, trial prompt, exit dialog. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typhoonTrack() throws Exception {
		StormActivity storm = (StormActivity) AppHost.open(AppHost.launch(), R.id.storm, "7");
		JSONObject last = new JSONObject(AppHost.fetch(HttpAgreement.STORM_FOR_LAST_URL));
		// Waits for the current typhoon's name in the title before reading the map.
		awaitTitle(storm, last.getString("TyphoonName"));
		MapView map = (MapView) storm.findViewById(R.id.bmapView);
		JSONArray pts = last.getJSONArray("LatLon");
		// The first overlay holds one item per LatLon point.
		assertEquals(pts.length(), ((ItemizedOverlay<?>) map.getOverlays().get(0)).size());
		Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(b));
		Point p0 = px(map, pts, 0), p1 = px(map, pts, 1);
		int level = pts.getJSONObject(1).getInt("Windlevel");
		// The midpoint between points 0 and 1 lies on the segment joining them, and its colour
		// must match point 1's wind level. It is compared as hex text.
		assertEquals(Integer.toHexString(LEVEL_COLOURS[(level - 6) / 2]), Integer.toHexString(b.getPixel((p0.x + p1.x) / 2, (p0.y + p1.y) / 2)));

		Point p = px(map, pts, 2);
		// A tap is a down followed 50 ms later by an up at point 2's pixel.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		JSONObject pt = pts.getJSONObject(2);
		TextView speed = (TextView) storm.findViewById(R.id.wind_speed);
		// The popup holding the speed text must become visible.
		assertEquals(View.VISIBLE, ((View) speed.getParent()).getVisibility());
		// The popup texts are built from the point's Windspeed, Airpressure, Gap and UpdateTime
		// values.
		assertEquals("风速:" + pt.getString("Windspeed") + "m/s 气压:" + pt.getString("Airpressure") + "hpa", speed.getText().toString());
		assertEquals("距湖州" + pt.getString("Gap") + "公里 " + pt.getString("UpdateTime"), text(storm, R.id.update_time));

		final View select = storm.findViewById(R.id.select_storm_btn);
		// Each attempt opens the picker. If the year wheel has no adapter yet, a second click
		// closes it again so the next attempt reopens it; once loaded, the picker stays open.
		AppHost.waitFor(() -> {
			select.performClick();
			boolean loaded = wheel(R.id.year_list).getAdapter() != null;
			if (!loaded) {
				select.performClick();
			}
			return loaded;
		});
		JSONArray years = new JSONObject(AppHost.fetch(HttpAgreement.STORM_FOR_LIST_URL)).getJSONArray("Typhoons");
		// The year wheel must list exactly the first two years of the served list, in order.
		assertEquals(years.getJSONObject(0).getString("year") + "," + years.getJSONObject(1).getString("year"), items(wheel(R.id.year_list)));
		// The storm wheel first shows the first year's names.
		assertEquals(names(years.getJSONObject(0)), items(wheel(R.id.storm_list)));
		wheel(R.id.year_list).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// Dragging the year wheel up by 40 px moves it to the second year, and the storm wheel
		// must refill with that year's names.
		wheel(R.id.year_list).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
		assertEquals(names(years.getJSONObject(1)), items(wheel(R.id.storm_list)));
		JSONObject picked = years.getJSONObject(1).getJSONArray("List").getJSONObject(0);
		// OK takes the first storm of the second year; the screen must then show its name and
		// replot the track fetched by its TyphoonId.
		popup().getContentView().findViewById(R.id.ok).performClick();
		awaitTitle(storm, picked.getString("TyphoonName"));
		JSONObject track = new JSONObject(AppHost.fetch(String.format(HttpAgreement.STORM_DETAIL_URL, picked.getString("TyphoonId"))));
		assertEquals(track.getJSONArray("LatLon").length(), ((ItemizedOverlay<?>) map.getOverlays().get(0)).size());

		// The trial prompt is delayed, so the looper clock is moved on a second before the dialog
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您未购买订够专业版服务，此功能可以免费试用三天", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PayActivity.class.getName(), shadowOf(storm).getNextStartedActivity().getComponent().getClassName());

		// Back must raise a confirm dialog, and its negative button dismisses it.
		storm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}

	/** Rules: a "当前…" answer gives the no-storm title and dialog, and the year list is still requested;
	 * OK in a picker opened before the list came only closes it. */
	@Test
	public void noStorm() throws Exception {
		MainTabActivity main = AppHost.launch();
		// Baseline taken before the storm tab opens.
		final int lists = listRequests();
		// Offline for this test, and the finally block turns it back on even when an assertion
		// fails. Answers are delivered by calling httpCallBack directly.
		AppHost.offline(true);
		try {
			StormActivity storm = (StormActivity) AppHost.open(main, R.id.storm, "7");
			// Opening the tab adds exactly one list request.
			AppHost.waitFor(() -> listRequests() == lists + 1);
			// A plain-text answer beginning with "当前", not JSON, goes to the latest-storm
			// callback.
			storm.httpCallBack(HttpAgreement.STORM_FOR_LAST_ID, null, 200, "当前暂无台风");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("当前暂无台风", text(storm, R.id.title));
			assertEquals("当前暂无台风", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// The no-storm answer must queue one more year-list request, so the count reaches
			// lists + 2.
			assertEquals(lists + 2, listRequests());

			// The picker is opened before the list answer is delivered, and its OK must only close
			// it.
			storm.findViewById(R.id.select_storm_btn).performClick();
			storm.httpCallBack(HttpAgreement.STORM_FOR_LIST_ID, null, 200, AppHost.fetch(HttpAgreement.STORM_FOR_LIST_URL));
			popup().getContentView().findViewById(R.id.ok).performClick();
			assertFalse(popup().isShowing());
		} finally {
			AppHost.offline(false);
		}
	}

	/** WheelView rule: the first setCurrentItem(0) after setAdapter reaches the listener; an out-of-range index does not. */
	@Test
	public void wheelNotifies() {
		WheelView w = new WheelView(RuntimeEnvironment.getApplication());
		// A one-element array lets the lambda increment the counter.
		final int[] calls = { 0 };
		w.addChangingListener((wheel, from, to) -> calls[0]++);
		w.setAdapter(new ArrayWheelAdapter<String>(new String[] { "a", "b" }));
		w.setCurrentItem(0);
		assertEquals(1, calls[0]);
		// With two items, indexes 2 and -1 are out of range and must not reach the listener.
		w.setCurrentItem(2);
		w.setCurrentItem(-1);
		assertEquals(1, calls[0]);
	}

	private static void awaitTitle(final StormActivity storm, final String name) throws Exception {
		AppHost.waitFor(() -> text(storm, R.id.title).equals(name));
	}

	private static Point px(MapView map, JSONArray pts, int i) throws Exception {
		JSONObject o = pts.getJSONObject(i);
		// GeoPoint takes microdegrees: a latitude of 30.5 becomes 30500000, with the cast
		// truncating any remainder.
		GeoPoint g = new GeoPoint((int) (o.getDouble("Latitude") * 1E6), (int) (o.getDouble("Longitude") * 1E6));
		// A null target makes toPixels allocate and return a new Point.
		return map.getProjection().toPixels(g, null);
	}

	private static android.widget.PopupWindow popup() {
		// The picker and the map popup are read as the application's most recently shown
		// PopupWindow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static WheelView wheel(int id) {
		return (WheelView) popup().getContentView().findViewById(id);
	}

	/**
	 * Joins the adapter items with commas so they compare directly with names().
	 */
	private static String items(WheelView w) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < w.getAdapter().getItemsCount(); i++) {
			s.append(i > 0 ? "," : "").append(w.getAdapter().getItem(i));
		}
		return s.toString();
	}

	private static String names(JSONObject year) throws Exception {
		JSONArray l = year.getJSONArray("List");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.length(); i++) {
			s.append(i > 0 ? "," : "").append(l.getJSONObject(i).getString("TyphoonName"));
		}
		return s.toString();
	}

	private static int listRequests() throws Exception {
		// requestid is private, so it is read by reflection.
		Field f = HttpClientRequest.class.getDeclaredField("requestid");
		f.setAccessible(true);
		int n = 0;
		// Iterates a copy of the shared request list and counts the entries whose id is
		// STORM_FOR_LIST_ID.
		for (HttpClientRequest r : new ArrayList<HttpClientRequest>(HttpConnFactory.httpClientList)) {
			n += f.getInt(r) == HttpAgreement.STORM_FOR_LIST_ID ? 1 : 0;
		}
		return n;
	}
}
