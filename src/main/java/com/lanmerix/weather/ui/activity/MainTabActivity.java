/*
 * Hosts ten tab pages in a TabHost driven by a horizontally scrolling RadioGroup, and checks once
 * at start-up whether a newer app version is offered. Checking a radio button sets its selected
 * icon, restores the previous button's icon through lastIndex, switches the tab by tag and may
 * scroll the strip. The update check runs on a worker thread: httpDoGet fetches the answer,
 * httpCallBack parses it into mUpdateInfo, and a message to mHandler brings showUpdateDialog onto
 * the main thread. mUpdateInfo is the state shared across those threads, and httpCallBack writes
 * it before sending the message.
 */
package com.lanmerix.weather.ui.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lanmerix.weather.R;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpHandler;
import com.lanmerix.weather.parse.json.JsonParser;
import com.lanmerix.weather.ui.widget.SlowHorizontalScrollView;
import com.lanmerix.weather.utils.Agreement;
import com.lanmerix.weather.utils.DevicesTool;
import com.lanmerix.weather.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Serves both as the tab strip's check listener and as the callback for its own blocking HTTP
 * requests.
 */
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener, HttpCallBack {
	/**
	 * The Message.what value that mHandler answers by showing the update dialog.
	 */
	public static final int CHECK_UPDATE = 0x00;
	public RadioGroup mainTabGroup;
	private TabHost mainTabHost;
	private final String CITY_WEATHER = "1";
	private final String LIFE = "2";
	private final String TREND = "3";
	private final String LIVE = "4";
	private final String RADAR = "5";
	private final String CLOUD_PICTURE = "6";
	private final String STORM = "7";
	private final String REMINDER = "8";
	private final String VIDEO = "9";
	private final String MORE = "11";
	private SlowHorizontalScrollView mHorizontalScrollView;
	private FrameLayout tabContent;
	/**
	 * Child index in mainTabGroup of the button showing the selected drawable; it starts at 0, so
	 * the weather button counts as selected before any change.
	 */
	private int lastIndex = 0;
	/**
	 * Display size in pixels, read once in onCreate and used only by moveTabItemToCenter to decide
	 * where to scroll.
	 */
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * Written by parseUpdateInfo on the worker thread and read on the main thread by
	 * showUpdateDialog; it stays null until a status 200 update answer longer than five characters
	 * arrives.
	 */
	private UpdateInfo mUpdateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if one is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);
		// initView must run before setListener, which registers on the mainTabGroup that initView
		// looks up.
		initView();
		setListener();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		// The update request blocks on network I/O until it finishes or hits its timeout, so it
		// runs on its own thread instead of holding the main thread.
		new Thread() {
			@Override
			public void run() {
				checkUpdate();
			}
		}.start();
	}

	private void initView() {
		// getTabHost() in a TabActivity needs a TabHost with the android:id/tabhost id in the
		// main_tab layout; each tab below shows a separate activity launched from its Intent.
		mainTabHost = this.getTabHost();
		tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		mainTabGroup = (RadioGroup) this.findViewById(R.id.mainTabGroup);
		mHorizontalScrollView = (SlowHorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
		// The tags are only lookup keys for setCurrentTabByTag(). Each tag must stay unique.
		mainTabHost.addTab(mainTabHost.newTabSpec(CITY_WEATHER).setIndicator(CITY_WEATHER).setContent(new Intent(this, WeatherActivity.class)));
		mainTabHost.addTab(mainTabHost.newTabSpec(LIFE).setIndicator(LIFE)
				.setContent(new Intent(this, LifeActivity.class)));
		mainTabHost.addTab(mainTabHost.newTabSpec(TREND).setIndicator(TREND).setContent(new Intent(this, TrendActivity.class)));
		mainTabHost.addTab(mainTabHost.newTabSpec(LIVE).setIndicator(LIVE).setContent(new Intent(this, LiveActivity.class)));
		mainTabHost.addTab(mainTabHost.newTabSpec(RADAR).setIndicator(RADAR).setContent(new Intent(this, RadarActivity.class)));
		mainTabHost.addTab(mainTabHost.newTabSpec(CLOUD_PICTURE).setIndicator(CLOUD_PICTURE).setContent(new Intent(this, CloudPictureActivity.class)));
		mainTabHost.addTab(mainTabHost.newTabSpec(STORM).setIndicator(STORM).setContent(new Intent(this, StormActivity.class)));
		mainTabHost.addTab(mainTabHost.newTabSpec(REMINDER).setIndicator(STORM).setContent(new Intent(this, ReminderActivity.class)));
		mainTabHost.addTab(mainTabHost.newTabSpec(VIDEO).setIndicator(STORM).setContent(new Intent(this, VideoActivity.class)));
		mainTabHost.addTab(mainTabHost.newTabSpec(MORE).setIndicator(MORE).setContent(new Intent(this, MoreActivity.class)));
	}

	private void setListener() {
		mainTabGroup.setOnCheckedChangeListener(this);
	}

	private void checkUpdate() {
		// The request id must match the case in httpCallBack(), or the response is ignored. The
		// request runs on the calling thread and its callback fires before this returns.
		String url = String.format(HttpAgreement.CHECK_UPDATE_URL, Agreement.VERSION_CODE);
		httpDoGet(HttpAgreement.CHECK_UPDATE_ID, this, url, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.systemOut("onKeyDownonKeyDownonKeyDownonKeyDownonKeyDown");
		// Logs the key and defers to the default handling without consuming the key.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to the
	 * main looper; that is how the dialog gets off the worker thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_UPDATE:
				showUpdateDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Each case assumes the button with that id is the child at the same position in mainTabGroup,
	 * from 0 for weather to 9 for more. The new button's selected icon is set first, then the old
	 * one is restored from lastIndex, and lastIndex is stored last so the next change knows what
	 * to restore. Example: going from life to radar sets child 4 selected, resets child 1 to
	 * normal, shows tag RADAR and stores 4.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.weather: {
			((RadioButton) this.mainTabGroup.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_0_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(CITY_WEATHER);
			lastIndex = 0;
			break;
		}
		case R.id.life: {
			((RadioButton) this.mainTabGroup.getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_1_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(LIFE);
			lastIndex = 1;
			break;
		}
		case R.id.trend: {
			((RadioButton) this.mainTabGroup.getChildAt(2)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_2_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(TREND);
			lastIndex = 2;
			break;
		}
		case R.id.live: {
			((RadioButton) this.mainTabGroup.getChildAt(3)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_3_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(LIVE);
			lastIndex = 3;
			break;
		}
		case R.id.radar: {
			((RadioButton) this.mainTabGroup.getChildAt(4)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_4_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(RADAR);
			lastIndex = 4;
			break;
		}
		case R.id.cloud_picture: {
			((RadioButton) this.mainTabGroup.getChildAt(5)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_5_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(CLOUD_PICTURE);
			lastIndex = 5;
			break;
		}
		case R.id.storm: {
			((RadioButton) this.mainTabGroup.getChildAt(6)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_6_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(STORM);
			lastIndex = 6;
			break;
		}
		case R.id.reminder: {
			((RadioButton) this.mainTabGroup.getChildAt(7)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_7_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(REMINDER);
			lastIndex = 7;
			break;
		}
		case R.id.video: {
			((RadioButton) this.mainTabGroup.getChildAt(8)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_8_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(VIDEO);
			lastIndex = 8;
			break;
		}
		case R.id.more: {
			((RadioButton) this.mainTabGroup.getChildAt(9)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_9_selected, 0, 0);
			setLastIndexCompoundDrawables(lastIndex);
			this.mainTabHost.setCurrentTabByTag(MORE);
			lastIndex = 9;
			break;
		}
		default:
			break;
		}
		moveTabItemToCenter((RadioButton) group.findViewById(checkedId));
	}

	/**
	 * Scrolls the strip only when the checked button sits near a screen edge, using its on-screen
	 * x and a margin of twice its width plus 10 px. Example with a 720 px screen and 100 px
	 * buttons: a button at x 550 is past 510, so the strip scrolls to x 360, half the width; one
	 * at x 150 is under 210, so it scrolls back to 0; at x 300 nothing moves.
	 */
	private void moveTabItemToCenter(RadioButton radioBtn) {
		int[] onScreenLocation = new int[2];
		radioBtn.getLocationOnScreen(onScreenLocation);
		Logger.systemOut("mHorizontalScrollView.getScaleX()" + mHorizontalScrollView.getComputeHorizontalScrollOffset());
		if (onScreenLocation[0] >= mScreenWidth - radioBtn.getWidth() * 2 - 10) {
			mHorizontalScrollView.scrollTo(mScreenWidth / 2, mScreenHeight);
		} else if (onScreenLocation[0] <= radioBtn.getWidth() * 2 + 10) {
			mHorizontalScrollView.scrollTo(0, mScreenHeight);
		}

		Logger.systemOut("mHorizontalScrollView.getScrollX()-->" + mHorizontalScrollView.getScrollX() + "&&mHorizontalScrollView.getScrollY()-->" + mHorizontalScrollView.getScrollY());
	}

	/*
	 * 函数上点击其它tab页，恢复上个选中的Radio的Drawable；
	 */
	private void setLastIndexCompoundDrawables(int lastIndex) {
		// Every handled index also gets its label colour reset below; lastIndex here is the
		// parameter, which shadows the field of the same name.
		RadioButton button = null;
		String textColor = "#F5F5F5";
		switch (lastIndex) {
		case 0: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_0_normal, 0, 0);
			break;
		}
		case 1: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_1_normal, 0, 0);
			break;
		}
		case 2: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_2_normal, 0, 0);
			break;
		}
		case 3: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_3_normal, 0, 0);
			break;
		}
		case 4: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_4_normal, 0, 0);
			break;
		}
		case 5: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_5_normal, 0, 0);
			break;
		}
		case 6: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_6_normal, 0, 0);
			break;
		}
		case 7: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_7_normal, 0, 0);
			break;
		}
		case 8: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_8_normal, 0, 0);
			break;
		}
		case 9: {
			button = ((RadioButton) this.mainTabGroup.getChildAt(lastIndex));
			button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_item_9_normal, 0, 0);
			break;
		}
		default:
			break;
		}
		// Color.parseColor turns the #RRGGBB string into an ARGB int with full alpha.
		button.setTextColor(Color.parseColor(textColor));
	}

	@Override
	public void httpCallBack(int requestId, Object reserve, int code, String reStr) {
		switch (requestId) {
		case HttpAgreement.CHECK_UPDATE_ID: {
			if (code == HttpURLConnection.HTTP_OK && reStr.length() > 5) {

				parseUpdateInfo(reStr);
				// mUpdateInfo is assigned before this message is sent, so the main thread sees the
				// parsed values.
				mHandler.sendEmptyMessage(CHECK_UPDATE);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Holder for the parsed update answer; isUpdate and isForcedUpdate are treated as flags where
	 * only 1 counts as set.
	 */
	class UpdateInfo {
		public int isUpdate;
		public int isForcedUpdate;
		public String updateMessage;
		public String downloadURL;
		public String updateVersion;
	}

	private void showUpdateDialog() {
		// Only a value of exactly 1 shows the dialog; any other value leaves the screen unchanged.
		if (mUpdateInfo.isUpdate == 1) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainTabActivity.this);
			// Not cancelable, so the back key and outside touches do not close it and the user
			// must press a button.
			dialog.setCancelable(false);
			dialog.setTitle("检测到新版本，是否更新?");
			dialog.setMessage(mUpdateInfo.updateMessage);
			// This button carries the "是" label and is the one that opens the download. If the
			// update is forced, the activity finishes afterwards, and onDestroy then ends the
			// process.
			dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The answer comes over plain http, so only a download on the weather server itself is opened.
					if (mUpdateInfo.downloadURL.startsWith(HttpAgreement.SERVER)) {
						DevicesTool.getInstance().openUrl(MainTabActivity.this, mUpdateInfo.downloadURL);
					}
					if (mUpdateInfo.isForcedUpdate == 1) {
						MainTabActivity.this.finish();
					}
				}
			});
			// The "否" button only closes the dialog, but a forced update still finishes the
			// activity, so declining it leaves the app.
			dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (mUpdateInfo.isForcedUpdate == 1) {
						MainTabActivity.this.finish();
					}
				}
			});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (mUpdateInfo.isForcedUpdate == 1) {
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * The update fields sit in an object stored under the "Updateinfo" key, read out as a string
	 * and parsed a second time. JSON keys are matched exactly as written, including
	 * UPdate_Version, and each call replaces any earlier UpdateInfo.
	 */
	private void parseUpdateInfo(String updateJson) {
		mUpdateInfo = new UpdateInfo();
		JSONObject jsonObj = JsonParser.asJSONObject(JsonParser.getString("Updateinfo", JsonParser.asJSONObject(updateJson)));
		mUpdateInfo.isUpdate = JsonParser.getInt("IsUpdate", jsonObj);
		mUpdateInfo.isForcedUpdate = JsonParser.getInt("IsForcedUpdate", jsonObj);
		mUpdateInfo.updateMessage = JsonParser.getString("UpdateMessage", jsonObj);
		mUpdateInfo.downloadURL = JsonParser.getString("DownloadURL", jsonObj);
		mUpdateInfo.updateVersion = JsonParser.getString("UPdate_Version", jsonObj);
	}

	@SuppressWarnings("deprecation")
	public void httpDoGet(int requestId, HttpCallBack getResultImplements, String mUrl, String charset) {
		if (charset == null || charset.trim().length() < 1) {
			charset = "UTF-8";
		}
		if (!mUrl.startsWith("http://")) {
			mUrl = "http://" + mUrl;
		}
		Logger.systemOut("requestURL-->" + mUrl);
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet();
		// 15000 is the connection timeout in milliseconds; a connect that runs past it ends in
		// ConnectTimeoutException and the TIME_OUT branch.
		httpClient.getParams().setParameter("http.connection.timeout", 15000);
		BufferedReader br = null;
		try {

			get.setURI(new URI(mUrl));
			HttpResponse response = httpClient.execute(get);

			// The body is decoded with the chosen charset whatever the response declares, and for
			// any status code.
			br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), charset));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String nl = System.getProperty("line.separator");
			// Every line, the last included, gets the platform line separator appended, so the
			// string passed on is a little longer than the raw body.
			while ((line = br.readLine()) != null) {
				sb.append(line + nl);
			}
			br.close();
			// The status is read after the body, so a non-200 answer still reaches the callback
			// together with its body.
			int responseCode = response.getStatusLine().getStatusCode();
			getResultImplements.httpCallBack(requestId, null, responseCode, sb.toString());
			Logger.systemOut("requestId-->" + requestId + "&&code-->" + responseCode + "&&-->" + sb.toString());

		} catch (ClientProtocolException e) {
			// Each failure path reports code 0 with an empty string and posts its own message to
			// HttpHandler.newInstance(). The two specific catches must stay before the general
			// Exception catch, since Java rejects a catch for a subclass after one for its
			// superclass.
			if (getResultImplements != null) {
				getResultImplements.httpCallBack(requestId, null, 0, "");
			}
			HttpHandler.newInstance().obtainMessage(HttpHandler.NET_WORK_ERROR).sendToTarget();
			Logger.exceptionOut(e);
		} catch (ConnectTimeoutException e) {
			if (getResultImplements != null) {
				getResultImplements.httpCallBack(requestId, null, 0, "");
			}
			HttpHandler.newInstance().obtainMessage(HttpHandler.TIME_OUT).sendToTarget();
			Logger.exceptionOut(e);
		} catch (Exception e) {
			if (getResultImplements != null) {
				getResultImplements.httpCallBack(requestId, null, 0, "");
			}
			HttpHandler.newInstance().obtainMessage(HttpHandler.SERVER_NOT_RESPONSE).sendToTarget();
			Logger.exceptionOut(e);
		} finally {
			// Closes the reader when reading failed part way; closing a BufferedReader that is
			// already closed has no effect.
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				Logger.exceptionOut(e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		Logger.systemOut("main tab ondestory...");
		super.onDestroy();
		// Terminates the whole process once this activity is destroyed, so the tab activities and
		// any running update thread go with it.
		System.exit(0);

	}
}
