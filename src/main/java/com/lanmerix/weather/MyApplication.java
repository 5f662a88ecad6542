package com.lanmerix.weather;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * The application named in the manifest: gives static access to itself and holds the map manager
 * that StormActivity starts.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public BMapManager mBMapMan = null;
	public String mStrKey;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public static class MyGeneralListener implements MKGeneralListener {
	}
}
