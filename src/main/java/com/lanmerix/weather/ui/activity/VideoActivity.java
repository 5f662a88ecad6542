/*
 * Shows the video layout and passes a fixed remote MP4 address to DevicesTool for playback when
 * the play button is clicked.
 */
package com.lanmerix.weather.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.utils.DevicesTool;

/**
 * 视频播放
 * @package com.lanmerix.weather.ui.activity 
 * @class VideoActivity
 */
public class VideoActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
	}
	
    public void onClick(View v) {
        // Only play_video_btn starts playback; clicks on any other id are ignored.
        switch( v.getId() ) {
            case R.id.play_video_btn:
            	playVideo(v);
                break;
            default:
                break;
        }
    }
    
    private void playVideo(View v){
    	DevicesTool.getInstance().playVidoByActivity(this, "http://www.hz121.gov.cn/data/tqyb/hzdsyb.mp4");
    }
}
