// Stand-in for the map SDK's BMapManager (no key check).
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
	MKGeneralListener listener;
	boolean started;

	public BMapManager(Application app) {
	}

	public boolean init(String key, MKGeneralListener l) {
		listener = l;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}
}
