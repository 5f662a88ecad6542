/*
 * Hosts four tab labels above one fragment container, with each tab mapped to its own radar
 * fragment. The first fragment is added on a fresh start. Later taps swap in the matching
 * fragment, which is created on first use and kept in a field for reuse. About a second after
 * onCreate, a non-cancelable dialog appears offering to open the payment screen.
 */
package com.lanmerix.weather.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.ui.fragment.RadarItemChangZhouFragment;
import com.lanmerix.weather.ui.fragment.RadarItemHangZhouFragment;
import com.lanmerix.weather.ui.fragment.RadarItemHuZhouFragment;
import com.lanmerix.weather.ui.fragment.RadarItemNanTongFragment;

public class RadarActivity extends BaseActivity {
	
	private TextView btnHuzhou,btnHangzhou,btnChangzhou,btnNantong;
	private RadarItemHuZhouFragment huzhouFrament;
	private RadarItemHangZhouFragment hangzhouFrament;
	private RadarItemChangZhouFragment changzhouFrament;
	private RadarItemNanTongFragment nantongFrament;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radar);
		
		findView();
		// A recreated screen gets its fragment back from the saved state; adding one would stack a second.
		if (savedInstanceState == null) {
			initView();
		}
		
		//警告框
		Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(RadarActivity.this);
				dialog.setMessage("您未购买订够专业版服务，此功能可以免费试用三天");
				dialog.setNegativeButton("取消", null);
				// Not cancelable, so Back or an outside tap cannot close it; only the two buttons
				// can, and the negative one does nothing beyond closing.
				dialog.setCancelable(false);
				dialog.setPositiveButton("订购", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent(RadarActivity.this, PayActivity.class);
						RadarActivity.this.startActivity(mIntent);
					}
				});
				dialog.show();
			};
		};
		mHandler.sendMessageDelayed(new Message(), 1000);
		
	}
	
	@Override
	protected void findView() {
		btnHuzhou = (TextView) findViewById(R.id.btn_huzhou);
		btnNantong = (TextView) findViewById(R.id.btn_nantong);
		btnChangzhou = (TextView) findViewById(R.id.btn_changzhou);
		btnHangzhou = (TextView) findViewById(R.id.btn_hangzhou);
		// The first tab starts highlighted to match the fragment that initView adds.
		btnHuzhou.setBackgroundResource(R.drawable.title_item_bg_0_pressed);
	}

	public void onClick(View view) {
		// All four labels return to their plain backgrounds first, then only the tapped one gets
		// its pressed version; the edge tabs use the 0 and 2 shapes and the middle two share 1.
		// For example, a tap on the Hangzhou tab resets all four, then sets its bg_1_pressed.
		btnHuzhou.setBackgroundResource(R.drawable.title_item_bg_0);
		btnHangzhou.setBackgroundResource(R.drawable.title_item_bg_1);
		btnChangzhou.setBackgroundResource(R.drawable.title_item_bg_1);
		btnNantong.setBackgroundResource(R.drawable.title_item_bg_2);
		
		switch (view.getId()) {
		case R.id.btn_huzhou:
			setCurrentBtn(R.id.btn_huzhou);
            btnHuzhou.setBackgroundResource(R.drawable.title_item_bg_0_pressed);
			break;
		case R.id.btn_hangzhou:
			setCurrentBtn(R.id.btn_hangzhou);
            btnHangzhou.setBackgroundResource(R.drawable.title_item_bg_1_pressed);
			break;
		case R.id.btn_changzhou:
			setCurrentBtn(R.id.btn_changzhou);
			btnChangzhou.setBackgroundResource(R.drawable.title_item_bg_1_pressed);
			break;
		case R.id.btn_nantong:
			setCurrentBtn(R.id.btn_nantong);
			btnNantong.setBackgroundResource(R.drawable.title_item_bg_2_pressed);
			break;
		}
	}
	
	/**
	 * Replaces whatever fragment sits in the container with the one for btnId, building it lazily.
	 * Each switch is pushed on the back stack, so Back first steps through the earlier tabs'
	 * fragments before leaving the screen. An unknown id leaves the transaction uncommitted.
	 */
	private void setCurrentBtn(int btnId) {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		switch (btnId) {
		case R.id.btn_huzhou:
			if (huzhouFrament == null) {
				huzhouFrament = new RadarItemHuZhouFragment();
			}
			mFragmentTransaction.replace(R.id.fragment_view, huzhouFrament);
			mFragmentTransaction.addToBackStack(null);
			mFragmentTransaction.commit();
			break;
		case R.id.btn_hangzhou:
			if (hangzhouFrament == null) {
				hangzhouFrament = new RadarItemHangZhouFragment();
			}
			mFragmentTransaction.replace(R.id.fragment_view, hangzhouFrament);
			mFragmentTransaction.addToBackStack(null);
			mFragmentTransaction.commit();
			break;
		case R.id.btn_changzhou:
			if (changzhouFrament == null) {
				changzhouFrament = new RadarItemChangZhouFragment();
			}
			mFragmentTransaction.replace(R.id.fragment_view, changzhouFrament);
			mFragmentTransaction.addToBackStack(null);
			mFragmentTransaction.commit();
			break;
		case R.id.btn_nantong:
			if (nantongFrament == null) {
				nantongFrament = new RadarItemNanTongFragment();
			}
			mFragmentTransaction.replace(R.id.fragment_view, nantongFrament);
			mFragmentTransaction.addToBackStack(null);
			mFragmentTransaction.commit();
			break;
		}
	}
	
	@Override
	protected void initView() {
		// Adds rather than replaces because the container is empty at this point; setCurrentBtn
		// then reuses this same instance when the first tab is tapped again.
		huzhouFrament = new RadarItemHuZhouFragment();
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		mFragmentTransaction.add(R.id.fragment_view, huzhouFrament).commit();
	}

}
