/*
 * Loops six radar frames for a second area, with the same flow as RadarItemHangZhouFragment but
 * its own list id, URL and cache folder. The list comes back through httpCallBack, downloadImg
 * fetches or reuses each frame file, and a Timer moves a shared index every three seconds. Only
 * mHandler touches views; the Timer and callback post messages to it. onResume fetches when no
 * list is held and resumes play, onPause stops play, and the play button toggles it.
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
import android.view.View.OnClickListener;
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

/**
 * 雷达页
 *
 */
public class RadarItemHuZhouFragment extends Fragment implements HttpCallBack, OnClickListener {

    /**
     * Doubles as the playing flag: non-null only between a start and the next cancel.
     */
    private Timer mTimer;
    /**
     * Set in onPause: false when the user had paused auto-play, so onResume leaves it paused.
     */
    private boolean playOnResume = true;
    private ImageView mImageView;
    /**
     * Holds the one decoded frame; recycled before each new decode and when the view is destroyed.
     */
    private Bitmap currentBitmap;
    /**
     * Shared between the Timer thread, which advances it, and mHandler, which draws it; stays in
     * 0..5.
     */
    private int currentSelectedIndex;
    private TextView mProgressTextview;
    private ProgressBar mProgressBar;
    private MyImageView play;
    private ProgressBar downloadPro;
    private View framentView;


