/*
 * Fragment base that writes a debug log line for each lifecycle callback from onCreate to
 * onDestroy and then hands off to the support Fragment unchanged. Every subclass logs under the
 * same fixed tag, so the lines do not show which fragment produced them.
 */
package com.lanmerix.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmerix.weather.utils.Logger;

public class BaseFragment extends Fragment {
	private final String TAG="BaseFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logD(TAG, "onCreate...");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logD(TAG, "onCreateView...");
		// Returns the support Fragment default, so a subclass that shows a layout must override
		// this.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		Logger.logD(TAG, "onStart...");
		super.onStart();
	}

	@Override
	public void onResume() {
		Logger.logD(TAG, "onResume...");
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.logD(TAG, "onPause...");
		super.onPause();
	}

	@Override
	public void onStop() {
		Logger.logD(TAG, "onStop...");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Logger.logD(TAG, "onDestroyView...");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Logger.logD(TAG, "onDestroy...");
		super.onDestroy();
	}

}
