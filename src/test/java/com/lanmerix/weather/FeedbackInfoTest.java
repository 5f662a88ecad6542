/*
 * Drives the More tab's list rows into the feedback, about-us, disclaimer and pay screens. start
 * taps a row, reads the intent the More activity recorded and builds that activity from it; submit
 * fills both inputs and returns the latest toast. The text helpers compare a screen's first text
 * with the same layout inflated on its own.
 */
package com.lanmerix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.ui.activity.FeedbackActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackInfoTest {

	/** Taps a More row and builds the screen it starts. */
	static Activity start(Activity more, int list, int row) throws Exception {
		((ListView) more.findViewById(list)).performItemClick(null, row, row);
		Intent i = shadowOf(more).getNextStartedActivity();
		// Building from the recorded intent passes on its extras, so the screen starts as the app
		// would start it.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/**
	 * Both inputs share the id inputNumber, so each is looked up inside its own container view.
	 */
	static String submit(Activity f, String content, String email) {
		((EditText) f.findViewById(R.id.feedback_content).findViewById(R.id.inputNumber)).setText(content);
		((EditText) f.findViewById(R.id.email).findViewById(R.id.inputNumber)).setText(email);
		f.findViewById(R.id.submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Feedback checks, POST logged by the server, refusal toast. */
	@Test
	public void feedback() throws Exception {
		final FeedbackActivity f = (FeedbackActivity) start(AppHost.open(AppHost.launch(), R.id.more, "11"), R.id.feedback_listview, 1);
		// Whitespace-only content counts as empty.
		assertEquals("请输入反馈内容", submit(f, " ", "a@b.com"));
		// The nanosecond suffix makes the text unique, so the log search below matches only this
		// run.
		String text = "意见 " + System.nanoTime();
		assertEquals("请输入正确的邮箱地址", submit(f, text, "a.b.com"));
		submit(f, text, "user@example.com");
		AppHost.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server logs each posted feedback to target/feedback.log with the content after a
		// tab.
		assertTrue(Files.readAllLines(Paths.get("target/feedback.log")).stream().anyMatch(l -> l.endsWith("\t" + text)));
		// Calling the HTTP callback directly with status 400 checks the failure toast without a
		// failing server.
		f.httpCallBack(1011, null, 400, "error");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("反馈失败", ShadowToast.getTextOfLatestToast());
	}

	static String text(Activity a) {
		// The content frame's first child is a scroll view whose first child holds the screen's
		// text.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) scroll.getChildAt(0)).getText().toString();
	}

	static String layoutText(Activity a, int layout) {
		ViewGroup v = (ViewGroup) LayoutInflater.from(a).inflate(layout, null);
		return ((TextView) v.getChildAt(0)).getText().toString();
	}

	/** About us, disclaimer and pay screens. */
	@Test
	public void infoScreens() throws Exception {
		Activity more = AppHost.open(AppHost.launch(), R.id.more, "11");
		Activity about = start(more, R.id.about_listview, 0);
		assertEquals(layoutText(about, R.layout.about_us), text(about));
		Activity disclaimer = start(more, R.id.about_listview, 1);
		assertEquals(layoutText(disclaimer, R.layout.disclaimer), text(disclaimer));
		// Guards against both screens showing the same or an empty text.
		assertTrue(text(disclaimer).length() > 20 && !text(disclaimer).equals(text(about)));
		Activity pay = start(more, R.id.buy_listview, 0);
		ListAdapter a = ((ListView) pay.findViewById(R.id.lanmerix_list_view)).getAdapter();
		// The pay list has exactly two payment rows in a fixed order.
		assertEquals(2, a.getCount());
		assertEquals("微信支付", ((TextView) a.getView(0, null, null).findViewById(R.id.lanmerix_text_title)).getText().toString());
		assertEquals("支付宝支付", ((TextView) a.getView(1, null, null).findViewById(R.id.lanmerix_text_title)).getText().toString());
		assertTrue(((TextView) pay.findViewById(R.id.lanmerix_text_total_amount)).getText().toString().contains("5元"));
	}
}
