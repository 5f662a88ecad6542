/*
 * Gives the pressed-row highlight of a list the right rounded-corner drawable for the row's
 * position: top, bottom, the only row or a middle row. On finger-up, or on any movement of at
 * least one pixel, the highlight goes back to an empty drawable.
 */
package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanmerix.weather.R;

/**
 * 有圆角的ListView
 *
 */
public class CornerListView extends ListView {
	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Touch-down coordinates are kept so later moves can be compared with them.
	 */
	float startX;
	float startY;
	float endX;
	float endY;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setSelector(R.drawable.empty);
			startX = ev.getX();
			startY = ev.getY();
			int itemnum = pointToPosition((int) startX, (int) startY);
			// No row under the finger, such as a gap or an empty area, leaves the empty selector.
			if (itemnum == AdapterView.INVALID_POSITION)
				break;
			else {
				if (itemnum == 0) {
					if (itemnum == getAdapter().getCount() - 1) {
						setSelector(R.drawable.app_list_corner_round); // 只有一项
					} else {
						setSelector(R.drawable.app_list_corner_round_top); // 第一项
					}
				} else {
					if (itemnum == getAdapter().getCount() - 1) {
						setSelector(R.drawable.app_list_corner_round_bottom); // 最后一项
					} else {
						setSelector(R.drawable.app_list_corner_shape); // 中间项
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			setSelector(R.drawable.empty);
			break;
		case MotionEvent.ACTION_MOVE:
			endX = ev.getX();
			endY = ev.getY();
			// Any drift of 1 pixel or more on either axis clears the selection and the highlight,
			// so scrolling shows no pressed row.
			if (Math.abs(endX - startX)>=1||Math.abs(endY - startY)>=1) {
				setSelection(-1);
				setSelector(R.drawable.empty);
			}
			break;
		}
		// Every event is still passed to ListView, so scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
