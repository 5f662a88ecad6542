/*
 * Shows a six-frame cloud image sequence with a looping slideshow. onCreate requests the picture
 * list, and httpCallBack parses it and fills the time labels. downloadImg then fetches each image
 * under its list index as request id, or takes an already cached file. Each finished image sets
 * its savePath and posts SET_CURRENT_VIEWPAGER, so mHandler shows the current frame once its file
 * exists. A Timer advances currentSelectedIndex every three seconds once isScroll is set, and
 * tapping the image hands the bean to CloudPictureBigImgActivity through Agreement.
 */
package com.lanmerix.weather.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.ColudPictureBean;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.image.process.ProcessImage;
import com.lanmerix.weather.parse.json.ColudPictureParser;
import com.lanmerix.weather.ui.widget.MyImageView;
import com.lanmerix.weather.ui.widget.WaitingDialog;
import com.lanmerix.weather.utils.Agreement;
import com.lanmerix.weather.utils.Logger;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CloudPictureActivity extends BaseActivity implements HttpCallBack,
		View.OnClickListener{

	/**
	 * Message codes for mHandler: UPDATE_VIEW refreshes the six time labels, and
	 * SET_CURRENT_VIEWPAGER redraws the current frame and the progress display.
	 */
	private  final  int UPDATE_VIEW=0;
	private final int SET_CURRENT_VIEWPAGER=1;

	private int currentSelectedIndex; //当前显示的云图序号

	private WaitingDialog mWaitingDialog;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private TextView mProgressTextview;
	private MyImageView play;
	private Timer mTimer;
	// Set in onPause: false when the user had paused the loop, so onResume leaves it paused.
	private boolean playOnResume = true;
	private ProgressBar downloadPro;
	/**
	 * Gate for the timer: it stays false until image 0 finishes downloading or any image is found
	 * in the cache, and until then the index does not advance.
	 */
	private boolean isScroll;
	private ColudPictureBean mColudPictureBean;
	/**
	 * Bitmap currently shown in mImageView, recycled in onDestroy.
	 */
	private Bitmap currentBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_picture);
		this.findView();
		this.initView();
		// 获取云图
		getCloudPicture();

		// One second after creation, a dialog that the back key cannot dismiss offers a button
		// that opens PayActivity.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(CloudPictureActivity.this);
				dialog.setMessage("您未购买订够专业版服务，此功能可以免费试用三天");
				dialog.setCancelable(false);
				dialog.setNegativeButton("取消",null);
				dialog.setPositiveButton("订购",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent(CloudPictureActivity.this,PayActivity.class);
						CloudPictureActivity.this.startActivity(mIntent);
					}
				});
				dialog.show();
			}
		}.sendMessageDelayed(new Message(),1000);

		
	}
	@Override
	protected void findView() {
		downloadPro = (ProgressBar) this.findViewById(R.id.downloadPro);
		mProgressBar = (ProgressBar) this.findViewById(R.id.mProgress_bar);
		mProgressTextview = (TextView) this
				.findViewById(R.id.mProgress_textview);
		play = (MyImageView) this.findViewById(R.id.play);
		mImageView = (ImageView) this.findViewById(R.id.mImageView);
		mImageView.setOnClickListener(this);
	}

	// 获取云图
	private void getCloudPicture() {
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		
		// CLOUD_PICTURE_ID marks the list request in httpCallBack. Image downloads use list indexes as ids,
		// so every other id is handled as a finished download.
		HttpConnFactory.getInstance().doGet(
				HttpAgreement.CLOUD_PICTURE_ID,
				HttpAgreement.CLOUD_PICTURE_URL,
				CloudPictureActivity.this, null);
	}

	@Override
	protected void initView() {
		
		
	}

	@Override
	protected void onResume() {
		// Auto-play restarts on resume, unless the user had paused it, and is cancelled in
		// onPause. A non-null mTimer therefore means "playing".
		if (playOnResume) {
			autoSetViewPagerCurrentItem();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		playOnResume = mTimer!=null;
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
		super.onPause();
	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				updateView();
				break;
			case SET_CURRENT_VIEWPAGER:
				// A frame counts as ready only when the index is inside the list and its savePath
				// is non-null and longer than three characters. Otherwise the default image and
				// the downloadPro spinner are shown.
				if (mColudPictureBean!=null&&mColudPictureBean.coludItemList!=null&&currentSelectedIndex<mColudPictureBean.coludItemList.size()&&
						mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath!=null&&mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath.length()>3) {
					currentBitmap = ProcessImage.getInstance().getBitmapForPath(mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath,150);
					mImageView.setImageBitmap(currentBitmap);
					downloadPro.setVisibility(View.GONE);
				} else {
					mImageView.setImageResource(R.drawable.img_default);
					downloadPro.setVisibility(View.VISIBLE);
				}
				// Progress is one-based with a fixed total of six: index 0 shows 1/6 and index 5
				// shows 6/6.
				mProgressBar.setProgress(currentSelectedIndex + 1);
				mProgressTextview.setText((currentSelectedIndex + 1) + "/6");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Starts a fresh Timer that first fires after 3000 ms and then every 3000 ms. The index wraps,
	 * so 5 becomes 6 and is reset to 0. The task runs off the main thread and only posts to
	 * mHandler instead of touching views. It is only called while mTimer is null, after onPause or
	 * the play toggle has cleared it.
	 */
	private void autoSetViewPagerCurrentItem() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isScroll) {
					currentSelectedIndex++;
					if (currentSelectedIndex > 5) {
						currentSelectedIndex = 0;
					}
					mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
				}
			}
		}, 3000L,3000L);
	}

	@Override
	public void httpCallBack(int requestId, Object reserve, int responseCode,
			String returnStr) {
		switch (requestId) {
		case HttpAgreement.CLOUD_PICTURE_ID:
			// The list is accepted only on HTTP 200 with a body longer than five characters.
			// Otherwise nothing is parsed and no images are requested.
			if (responseCode == 200 && returnStr.length() > 5) {
				mColudPictureBean = new ColudPictureParser()
						.parseColudPicture(returnStr);
				// Labels are queued before the first frame, and downloadImg then starts the
				// per-image requests whose callbacks arrive in the default branch.
				mHandler.sendEmptyMessage(UPDATE_VIEW);
				mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
				this.downloadImg();
			}
			break;

		default:
			// Any other requestId is a download index from downloadImg, and returnStr is stored as
			// that image's file path.
			mColudPictureBean.coludItemList.get(requestId).savePath = returnStr;
			mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
			// When nothing was cached, image 0 finishing is what enables auto-advance.
			if (requestId==0) {
				this.isScroll=true;
			}
			break;
		}
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			// mTimer doubles as the play state. When it is non-null, a click stops it and shows
			// the play icon; otherwise a click restarts it and shows the pause icon.
			if (mTimer!=null) {
				play.setBackgroundResource(R.drawable.play);
				mTimer.cancel();
				mTimer=null;
			} else {
				play.setBackgroundResource(R.drawable.pause);
				autoSetViewPagerCurrentItem();
			}
			break;
		default:
			Logger.systemOut(v.getTag()+"----");
			
			// The bean is passed through a static field in Agreement, which
			// CloudPictureBigImgActivity reads in its onCreate.
			Agreement.mColudPictureBean = this.mColudPictureBean;
			Intent mIntent = new Intent(CloudPictureActivity.this,CloudPictureBigImgActivity.class);
			this.startActivity(mIntent);
			break;
		}
		
	}
	private void updateView() {
		// Only indexes 0 to 5 have labels (time1 to time6), so extra items are parsed but not
		// shown, and an unparsable hour leaves its label unchanged.
		for (int i = 0; i < mColudPictureBean.coludItemList.size(); i++) {
			ColudPictureBean.ColudItem coludItem = mColudPictureBean.coludItemList.get(i);
			DateFormat format1 =  new SimpleDateFormat("yyyy年mm月dd日HH时mm分");
			DateFormat format2 =  new SimpleDateFormat("HH:mm");
			Date date;
			try {
				date = format1.parse(coludItem.hour);
				System.out.println("-------"+format2.format(date));
				switch (i) {
				case 0:
					((TextView)this.findViewById(R.id.time1)).setText(format2.format(date));
					break;
				case 1:
					((TextView)this.findViewById(R.id.time2)).setText(format2.format(date));
					break;
				case 2:
					((TextView)this.findViewById(R.id.time3)).setText(format2.format(date));
					break;
				case 3:
					((TextView)this.findViewById(R.id.time4)).setText(format2.format(date));
					break;
				case 4:
					((TextView)this.findViewById(R.id.time5)).setText(format2.format(date));
					break;
				case 5:
					((TextView)this.findViewById(R.id.time6)).setText(format2.format(date));
					break;
				default:
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
	}
	public void downloadImg() {
		if (mColudPictureBean==null||mColudPictureBean.coludItemList==null) {
			return ;
		}
		for (int i = 0; i < mColudPictureBean.coludItemList.size(); i++) {
			String imgUrl = mColudPictureBean.coludItemList.get(i).fn;
			// The cache name is the text after the last slash of fn. For example, ".../x/c01.png"
			// gives "c01.png" plus CACHE_SUFFIX inside CLOUD_PICTURE_FLOADER. With no slash,
			// lastIndexOf returns -1 and the whole string is used.
			String saveName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
					imgUrl.length());
			String savePath = Agreement.CLOUD_PICTURE_FLOADER + saveName
					+ Agreement.CACHE_SUFFIX;
			File mFile = new File(savePath);
			// A missing file is downloaded with list index i as its request id. An existing file
			// is used at once and also turns on auto-advance.
			if (!mFile.exists()) {
				HttpConnFactory
						.getInstance()
						.downloadFile(
								i,
								null,
								CloudPictureActivity.this,
								imgUrl,
								Agreement.CLOUD_PICTURE_FLOADER,
								saveName,
								true);
			} else {
				mColudPictureBean.coludItemList.get(i).savePath = savePath;
				this.isScroll=true;
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Only the bitmap last shown here is recycled.
		if(currentBitmap!=null){
			currentBitmap.recycle();
			currentBitmap=null;
		}
		System.gc();
		super.onDestroy();
	}
}
