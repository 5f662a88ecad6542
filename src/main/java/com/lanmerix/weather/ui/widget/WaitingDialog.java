/*
 * A modal waiting dialog for a network request. show() builds a borderless full-screen window with
 * an optional message and displays it only while the host Activity is still running. When the
 * dialog is cancelable, a Back press cancels the request with the stored id through
 * HttpConnFactory and closes the dialog.
 */
package com.lanmerix.weather.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanmerix.weather.R;
import com.lanmerix.weather.http.HttpConnFactory;

public class WaitingDialog extends Dialog {

	private int requestId;
	private String message;
	private boolean isCancel;
	private Context mContext;

	public WaitingDialog(Context context, int requestId, String message,
			Boolean isCancel) {
		super(context);
		mContext = context;
		this.requestId = requestId;
		this.isCancel = isCancel;
		this.message = message;
	}

	@Override
	public void show() {
		// Window features must be requested before content is set, so this setup runs ahead of
		// setContentView.
		this.setCancelable(isCancel);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setBackgroundDrawableResource(R.drawable.empty);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (message == null || message.equals("")) {
			setContentView(R.layout.waiting);
		} else {
			View v = LayoutInflater.from(mContext).inflate(R.layout.waiting,
					null);
			TextView tv = (TextView) v.findViewById(R.id.tv);
			tv.setText(message);
			this.setContentView(v);
		}

		if (mContext != null) {
			// The context is cast to Activity, so it must be one; this check skips showing the
			// dialog over a finishing Activity.
			if (!((Activity) mContext).isFinishing()) {
				super.show();
			}
		}
	}

	@Override
	public void cancel() {
		if (mContext != null) {
			this.dismiss();
			super.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back is consumed only when the dialog is cancelable; other keys, and Back on a
		// non-cancelable dialog, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isCancel) {
			HttpConnFactory.getInstance().cancelHttp(requestId);
			dismiss();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

}
