/*
 * Inflates only the about-us layout on top of BaseActivity; the tests compare its first text with
 * that layout inflated on its own.
 */
package com.lanmerix.weather.ui.activity;

import android.os.Bundle;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;

/**
 * Shows the about-us layout and nothing else.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
    }
}
