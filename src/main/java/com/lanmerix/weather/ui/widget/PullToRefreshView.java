/*
 * Wraps a list under a header that starts hidden behind a negative top margin equal to its
 * measured height. onInterceptTouchEvent records the down point and takes over a downward move
 * past the touch slop once the list is at its top. onTouchEvent then slides the header by half the
 * finger's travel, and releasing at or past the header height calls showHeaderRefreshing and the
 * listener. The owner must call onHeaderRefreshComplete to hide the header and stamp the update
 * time. While refreshing, or with the header disabled, pulls are neither intercepted nor handled.
 */
package com.lanmerix.weather.ui.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmerix.weather.R;

/**
 * Vertical layout over a list; pulling the list down from its top shows a header and, past the
 * header's height, asks the listener to refresh. The header hides behind a negative top margin.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	private View mHeaderView, mImage, mProgress;
	private TextView mText, mUpdatedAt;
	private int mHeaderHeight, mTouchSlop, mDownY;
	private boolean mHeaderEnabled = true, mRefreshing;
	private OnHeaderRefreshListener mListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mImage = mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mProgress = mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mUpdatedAt = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		// The header is not laid out yet, so it is measured here with unbounded width and its
		// layout height if positive, else unbounded; that height drives both the hiding margin and
		// the release threshold.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		lp.topMargin = -mHeaderHeight;
		// Index 0 puts the header above the list, which is why isListAtTop scans from child 1.
		addView(mHeaderView, 0, lp);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mListener = listener;
	}

	public void setHeaderRefreshEnabled(boolean enabled) {
		mHeaderEnabled = enabled;
	}

	/** This view has no footer to pull; the callers only turn it off. */
	public void setFooterRefreshEnabled(boolean enabled) {
	}

	public void showHeaderRefreshing() {
		mRefreshing = true;
		setHeaderTopMargin(0);
		mImage.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	/**
	 * mRefreshing must be cleared here, or every later pull is ignored by both touch handlers.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderHeight);
		mImage.setRotation(0);
		mImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		mText.setText(R.string.pull_to_refresh_pull_label);
		mUpdatedAt.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = margin;
		mHeaderView.setLayoutParams(lp);
	}

	/** The list is at its top: empty, or item 0 shown with its top not scrolled off. */
	private boolean isListAtTop() {
		// Only the first AdapterView child counts; with none, the view counts as at its top.
		for (int i = 1; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) getChildAt(i);
				return list.getChildCount() == 0
						|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true hands the rest of the gesture to onTouchEvent; moves within the slop
			// or upward stay with the list.
			return mHeaderEnabled && !mRefreshing && y - mDownY > mTouchSlop && isListAtTop();
		}
		return false;
	}

	/** The header follows half the finger's distance from the down point. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!mHeaderEnabled || mRefreshing) {
			return false;
		}
		// Example: with a 60 px header, a finger 150 px below the down point gives pulled 75,
		// margin 15 and the release label; a finger above the down point gives 0.
		int pulled = Math.max(0, ((int) e.getY() - mDownY) / 2);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = (int) e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			setHeaderTopMargin(pulled - mHeaderHeight);
			boolean release = pulled >= mHeaderHeight;
			mImage.setRotation(release ? 180 : 0);
			mText.setText(release ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL never refreshes even past the threshold; it and a short pull both snap the
			// header back.
			if (e.getAction() == MotionEvent.ACTION_UP && pulled >= mHeaderHeight) {
				showHeaderRefreshing();
				if (mListener != null) {
					mListener.onHeaderRefresh(this);
				}
			} else {
				setHeaderTopMargin(-mHeaderHeight);
				mText.setText(R.string.pull_to_refresh_pull_label);
			}
			break;
		}
		return true;
	}
}
