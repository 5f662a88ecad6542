/*
 * Horizontal scroll view that makes the protected computeHorizontalScrollOffset callable from
 * outside, so other code can read how far the strip has scrolled.
 */
package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that exposes its horizontal scroll offset.
 */
public class SlowHorizontalScrollView extends HorizontalScrollView {

	public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getComputeHorizontalScrollOffset() {
		return computeHorizontalScrollOffset();
	}
}
