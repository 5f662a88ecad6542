/*
 * Shows the trend of one station, identified by the zdzID extra that LiveActivity sets. onCreate
 * shows a WaitingDialog and requests LIVE_DETAIL_URL for that station. A 200 answer is parsed into
 * mLiveDetailBean and DRAW_LINE is posted to mHandler, which sets the title and has the
 * TendencyChart draw it. The tt, rain and wind buttons then change currentSelectedBtn, which the
 * chart reads when redrawn, and dim the chosen button's background to alpha 150 while the others
 * stay at 255.
 */
package com.lanmerix.weather.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.LiveDetailBean;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.parse.json.LiveParser;
import com.lanmerix.weather.ui.widget.TendencyChart;
import com.lanmerix.weather.ui.widget.WaitingDialog;

public class LiveDetailActivity extends BaseActivity implements HttpCallBack {

	private LiveDetailBean mLiveDetailBean;

	private TextView title;
	private TextView tt;
	private TextView rain;
	private TextView wind;
	private TendencyChart mTendencyChart;
	private WaitingDialog mWaitingDialog;

	private final int DRAW_LINE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_detail);

		findView();

		getLiveDetail();
	}

	@Override
	protected void findView() {
		mTendencyChart = (TendencyChart) findViewById(R.id.mTendencyChart);

		title = (TextView) findViewById(R.id.title);
		tt = (TextView) findViewById(R.id.tt);
		wind = (TextView) findViewById(R.id.wind);
		rain = (TextView) findViewById(R.id.rain);

		// tt starts dimmed because currentSelectedBtn starts as "tt".
		Drawable mDrawable = tt.getBackground();
		mDrawable.setAlpha(150);
		tt.setBackgroundDrawable(mDrawable);
	}

	private void getLiveDetail() {
		// Dismisses any earlier dialog first, so the field only ever refers to the one being
		// shown.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}

		mWaitingDialog = new WaitingDialog(this, HttpAgreement.LIVE_DETAIL_ID, null, true);
		mWaitingDialog.show();

		String zdzID = getIntent().getStringExtra("zdzID");
		// The station id is formatted into LIVE_DETAIL_URL; a missing extra becomes the text
		// "null" there.
		String url = String.format(
				HttpAgreement.LIVE_DETAIL_URL,
				zdzID);

		HttpConnFactory.getInstance().doGet(HttpAgreement.LIVE_DETAIL_ID, url, this, null);
	}

	@Override
	public void httpCallBack(int requestType, Object object, int responseCode, String returnStr) {
		switch (requestType) {
		case HttpAgreement.LIVE_DETAIL_ID:
			if (responseCode == 200) {
				mLiveDetailBean = new LiveParser().parseLiveDetail(returnStr);
				// Only a 200 answer posts DRAW_LINE; on failure the chart stays undrawn and
				// mLiveDetailBean stays null, which onClick checks.
				mHandler.sendEmptyMessage(DRAW_LINE);
			}
			break;

		default:
			break;
		}

		// The dialog closes after every callback, whatever its type or response code.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DRAW_LINE:
				title.setText(String.format("正点气温  %s%s", mLiveDetailBean.name, mLiveDetailBean.title));
				// The chart gets the current selection before drawLine, so its first drawing
				// matches the dimmed button.
				mTendencyChart.currentSelectedBtn = currentSelectedBtn;
				mTendencyChart.drawLine(mLiveDetailBean);
				mTendencyChart.invalidate();
				break;

			default:
				break;
			}
		}
	};

	// 当前选中的按钮
	private String currentSelectedBtn = "tt";

	public void onClick(View v) {
		// Until a detail answer has arrived there is no station to title or plot.
		if (mLiveDetailBean == null) {
			return;
		}
		// All three backgrounds return to full alpha first, so after the switch only the chosen
		// one is dimmed; an unknown id leaves none dimmed.
		Drawable mDrawable = tt.getBackground();
		mDrawable.setAlpha(255);
		tt.setBackgroundDrawable(mDrawable);
		mDrawable = rain.getBackground();
		mDrawable.setAlpha(255);
		rain.setBackgroundDrawable(mDrawable);
		mDrawable = wind.getBackground();
		mDrawable.setAlpha(255);
		wind.setBackgroundDrawable(mDrawable);

		switch (v.getId()) {
		case R.id.tt:
			currentSelectedBtn = "tt";
			title.setText(String.format("正点气温  %s%s", mLiveDetailBean.name, mLiveDetailBean.title));
			mDrawable = tt.getBackground();
			mDrawable.setAlpha(150);
			tt.setBackgroundDrawable(mDrawable);
			break;

		case R.id.rain:
			currentSelectedBtn = "rain";
			title.setText(String.format("雨量  %s%s", mLiveDetailBean.name, mLiveDetailBean.title));
			mDrawable = rain.getBackground();
			mDrawable.setAlpha(150);
			rain.setBackgroundDrawable(mDrawable);
			break;

		case R.id.wind:
			currentSelectedBtn = "wind";
			title.setText(String.format("极大风速  %s%s", mLiveDetailBean.name, mLiveDetailBean.title));
			mDrawable = wind.getBackground();
			mDrawable.setAlpha(150);
			wind.setBackgroundDrawable(mDrawable);
			break;
		default:
			break;
		}
		mTendencyChart.currentSelectedBtn = currentSelectedBtn;
		// Only a redraw is requested: the chart keeps the data given to drawLine, and only its
		// currentSelectedBtn changes.
		mTendencyChart.invalidate();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		// Restores full alpha on all three backgrounds before the activity goes. Drawables loaded
		// from one resource share state unless mutated, so a dimmed one could otherwise appear
		// dimmed elsewhere.
		Drawable mDrawable = tt.getBackground();
		mDrawable.setAlpha(255);
		tt.setBackgroundDrawable(mDrawable);
		mDrawable = rain.getBackground();
		mDrawable.setAlpha(255);
		rain.setBackgroundDrawable(mDrawable);
		mDrawable = wind.getBackground();
		mDrawable.setAlpha(255);
		wind.setBackgroundDrawable(mDrawable);

		super.onDestroy();
	}
}
