// Stand-in for the map SDK's MapActivity.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	public boolean initMapActivity(BMapManager m) {
		return m != null && m.started;
	}

	protected abstract boolean isRouteDisplayed();
}
