/*
 * Displays the static R.layout.disclaimer screen and adds nothing to BaseActivity beyond setting
 * that content view.
 */
package com.lanmerix.weather.ui.activity;

import android.os.Bundle;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;

public class DisclaimerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer);
    }
}
