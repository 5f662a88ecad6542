/*
 * Lays out its children as equal-width columns across the row, unless there is only one child.
 * Children of a nested vertical LinearLayout that are TextViews are stacked in the column.
 * Children of a horizontal one are cut into column-width slots. TextViews in a FrameLayout are
 * centred vertically.
 */
package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LiveItemRowLayout extends LinearLayout {
	public LiveItemRowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the sum of these values is used, 4.0 here, so every column is width / 4.0 wide.
	 */
	float[] rate = new float[]{0.8f,1,1,1.2f};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		float rateCount=0;
		for (float f : rate) {
			rateCount+=f;
		}
		// A single child keeps the normal LinearLayout placement.
		if (count == 1) {
			super.onLayout(changed, l, t, r, b);
		} else {
			int viewWidth = this.getWidth();
			float averageWidth = Float.valueOf(viewWidth)/rateCount;
			for (int i = 0; i < count; i++) {
				View nChildView = getChildAt(i);
				// Column i spans i*averageWidth to (i+1)*averageWidth at its measured height. For
				// example, a width of 400 puts column 2 at 200 to 300.
				nChildView.layout((int) (0 + i * averageWidth), 0,
						(int) (averageWidth + i * averageWidth),
						nChildView.getMeasuredHeight());
				if (nChildView instanceof LinearLayout) {
					LinearLayout linearLayout = (LinearLayout) nChildView;
					int cCount = linearLayout.getChildCount();
					int topHeight = 0;
					int bottomHeight = 0;
					for (int j = 0; j < cCount; j++) {
						View cChildView = linearLayout.getChildAt(j);

						bottomHeight += cChildView.getMeasuredHeight();
						// In a vertical child, only TextViews are placed, but every grandchild's
						// height moves the stack down.
						if (linearLayout.getOrientation() == LinearLayout.VERTICAL) {
							if (cChildView instanceof TextView) {

								cChildView.layout(0, topHeight,
										(int) averageWidth,
										bottomHeight);
							}
						
							topHeight = bottomHeight;
						} else {
							cChildView.layout(
									(int) (0 + j * averageWidth),
									0,
									(int) (averageWidth + j * averageWidth),
									cChildView.getMeasuredHeight());
						}
					}
				} else if (nChildView instanceof FrameLayout) {
					FrameLayout fLayout = (FrameLayout) nChildView;
					int cCount = fLayout.getChildCount();
					for (int j = 0; j < cCount; j++) {
						View cChildView = fLayout.getChildAt(j);
						if (cChildView instanceof TextView) {
							// Top gap is half the spare height. A 60 px frame with a 20 px text
							// gets its text placed from 20 down.
							int paddingTop = (fLayout.getMeasuredHeight()-cChildView.getMeasuredHeight())/2;
							cChildView.layout(0, 0+ paddingTop, (int) averageWidth,
									fLayout.getMeasuredHeight());
						}
					}

				}
			}
		}
	}
}
