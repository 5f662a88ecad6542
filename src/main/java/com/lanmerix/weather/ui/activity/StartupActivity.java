/*
 * Splash screen that waits for a sign-in before opening the main tabs. onResume sends a login GET
 * if none has succeeded, then starts a poll three seconds later. Each poll either moves on once
 * the shared Agreement.isLogin holds the success reply, or shows a waiting dialog and polls again
 * every 500 ms. A failed login is retried after three seconds.
 */
package com.lanmerix.weather.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;

import com.lanmerix.weather.R;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.ui.widget.WaitingDialog;
import com.lanmerix.weather.utils.Agreement;

public class StartupActivity extends InstrumentedActivity implements HttpCallBack{
	private WaitingDialog mWaitingDialog;// 等待框
	/**
	 * Cleared in onStop, so a poll that succeeds while the screen is hidden finishes the activity
	 * without launching the main tabs.
	 */
	private boolean isStart;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 登录成功则进入主页
			if (isSignedIn()) {
				if (mWaitingDialog != null) {
					mWaitingDialog.dismiss();
					mWaitingDialog = null;
				}
				if (isStart) {
					startActivity(new Intent(StartupActivity.this,MainTabActivity.class));
				}
				StartupActivity.this.finish();
			}else{  // 尚未登录成功，显示等待框并继续轮询
				if (mWaitingDialog == null) {
					mWaitingDialog = new WaitingDialog(StartupActivity.this, HttpAgreement.WEATHER_ID, null, true);
					mWaitingDialog.show();
				}
				handler.sendMessageDelayed(handler.obtainMessage(0), 500);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.startup);
		isStart = true;
	}

	@Override
	protected void onResume() {
		isStart = true;
		if (!isSignedIn()) {
			login();
		}
		// Example: if login answers at 1 s, the first poll at 3 s moves on; if it answers at 3.7
		// s, the polls at 3 s and 3.5 s show and keep the dialog, and the 4 s poll moves on.
		handler.sendMessageDelayed(handler.obtainMessage(0), 3000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// onResume starts one polling chain again, so a pause must not leave the old one running.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}
	
	/** The server answers "ok" (any case; the GET appends a line separator) once signed in. */
	private static boolean isSignedIn() {
		return Agreement.isLogin !=null && (Agreement.isLogin.equalsIgnoreCase("ok")||Agreement.isLogin.equalsIgnoreCase("ok\n"));
	}

	private void login(){
		 HttpConnFactory.getInstance().doGet(HttpAgreement.LOGIN_ID,
				 HttpAgreement.LOGIN_URL, this, null);
	}

	@Override
	public void onStop() {
		isStart = false;
		super.onStop();
	}

	@Override
	public void httpCallBack(int requestId, Object reserve, int responseCode,String returnStr) {
		switch (requestId) {
		case HttpAgreement.LOGIN_ID: {
			if (responseCode == 200) {
				// Stores the raw body in shared static state; isSignedIn judges it, and a later
				// onResume skips login once it matches.
				Agreement.isLogin=returnStr;
			} else {
				// 登录失败，稍后重试
				handler.postDelayed(new Runnable() {
					public void run() {
						login();
					}
				}, 3000);
			}
		}
		   break;
		}
		
	}
}
