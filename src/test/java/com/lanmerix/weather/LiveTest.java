/*
 * Robolectric tests of the live-station screens: the station list with pull-to-refresh, station
 * detail with its chart, the rain totals list, and the custom row layout. openLive sets the live
 * and list fields that tapStation and the tests read, so each test calls it first. List position 0
 * is a header row, so station i sits at position i + 1. pull and touch feed real MotionEvents and
 * idle the main looper between them. labels reads the chart's drawn text back from Robolectric's
 * ShadowCanvas.
 */
package com.lanmerix.weather;

import static com.lanmerix.weather.host.AppHost.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.ui.activity.LiveDetailActivity;
import com.lanmerix.weather.ui.activity.LiveSubRainTotalActivity;
import com.lanmerix.weather.ui.activity.MainTabActivity;
import com.lanmerix.weather.ui.widget.LiveItemRowLayout;
import com.lanmerix.weather.ui.widget.TendencyChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	/**
	 * Set by openLive and read by tapStation and the tests.
	 */
	Activity live;
	ListView list;

	void openLive() throws Exception {
		MainTabActivity main = AppHost.launch();
		live = AppHost.open(main, R.id.live, "4");
		list = (ListView) live.findViewById(R.id.list_view);
		// The adapter appears only after the station data arrives.
		AppHost.waitFor(() -> list.getAdapter() != null);
	}

	/** Pulls the list down slowly and lets go; returns the header text just before the release. */
	static String pull(Activity a) {
		View v = a.findViewById(R.id.pull_to_refresh_view);
		// Nine events from y=100 to y=300 in steps of 25: a DOWN at 100, then eight MOVEs, for a
		// 200-pixel drag at x=10.
		for (int y = 100; y <= 300; y += 25) {
			touch(v, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		}
		// Read before the UP, because releasing starts the reload and changes the header text.
		String label = text(v, R.id.pull_to_refresh_text);
		touch(v, MotionEvent.ACTION_UP, 300);
		return label;
	}

	/** One touch event, then the looper idled, as a device draws a frame between events. */
	static void touch(View v, int action, int y) {
		// Down time, event time and meta state are all 0; only the action and y change between
		// calls.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
		// Idling runs work posted by the view, such as header updates, before the next event
		// arrives.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent tapStation(int row) {
		// Station row is shifted past the header; the item id comes from the adapter for the same
		// position.
		list.performItemClick(null, row + 1, list.getAdapter().getItemId(row + 1));
		// Robolectric records the intent instead of starting the activity; tests build the target
		// activity themselves from it.
		return shadowOf(live).getNextStartedActivity();
	}

	/** Station rows from the server, pull-down reload, tap opens the station. */
	@Test
	public void stations() throws Exception {
		openLive();
		JSONArray cur = new JSONObject(AppHost.fetch(HttpAgreement.LIVE_URL)).getJSONArray("Current");
		// One row per Current entry, plus the header row.
		assertEquals(cur.length() + 1, list.getAdapter().getCount());
		for (int i = 0; i < cur.length(); i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			JSONObject c = cur.getJSONObject(i);
			assertEquals(c.getString("Name"), text(row, R.id.name));
			assertEquals(c.getString("Temp"), text(row, R.id.tt));
			assertEquals(c.getString("Rain1"), text(row, R.id.rain_text));
			assertEquals(c.getString("Wind"), text(row, R.id.wind));
		}
		final ListAdapter old = list.getAdapter();
		// After the 200-pixel drag the header shows the release label, and letting go must replace
		// the adapter.
		assertEquals(live.getString(R.string.pull_to_refresh_release_label), pull(live));
		AppHost.waitFor(() -> list.getAdapter() != old);
		assertNotSame(old, list.getAdapter());

		Intent i = tapStation(1);
		assertEquals(LiveDetailActivity.class.getName(), i.getComponent().getClassName());
		// The station's ZdzID travels under the zdzID extra, the same value stationDetail formats
		// into LIVE_DETAIL_URL.
		assertEquals(cur.getJSONObject(1).getString("ZdzID"), i.getStringExtra("zdzID"));
	}

	/** The chart's six Y labels, top to bottom, as it draws them. */
	static String[] labels(TendencyChart chart) {
		// The canvas is bitmap-backed so draw runs fully; the shadow records each drawText call
		// with its text and coordinates.
		Canvas c = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
		chart.draw(c);
		ShadowCanvas sc = shadowOf(c);
		List<String> l = new ArrayList<>();
		for (int n = 0; n < sc.getTextHistoryCount(); n++) {
			// Y-axis labels are the texts drawn at x == 15; texts drawn at other x values are
			// skipped.
			if (sc.getDrawnTextEvent(n).x == 15) {
				l.add(sc.getDrawnTextEvent(n).text);
			}
		}
		return l.toArray(new String[0]);
	}

	/** Title and tt/rain/wind switching; the chart's Y axis on the last station's winter day without rain. */
	@Test
	public void stationDetail() throws Exception {
		openLive();
		// count - 2 selects the last station: the count includes the header, so the last position
		// is count - 1, and tapStation adds one to its argument.
		Intent i = tapStation(list.getAdapter().getCount() - 2);
		final Activity d = Robolectric.buildActivity(LiveDetailActivity.class, i).setup().get();
		final TextView title = (TextView) d.findViewById(R.id.title);
		// The title is filled only once the station detail has loaded.
		AppHost.waitFor(() -> title.length() > 0);
		JSONObject s = new JSONObject(AppHost.fetch(String.format(HttpAgreement.LIVE_DETAIL_URL, i.getStringExtra("zdzID"))));
		String where = s.getString("Name") + s.getString("Title");
		TendencyChart chart = (TendencyChart) d.findViewById(R.id.mTendencyChart);
		assertEquals("正点气温  " + where, title.getText().toString());
		assertEquals("tt", chart.currentSelectedBtn);
		// Lowest TT over the first 24 List entries. The assertion below requires this to be below
		// zero.
		float min = Float.MAX_VALUE;
		for (int h = 0; h < 24; h++) {
			min = Math.min(min, (float) s.getJSONArray("List").getJSONObject(h).getDouble("TT"));
		}
		// labels[5] is the bottom label. It must be a whole number at or below the coldest hour,
		// so the axis reaches negative values.
		assertTrue(min < 0 && Integer.parseInt(labels(chart)[5]) <= min);
		d.findViewById(R.id.rain).performClick();
		assertEquals("雨量  " + where, title.getText().toString());
		assertEquals("rain", chart.currentSelectedBtn);
		// For rain the axis shows fixed labels from 5 down to 0 in steps of 1.
		assertArrayEquals(new String[] {"5", "4", "3", "2", "1", "0"}, labels(chart));
		d.findViewById(R.id.wind).performClick();
		assertEquals("极大风速  " + where, title.getText().toString());
		assertEquals("wind", chart.currentSelectedBtn);
	}

	/** Rules: a failed reload ends the pull's refreshing state; station buttons wait for the station's data. */
	@Test
	public void failedLoads() throws Exception {
		openLive();
		// The intent is taken while online, so the detail screen can later be built offline with a
		// real zdzID.
		Intent i = tapStation(0);
		// Network is switched back on in finally so later tests are not left offline.
		AppHost.offline(true);
		try {
			// Clearing toasts first means waitFor only sees the toast from this failed reload.
			ShadowToast.reset();
			pull(live);
			AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// After the failure toast, the header must be back at the pull label instead of
			// staying in refresh.
			assertEquals(live.getString(R.string.pull_to_refresh_pull_label), text(live, R.id.pull_to_refresh_text));
			ShadowToast.reset();
			Activity d = Robolectric.buildActivity(LiveDetailActivity.class, i).setup().get();
			AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			d.findViewById(R.id.rain).performClick();
			// A button pressed before the station data exists leaves the title empty.
			assertEquals("", text(d, R.id.title));
		} finally {
			AppHost.offline(false);
		}
	}

	/** A row column of three texts stacks each below the ones before it. */
	@Test
	public void rowColumn() {
		Context c = RuntimeEnvironment.getApplication();
		// Built with a null attribute set, so only defaults apply.
		LiveItemRowLayout row = new LiveItemRowLayout(c, null);
		LinearLayout col = new LinearLayout(c);
		col.setOrientation(LinearLayout.VERTICAL);
		for (int k = 0; k < 3; k++) {
			col.addView(new TextView(c), new LinearLayout.LayoutParams(40, 20));
		}
		row.addView(col);
		row.addView(new TextView(c));
		// Width is fixed at 400; height is unspecified so the row takes its content height.
		row.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 400, row.getMeasuredHeight());
		// Three 20-pixel texts stack at tops 0, 20 and 40, so the third spans 40 to 60.
		assertEquals(40, col.getChildAt(2).getTop());
		assertEquals(60, col.getChildAt(2).getBottom());
	}

	/** Header 雨量 opens the rain totals, R1..R24 from the server; pull disabled. */
	@Test
	public void rainTotals() throws Exception {
		openLive();
		// The rain view in the header row, position 0, opens the totals screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.rain).performClick();
		Intent i = shadowOf(live).getNextStartedActivity();
		assertEquals(LiveSubRainTotalActivity.class.getName(), i.getComponent().getClassName());
		Activity r = Robolectric.buildActivity(LiveSubRainTotalActivity.class, i).setup().get();
		ListView rl = (ListView) r.findViewById(R.id.list_view);
		JSONArray tot = new JSONObject(AppHost.fetch(HttpAgreement.LIVE_URL)).getJSONArray("Total");
		assertEquals(tot.length(), rl.getAdapter().getCount());
		// ids[k] and keys[k] are parallel: the view with ids[k] must show the JSON value under
		// keys[k].
		int[] ids = {R.id.r1_rain_text, R.id.r2_rain_text, R.id.r3_rain_text, R.id.r6_rain_text, R.id.r12_rain_text, R.id.r24_rain_text};
		String[] keys = {"R1", "R2", "R3", "R6", "R12", "R24"};
		for (int n = 0; n < tot.length(); n++) {
			View row = rl.getAdapter().getView(n, null, rl);
			assertEquals(tot.getJSONObject(n).getString("Name"), text(row, R.id.name));
			for (int k = 0; k < ids.length; k++) {
				assertEquals(tot.getJSONObject(n).getString(keys[k]), text(row, ids[k]));
			}
		}
		// On the totals screen the same 200-pixel drag leaves the header at the pull label.
		assertEquals(r.getString(R.string.pull_to_refresh_pull_label), pull(r));
	}
}
