/*
 * Lazily created instance plus static network helpers; network queries read the context from
 * MyApplication, so they need MyApplication.onCreate to have run. The intent methods hand a URL or
 * number to whatever platform activity handles view, call or video.
 */
package com.lanmerix.weather.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lanmerix.weather.MyApplication;

/**
 * Device services: network state, and the platform's browser, dialer and video player.
 */
public class DevicesTool {

	private static DevicesTool instance;

	public static DevicesTool getInstance() {
		if (instance == null) {
			instance = new DevicesTool();
		}
		return instance;
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * The active network's access point (or type) name; "" without a network.
	 */
	public static String getAPN() {
		NetworkInfo info = getActiveNetwork();
		if (info == null) {
			return "";
		}
		// Uses the network's extra info when present, else its type name.
		return info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
	}

	public boolean checkNetWork() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-activity context, such as the application's, start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void call(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void playVidoByActivity(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Typing the data as video/mp4 routes it to apps that declare that type.
		intent.setDataAndType(Uri.parse(url), "video/mp4");
		activity.startActivity(intent);
	}
}
