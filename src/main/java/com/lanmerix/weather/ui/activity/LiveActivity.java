/*
 * Lists the current observation of each station under a fixed header row, with pull-down to
 * reload. getLive starts the header spinner and requests LIVE_URL with this activity as callback.
 * httpCallBack parses a 200 answer with LiveParser into mLiveBean and posts SET_ADAPTER; its
 * handler ends the spinner and installs a fresh MyAdapter, which reads mLiveBean. A load starts on
 * pull-down, and in onResume while no rows are held. Tapping a station opens LiveDetailActivity
 * with its zdzID, and clicking the rain view hands the whole bean to LiveSubRainTotalActivity.
 */
package com.lanmerix.weather.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.LiveBean;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.parse.json.LiveParser;
import com.lanmerix.weather.ui.widget.PullToRefreshView;

/**
 * 实况
 */
public class LiveActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, HttpCallBack {

	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;

	/**
	 * Last successfully parsed answer, or null before the first one; the adapter, the row clicks
	 * and the rain-total screen all read it.
	 */
	private LiveBean mLiveBean;

	private final int SET_ADAPTER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);

		findView();

		setListener();
	}

	@Override
	protected void findView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		// The header added below takes list position 0, so each data row's position is one more
		// than its index in currentList; onItemClick uses id instead for that reason.
		mListView = (ListView) findViewById(R.id.list_view);

		// 给ListView添加头部
		mListView.addHeaderView(View.inflate(this, R.layout.live_list_top_view, null));
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setFooterRefreshEnabled(false);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rain:
			// Passes the whole bean under the key "mLiveBean", which LiveSubRainTotalActivity
			// reads back with getSerializableExtra to list its totals.
			startActivity(new Intent(this, LiveSubRainTotalActivity.class).putExtra("mLiveBean", mLiveBean));
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Because of the header, ListView reports id -1 for the header row and MyAdapter.getItemId
		// (the index into currentList) for data rows. Tapping the first station gives position 1
		// but id 0, and this bounds check skips the header.
		if ((int) id >= 0 && (int) id < mLiveBean.currentList.size()) {
			Intent mIntent = new Intent(this, LiveDetailActivity.class);
			mIntent.putExtra("zdzID", mLiveBean.currentList.get((int) id).zdzID);
			startActivity(mIntent);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getLive();
	}

	@Override
	protected void onResume() {
		// Loads only while nothing is held, so coming back from a detail or rain-total screen
		// keeps the list as it was instead of fetching again.
		if (mLiveBean == null || mLiveBean.currentList == null || mLiveBean.currentList.size() < 1) {
			getLive();
		}
		super.onResume();
	}

	private void getLive() {
		// The spinner started here is ended by the SET_ADAPTER message, which httpCallBack sends
		// whatever the response code.
		mPullToRefreshView.showHeaderRefreshing();

		// The request type must match the case handled in httpCallBack.
		HttpConnFactory.getInstance().doGet(HttpAgreement.LIVE_ID,
				HttpAgreement.LIVE_URL, this, null);
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 * @return
	 */
	private String ToDBC(String input) {
		// Maps the ideographic space U+3000 to an ASCII space, and each full-width form U+FF01 to
		// U+FF5E to its ASCII counterpart by subtracting 65248 (0xFEE0). For example, 'Ａ' (65313)
		// becomes 'A' (65); other characters pass through unchanged.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	@Override
	public void httpCallBack(int requestType, Object object, int responseCode, String returnStr) {
		switch (requestType) {
		case HttpAgreement.LIVE_ID:
			if (responseCode == 200) {
				mLiveBean = new LiveParser().parseLive(returnStr);
			}
			// The callback may arrive off the main thread, so the list update goes through
			// mHandler, which is bound to the main thread where the activity is created. A failed
			// request keeps the last list but still ends the header's refreshing state.
			mHandler.sendEmptyMessage(SET_ADAPTER);
			break;

		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_ADAPTER:
				mPullToRefreshView.onHeaderRefreshComplete();
				// A new adapter is installed on each answer; since MyAdapter reads mLiveBean on
				// every call, a failed request simply redraws the previous rows.
				mListView.setAdapter(new MyAdapter());
				break;

			default:
				break;
			}
		}
	};

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With no answer yet, or one without a current list, the adapter reports zero rows and
			// only the header shows.
			return mLiveBean != null && mLiveBean.currentList != null ? mLiveBean.currentList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mLiveBean.currentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = View.inflate(getParent(), R.layout.live_listview_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
				mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
				mViewHolder.tt = (TextView) convertView.findViewById(R.id.tt);
				mViewHolder.rainImage = (TextView) convertView.findViewById(R.id.rain_image);
				mViewHolder.rainText = (TextView) convertView.findViewById(R.id.rain_text);
				mViewHolder.windOrientation = (ImageView) convertView.findViewById(R.id.wind_orientation);
				mViewHolder.wind = (TextView) convertView.findViewById(R.id.wind);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			LiveBean.Current mCurrent = mLiveBean.currentList.get(position);

			mViewHolder.name.setText(String.format("%s", mCurrent.name));
			mViewHolder.time.setText("(" + mCurrent.time + ")");
			mViewHolder.tt.setText(mCurrent.TT);
			// Wind text goes through ToDBC so full-width digits and letters show in ASCII form.
			mViewHolder.wind.setText(ToDBC(mCurrent.wind));

			try {
				// The rain bar is 20 px wide and 10 px tall per unit of rain, truncated: "2.5"
				// gives 25 px and "0.05" gives 0. A value Float.valueOf cannot parse, null
				// included, lands in the catch and gets a zero-height bar.
				mViewHolder.rainImage.setLayoutParams(new LinearLayout.LayoutParams(20, (int) (10 * Float
						.valueOf(mCurrent.rain))));
			} catch (Exception e) {
				mViewHolder.rainImage.setLayoutParams(new LinearLayout.LayoutParams(20, 0));
			}
			mViewHolder.rainText.setText(mCurrent.rain);

			// windX values 1 to 16 choose the drawables dir1 to dir16; any other number falls back
			// to dir1.
			switch (Integer.valueOf(mCurrent.windX)) {
			case 1:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir1);
				break;
			case 2:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir2);
				break;
			case 3:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir3);
				break;
			case 4:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir4);
				break;
			case 5:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir5);
				break;
			case 6:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir6);
				break;
			case 7:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir7);
				break;
			case 8:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir8);
				break;
			case 9:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir9);
				break;
			case 10:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir10);
				break;
			case 11:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir11);
				break;
			case 12:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir12);
				break;
			case 13:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir13);
				break;
			case 14:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir14);
				break;
			case 15:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir15);
				break;
			case 16:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir16);
				break;
			default:
				mViewHolder.windOrientation.setBackgroundResource(R.drawable.dir1);
				break;
			}

			return convertView;
		}
	}

	class ViewHolder {
		TextView name;
		TextView time;
		TextView tt;
		TextView rainImage;
		TextView rainText;
		ImageView windOrientation;
		TextView wind;
	}

}
