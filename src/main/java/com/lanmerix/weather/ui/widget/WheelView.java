/*
 * Draws a fixed band in the middle and the adapter's texts around the current item, one row per
 * item height. Every selection change goes through change, which redraws and tells each registered
 * listener the old and new index; setCurrentItem and drag moves are its only callers. After
 * setAdapter the index is 0, and the next setCurrentItem notifies even when it passes 0, so
 * listeners learn the initial value.
 */
package com.lanmerix.weather.ui.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical wheel of texts with the current item in the middle band. A vertical drag moves one
 * item per item height: up gives the next item, down the previous one.
 */
public class WheelView extends View {

	private WheelAdapter mAdapter;
	private int mVisibleItems = 5, mCurrentItem, mItemHeight;
	private float mLastY;
	/** Set by setAdapter: the next setCurrentItem notifies even when the index is unchanged. */
	private boolean mNotifyNext;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG), mBandPaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Rows are 36 dp high and text 18 dp; on a density-2 screen an item is 72 px.
		mItemHeight = (int) (36 * density);
		mPaint.setTextSize(18 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mBandPaint.setColor(0x3333B5E5);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		mNotifyNext = true;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		if (index != mCurrentItem || mNotifyNext) {
			change(index);
		}
	}

	private void change(int index) {
		int old = mCurrentItem;
		mCurrentItem = index;
		mNotifyNext = false;
		invalidate();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width counts each character as one text size wide plus one item height of padding: a
		// longest text of 4 characters at density 2 gives 4*36+72 = 216 px.
		int width = mAdapter == null ? 0 : (int) (mAdapter.getMaximumLength() * mPaint.getTextSize()) + mItemHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(mVisibleItems * mItemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mBandPaint);
		if (mAdapter == null) {
			return;
		}
		float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
		// Draws mVisibleItems/2 rows on each side of the centre, offsets -2..2 for the default 5;
		// null texts beyond either end are skipped.
		for (int i = -mVisibleItems / 2; i <= mVisibleItems / 2; i++) {
			String text = mAdapter.getItem(mCurrentItem + i);
			if (text != null) {
				mPaint.setFakeBoldText(i == 0);
				mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text, getWidth() / 2, centerY + i * mItemHeight + textOffset, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Whole items only: with 72 px rows a 150 px drag up gives 2 steps and mLastY moves
			// 144 px, keeping the 6 px rest for the next move; the cast truncates toward zero, so
			// downward drags behave the same.
			int steps = (int) ((mLastY - event.getY()) / mItemHeight);
			mLastY -= steps * mItemHeight;
			for (int step = Integer.signum(steps); steps != 0 && mAdapter != null; steps -= step) {
				int next = mCurrentItem + step;
				// Steps past either end are dropped one by one, so the wheel stops on the first or
				// last item.
				if (next >= 0 && next < mAdapter.getItemsCount()) {
					change(next);
				}
			}
			break;
		}
		return true;
	}
}
