/*
 * Robolectric tests of the reminder, video and more screens, each opened from the launched main
 * tab through AppHost.open with a string argument. Expected reminder texts come from a direct
 * fetch of REMINDER_URL. The more screen's rows are checked against resource string arrays. Clicks
 * are checked through intents Robolectric records, not through started screens.
 */
package com.lanmerix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.ui.activity.AboutUsActivity;
import com.lanmerix.weather.ui.activity.DisclaimerActivity;
import com.lanmerix.weather.ui.activity.FeedbackActivity;
import com.lanmerix.weather.ui.activity.PayActivity;
import com.lanmerix.weather.ui.activity.ReminderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreReminderTest {

	/**
	 * Clicks the row, passing its index as both position and id, and returns the class name of the
	 * recorded intent.
	 */
	static String started(Activity a, ListView list, int row) {
		list.performItemClick(null, row, row);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Reminder texts per button from the server; failure toast. */
	@Test
	public void reminder() throws Exception {
		final Activity r = AppHost.open(AppHost.launch(), R.id.reminder, "8");
		final TextView content = (TextView) r.findViewById(R.id.content);
		// Content is filled only once the reminder data has loaded.
		AppHost.waitFor(() -> content.length() > 0);
		JSONObject s = new JSONObject(AppHost.fetch(HttpAgreement.REMINDER_URL));
		// Before any button press, the content shows the duanqi text.
		assertEquals(s.getString("duanqi"), content.getText().toString());
		r.findViewById(R.id.rain).performClick();
		assertEquals(s.getString("zhongyaotips"), content.getText().toString());
		r.findViewById(R.id.wind).performClick();
		assertEquals(s.getString("weeks"), content.getText().toString());
		((ReminderActivity) r).httpCallBack(1015, null, 500, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取提醒失败", ShadowToast.getTextOfLatestToast());
	}

	/** Play button opens a video player for the mp4. */
	@Test
	public void video() throws Exception {
		Activity v = AppHost.open(AppHost.launch(), R.id.video, "9");
		v.findViewById(R.id.play_video_btn).performClick();
		Intent i = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("video/mp4", i.getType());
		// The data string is passed as the assertion message, so a failure shows the actual URI.
		assertTrue(i.getDataString(), i.getDataString().startsWith("http") && i.getDataString().endsWith(".mp4"));
	}

	/** The three lists, hotline sheet dials 96121, rows open their screens. */
	@Test
	public void more() throws Exception {
		Activity m = AppHost.open(AppHost.launch(), R.id.more, "11");
		// lists[n] and arrays[n] are parallel: each list must show exactly its array's strings, in
		// order.
		int[] lists = {R.id.feedback_listview, R.id.about_listview, R.id.buy_listview};
		int[] arrays = {R.array.feedback_item, R.array.about_item, R.array.buy_item};
		for (int n = 0; n < 3; n++) {
			ListAdapter a = ((ListView) m.findViewById(lists[n])).getAdapter();
			String[] rows = m.getResources().getStringArray(arrays[n]);
			assertEquals(rows.length, a.getCount());
			for (int k = 0; k < rows.length; k++) {
				assertEquals(rows[k], ((TextView) a.getView(k, null, null).findViewById(R.id.tv)).getText().toString());
			}
		}
		ListView feedback = (ListView) m.findViewById(R.id.feedback_listview);
		ListView about = (ListView) m.findViewById(R.id.about_listview);
		// Feedback row 0 shows an action sheet popup instead of starting a screen.
		feedback.performItemClick(null, 0, 0);
		PopupWindow sheet = shadowOf(m.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		// The sheet's first item closes the sheet and starts a call intent with a tel: URI.
		sheet.getContentView().findViewById(R.id.ui_action_sheet_cancel_item1).performClick();
		assertFalse(sheet.isShowing());
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:96121", call.getDataString());

		assertEquals(FeedbackActivity.class.getName(), started(m, feedback, 1));
		assertEquals(AboutUsActivity.class.getName(), started(m, about, 0));
		assertEquals(DisclaimerActivity.class.getName(), started(m, about, 1));
		assertEquals(PayActivity.class.getName(), started(m, (ListView) m.findViewById(R.id.buy_listview), 0));
	}
}
