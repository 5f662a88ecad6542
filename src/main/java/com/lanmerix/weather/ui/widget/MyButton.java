/*
 * Dims the button's background to alpha 150 while pressed and restores full alpha on release or
 * cancel.
 */
package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class MyButton extends Button implements View.OnTouchListener {

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
	}

	public MyButton(Context context) {
		super(context);
		this.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// mutate() lets the alpha change without spreading to other views that use the same
		// drawable resource.
		Drawable background = getBackground().mutate();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			background.setAlpha(150);
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				background.setAlpha(255);
			}
		}
		this.setBackgroundDrawable(background);
		// The touch goes on to the button's own onTouchEvent, so click handling still runs.
		return super.onTouchEvent(event);
	}

}
