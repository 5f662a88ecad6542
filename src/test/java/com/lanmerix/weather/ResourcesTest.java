/*
 * Checks the packaged resources against what the app code looks up. Each LAYOUTS line names a
 * layout, then its ids: "@" marks an android.R.id id and ":Class" requires an instance of that
 * class. Every listed layout is inflated into a FrameLayout and each of its ids must be found
 * there. The order of the main_tab radio buttons and the progress bar's maximum are also pinned. A
 * second test checks that every static int field of R resolves to a resource with its own name and
 * type.
 */
package com.lanmerix.weather;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.Resources;
import android.view.*;
import android.widget.*;

import com.lanmerix.weather.parse.json.WeatherParser;
import com.lanmerix.weather.utils.Agreement;

import java.lang.reflect.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * Ids shared by the radar item and cloud picture layouts. The string starts with a space so it
	 * can be appended to a layout name.
	 */
	private static final String P = " play:MyImageView downloadPro mProgress_bar mProgress_textview mImageView time1 time2 time3 time4 time5 time6";

	/** Layout, then its ids (@ = android.R.id), some with :Class (in ui.widget unless qualified). */
	private static final String[] LAYOUTS = { "startup", "about_us", "disclaimer", "waiting tv",
			"main_tab @tabhost @tabs @tabcontent mHorizontalScrollView:SlowHorizontalScrollView mainTabGroup weather life trend live radar cloud_picture storm reminder video more",
			"weather refresh_btn:MyImageView temperature_text fabutime_text waring_linear weather_content_layout area_linear year_and_month_text"
					+ " qiya_text shidu_text richu_text riluo_text feng_text weather_scrollview scrollview_layout",
			"weather_content_scroll_item scrollview_text_date scrollview_text_week scrollview_imageview_day scrollview_imageview_night"
					+ " scrollview_text_day_weather scrollview_text_night_weather scrollview_text_day_temperature scrollview_text_night_temperature week_line",
			"early_waring_item early_warning_content warning_icon", "waring_detail name content fabu_time from colse:MyButton",
			"life life_gridview refresh_btn", "life_gridview_item image_view title_text content_text",
			"trend refresh_btn:MyImageView topGrid bottomGrid trendView:TrendView temperature_text year_and_month_text feng_text fabutime_text",
			"trend_top_gridview_item trendDay trendWindow trendWindowSpeed", "live pull_to_refresh_view:PullToRefreshView list_view",
			"live_list_top_view", "live_listview_item name time tt rain_image rain_text wind_orientation wind",
			"live_detail title tt rain wind mTendencyChart:TendencyChart", "live_sub_rain_total pull_to_refresh_view:PullToRefreshView list_view",
			"live_sub_rain_total_listview_item name r1_rain_image r1_rain_text r2_rain_image r2_rain_text r3_rain_image r3_rain_text"
					+ " r6_rain_image r6_rain_text r12_rain_image r12_rain_text r24_rain_image r24_rain_text",
			"radar btn_huzhou btn_hangzhou btn_changzhou btn_nantong fragment_view",
			"radar_item_frament" + P,
			"cloud_picture" + P,
			"cloud_picture_big_img gallery:MyGallery", "storm bmapView:com.baidu.mapapi.MapView title select_storm_btn refresh_btn",
			"map_popview wind_speed update_time", "storm_wheel year_list:WheelView storm_list:WheelView close:MyButton ok:MyButton",
			"reminder tt rain wind content", "video play_video_btn", "more feedback_listview:CornerListView about_listview:CornerListView buy_listview:CornerListView",
			"more_item tv iv", "ui_action_sheet ui_action_sheet_cancel_item0:MyButton ui_action_sheet_cancel_item1:MyButton",
			"feedback feedback_content:MyEditText email:MyEditText back submit", "edite inputNumber delete1",
			"pay_activity lanmerix_text_goods_name lanmerix_text_total_amount lanmerix_list_view",
			"lanmerix_view_simple_list_item lanmerix_img_icon lanmerix_text_title lanmerix_text_sub_title",
			"refresh_header pull_to_refresh_header pull_to_refresh_image pull_to_refresh_progress pull_to_refresh_text pull_to_refresh_updated_at" };

	/** Layout map: every inflated layout has the ids the code looks up, with the expected classes. */
	@Test
	public void layoutsHaveTheirViews() throws Exception {
		// Agreement.mWeatherBean is filled with a bean parsed from "{}" before any layout is
		// inflated.
		Agreement.mWeatherBean = new WeatherParser().parseWeather("{}");
		// A set-up Activity gives the inflater a themed context.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		for (String line : LAYOUTS) {
			String[] t = line.split(" ");
			FrameLayout root = new FrameLayout(a);
			// The layout id is read by reflection from R.layout, so a renamed layout fails with
			// NoSuchFieldException.
			LayoutInflater.from(a).inflate(R.layout.class.getField(t[0]).getInt(null), root, true);
			for (int i = 1; i < t.length; i++) {
				String[] p = t[i].split(":");
				View v = root.findViewById(id(p[0]));
				assertNotNull(line + " lacks " + p[0], v);
				// A single part means no class was requested for that id.
				assertTrue(t[i], p.length == 1 || cls(p[1]).isInstance(v));
			}
			// t[1] to t[5] are @tabhost, @tabs, @tabcontent, mHorizontalScrollView and
			// mainTabGroup, so the ten tab names start at t[6]. Each of the ten radio children
			// must carry those ids in that order.
			if (t[0].equals("main_tab")) {
				RadioGroup g = (RadioGroup) root.findViewById(R.id.mainTabGroup);
				assertEquals(10, g.getChildCount());
				for (int i = 0; i < 10; i++) {
					assertEquals(t[i + 6], a.getResources().getResourceEntryName(g.getChildAt(i).getId()));
				}
			}
			// Both layouts built with P contain the progress bar, and its maximum must be 6, one
			// step per frame.
			if (line.contains("mProgress_bar")) {
				assertEquals(6, ((ProgressBar) root.findViewById(R.id.mProgress_bar)).getMax());
			}
		}
	}

	/** R.java pins: each packaged resource has its field's name and type; menu array sizes. */
	@Test
	public void rIdsMatchPackagedResources() throws Exception {
		// setup is not needed, since only resources are read.
		Resources res = Robolectric.buildActivity(Activity.class).get().getResources();
		int found = 0;
		for (Class<?> c : R.class.getDeclaredClasses()) {
			for (Field f : c.getDeclaredFields()) {
				// Only static int fields are checked, so int[] entries are skipped.
				if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				try {
					assertEquals(c.getSimpleName() + "." + f.getName(), f.getName(), res.getResourceEntryName(f.getInt(null)));
				} catch (Resources.NotFoundException e) {
					// Fields with no packaged resource throw NotFoundException and are neither
					// checked nor counted.
					continue;
				}
				assertEquals(f.getName(), c.getSimpleName(), res.getResourceTypeName(f.getInt(null)));
				found++;
			}
		}
		// The count guards against a run where nearly every field was skipped and the loop checked
		// nothing.
		assertTrue(found > 300);
		assertEquals(2, res.getStringArray(R.array.feedback_item).length);
		assertEquals(3, res.getStringArray(R.array.about_item).length);
		assertEquals(1, res.getStringArray(R.array.buy_item).length);
	}

	private static int id(String n) throws Exception {
		// "@tabhost" is looked up in android.R.id as "tabhost"; other names are looked up in the
		// app's R.id.
		return (n.startsWith("@") ? android.R.id.class : R.id.class).getField(n.replace("@", "")).getInt(null);
	}

	private static Class<?> cls(String n) throws Exception {
		// Names without a dot are resolved in the ui.widget package; a qualified name such as
		// com.baidu.mapapi.MapView is used as written.
		return Class.forName(n.contains(".") ? n : "com.lanmerix.weather.ui.widget." + n);
	}
}
