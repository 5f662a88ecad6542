/*
 * Collects feedback text and an email address, checks both, and posts them to the feedback
 * endpoint while a waiting dialog is shown. The server's answer arrives in httpCallBack, which
 * sends a success or failure code to mHandler. The handler shows the matching toast, and the
 * dialog is closed after the callback in every case.
 */
package com.lanmerix.weather.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.ui.widget.MyEditText;
import com.lanmerix.weather.ui.widget.ToastShow;
import com.lanmerix.weather.ui.widget.WaitingDialog;
import com.lanmerix.weather.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements HttpCallBack {

	private MyEditText feedbackContent;

	private MyEditText email;

	/**
	 * Message codes passed from httpCallBack to mHandler; they only need to differ from each
	 * other.
	 */
	private final int FEEDBACK_SUCCES = 0;
	private final int FEEDBACK_FAILED = 1;

	private WaitingDialog mWaitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		findView();
	}

	@Override
	protected void findView() {
		feedbackContent = (MyEditText)this.findViewById(R.id.feedback_content);
		email = (MyEditText) this.findViewById(R.id.email);

		feedbackContent.setHintString("请在此处写下您宝贵的意见");
		email.setHintString("请在此处写下您的邮箱");
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.submit:
			//提交
			submitFeedback();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submitFeedback() {
		String feedbackContentStr = feedbackContent.getText().toString();
		String emailStr = email.getText().toString();

		// Content made only of whitespace counts as empty. Content is checked before the email, so
		// one tap shows at most one toast even when both fields are invalid.
		if(feedbackContentStr.trim().length() < 1){
			ToastShow.getInstance().showText("请输入反馈内容", Toast.LENGTH_SHORT);
		}else if(!StringUtils.getInstance().isEmail(emailStr)){
			ToastShow.getInstance().showText("请输入正确的邮箱地址", Toast.LENGTH_SHORT);
		}else{
			// Any dialog left open from an earlier tap is closed first, so repeated submits don't
			// stack dialogs.
			if(mWaitingDialog != null){
				mWaitingDialog.dismiss();
				mWaitingDialog = null;
			}
			mWaitingDialog = new WaitingDialog(this, HttpAgreement.FEEDBACK_ID, null, true);
			mWaitingDialog.show();

			// Content and email are sent untrimmed, exactly as typed.
			Map<String , Object> data = new HashMap<>();
			data.put("type", "upload");
			data.put("stationid", "58450");
			data.put("content", feedbackContentStr);
			data.put("email", emailStr);
			// The request id must match the case in httpCallBack, or no result toast is shown.
			HttpConnFactory.getInstance().doPost(HttpAgreement.FEEDBACK_ID, this, HttpAgreement.FEEDBACK_URL, data, null);
		}
	}

	@Override
	public void httpCallBack(int requestId, Object reserve, int responseCode,
			String returnStr) {
		switch(requestId){
		case HttpAgreement.FEEDBACK_ID:
			// 成功：ok
			if (responseCode == 200 && (returnStr.equals("ok") || returnStr.equals("ok\n"))) {
				mHandler.sendEmptyMessage(FEEDBACK_SUCCES);
			}else{
				mHandler.sendEmptyMessage(FEEDBACK_FAILED);
			}
			break;
		}

		// Runs for any request id, so the dialog closes even when the id isn't matched above.
		if(mWaitingDialog != null){
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	/**
	 * Toasts are shown through this handler rather than directly in httpCallBack, so they run on
	 * the thread that created the activity's handler.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){

			//反馈成功
			case FEEDBACK_SUCCES:
				ToastShow.getInstance().showText("反馈成功", Toast.LENGTH_LONG);
				break;
				//反馈失败
			case FEEDBACK_FAILED:
				ToastShow.getInstance().showText("反馈失败", Toast.LENGTH_LONG);
				break;
			}
		};
	};
}
