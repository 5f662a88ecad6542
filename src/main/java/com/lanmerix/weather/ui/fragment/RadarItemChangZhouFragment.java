/*
 * Shows a six-frame radar loop that advances on its own. onResume requests the picture list when
 * none is held. httpCallBack parses the list and posts UPDATE_VIEW to write the time labels and
 * SET_CURRENT_VIEWPAGER to show the current frame. It then calls downloadImg, whose downloads
 * report back with their list index so each path is recorded and the frame is shown again. A Timer
 * advances currentSelectedIndex every three seconds on its own thread and posts to the Handler, so
 * views change only on the thread that created the fragment. The play button toggles the timer,
 * and onPause stops it.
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

public class RadarItemChangZhouFragment extends Fragment implements HttpCallBack,View.OnClickListener{
	
	private View framentView;
	private TextView mProgressTextview;
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private MyImageView play;
	private Bitmap currentBitmap;
	private ProgressBar downloadPro;
	ColudPictureBean mColudPictureBean;
	
	WaitingDialog mWaitingDialog;
	private final int UPDATE_VIEW = 0;
	private final int SET_CURRENT_VIEWPAGER = 1;
	
	/**
	 * Timer and network callbacks only send message codes here, so every view change runs on the
	 * Handler's thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				updateView();
				break;
			case SET_CURRENT_VIEWPAGER:
				// Recycling the previous frame before decoding the next keeps only one decoded
				// radar bitmap in memory.
				if(currentBitmap!=null){
					currentBitmap.recycle();
					currentBitmap = null;
				}
				// A frame is shown only when the list exists, the index is in range and its
				// savePath is longer than three characters; otherwise the default image and
				// download spinner stay up, for example while that frame is still downloading.
				if(mColudPictureBean!=null && mColudPictureBean.coludItemList!=null && currentSelectedIndex<mColudPictureBean.coludItemList.size() && mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath!=null && mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath.length()>3){
					currentBitmap = ProcessImage.getInstance().getBitmapForPath(mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath,150);
					mImageView.setImageBitmap(currentBitmap);
					downloadPro.setVisibility(View.GONE);
				}else{
					mImageView.setImageResource(R.drawable.img_default);
					downloadPro.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(currentSelectedIndex+1);
				// The counter is one-based over a fixed six, so index 0 shows "1/6" and index 5
				// shows "6/6".
				mProgressTextview.setText(currentSelectedIndex+1+"/6");
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		framentView = View.inflate(this.getActivity(), R.layout.radar_item_frament, null);
		play = (MyImageView)framentView.findViewById(R.id.play);
		downloadPro = (ProgressBar)framentView.findViewById(R.id.downloadPro);
		mProgressTextview = (TextView)framentView.findViewById(R.id.mProgress_textview);
		mProgressBar = (ProgressBar)framentView.findViewById(R.id.mProgress_bar);
		mImageView = (ImageView)framentView.findViewById(R.id.mImageView);
		play.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		// initView starts the loop when the view is created, and onResume restarts it, because
		// each start cancels the previous timer first.
		initView();
		return framentView;
	}
	
	private Timer mTimer;
	// Set in onPause: false when the user had paused the loop, so onResume leaves it paused.
	private boolean playOnResume = true;
	private int currentSelectedIndex;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			// A non-null timer means the loop is playing, so a press pauses it and shows the play
			// icon; otherwise a press restarts the loop and shows the pause icon.
			if(mTimer!=null){
				play.setBackgroundResource(R.drawable.play);
				mTimer.cancel();
				mTimer = null;
			}else{
				play.setBackgroundResource(R.drawable.pause);
				autoSetViewPagerCurrentItem();
			}
			break;
			
		default:
			// The bean is handed to the full-size activity through the static Agreement field,
			// because the Intent carries no extras.
			Agreement.mColudPictureBean = mColudPictureBean;
			Intent intent = new Intent(getActivity(), CloudPictureBigImgActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	protected void initView() {
		autoSetViewPagerCurrentItem();
		if(mColudPictureBean!=null && mColudPictureBean.coludItemList!=null){
			updateView();
	 	}
	}
	
	private void autoSetViewPagerCurrentItem() {
		// Cancelling any running timer first ensures that repeated calls never leave two loops
		// advancing the index.
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// The first tick comes after three seconds, then one every three seconds; the index wraps
		// from 5 back to 0.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				currentSelectedIndex++;
				if(currentSelectedIndex>5){
					currentSelectedIndex = 0;
				}
				mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
			}
		}, 3000L, 3000L);
	}
	@Override
	public void onResume() {
		// The list is fetched only when none is held, so returning to the fragment reuses frames
		// that are already loaded.
		if(mColudPictureBean==null || mColudPictureBean.coludItemList==null){
			getRadar();
		}
		if(playOnResume){
			autoSetViewPagerCurrentItem();
		}
		super.onResume();
	}
	
	/**
	 * 获取雷达
	 */
	private void getRadar() {
		if(mWaitingDialog!=null){
			mWaitingDialog.dismiss();
	 		mWaitingDialog = null;
		}
		// Tagging the request with RADAR_CHANGZHOU_ID lets httpCallBack tell the list response
		// apart from frame downloads.
		HttpConnFactory.getInstance().doGet(HttpAgreement.RADAR_CHANGZHOU_ID, HttpAgreement.RADAR_CHANGZHOU_URL,  this, null);
	}
	
	@Override
	public void onPause() {
		// The playing state is read before the timer is cancelled, so onResume can restore it.
		playOnResume = mTimer!=null;
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		// The decoded frame is released together with the view that displayed it.
		if(currentBitmap!=null){
			currentBitmap.recycle();
			currentBitmap = null;
		}
		System.gc();
		super.onDestroyView();
	}
	
	@Override
	public void httpCallBack(int requestId, Object reserve, int responseCode, String returnStr) {
		// RADAR_CHANGZHOU_ID is the picture list request. Every other id is a frame index from
		// downloadImg, so list indexes must stay below it.
		switch(requestId){
		case HttpAgreement.RADAR_CHANGZHOU_ID:
			// A non-200 reply leaves the bean null, so nothing is shown and the next onResume
			// requests the list again.
			if(responseCode == 200){
				mColudPictureBean = new ColudPictureParser().parseColudPicture(returnStr);
				mHandler.sendEmptyMessage(UPDATE_VIEW);
				// Both messages run later on the Handler's thread, while downloadImg below sets
				// the paths of already cached frames immediately, so the first
				// SET_CURRENT_VIEWPAGER can already find those frames.
				mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
				downloadImg();
	 		}
			break;
			default:
				// 图片下载完成, requestId 为图片序号
				mColudPictureBean.coludItemList.get(requestId).savePath = returnStr;
	            // Each finished download triggers a redraw, so the current index shows its image
	            // as soon as that frame arrives.
	            mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
	            break;
		}
		// The waiting dialog is dismissed after any response, whether a list or a frame.
		if(mWaitingDialog!=null){
			mWaitingDialog.dismiss();
	 		mWaitingDialog = null;
		}
	}
	private void updateView(){
		// Only the first six entries get a label. Each "yyyy年MM月dd日HH时mm分" time becomes "HH:mm",
		// so a time ending 08时30分 shows as 08:30. An entry that fails to parse keeps its old
		// label.
		for(int i = 0;i<mColudPictureBean.coludItemList.size();i++){
			ColudPictureBean.ColudItem coludItem = mColudPictureBean.coludItemList.get(i);
			DateFormat format1 = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
			DateFormat format2 = new SimpleDateFormat("HH:mm");
			try {
				Date date = format1.parse(coludItem.hour);
				System.out.println("-------"+format2.format(date));
				switch(i){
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
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
	}
	public void downloadImg(){
		if(mColudPictureBean!=null &&mColudPictureBean.coludItemList!=null){
			for (int i = 0;i<mColudPictureBean.coludItemList.size();i++){
				String url = mColudPictureBean.coludItemList.get(i).fn;
				// The file name is the text after the last "/" of the frame URL, so a URL ending
				// in /b.png saves as b.png; the cache path adds the radar folder in front and
				// CACHE_SUFFIX after.
				String saveName = url.substring(url.lastIndexOf("/")+1,url.length());
				String savePath = Agreement.RADAR_CHANGZHOU_FLOADER + saveName +Agreement.CACHE_SUFFIX;
				// Frames already cached on disk are reused without a request. A download passes
				// its index i as the request id, so httpCallBack can store the path on the
				// matching entry.
				if(!new File(savePath).exists()){
			        HttpConnFactory.getInstance().downloadFile(i,null,this,url,Agreement.RADAR_CHANGZHOU_FLOADER,saveName,true);
		        }else{
		        	mColudPictureBean.coludItemList.get(i).savePath = savePath;
		        }
			}
		}
	}
}
