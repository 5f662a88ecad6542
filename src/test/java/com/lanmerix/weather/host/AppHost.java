package com.lanmerix.weather.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanmerix.weather.ui.activity.MainTabActivity;
import com.lanmerix.weather.ui.activity.StartupActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Runs the app in Robolectric as Android would: the stand-in server (started once per JVM unless
 * weather.server is given), the launcher, and the tab host's real child activities.
 */
public class AppHost {

	/** Starts stubs/server on a free port and points weather.server at it, once per JVM. */
	public static synchronized String server() throws Exception {
		String url = System.getProperty("weather.server");
		if (url == null) {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			ProcessBuilder pb = new ProcessBuilder(java, "stubs/server/WeatherServer.java", "0", "target/feedback.log");
			pb.redirectErrorStream(true);
			final Process p = pb.start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
			String line;
			while ((line = out.readLine()) != null && !line.startsWith("WeatherServer listening on ")) {
				System.out.println(line);
			}
			if (line == null) {
				throw new IllegalStateException("stand-in server did not start");
			}
			url = line.substring("WeatherServer listening on ".length()).trim();
			System.setProperty("weather.server", url);
		}
		return url;
	}

	/** The stand-in server's answer to a URL, read over HTTP as UTF-8 (what the app is shown). */
	public static String fetch(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Makes every request on the app's shared HTTP client fail, as with the server unreachable, or (false) restores it. */
	public static void offline(boolean off) {
		org.apache.http.impl.client.DefaultHttpClient c = new org.apache.http.impl.client.DefaultHttpClient();
		c.addRequestInterceptor((request, context) -> {
			throw new java.io.IOException("offline");
		});
		com.lanmerix.weather.utils.Agreement.mHttpClient = off ? c : null;
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Launches StartupActivity and returns the MainTabActivity it starts after sign-in (a user taps: touch mode). */
	public static MainTabActivity launch() throws Exception {
		server();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		final StartupActivity startup = Robolectric.setupActivity(StartupActivity.class);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			return startup.isFinishing();
		});
		android.content.Intent next = shadowOf(startup).getNextStartedActivity();
		return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
	}

	/** Taps a tab's radio button as a user does and returns the activity that tab hosts. */
	public static Activity open(MainTabActivity main, int radio, String tag) {
		((RadioButton) main.findViewById(radio)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return tab(main, tag);
	}

	/** The text of the TextView with this id below a view. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id in an activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The real activity hosted by the tab with this tag ("1".."9", "11"). */
	@SuppressWarnings("deprecation")
	public static Activity tab(MainTabActivity main, String tag) {
		return main.getLocalActivityManager().getActivity(tag);
	}
}
