/*
 * Launches the app through AppHost, opens the weather tab and prints its temperature, date and one
 * line per forecast item once the forecast row is filled.
 */
package com.lanmerix.weather;

import static com.lanmerix.weather.host.AppHost.text;

import android.app.Activity;
import android.view.ViewGroup;

import com.lanmerix.weather.host.AppHost;
import com.lanmerix.weather.ui.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app from its launcher and prints the weather tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainTabActivity main = AppHost.launch();
		final Activity weather = AppHost.tab(main, "1");
		final ViewGroup row = (ViewGroup) weather.findViewById(R.id.scrollview_layout);
		// The forecast row fills only after the weather data arrives, so the test waits for its
		// first child before reading.
		AppHost.waitFor(() -> row.getChildCount() > 0);
		System.out.println("Temperature: " + text(weather, R.id.temperature_text));
		// The date text spans two lines; newlines become spaces to keep each printout on one line.
		System.out.println("Date: " + text(weather, R.id.year_and_month_text).replace("\n", " "));
		for (int i = 0; i < row.getChildCount(); i++) {
			ViewGroup item = (ViewGroup) row.getChildAt(i);
			System.out.println("Forecast: " + text(item, R.id.scrollview_text_week) + " " + text(item, R.id.scrollview_text_date)
					+ " " + text(item, R.id.scrollview_text_day_weather) + " " + text(item, R.id.scrollview_text_day_temperature)
					+ "/" + text(item, R.id.scrollview_text_night_temperature));
		}
	}
}
