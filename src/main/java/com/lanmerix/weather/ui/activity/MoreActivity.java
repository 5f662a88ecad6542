/*
 * Builds a settings-style screen of three rounded lists filled from string-array resources, each
 * row showing a label and an arrow. onCreate looks up the lists, gives each a MoreListAdapter and
 * then sets click handlers that switch on the row id. Rows open other screens, or, from two
 * different rows, raise a bottom popup whose buttons either close it or close it and place a phone
 * call. The popup lives in one field that each button's dismiss sets back to null, and onDestroy
 * clears it too.
 */
package com.lanmerix.weather.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.ui.widget.CornerListView;
import com.lanmerix.weather.ui.widget.MyButton;
import com.lanmerix.weather.utils.DevicesTool;
import com.lanmerix.weather.utils.Utility;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	
	CornerListView feedbackListView;
	CornerListView aboutListView;
	CornerListView buyListView;
	private MyButton uiActionSheetItem0,uiActionSheetItem1;
	
	private PopupWindow mPopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		findView();
		setAdapter();
		setListener();
	}

	
	@Override
	protected void findView() {
		feedbackListView = (CornerListView) findViewById(R.id.feedback_listview);
		aboutListView = (CornerListView) findViewById(R.id.about_listview);
		buyListView = (CornerListView) findViewById(R.id.buy_listview);
	}

	@Override
	protected void setAdapter() {
		
		// Each list gets its adapter before the height helper runs on it; the three blocks follow
		// the same pattern, one per resource array.
		feedbackListView.setAdapter(new MoreListAdapter(getResources().getStringArray(R.array.feedback_item)));
		Utility.setListViewHeightBasedOnChildren(feedbackListView);
		
		aboutListView.setAdapter(new MoreListAdapter(getResources().getStringArray(R.array.about_item)));
		Utility.setListViewHeightBasedOnChildren(aboutListView);
		
		buyListView.setAdapter(new MoreListAdapter(getResources().getStringArray(R.array.buy_item)));
		Utility.setListViewHeightBasedOnChildren(buyListView);
		
	}

	@Override
	protected void setListener() {
		
		feedbackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id equals the row position because MoreListAdapter.getItemId returns the
				// position unchanged; in this list row 0 raises the call popup and row 1 opens the
				// feedback screen.
				switch ((int)id) {
				case 0: {
					callPhone();
				}break;
				case 1: {
					startActivity(new Intent(MoreActivity.this, FeedbackActivity.class));
				}break;
				}
			}
			
		});
		aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 2 here raises the same call popup as row 0 of the feedback list, so both
				// paths share callPhone and its single popup field.
				switch ((int)id) {
				case 0: {
					startActivity(new Intent(MoreActivity.this, AboutUsActivity.class));
				}break;
				case 1: {
					startActivity(new Intent(MoreActivity.this, DisclaimerActivity.class));
				}break;
				case 2: {
					callPhone();
				}break;
				}
			}
			
		});
		
		buyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only row 0 is handled; a tap on any further row in this list does nothing.
				switch ((int)id) {
				case 0: {
					startActivity(new Intent(MoreActivity.this, PayActivity.class));
				}break;
				}
			}
			
		});
		
	}
	
	/**
	 * Shows the call popup only when none is held: a tap while one is showing inflates a view and
	 * then discards it, so at most one popup exists. Both buttons report to this activity's
	 * onClick, which tells them apart by view id.
	 */
	private void callPhone() {
		View view = View.inflate(this, R.layout.ui_action_sheet, null);
		if(mPopupWindow==null){
			mPopupWindow =new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			uiActionSheetItem0 = (MyButton) view.findViewById(R.id.ui_action_sheet_cancel_item0);
			uiActionSheetItem1 = (MyButton) view.findViewById(R.id.ui_action_sheet_cancel_item1);
			uiActionSheetItem0.setOnClickListener(this);
			uiActionSheetItem1.setOnClickListener(this);
			// aboutListView serves only to reach the window; Gravity.BOTTOM with zero offsets pins
			// the full-width popup to the bottom edge.
			mPopupWindow.showAtLocation(aboutListView, Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the popup from outliving the activity's window, and nulling the
		// field matches the state callPhone checks.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		super.onDestroy();
	}

	private void sendEmail(String body){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		String strEmailReciver = "";
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{strEmailReciver});
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "天气信息分享");
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(intent, "邮件分享"));
	}
	
	/**
	 * Caches the two child views of one row so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tv;
		ImageView iv;
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first button only closes the popup; clearing the field lets the next callPhone build
		// a fresh one.
		case R.id.ui_action_sheet_cancel_item0: {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		}
			break;
		case R.id.ui_action_sheet_cancel_item1: {
			// The second button closes the popup while the activity is still live, then places the
			// call through DevicesTool with the hard-coded number whether or not a popup was held.
			if (mPopupWindow != null && !this.isFinishing()) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
			// 拨打电话
			DevicesTool.getInstance().call(this, "96121");

		}
			break;
		}
	}

	/**
	 * Adapts a plain string array to rows: the array length is the row count, and the position
	 * doubles as the item id that the click handlers switch on.
	 */
	class MoreListAdapter extends BaseAdapter {
		
		String[] bean;
		
		public MoreListAdapter(String[] bean) {
			this.bean = bean;
		}

		@Override
		public int getCount() {
			return bean.length;
		}

		@Override
		public Object getItem(int position) {
			return bean[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A null convertView means a new row is inflated and its views are cached in the tag;
			// otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(MoreActivity.this).inflate(R.layout.more_item, null);
				vh = new ViewHolder();
				vh.tv = (TextView) convertView.findViewById(R.id.tv);
				vh.iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Text, colour and arrow are set on every bind, so a recycled row never keeps values
			// from its earlier position.
			vh.tv.setText(bean[position]);
			vh.tv.setTextColor(getResources().getColor(R.color.black));
			vh.iv.setBackgroundResource(R.drawable.arrows_normal);
			return convertView;
		}
		
	}
}
