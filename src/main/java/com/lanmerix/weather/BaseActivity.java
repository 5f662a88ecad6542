/*
 * Common base for the app's activities: onCreate hides the title bar and stores the screen's pixel
 * width and height in static fields that any class can read, and onKeyDown sends the back key
 * either to an exit confirmation or to finishing the activity. The four empty protected hooks are
 * for subclasses to override; onCreate calls none of them, so a subclass must call its own
 * overrides.
 */
package com.lanmerix.weather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import com.lanmerix.weather.ui.activity.CloudPictureActivity;
import com.lanmerix.weather.ui.activity.LifeActivity;
import com.lanmerix.weather.ui.activity.LiveActivity;
import com.lanmerix.weather.ui.activity.MoreActivity;
import com.lanmerix.weather.ui.activity.RadarActivity;
import com.lanmerix.weather.ui.activity.ReminderActivity;
import com.lanmerix.weather.ui.activity.TrendActivity;
import com.lanmerix.weather.ui.activity.VideoActivity;
import com.lanmerix.weather.ui.activity.WeatherActivity;
import com.lanmerix.weather.utils.Logger;

public class BaseActivity extends FragmentActivity{
	/**
	 * Static, so every class sees the latest values, and each activity's onCreate overwrites them.
	 */
	public static int mScreenHeight;
	public static int mScreenWidth;
	public static final int SET_ADAPTER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // requestWindowFeature must run before any content is added, so subclasses should call
		 // setContentView only after super.onCreate returns.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight=dm.heightPixels;
        mScreenWidth = dm.widthPixels;
		Logger.systemOut(String.format("the mScreenWidth=%d && mScreenHeight=%d", mScreenWidth, mScreenHeight));
	}

	protected void initView(){
		
	}
	
	
	protected void setListener(){
		
	}
	
	protected void findView(){
		
	}
	
	
	protected void setAdapter(){
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.systemOut("BaseActivity...onKeyDown");
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// main tab activities ask before exiting the app, others just close
			if(this instanceof WeatherActivity || this instanceof LifeActivity || this instanceof TrendActivity || this instanceof LiveActivity || 
					this instanceof RadarActivity ||this instanceof CloudPictureActivity || this instanceof ReminderActivity || this instanceof VideoActivity || this instanceof MoreActivity){
				// Returning true consumes the key, so super never sees it and the activity stays
				// open behind the dialog.
				showExitDialog();
				return true;
			}else{
				// After finish the key still falls through to super.onKeyDown, whose result is
				// returned.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showExitDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);
		dialog.setMessage("确定退出吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				 // Ends the whole process rather than finishing this activity, so every open
				 // activity goes with it.
				 Process.killProcess(Process.myPid());
				 System.exit(0);
			}
		});
		// With a null listener the button only dismisses the dialog and the app keeps running.
		dialog.setNegativeButton("取消", null);
		dialog.show();

	}

	
}