    /**
     * Parsed list, null until a 200 list response; kept across view recreation so initView can
     * refill the time labels.
     */
    ColudPictureBean mColudPictureBean;
    WaitingDialog mWaitingDialog;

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
        framentView = View.inflate(getActivity(), R.layout.radar_item_frament, null);
        play = (MyImageView) framentView.findViewById(R.id.play);// 控制播放
        downloadPro = (ProgressBar) framentView
                .findViewById(R.id.downloadPro);// 下载进度
        mProgressTextview = (TextView) framentView
                .findViewById(R.id.mProgress_textview);
        mProgressBar = (ProgressBar) framentView
                .findViewById(R.id.mProgress_bar);
        mImageView = (ImageView) framentView.findViewById(R.id.mImageView);
        play.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        initView();
        return framentView;
    }

    @Override
    public void onClick(View view) {
        // Play: a running timer stops and the icon becomes play; no timer means the icon becomes
        // pause and playback resumes from the current index. Any other view is the image.
        switch (view.getId()) {
            case R.id.play:
                if (mTimer != null) {
                    play.setBackgroundResource(R.drawable.play);
                    mTimer.cancel();
                    mTimer = null;
                } else {
                    play.setBackgroundResource(R.drawable.pause);
                    autoSetViewPagerCurrentItem();
                }
                break;

            default:// 图片
                // No extras go in the Intent; the bean is passed through this static field
                // instead.
                Agreement.mColudPictureBean = mColudPictureBean;
                startActivity(new Intent(getActivity(), CloudPictureBigImgActivity.class));
                break;
        }
    }

    protected void initView() {
        // Playback starts when the view is created, even before any list arrives; ticks simply
        // draw the default frame until files exist.
        autoSetViewPagerCurrentItem();
        if (mColudPictureBean != null && mColudPictureBean.coludItemList != null)
            updateView();
    }

    /**
     * 自动播放雷达
     */
    private void autoSetViewPagerCurrentItem() {
        // Cancelling the old timer first means only one ever ticks.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentSelectedIndex += 1;
                // After index 5 comes 0, giving six frames; the schedule below waits 3000 ms, then
                // ticks every 3000 ms, so one loop lasts eighteen seconds.
                if (currentSelectedIndex > 5) {
                    currentSelectedIndex = 0;
                }
                // This runs on the Timer thread, so drawing is left to mHandler.
                mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
            }
        }, 3000, 3000);
    }

    @Override
    public void onResume() {
        // The list is fetched only when none is held. Resuming with a loaded list just restarts
        // playback, unless the user had paused it.
        if (mColudPictureBean == null || mColudPictureBean.coludItemList == null) {
            getRadar();
        }
        if (playOnResume)
            autoSetViewPagerCurrentItem();
        super.onResume();
    }

    private void getRadar() {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
        // RADAR_HUZHOU_ID marks the list response in httpCallBack. Image downloads use item indexes
        // as ids, so the two stay apart only while the list has fewer items than that id.
        HttpConnFactory.getInstance().doGet(HttpAgreement.RADAR_HUZHOU_ID, HttpAgreement.RADAR_HUZHOU_URL, this, null);
    }

    @Override
    public void onPause() {
        // Stops ticks while the fragment is not resumed. onResume creates a new timer if one ran.
        playOnResume = mTimer != null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        System.gc();// 回收bitmap所占的native内存
        super.onDestroyView();
    }

    /**
     * 获取网络数据
     */
    @Override
    public void httpCallBack(int requestId, Object reserve, int responseCode, String returnStr) {
        switch (requestId) {

            case HttpAgreement.RADAR_HUZHOU_ID:
                // Only a 200 reply replaces the list; on failure a null list makes the next
                // onResume fetch again.
                if (responseCode == 200) {
                    ColudPictureParser parser = new ColudPictureParser();
                    mColudPictureBean = parser.parseColudPicture(returnStr);
                    mHandler.sendEmptyMessage(UPDATE_VIEW);
                    mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
                    // Called after parsing because it walks the new list; files already cached get
                    // their path immediately, without a callback.
                    downloadImg();
                }
                break;

            default:// Img
                // A download reply: the id is the item index and returnStr its saved path; redraw
                // in case it is the frame on screen.
                mColudPictureBean.coludItemList.get(requestId).savePath = returnStr;
                mHandler.sendEmptyMessage(SET_CURRENT_VIEWPAGER);
                break;
        }

        // Dismissed for every reply, list or image, whatever its code.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    private final int UPDATE_VIEW = 0;
    private final int SET_CURRENT_VIEWPAGER = 1;

    /**
     * No Looper is given, so messages run on the thread that constructs the fragment.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIEW:
                    updateView();
                    break;
                case SET_CURRENT_VIEWPAGER:
                    if (currentBitmap != null) {
                        currentBitmap.recycle();
                        currentBitmap = null;
                    }

                    // Drawn only when the index lies inside the list and the path has more than
                    // three characters; any missing or pending frame shows the default image with
                    // the download spinner. A five-item list sends index 5 to that branch every
                    // loop.
                    if (mColudPictureBean != null && mColudPictureBean.coludItemList != null && currentSelectedIndex < mColudPictureBean.coludItemList.size() &&
                            mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath != null &&
                            mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath.length() > 3) {
                        currentBitmap = ProcessImage.getInstance().getBitmapForPath(mColudPictureBean.coludItemList.get(currentSelectedIndex).savePath, 150);
                        mImageView.setImageBitmap(currentBitmap);
                        downloadPro.setVisibility(View.GONE);
                    } else {
                        mImageView.setImageResource(R.drawable.img_default);
                        downloadPro.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(currentSelectedIndex + 1);
                    // The total is fixed at six: index 0 shows "1/6" and progress 1, even for a
                    // shorter list.
                    mProgressTextview.setText((currentSelectedIndex + 1) + "/" + "6");

                    break;
            }
        }

    };

    private void updateView() {
        // Needs a non-null list; initView checks it and UPDATE_VIEW is sent only after a parse.
        // Items past the sixth have no label.
        for (int i = 0; i < mColudPictureBean.coludItemList.size(); i++) {
            final ColudPictureBean.ColudItem coludItem = mColudPictureBean.coludItemList.get(i);
            DateFormat formatin = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
            // Text ending in 12时30分 becomes "12:30"; only hours and minutes are kept.
            DateFormat formatOut = new SimpleDateFormat("HH:mm");

            try {
                Date date = formatin.parse(coludItem.hour);
                System.out.println("-------" + formatOut.format(date));

                switch (i) {
                    case 0:
                        ((TextView) framentView.findViewById(R.id.time1)).setText(formatOut.format(date));
                        break;
                    case 1:
                        ((TextView) framentView.findViewById(R.id.time2)).setText(formatOut.format(date));
                        break;
                    case 2:
                        ((TextView) framentView.findViewById(R.id.time3)).setText(formatOut.format(date));
                        break;
                    case 3:
                        ((TextView) framentView.findViewById(R.id.time4)).setText(formatOut.format(date));
                        break;
                    case 4:
                        ((TextView) framentView.findViewById(R.id.time5)).setText(formatOut.format(date));
                        break;
                    case 5:
                        ((TextView) framentView.findViewById(R.id.time6)).setText(formatOut.format(date));
                        break;


                    default:
                        break;

                }

            } catch (ParseException e) {
                // On a parse error that label keeps its old text and the next item is handled.
                e.printStackTrace();
            }
        }
    }

    public void downloadImg() {
        // A missing or empty list leaves nothing to fetch.
        if (mColudPictureBean == null || mColudPictureBean.coludItemList == null || mColudPictureBean.coludItemList.size() <= 0) {
            return;
        }
        String url;
        String saveName;
        String savePath;
        for (int i = 0; i < mColudPictureBean.coludItemList.size(); i++) {
            url = mColudPictureBean.coludItemList.get(i).fn;
            // Everything after the last slash names the cache file, so "x/y/r1.png" becomes
            // "r1.png"; a URL without a slash is used whole.
            saveName = url.substring(url.lastIndexOf("/") + 1, url.length());
            savePath = Agreement.RADAR_HUZHOU_FLOADER
                    + saveName + Agreement.CACHE_SUFFIX;
            // Existing files skip the download and receive their path directly.
            if (!new File(savePath).exists()) { // 不存在
                // Request id i lets httpCallBack store the saved path on the matching item.
                HttpConnFactory.getInstance().downloadFile(i, null, this, url, Agreement.RADAR_HUZHOU_FLOADER, saveName, true);
            } else {
                mColudPictureBean.coludItemList.get(i).savePath = savePath;
            }
        }
    }
}
