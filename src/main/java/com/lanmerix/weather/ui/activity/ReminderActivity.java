/*
 * Shows one of three reminder texts fetched from the server, chosen by three tab labels. Each
 * onResume shows a waiting dialog and issues a GET. httpCallBack passes the reply to
 * parseReminderReturnData, which stores the three fields in reminderMap and signals mHandler; the
 * handler then writes the text for whichever tab currentSelectedBtn names. Tab taps read the map
 * directly and show nothing until the first successful reply has filled it.
 */
package com.lanmerix.weather.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.parse.json.JsonParser;
import com.lanmerix.weather.ui.widget.ToastShow;
import com.lanmerix.weather.ui.widget.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReminderActivity extends BaseActivity implements HttpCallBack{
	private TextView tt,wind,rain;
	private TextView content;
	/**
	 * Holds the tab last chosen so that a refreshed reply is shown for that tab; it starts on tt,
	 * matching the highlight set in findView.
	 */
	private String currentSelectedBtn="tt";
	
	private Map<String,String> reminderMap;
	
	private WaitingDialog mWaitingDialog;
	private final int GET_REMINDER_SUCCES=0;
	private final int GET_REMINDER_FAILED=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder);
		
		findView();
	}
	
	@Override
	protected void findView() {
		tt = (TextView) findViewById(R.id.tt);
		wind = (TextView) findViewById(R.id.wind);
		rain = (TextView) findViewById(R.id.rain);
		content = (TextView) findViewById(R.id.content);
		tt.setBackgroundResource(R.drawable.title_item_bg_0_pressed);
	}
	
	/**
	 * Tab-to-key mapping: tt shows duanqi, rain shows zhongyaotips and wind shows weeks.
	 * setContentText repeats the same mapping, so the two must be kept in step.
	 */
	public void onClick(View view) {
		tt.setBackgroundResource(R.drawable.title_item_bg_0);
	    rain.setBackgroundResource(R.drawable.title_item_bg_1);
	    wind.setBackgroundResource(R.drawable.title_item_bg_2);
	    
	    switch (view.getId()) {
		case R.id.tt:
             currentSelectedBtn="tt";
			 if (reminderMap != null) {
				 content.setText(reminderMap.get("duanqi"));
			 }
             tt.setBackgroundResource(R.drawable.title_item_bg_0_pressed);
             break;
		case R.id.rain:
			 currentSelectedBtn="rain";
			 if (reminderMap != null) {
				 content.setText(reminderMap.get("zhongyaotips"));
			 }
             rain.setBackgroundResource(R.drawable.title_item_bg_1_pressed);
			 break;
		case R.id.wind:
			currentSelectedBtn="wind";
			if (reminderMap != null) {
				content.setText(reminderMap.get("weeks"));
			}
            wind.setBackgroundResource(R.drawable.title_item_bg_2_pressed);
            break;
		}
	}

	@Override
	protected void onResume() {
		getReminder();
		super.onResume();
	}
	
	private void getReminder() {
		// Any existing dialog is dismissed before a new one is made, so repeated resumes never
		// stack dialogs.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
		}
		mWaitingDialog = new WaitingDialog(this, HttpAgreement.REMINDER_ID, null, true);
		mWaitingDialog.show();
		HttpConnFactory.getInstance().doGet(HttpAgreement.REMINDER_ID,
				HttpAgreement.REMINDER_URL, this, null);
	}
	
	@Override
	public void httpCallBack(int requestId, Object reserve, int responseCode, String returnStr) {
		switch (requestId) {
		case HttpAgreement.REMINDER_ID: {
			parseReminderReturnData(responseCode,returnStr);
		}
		    break;	
		}
	}
	
	private void parseReminderReturnData(int responseCode,
			String returnStr) {
		// The dialog closes on both success and failure; any status other than 200 only triggers
		// the failure toast and leaves earlier map contents in place.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		if (responseCode == 200) {
			// The map is created once and then overwritten key by key, so each refresh replaces
			// all three texts.
			if(reminderMap==null){
				reminderMap=new HashMap<String, String>();
			}
			JSONObject jsonObj = JsonParser.asJSONObject(returnStr);
			reminderMap.put("duanqi", JsonParser.getString("duanqi", jsonObj));
			reminderMap.put("zhongyaotips", JsonParser.getString("zhongyaotips", jsonObj));
			reminderMap.put("weeks", JsonParser.getString("weeks", jsonObj));
			// UI work goes through mHandler, which was created with the activity on the main
			// thread, so the text and the toast are touched there.
			mHandler.sendEmptyMessage(GET_REMINDER_SUCCES);
		}else{
			mHandler.sendEmptyMessage(GET_REMINDER_FAILED);
		}
	}
	
	private void setContentText(){
		   // Called only after a 200 reply has filled the map, so reminderMap is non-null here.
		   if(currentSelectedBtn.equals("tt")){
			   content.setText(reminderMap.get("duanqi"));
		   }else if(currentSelectedBtn.equals("rain")){
			   content.setText(reminderMap.get("zhongyaotips"));
		   }else if(currentSelectedBtn.equals("wind")){
			   content.setText(reminderMap.get("weeks"));
		   }
		   
	}
	
	Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
               switch (msg.what) {
                    case GET_REMINDER_SUCCES:
                        setContentText();
                        break;
                    case GET_REMINDER_FAILED:
                    	ToastShow.getInstance().showText("获取提醒失败", Toast.LENGTH_LONG);
                        break;
               }
        }
  };
}
