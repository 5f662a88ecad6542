/*
 * Fades the view's background to alpha 50 on press and back to 255 on release or cancel. It relies
 * on a background being set, as the fragment does for its play button.
 */
package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MyImageView extends ImageView implements View.OnTouchListener {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
	}

	public MyImageView(Context context) {
		super(context);
		this.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Here the drawable is changed as getBackground returns it, without mutate().
		Drawable background = getBackground();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			background.setAlpha(50);
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				background.setAlpha(255);
			}
		}
		this.setBackgroundDrawable(background);
		// The touch is passed on to onTouchEvent so the view's own click handling still runs.
		return super.onTouchEvent(event);
	}
}
