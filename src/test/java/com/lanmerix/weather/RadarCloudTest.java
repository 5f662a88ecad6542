/*
 * Drives the radar and cloud-picture screens under Robolectric and checks them against the served
 * frame lists. frames waits for each of six frames to reach its cache file and its time label. It
 * then compares the file byte for byte with its URL and the label with the list's Hour. loop
 * checks that a pause holds the shown frame past a tick and that play advances it, and trial
 * checks the purchase prompt and its jump to PayActivity. galleryZoom opens the large-image
 * gallery and sends synthetic two-finger gestures. After clicks, idle() runs the main-looper work
 * they posted.
 */
package com.lanmerix.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.ui.activity.CloudPictureBigImgActivity;
import com.lanmerix.weather.ui.activity.PayActivity;
import com.lanmerix.weather.ui.activity.RadarActivity;
import com.lanmerix.weather.ui.widget.MyZoomImageView;
import com.lanmerix.weather.utils.Agreement;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RadarCloudTest {

	/** Radar tab loops, station switch, gallery, trial prompt; a recreated screen keeps one radar page. */
	@Test
	public void radarLoops() throws Exception {
		// Both cache folders are emptied first, so frames can only pass on files written during
		// this test.
		clear(Agreement.RADAR_HUZHOU_FLOADER);
		clear(Agreement.RADAR_NANTONG_FLOADER);
		Activity radar = AppHost.open(AppHost.launch(), R.id.radar, "5");
		loop(radar, HttpAgreement.RADAR_HUZHOU_URL, Agreement.RADAR_HUZHOU_FLOADER);
		// Switching station must download the second station's frames into its own folder.
		radar.findViewById(R.id.btn_nantong).performClick();
		idle();
		frames(radar, HttpAgreement.RADAR_NANTONG_URL, Agreement.RADAR_NANTONG_FLOADER);
		radar.findViewById(R.id.mImageView).performClick();
		// Tapping the frame must start CloudPictureBigImgActivity; next consumes that started
		// intent.
		assertEquals(CloudPictureBigImgActivity.class.getName(), next(radar).getComponent().getClassName());
		trial(radar);
		// Recreating the activity after setup must leave exactly one radar page in fragment_view,
		// not a second one stacked on it.
		Activity again = Robolectric.buildActivity(RadarActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.fragment_view)).getChildCount());
	}

	/** Cloud tab loop, play/pause, gallery, trial prompt. */
	@Test
	public void cloudPictures() throws Exception {
		clear(Agreement.CLOUD_PICTURE_FLOADER);
		Activity cloud = AppHost.open(AppHost.launch(), R.id.cloud_picture, "6");
		loop(cloud, HttpAgreement.CLOUD_PICTURE_URL, Agreement.CLOUD_PICTURE_FLOADER);
		cloud.findViewById(R.id.mImageView).performClick();
		assertEquals(CloudPictureBigImgActivity.class.getName(), next(cloud).getComponent().getClassName());
		trial(cloud);
	}

	/** Gallery of six slots whose images leave no file open, two-finger zoom and its thresholds, selection resets zoom. */
	@Test
	public void galleryZoom() throws Exception {
		Activity cloud = AppHost.open(AppHost.launch(), R.id.cloud_picture, "6");
		frames(cloud, HttpAgreement.CLOUD_PICTURE_URL, Agreement.CLOUD_PICTURE_FLOADER);
		cloud.findViewById(R.id.mImageView).performClick();
		// The big-image screen is built from the exact intent that the tap produced.
		Activity big = Robolectric.buildActivity(CloudPictureBigImgActivity.class, next(cloud)).setup().get();
		idle();
		Gallery g = (Gallery) big.findViewById(R.id.gallery);
		assertEquals(6, g.getAdapter().getCount());
		String dir = new File(Agreement.CLOUD_PICTURE_FLOADER).getCanonicalPath();
		// /proc/self/fd lists this process's open descriptors. None may resolve inside the cache
		// folder, so every stream the gallery used to read frames has been closed.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().startsWith(dir));
		}
		View v = g.getSelectedView();
		assertTrue(v instanceof MyZoomImageView);
		// w is the width before any gesture.
		int w = v.getLayoutParams().width;
		// The 5-to-500 stretch, then a new second-finger press at spread 100 moved by only 5 px,
		// must both leave the width at w.
		touch(g, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 5);
		touch(g, MotionEvent.ACTION_MOVE, 500);
		touch(g, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100);
		touch(g, MotionEvent.ACTION_MOVE, 105);
		assertEquals(w, v.getLayoutParams().width);
		// A large stretch from 100 to 954 sets the fixed size asserted next.
		touch(g, MotionEvent.ACTION_MOVE, 954);
		assertEquals(960, v.getLayoutParams().width);
		assertEquals(1708, v.getLayoutParams().height);
		// After selecting another slot, the same gesture gives the same width on the new view, so
		// each selection starts from the unzoomed state.
		g.setSelection(1);
		idle();
		touch(g, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100);
		touch(g, MotionEvent.ACTION_MOVE, 954);
		assertEquals(960, g.getSelectedView().getLayoutParams().width);
	}

	/** Pauses at once, checks the frames, that the pause holds its frame past a tick, and that play resumes. */
	private static void loop(Activity a, String url, String folder) throws Exception {
		View play = a.findViewById(R.id.play);
		final TextView n = (TextView) a.findViewById(R.id.mProgress_textview);
		play.performClick();
		// The pause time is taken before frames, because waiting for the downloads may take a
		// while.
		long paused = System.currentTimeMillis();
		frames(a, url, folder);
		// 1/6, unless a slow machine took over 3 s from opening the tab to the pause and ticked.
		String held = n.getText().toString();
		// Any frame from 1 to 6 is accepted.
		assertTrue(held, held.matches("[1-6]/6"));
		// Sleeps until 3.3 s after the pause, or not at all if frames already took longer. The
		// idle that follows runs any frame change that is due.
		Thread.sleep(Math.max(0, paused + 3300 - System.currentTimeMillis()));
		idle();
		assertEquals(held, n.getText().toString());
		play.performClick();
		// Expected next label wraps after six: "6/6" gives 6 % 6 + 1 = 1, so "1/6"; "2/6" gives
		// "3/6".
		final String next = (held.charAt(0) - '0') % 6 + 1 + "/6";
		AppHost.waitFor(() -> n.getText().toString().equals(next));
	}

	/**
	 * Checks all six frames in list order; the list must hold exactly six entries to match the six
	 * time labels.
	 */
	private static void frames(Activity a, String url, String folder) throws Exception {
		JSONArray list = new JSONObject(AppHost.fetch(url)).getJSONArray("fileList");
		int[] times = { R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5, R.id.time6 };
		assertEquals(6, list.length());
		for (int i = 0; i < 6; i++) {
			String fn = list.getJSONObject(i).getString("Fn");
			// The cache name is the folder, then the last path segment of Fn, then the fixed
			// suffix ".HuZhouWeather". The same suffix is used for every folder.
			final File f = new File(folder + fn.substring(fn.lastIndexOf('/') + 1) + ".HuZhouWeather");
			final TextView label = (TextView) a.findViewById(times[i]);
			// Waits until the file exists and its label has text, since downloads finish in the
			// background.
			AppHost.waitFor(() -> f.exists() && label.length() > 0);
			try (java.io.InputStream in = new URL(fn).openStream()) {
				assertArrayEquals(in.readAllBytes(), Files.readAllBytes(f.toPath()));
			}
			// The greedy regex keeps only the two digits around 时 and 分, so a text ending
			// "16日08时30分" becomes "08:30".
			String hour = list.getJSONObject(i).getString("Hour").replaceAll(".*日(..)时(..)分", "$1:$2");
			assertEquals(hour, label.getText().toString());
		}
	}

	private static void trial(Activity a) {
		// The prompt appears after a delay, so the main looper's clock is moved on by a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您未购买订够专业版服务，此功能可以免费试用三天", shadowOf(d).getMessage().toString());
		assertEquals("订购", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Pressing the positive button must start PayActivity.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(PayActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/**
	 * Builds one event with two finger pointers at y = 100 and x = 10 and 10 + spread. Pointer
	 * index 1 shifted into ACTION_POINTER_DOWN marks the second finger as the one going down.
	 */
	private static void touch(View v, int action, float spread) {
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = 10 + i * spread;
			pc[i].y = 100;
		}
		// Both times are 0, the precision values are 1, and the other numeric fields are 0. The
		// event goes straight to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static Intent next(Activity a) {
		// Returns the next started intent and removes it from the queue, so each call sees a newer
		// start.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void clear(String folder) {
		// listFiles returns null when the folder does not exist, which the loop condition allows
		// for. Only direct entries are deleted, and failed deletes are ignored.
		File[] fs = new File(folder).listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			fs[i].delete();
		}
	}

	private static void idle() {
		// Runs only the tasks due now and does not advance the looper's clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
