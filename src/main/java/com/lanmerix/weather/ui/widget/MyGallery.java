/*
 * Gallery subclass that adds nothing beyond the context and attribute constructors that layout
 * inflation uses.
 */
package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
