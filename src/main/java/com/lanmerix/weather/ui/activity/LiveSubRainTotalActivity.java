/*
 * Lists each station's accumulated rain over six periods, taken from the LiveBean that
 * LiveActivity passes as the "mLiveBean" extra; it makes no request of its own. onCreate reads the
 * bean before findView sets MyAdapter on the list. Each row shows the six values as text beside
 * bars whose height follows the value. Pull-to-refresh is switched off at both ends, and
 * onHeaderRefresh is empty.
 */
package com.lanmerix.weather.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.LiveBean;
import com.lanmerix.weather.ui.widget.PullToRefreshView;
import com.lanmerix.weather.utils.Logger;

/**
 * 实况---雨量累计
 */
public class LiveSubRainTotalActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;

	/**
	 * Set once from the intent and never replaced here; null when the extra is absent.
	 */
	private LiveBean mLiveBean;

	private final int SET_ADAPTER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_sub_rain_total);

		// Must precede findView, because ListView.setAdapter there reads getCount at once and
		// nothing here notifies the adapter later.
		mLiveBean = (LiveBean) getIntent().getSerializableExtra("mLiveBean");

		findView();

		setListener();
	}

	@Override
	protected void findView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setAdapter(new MyAdapter());
		super.findView();
	}

	@Override
	protected void setListener() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setFooterRefreshEnabled(false);
		// Header refresh is off too: the data comes only from the extra, so there is nothing to
		// reload.
		mPullToRefreshView.setHeaderRefreshEnabled(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No bean, or no totals list, gives zero rows, as when the activity starts without the
			// extra.
			return mLiveBean != null && mLiveBean.totalList != null ? mLiveBean.totalList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mLiveBean.totalList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions; this screen installs no click handling that reads them.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(), R.layout.live_sub_rain_total_listview_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
				mViewHolder.r1_rain_image = (TextView) convertView.findViewById(R.id.r1_rain_image);
				mViewHolder.r1_rain_text = (TextView) convertView.findViewById(R.id.r1_rain_text);
				mViewHolder.r2_rain_image = (TextView) convertView.findViewById(R.id.r2_rain_image);
				mViewHolder.r2_rain_text = (TextView) convertView.findViewById(R.id.r2_rain_text);
				mViewHolder.r3_rain_image = (TextView) convertView.findViewById(R.id.r3_rain_image);
				mViewHolder.r3_rain_text = (TextView) convertView.findViewById(R.id.r3_rain_text);
				mViewHolder.r6_rain_image = (TextView) convertView.findViewById(R.id.r6_rain_image);
				mViewHolder.r6_rain_text = (TextView) convertView.findViewById(R.id.r6_rain_text);
				mViewHolder.r12_rain_image = (TextView) convertView.findViewById(R.id.r12_rain_image);
				mViewHolder.r12_rain_text = (TextView) convertView.findViewById(R.id.r12_rain_text);
				mViewHolder.r24_rain_image = (TextView) convertView.findViewById(R.id.r24_rain_image);
				mViewHolder.r24_rain_text = (TextView) convertView.findViewById(R.id.r24_rain_text);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// The six period values are shown as they stand in the text views; only the bar
			// heights parse them.
			LiveBean.Total mTotal = mLiveBean.totalList.get(position);

			mViewHolder.name.setText(mTotal.name);

			mViewHolder.r1_rain_text.setText(mTotal.R1);
			mViewHolder.r2_rain_text.setText(mTotal.R2);
			mViewHolder.r3_rain_text.setText(mTotal.R3);
			mViewHolder.r6_rain_text.setText(mTotal.R6);
			mViewHolder.r12_rain_text.setText(mTotal.R12);
			mViewHolder.r24_rain_text.setText(mTotal.R24);

			// Bars are 20 px wide and 10 px tall per unit, truncated: an R1 of "3.4" gives 34 px.
			// An unparsable value gives a zero-height bar and is logged through
			// Logger.exceptionOut.
			try {
				mViewHolder.r1_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, (int) (10 * Float
						.valueOf(mTotal.R1))));
			} catch (Exception e) {
				mViewHolder.r1_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, 0));
				Logger.exceptionOut(e);
			}

			// Each period has its own try, so one bad value flattens only its own bar and the rest
			// of the row still renders.
			try {
				mViewHolder.r2_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, (int) (10 * Float
						.valueOf(mTotal.R2))));
			} catch (Exception e) {
				mViewHolder.r2_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, 0));
				Logger.exceptionOut(e);
			}

			try {
				mViewHolder.r3_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, (int) (10 * Float
						.valueOf(mTotal.R3))));
			} catch (Exception e) {
				mViewHolder.r3_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, 0));
				Logger.exceptionOut(e);
			}

			try {
				mViewHolder.r6_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, (int) (10 * Float
						.valueOf(mTotal.R6))));
			} catch (Exception e) {
				mViewHolder.r6_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, 0));
				Logger.exceptionOut(e);
			}

			try {
				mViewHolder.r12_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, (int) (10 * Float
						.valueOf(mTotal.R12))));
			} catch (Exception e) {
				mViewHolder.r12_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, 0));
				Logger.exceptionOut(e);
			}

			try {
				mViewHolder.r24_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, (int) (10 * Float
						.valueOf(mTotal.R24))));
			} catch (Exception e) {
				mViewHolder.r24_rain_image.setLayoutParams(new FrameLayout.LayoutParams(20, 0));
				Logger.exceptionOut(e);
			}

			return convertView;
		}
	}

	/**
	 * Holds a row's name and, for periods 1, 2, 3, 6, 12 and 24, a TextView sized as a bar plus
	 * its value text. It is stored as the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView name;
		TextView r1_rain_image;
		TextView r1_rain_text;
		TextView r2_rain_image;
		TextView r2_rain_text;
		TextView r3_rain_image;
		TextView r3_rain_text;
		TextView r6_rain_image;
		TextView r6_rain_text;
		TextView r12_rain_image;
		TextView r12_rain_text;
		TextView r24_rain_image;
		TextView r24_rain_text;
	}
}
