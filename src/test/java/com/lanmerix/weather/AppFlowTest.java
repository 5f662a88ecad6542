/*
 * Robolectric tests that drive the app through AppHost: startup sign-in and its retry, tab
 * switching with icon swaps and strip scrolling, the update dialog and its answer rules, and the
 * back-to-exit prompt. Background work is awaited with AppHost.waitFor, and posts to the main
 * looper are flushed with idle or idleFor before asserting.
 */
package com.lanmerix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.ui.activity.AboutUsActivity;
import com.lanmerix.weather.ui.activity.MainTabActivity;
import com.lanmerix.weather.ui.activity.MoreActivity;
import com.lanmerix.weather.ui.activity.StartupActivity;
import com.lanmerix.weather.ui.widget.SlowHorizontalScrollView;
import com.lanmerix.weather.utils.Agreement;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

	/** The launcher polls the sign-in until the server says ok, then opens the tabs. */
	@Test
	public void startupSignsInAndOpensTabs() throws Exception {
		AppHost.server();
		// Clearing the static sign-in result keeps an earlier test's value from passing the check.
		Agreement.isLogin = null;
		final StartupActivity startup = Robolectric.setupActivity(StartupActivity.class);
		assertFalse(startup.isFinishing());
		AppHost.waitFor(() -> {
			// Advancing the main looper in half-second steps lets the launcher's delayed polls run
			// between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return startup.isFinishing();
		});
		assertEquals("ok", Agreement.isLogin.trim());
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Rule: a sign-in that fails is tried again, and the app opens once the server answers. */
	@Test
	public void startupRetriesFailedSignIn() throws Exception {
		AppHost.server();
		Agreement.isLogin = null;
		// Offline, the first sign-in fails and shows a toast; waiting for it proves the failure
		// path ran before going back online.
		AppHost.offline(true);
		try {
			final StartupActivity startup = Robolectric.setupActivity(StartupActivity.class);
			AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			AppHost.offline(false);
			AppHost.waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return startup.isFinishing();
			});
			assertEquals("ok", Agreement.isLogin.trim());
		} finally {
			// Restores the network even when an assertion fails, so later tests reach the server.
			AppHost.offline(false);
		}
	}

	/** Tabs switch by the radio strip, the checked icon swaps, the last is restored, the strip scrolls. */
	@Test
	public void tabsSwitchSwapIconsAndScroll() throws Exception {
		MainTabActivity main = AppHost.launch();
		RadioButton weather = (RadioButton) main.findViewById(R.id.weather);
		RadioButton more = (RadioButton) main.findViewById(R.id.more);
		SlowHorizontalScrollView strip = (SlowHorizontalScrollView) main.findViewById(R.id.mHorizontalScrollView);
		more.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tab tags are numeric strings: the More button maps to "11", the weather button to "1".
		assertEquals("11", main.getTabHost().getCurrentTabTag());
		assertTrue(AppHost.tab(main, "11") instanceof MoreActivity);
		// Index 1 of getCompoundDrawables is the top drawable; the checked tab shows its selected
		// icon, the others their normal one.
		assertEquals(R.drawable.tab_item_9_selected, shadowOf(more.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(R.drawable.tab_item_0_normal, shadowOf(weather.getCompoundDrawables()[1]).getCreatedFromResId());
		// Checking a tab near the strip's end scrolls it right; going back to the first tab
		// scrolls it to 0.
		assertTrue(strip.getScrollX() > 0);
		weather.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", main.getTabHost().getCurrentTabTag());
		assertEquals(R.drawable.tab_item_9_normal, shadowOf(more.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(0, strip.getScrollX());
	}

	/** A newer version on the server opens the update dialog; "是" opens its download URL. */
	@Test
	public void updateCheckOffersDownload() throws Exception {
		MainTabActivity main = AppHost.launch();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，是否更新?", shadowOf(dialog).getTitle().toString());
		// Title and button texts are fixed, but the message and URL are read from the same update
		// endpoint the app queried.
		JSONObject info = new JSONObject(AppHost.fetch(String.format(HttpAgreement.CHECK_UPDATE_URL, Agreement.VERSION_CODE)))
				.getJSONObject("Updateinfo");
		assertEquals(info.getString("UpdateMessage"), shadowOf(dialog).getMessage().toString());
		// The negative button is the "是" answer; it starts an ACTION_VIEW on the download URL from
		// the application while the tab screen stays open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(info.getString("DownloadURL"), open.getDataString());
		assertFalse(main.isFinishing());
	}

	/** Rules: only IsUpdate 1 asks; a download off the weather server is not opened; a forced update finishes; short bodies are ignored. */
	@Test
	public void updateAnswerRules() throws Exception {
		MainTabActivity main = AppHost.launch();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Clearing recorded dialogs lets the assertNull below show that none of the next three
		// answers opened one.
		ShadowAlertDialog.reset();
		// Three answers that must not prompt: IsUpdate 0 despite the forced flag, a short non-JSON
		// body, and a non-200 status.
		main.httpCallBack(1001, null, 200, "{\"Updateinfo\":{\"IsUpdate\":0,\"IsForcedUpdate\":1}}");
		main.httpCallBack(1001, null, 200, "ok\n");
		main.httpCallBack(1001, null, 500, "{\"Updateinfo\":{\"IsUpdate\":1}}");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.httpCallBack(1001, null, 200, "{\"Updateinfo\":{\"IsUpdate\":1,\"DownloadURL\":\"http://elsewhere.example/app.apk\"}}");
		shadowOf(Looper.getMainLooper()).idle();
		// Drains activities started earlier, so the next check sees only what the dialog click
		// starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A download URL off the weather server still shows the dialog, but the click opens
		// nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		main.httpCallBack(1001, null, 200, "{\"Updateinfo\":{\"IsUpdate\":1,\"IsForcedUpdate\":1,\"UpdateMessage\":\"m\"}}");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// For a forced update the positive button finishes the tab activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/** Back on a main tab screen asks before exiting; 取消 keeps the app; other screens just close. */
	@Test
	public void backAsksBeforeExit() throws Exception {
		MainTabActivity main = AppHost.launch();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.reset();
		Activity weather = AppHost.tab(main, "1");
		// True means the weather tab consumed back to show the exit prompt.
		assertTrue(weather.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗？", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button (取消) dismisses the prompt without finishing the screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(weather.isFinishing());
		Activity about = Robolectric.setupActivity(AboutUsActivity.class);
		// A screen outside the tabs gets no prompt; back finishes it directly.
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());
	}
}
