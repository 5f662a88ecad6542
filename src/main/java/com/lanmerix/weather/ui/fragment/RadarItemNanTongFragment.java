/*
 * Shows a looping sequence of up to six radar frames with a time label for each frame. onResume
 * requests the frame list through HttpConnFactory. httpCallBack parses the list into
 * mColudPictureBean, fills the labels, shows the current frame and starts downloadImg, which
 * downloads missing frames and reuses cached files. Each finished download stores its path and
 * refreshes the view. A Timer advances currentSelectedIndex every 3 seconds and posts to mHandler,
 * which decodes and shows that frame on the main thread. A null mTimer means the loop is paused.
 * Tapping the image opens CloudPictureBigImgActivity with the bean passed through a static field.
 */
package com.lanmerix.weather.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.ColudPictureBean;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.image.process.ProcessImage;
import com.lanmerix.weather.parse.json.ColudPictureParser;
import com.lanmerix.weather.ui.activity.CloudPictureBigImgActivity;
import com.lanmerix.weather.ui.widget.MyImageView;
import com.lanmerix.weather.ui.widget.WaitingDialog;
import com.lanmerix.weather.utils.Agreement;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RadarItemNanTongFragment extends Fragment implements HttpCallBack, View.OnClickListener {

	
	/**
	 * Message code for mHandler that fills the time labels from the loaded list.
	 */
	private final int UPDATE_VIEW = 0;
	
	/**
	 * Message code for mHandler that shows the frame at currentSelectedIndex and updates the
	 * progress bar and "n/6" label.
	 */
	private final int SET_CURRENT_VIEWPAGER = 1;
	private View framentView;
	/**
	 * Index of the frame on screen, cycling 0 to 5. The timer thread writes it and mHandler reads
	 * it.
	 */
	private int currentSelectedIndex;
	/**
	 * Non-null only while the loop is running. onClick and onPause read this as the play state.
	 */
	private Timer mTimer;
	// Set in onPause: false when the user had paused the loop, so onResume leaves it paused.
	private boolean playOnResume = true;
	private MyImageView play;
	private ProgressBar downloadPro;
	private TextView mProgressTextview;
	private ProgressBar mProgressBar;
	ColudPictureBean mColudPictureBean;
	WaitingDialog mWaitingDialog;
	private ImageView mImageView;
	/**
	 * Kept so the shown frame can be recycled when the next frame replaces it or when the view is
	 * destroyed.
	 */
	private Bitmap currentBitmap;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		framentView = View.inflate(getActivity(),R.layout.radar_item_frament, null);
		play = (MyImageView) framentView.findViewById(R.id.play);
		downloadPro = (ProgressBar) framentView.findViewById(R.id.downloadPro);
		mProgressTextview = (TextView) framentView.findViewById(R.id.mProgress_textview);
		mProgressBar = (ProgressBar) framentView.findViewById(R.id.mProgress_bar);
		mImageView= (ImageView) framentView.findViewById(R.id.mImageView);
		play.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		// Starts the loop. If the bean was loaded before this view was created again, it also
		// refills the labels.
		initView();
		return framentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			// A live timer means the loop is playing, so this pauses it and shows the play icon.
			if(mTimer!=null){
				play.setBackgroundResource(R.drawable.play);
				mTimer.cancel();
				mTimer = null;
				
			}else{
				play.setBackgroundResource(R.drawable.pause);
				// Restarts the loop; the first advance comes 3 seconds after the tap.
				autoSetViewPagerCurrentItem();
			}
			break;

		default:
			// The bean is handed over through a static field, so it must be set before
			// startActivity. Only the play button and mImageView have this listener, so the
			// default case is the image tap.
			Agreement.mColudPictureBean = mColudPictureBean;
			startActivity(new Intent(getActivity(), CloudPictureBigImgActivity.class));
			break;
		}
	}
	protected void initView() {
		autoSetViewPagerCurrentItem();
		if(mColudPictureBean!=null&&mColudPictureBean.coludItemList!=null){
			updateView();	
		}
	}
	private void autoSetViewPagerCurrentItem() {
		// Cancels any earlier timer so only one loop ever advances the index.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// TimerTask runs on the Timer's background thread, so all view work is posted to mHandler.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
					currentSelectedIndex++;
					// Wraps after the sixth frame: index 5 becomes 6 and is reset to 0.
					if(currentSelectedIndex>5){
						currentSelectedIndex = 0;
					}
					mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
			}

		}, 3000, 3000);
	}
	/**
	 * Created on the thread that builds the fragment, which is the main thread, so handleMessage
	 * may touch views.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_CURRENT_VIEWPAGER:
				// The previous frame is recycled before the next decode.
				if(currentBitmap != null){
					currentBitmap.recycle();
					currentBitmap = null;
				}
				// A frame is drawn only when the list has this index and its savePath is longer
				// than 3 characters. Otherwise the default image and spinner appear. For example,
				// a 4-item list at index 5 shows the default image.
				if(mColudPictureBean != null && mColudPictureBean.coludItemList != null && currentSelectedIndex 
						< mColudPictureBean.coludItemList.size() 
						&& mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath!=null
						&& mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath.length()>3){
					currentBitmap = ProcessImage.getInstance().getBitmapForPath(mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath, 150);
					mImageView.setImageBitmap(currentBitmap);
					downloadPro.setVisibility(View.GONE);
				}else{
					mImageView.setImageResource(R.drawable.img_default);
					downloadPro.setVisibility(View.VISIBLE);
				}
				// Both displays are 1-based: index 2 shows progress 3 and "3/6".
				mProgressBar.setProgress(currentSelectedIndex+1);
				mProgressTextview.setText(currentSelectedIndex+1+"/6");
				
				break;
			case UPDATE_VIEW:
				updateView();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		// The list is requested only when not yet loaded, so coming back from the big-image screen
		// does not fetch again. The timer restarts, as onPause cancels it, unless the user had
		// paused the loop.
		if(mColudPictureBean == null || mColudPictureBean.coludItemList == null){
			getRadar();
		}
		if(playOnResume){
			autoSetViewPagerCurrentItem();
		}
		super.onResume();
	}
	/**
	 * RADAR_NANTONG_ID marks the list response. Frame downloads use their list index as the id,
	 * so indexes must never reach it.
	 */
	private void getRadar() {
		// Any open waiting dialog is closed before a new list request.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		HttpConnFactory
		.getInstance()
		.doGet(
				HttpAgreement.RADAR_NANTONG_ID,
				HttpAgreement.RADAR_NANTONG_URL,
				this, null);
	}

	@Override
	public void onPause() {
		// Records whether the loop was running, before the timer is cancelled.
		playOnResume = mTimer != null;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		if(currentBitmap!=null){
			currentBitmap.recycle();
			currentBitmap = null;
		}
		// Requests a collection once the frame bitmap is released.
		System.gc();
		super.onDestroyView();
	}
	/**
	 * An id of RADAR_NANTONG_ID is the list response; any other id is a frame index from
	 * downloadImg, and returnStr is taken as that frame's path. A list response other than 200
	 * leaves the bean unset, so the next onResume asks again.
	 */
	@Override
	public void httpCallBack(int requestId, Object reserve, int responseCode,
			String returnStr) {
		switch (requestId) {
		case HttpAgreement.RADAR_NANTONG_ID:
			if(responseCode == 200){
				// The parsed list replaces any earlier bean.
				mColudPictureBean = new ColudPictureParser().parseColudPicture(returnStr);
				// Messages run in order: the labels first, then SET_CURRENT_VIEWPAGER shows
				// the current frame straight away.
				mHandler.sendEmptyMessage(UPDATE_VIEW);
				mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
				// Frame downloads start only after a 200 list response, because they need the
				// parsed URLs.
				downloadImg();
			}
			break;

		default:
			// requestId is the list index that downloadImg passed, so it selects the item that
			// receives the saved path.
			mColudPictureBean.coludItemList.get(requestId).savePath = returnStr;
			mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
			break;
		}
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	/**
	 * Fills labels time1 to time6 from the first six items' hour fields. Items past the sixth are
	 * ignored. An hour that fails to parse leaves its label unchanged and prints the stack trace.
	 */
	private void updateView() {
		for (int i = 0; i < mColudPictureBean.coludItemList.size(); i++) {
			ColudPictureBean.ColudItem coludItem = mColudPictureBean.coludItemList.get(i);
			// Parses the full "年月日时分" string and keeps only the hour and minute, so "14时05分" at
			// the end becomes "14:05".
			DateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
			DateFormat format2 = new SimpleDateFormat("HH:mm");
			try {
				Date date = format.parse(coludItem.hour);
				
				System.out.println("-------"+format2.format(date));
				switch (i) {
				case 0:
					((TextView)framentView.findViewById(R.id.time1)).setText(format2.format(date));
					
					break;
				case 1:
					((TextView)framentView.findViewById(R.id.time2)).setText(format2.format(date));
					
					
					break;
				case 2:
					((TextView)framentView.findViewById(R.id.time3)).setText(format2.format(date));
					
					break;
				case 3:
					((TextView)framentView.findViewById(R.id.time4)).setText(format2.format(date));
					
					break;
				case 4:
					((TextView)framentView.findViewById(R.id.time5)).setText(format2.format(date));
					
					break;
				case 5:
					((TextView)framentView.findViewById(R.id.time6)).setText(format2.format(date));
					
					break;

				default:
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Each frame is saved as the part of fn after the last "/" in RADAR_NANTONG_FLOADER. Its
	 * existence check adds CACHE_SUFFIX. For example, ".../a.png" is checked as folder + "a.png" +
	 * suffix.
	 */
	public void downloadImg() {
		if(mColudPictureBean!=null && mColudPictureBean.coludItemList != null){
			for (int i = 0; i < mColudPictureBean.coludItemList.size(); i++) {
				String url = mColudPictureBean.coludItemList.get(i).fn;
				String saveName = url.substring(url.lastIndexOf("/")+1, url.length());
				String savePath = Agreement.RADAR_NANTONG_FLOADER+saveName+Agreement.CACHE_SUFFIX;
				// A cached file gets its savePath at once. A missing one is downloaded with id i
				// and gets its path later in httpCallBack.
				if(!new File(savePath).exists()){
					HttpConnFactory.getInstance().downloadFile(i,null, this, url, Agreement.RADAR_NANTONG_FLOADER, saveName, true);
				}else{
					mColudPictureBean.coludItemList.get(i).savePath = savePath;
				}
			}
		}
	}
}
