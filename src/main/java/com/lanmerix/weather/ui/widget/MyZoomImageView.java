package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView that keeps the size of the image it was built for.
 */
public class MyZoomImageView extends ImageView {

	public final int imageWidth, imageHeight;

	public MyZoomImageView(Context context, int width, int height) {
		super(context);
		imageWidth = width;
		imageHeight = height;
		setScaleType(ScaleType.FIT_CENTER);
	}
}
