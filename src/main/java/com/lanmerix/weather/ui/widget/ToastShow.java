/*
 * Keeps one application-wide instance that reuses a single Toast. getInstance creates the instance
 * and stores the application context on its first call. initToast builds the Toast once and
 * afterwards only replaces its text and duration, and cancel drops it so that the next showText
 * builds a new one.
 */
package com.lanmerix.weather.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lanmerix.weather.MyApplication;

/**
 * 单例实现，复用同一个Toast
 *
 */
public class ToastShow {
	private static  Context context ;

	private static ToastShow mToast;

	private Toast toast;

	/**
	 * 获取该类实例
	 */
	public static ToastShow getInstance() {
		if (mToast == null) {
			mToast = new ToastShow();
			context = MyApplication.getInstance().getContext();
		}
		return mToast;
	}

	/** 显示Toast */
	public void showText(int resId, int last) {
		showText(context.getResources().getText(resId), last);
	}

	/** 显示Toast */
	public void showText(CharSequence text, int last) {
		initToast(text, last);
		show();
	}

	/** Toast设置偏移量 */
	public void showText(CharSequence text, int last, int gravity, int xOffset,
			int yOffset) {
		initToast(text, last);
		toast.setGravity(gravity, xOffset, yOffset);
		show();
	}

	/** Toast设置偏移量 */
	public void showText(int resId, int last, int gravity, int xOffset,
			int yOffset) {
		showText(context.getString(resId), last, gravity, xOffset, yOffset);
	}

	/** 显示自定义view */
	public void showView(View view) {
		// Needs a Toast from an earlier showText since the last cancel, as showView and show never
		// create one.
		toast.setView(view);
		show();
	}

	/** 初始化弹出Toast */
	@SuppressLint("ShowToast")
	private void initToast(CharSequence text, int last) {
		if (toast == null) {
			toast = Toast.makeText(context, text, last);
		} else {
			toast.setText(text);
			toast.setDuration(last);
		}
	}

	/** 取消显示Toast */
	public void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	/** 显示Toast */
	public void show() {
		toast.show();
	}
}
