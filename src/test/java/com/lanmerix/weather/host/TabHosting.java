package com.lanmerix.weather.host;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Pass-through shadows: Robolectric's own TabActivity/TabHost shadows never start a tab's
 * activity; with these the platform's TabHost and LocalActivityManager run as on a device.
 */
public class TabHosting {

	@Implements(TabActivity.class)
	public static class HostedTabActivity extends ShadowActivityGroup {
	}

	/** A tab's child activity answers getParent() with its real parent, the TabActivity. */
	@Implements(Activity.class)
	public static class HostedActivity extends ShadowActivity {
		@RealObject
		private Activity hosted;

		@Implementation
		@Override
		protected Activity getParent() {
			return ReflectionHelpers.getField(hosted, "mParent");
		}
	}

	@Implements(TabHost.class)
	public static class HostedTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class HostedTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
