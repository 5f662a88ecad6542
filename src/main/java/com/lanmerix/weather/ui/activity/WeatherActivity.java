/*
 * Fetches weather data with one HTTP request and shows it on one screen: current conditions,
 * sunrise and sunset, warning signals, and a horizontal strip of daily forecasts. onCreate binds
 * the views and listeners, then getWeather shows a waiting dialog and issues the GET. httpCallBack
 * parses the reply into mWeatherBean and mSunBean and posts UPDATE_VIEW to mHandler, whose
 * updateView rebuilds every section from those two fields. Each warning row gets its list index as
 * its view id, and onClick's default branch passes that id to showWarningDetail to open a dialog
 * for that warning.
 */
package com.lanmerix.weather.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.SunBean;
import com.lanmerix.weather.bean.WeatherBean;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.parse.json.SunParse;
import com.lanmerix.weather.parse.json.WeatherParser;
import com.lanmerix.weather.ui.widget.MyButton;
import com.lanmerix.weather.ui.widget.MyImageView;
import com.lanmerix.weather.ui.widget.WaitingDialog;
import com.lanmerix.weather.utils.Agreement;
import com.lanmerix.weather.utils.Logger;
import com.lanmerix.weather.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The activity is its own click listener, page-change listener and HTTP callback, so the views
 * registered in setListener and every warning row built in updateView all report to onClick.
 */
public class WeatherActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, HttpCallBack {

	/**
	 * Holds at most one dialog: getWeather replaces it, and httpCallBack dismisses it and sets it
	 * to null.
	 */
	private WaitingDialog mWaitingDialog;

	private MyImageView refreshBtn;
	private TextView fabuTimeText;

	/**
	 * Null until the first 200 response is parsed. onClick and updateView check it before reading
	 * it.
	 */
	private WeatherBean mWeatherBean;
	/**
	 * Parsed from the same response string as mWeatherBean. updateView reads it for the sunrise
	 * and sunset lines.
	 */
	private SunBean mSunBean;
	/**
	 * Message code that mHandler maps to updateView; all other codes are ignored.
	 */
	private final int UPDATE_VIEW = 0;
	private TextView yearAndMonthText;
	private TextView qiyaText;
	private TextView shiduText;
	private TextView richuText;
	private TextView riluoText;
	private TextView fengText;
	/**
	 * Container for the forecast items. updateView empties and refills it on every update.
	 */
	private LinearLayout scrollviewLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weather);

		// findView must run before setListener, because setListener dereferences the view fields
		// that findView assigns.
		findView();
		setListener();
		// The response arrives later through httpCallBack; the views are already bound by then, so
		// updateView can write to them.
		getWeather();// 获取天气预报信息
		initView();
	}

	@Override
	protected void findView() {

		refreshBtn = (MyImageView) findViewById(R.id.refresh_btn);
		// 可点击部分
		temperatureText = (TextView) findViewById(R.id.temperature_text);
		fabuTimeText = (TextView) findViewById(R.id.fabutime_text);
		// Holds one inflated row per warning signal. updateView clears it on every refresh.
		waringLinear = (LinearLayout) findViewById(R.id.waring_linear);
		weatherContentLayout = (LinearLayout) findViewById(R.id.weather_content_layout);

		// 不可点击部分
		yearAndMonthText = (TextView) findViewById(R.id.year_and_month_text);
		qiyaText = (TextView) findViewById(R.id.qiya_text);
		shiduText = (TextView) findViewById(R.id.shidu_text);
		richuText = (TextView) findViewById(R.id.richu_text);
		riluoText = (TextView) findViewById(R.id.riluo_text);
		fengText = (TextView) findViewById(R.id.feng_text);
		// ScrollView中的View
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.weather_scrollview);
		scrollviewLayout = (LinearLayout) findViewById(R.id.scrollview_layout);
	}

	@Override
	protected void setListener() {

		// Only these three views are registered here. Warning rows get their listener when
		// updateView creates them.
		refreshBtn.setOnClickListener(this);
		weatherContentLayout.setOnClickListener(this);
		scrollviewLayout.setOnClickListener(this);
	}

	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Written by updateView and also by the weather_content_layout click, which restores the live
	 * temperature.
	 */
	private TextView temperatureText;
	private LinearLayout waringLinear;
	private LinearLayout weatherContentLayout;
	private TextView weatherText;
	private TextView windText;

	/**
	 * An inSampleSize of 1 decodes the resource at full size with no downsampling. Used for the
	 * day and night icons of each forecast item.
	 */
	public Bitmap inSampleImage(int drawableId) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		return BitmapFactory.decodeResource(getResources(), drawableId, opt);
	}

	@Override
	protected void initView() {

	}

	/**
	 * 获取气象预报信息
	 */
	private void getWeather() {

		// A repeated refresh tap first dismisses the earlier dialog, so it does not stay on screen
		// after its reference is overwritten.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
		}
		mWaitingDialog = new WaitingDialog(this,
				HttpAgreement.WEATHER_ID, null, true);
		mWaitingDialog.show();
		// The connection id must match the case in httpCallBack, or the response is ignored.
		HttpConnFactory.getInstance().doGet(HttpAgreement.WEATHER_ID,
				HttpAgreement.WEATHER_URL, this,
				null);

	}

	@Override
	public void onClick(View v) {

		// Warning rows have ids 0 to n-1 set in updateView; they match no case and fall through to
		// the default branch.
		switch (v.getId()) {

		case R.id.refresh_btn:
			getWeather();
			break;
		case R.id.weather_content_layout:
			// The guard keeps the click from dereferencing a bean that has not loaded yet. After
			// loading, it rewrites the live temperature and shows the publish-time text.
			if (mWeatherBean != null) {
				temperatureText.setText(mWeatherBean.mShiKuang.tt + "°C");
				fabuTimeText.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.area_linear:
			showWeatherForecast();
			break;
		case R.id.scrollview_layout:
			// Only writes a fixed message to the log; it has no effect on the UI.
			Logger.systemOut("\u4f60\u59b9\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
			break;
		default:
			// Here the view id is the index of the signal in mSignalsList, set when updateView
			// built the row.
			showWarningDetail(v.getId());
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	protected void setAdapter() {

	}

	@Override
	public void httpCallBack(int conn_id, Object reserve, int response_code,
			String returnStr) {

		// Only WEATHER_ID responses are handled; any other connection id falls to default and
		// changes no data.
		switch (conn_id) {

		// Only a 200 response replaces mWeatherBean and mSunBean; on any other code the last
		// parsed data stays on screen.
		case HttpAgreement.WEATHER_ID:
			if (response_code == 200) {
				mWeatherBean = new WeatherParser().parseWeather(returnStr);
				// Both parsers read the same returnStr, so weather and sun data always come from
				// one response.
				mSunBean = new SunParse().parseSun(returnStr);
				// Views are updated through mHandler, which was created with the activity on the
				// main thread, so updateView runs there.
				mHandler.sendEmptyMessage(UPDATE_VIEW);
				// Also stores the parsed bean in a static field, so code outside this activity can
				// read the latest data.
				Agreement.mWeatherBean = mWeatherBean;
			}
			break;

		default:
			break;
		}
		// Runs for every connection id and response code, so a failed request still clears the
		// waiting dialog.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_VIEW:
				updateView();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Current conditions are filled only when f24Info has at least one day entry. The warning list
	 * and the forecast strip are rebuilt whenever mWeatherBean is non-null.
	 */
	private void updateView() {
		if (mWeatherBean != null) {
			if (mWeatherBean.f24Info != null) {
				if (mWeatherBean.f24Info.everyDayList != null
						&& mWeatherBean.f24Info.everyDayList.size() > 0) {
					temperatureText.setText(mWeatherBean.mShiKuang.tt + "°C");
					fabuTimeText.setText(mWeatherBean.mShiKuang.time
							+ "实况数据");
					// Formats the current time as a string, then StringUtils extracts month, day,
					// weekday and lunar date from it. The header reads month/day weekday, with the
					// lunar date on a second line.
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					String dateStr = df.format(new Date());
					String month = StringUtils.getInstance().getMonth(dateStr);
					String day = StringUtils.getInstance().getDay(dateStr);
					String week = StringUtils.getInstance().dayForWeek(dateStr);
					String nongli =StringUtils.getInstance().getLunar(dateStr);
					yearAndMonthText.setText(String.format("%s/%s %s\n农历%s",month,day,week,nongli));
					// Pressure and humidity come straight from the live reading with fixed units
					// appended. No conversion is done.
					qiyaText.setText("  气压："+mWeatherBean.mShiKuang.pp+"Pa");
					shiduText.setText("  湿度："+mWeatherBean.mShiKuang.uu+"%");
					//日出日落
					richuText.setText("  日出："+StringUtils.getInstance().formatHour(mSunBean.riChu));
					riluoText.setText("  日落："+StringUtils.getInstance().formatHour(mSunBean.riLuo));
					
					// Wind description on the first line and wind strength on the second. The
					// direction arrow is drawn above the text by the switch below.
					fengText.setText(mWeatherBean.mShiKuang.windStr+"\n"+mWeatherBean.mShiKuang.wind);
					Drawable mDrawable ;
					// Values 1 to 16 pick the matching arrow, and anything else, an empty or
					// non-numeric windX included, falls back to direction 1.
					int windXValue;
					try {
						windXValue = Integer.parseInt(mWeatherBean.mShiKuang.windX);
					} catch (NumberFormatException e) {
						windXValue = 0;
					}
					switch(windXValue){
					case 1:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_1);
						// setCompoundDrawables draws the drawable with the bounds it already has.
						// Bounds are set to its minimum size first, otherwise it would draw with
						// empty bounds. The arrow goes in the top slot.
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 2:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_2);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 3:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_3);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 4:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_4);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 5:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_5);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 6:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_6);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 7:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_7);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 8:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_8);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 9:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_9);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 10:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_10);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 11:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_11);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 12:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_12);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 13:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_13);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 14:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_14);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 15:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_15);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					case 16:
						mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_16);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
					default:
						 mDrawable = getResources().getDrawable(R.drawable.wind_index_dir_1);
						mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
						fengText.setCompoundDrawables(null, mDrawable, null, null);
						break;
				}

			}
			}
			// 显示预警信息
			waringLinear.removeAllViews();
			if (mWeatherBean.mSignalsList != null
					&& mWeatherBean.mSignalsList.size() > 0) {
				for (int i = 0; i < mWeatherBean.mSignalsList.size(); i++) {
					WeatherBean.Signals mSignal = mWeatherBean.mSignalsList
							.get(i);
					View view = View.inflate(this, R.layout.early_waring_item,
							null);
					TextView earlyWarningContent = (TextView) view
							.findViewById(R.id.early_warning_content);
					TextView warningIcon = (TextView) view
							.findViewById(R.id.warning_icon);
					// The icon key is the file name after the last slash of imgURL, so a URL
					// ending in /yj3_2.jpg maps to R.drawable.yj3_2. With no slash, lastIndexOf
					// gives -1, the start index becomes 0, and the whole string is used.
					warningIcon.setBackgroundResource(
							getWaringIconRes(
									mSignal.imgURL.substring(
											mSignal.imgURL.lastIndexOf("/") + 1,
											mSignal.imgURL.length())));
							earlyWarningContent.setText(" "+mSignal.name+" ");
							// The row index doubles as the view id. onClick's default branch
							// relies on this to look the signal up again.
							view.setId(i);
							view.setOnClickListener(this);
							waringLinear.addView(view);
						}
					}
					setAdapter();
					// The strip is emptied before refilling, for the same reason as the warning
					// list.
					scrollviewLayout.removeAllViews();
					if (mWeatherBean.weekInfo.everyDayList != null
							&& mWeatherBean.weekInfo.everyDayList.size() > 0) {
						// Each item takes a third of mScreenWidth, so three items fit across the
						// screen before scrolling is needed.
						int itemWidth = mScreenWidth / 3;
						// The loop stops at size - 1, so the last forecast entry is not shown.
						// With 7 entries, items 0 to 5 are built.
						for (int i = 0; i < mWeatherBean.weekInfo.everyDayList
								.size() - 1; i++) {
							LinearLayout scrollViewItem = (LinearLayout) LinearLayout
									.inflate(this,
											R.layout.weather_content_scroll_item,
											null);
							FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(itemWidth,
									FrameLayout.LayoutParams.MATCH_PARENT);
							scrollViewItem.setLayoutParams(mParams);
							scrollViewItem.setGravity(Gravity.CENTER_VERTICAL);
							ImageView dayIcon = (ImageView) scrollViewItem
									.findViewById(R.id.scrollview_imageview_day);
							ImageView nightIcon = (ImageView) scrollViewItem
									.findViewById(R.id.scrollview_imageview_night);
							TextView dayText = (TextView) scrollViewItem
									.findViewById(R.id.scrollview_text_date);
							TextView weekText = (TextView) scrollViewItem
									.findViewById(R.id.scrollview_text_week);
							TextView dayWeatherText = (TextView) scrollViewItem
									.findViewById(R.id.scrollview_text_day_weather);
							TextView nightWeatherText = (TextView) scrollViewItem
									.findViewById(R.id.scrollview_text_night_weather);
							TextView dayTemperatureText = (TextView) scrollViewItem
									.findViewById(R.id.scrollview_text_day_temperature);
							TextView nightTemperatureText = (TextView) scrollViewItem
									.findViewById(R.id.scrollview_text_night_temperature);
							dayText.setText(StringUtils.getInstance().formatDate(mWeatherBean.weekInfo.everyDayList
									.get(i).timeString));
							dayWeatherText
									.setText(mWeatherBean.weekInfo.everyDayList
											.get(i).daystr);
							nightWeatherText
									.setText(mWeatherBean.weekInfo.everyDayList
											.get(i).nightstr);
							dayTemperatureText
									.setText(mWeatherBean.weekInfo.everyDayList
											.get(i).th + "℃");
							nightTemperatureText
									.setText(mWeatherBean.weekInfo.everyDayList
											.get(i).tl + "℃");
							// Prefixes the entry's year (the next one for January in a December feed) so
							// that dayForWeek can work out the weekday. Items 0 and 1 then overwrite it
							// with a relative label.
							String weekValue = StringUtils.getInstance().getYear(mWeatherBean.f24Info.fabuTime, mWeatherBean.weekInfo.everyDayList.get(i).timeString) + "/"+StringUtils.getInstance().formatDate(mWeatherBean.weekInfo.everyDayList.get(i).timeString);
							weekValue = StringUtils.getInstance().dayForWeek(weekValue);
							// A timeString in the form MM月dd日 becomes the digits MMdd, and
							// Integer.valueOf drops a leading zero. getCurrentDate builds the same
							// MMdd number, so the two compare directly.
							String weekDate = mWeatherBean.weekInfo.everyDayList
									.get(i).timeString.replace("月", "");
							weekDate = weekDate.replace("日", "");

							// If the first entry is not today, the row starts tomorrow, so both
							// labels shift by one day.
							if (i == 0) {
								// Integer.valueOf gives an Integer, and != with an int unboxes it,
								// so this is a numeric comparison, not a reference comparison.
								if (Integer.valueOf(weekDate) != getCurrentDate(0)) {
									weekValue = "明天";
								} else {
									weekValue = "今天";
								}

							} else if (i == 1) {
								if (Integer.valueOf(weekDate) != getCurrentDate(1)) {
									weekValue = "后天";
								} else {
									weekValue = "明天";
								}
							}
							weekText.setText(weekValue);
							// StringUtils maps each entry's day and night icon codes to small icon
							// resources, which are then decoded at full size by inSampleImage.
							int dayIconRes = StringUtils.getInstance().getDayWeatherSmallIconResId(
									mWeatherBean.weekInfo.everyDayList.get(i).dayIcon);
							int nightIconRes = StringUtils.getInstance().getNightWeatherSmallIconResId(
									mWeatherBean.weekInfo.everyDayList
											.get(i).nightIcon);
							dayIcon.setImageBitmap(inSampleImage(dayIconRes));
							nightIcon.setImageBitmap(inSampleImage(nightIconRes));
							// size - 2 is the last item the loop builds, so only that item loses
							// its week_line divider. No separator trails the strip.
							if (i == mWeatherBean.weekInfo.everyDayList.size() - 2) {
								scrollViewItem.removeView(scrollViewItem
										.findViewById(R.id.week_line));
							}
							scrollviewLayout.addView(scrollViewItem);
						}
					}

				}
			}

			/**
			 * Returns today plus add days as an MMdd integer with leading zeros removed. Calendar
			 * handles month and year rollover, so adding 1 on a month's last day gives the first
			 * day of the next month.
			 */
			private int getCurrentDate(int add) {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, add);
		date = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		String dateString = formatter.format(date);
		dateString = dateString.replaceAll("-", "");
		return Integer.valueOf(dateString);
	}

	/**
	 * Matches the image file name case-insensitively against the known warning icons. Any name not
	 * listed keeps the initial yj12_3 resource.
	 */
	private int getWaringIconRes(String resName) {

		int iconRes = R.drawable.yj12_3;
		if ("dizhiorange.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.dizhiorange;
		} else if ("dizhired.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.dizhired;
		} else if ("dizhiyellow.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.dizhiyellow;
		} else if ("yj0_1.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj0_1;
		} else if ("yj0_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj0_2;
		} else if ("yj0_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj0_3;
		} else if ("yj0_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj0_4;
		} else if ("yj1_1.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj1_1;
		} else if ("yj1_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj1_2;
		} else if ("yj1_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj1_3;
		} else if ("yj1_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj1_4;
		} else if ("yj2_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj2_2;
		} else if ("yj2_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj2_3;
		} else if ("yj2_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj2_4;
		} else if ("yj3_1.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj3_1;
		} else if ("yj3_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj3_2;
		} else if ("yj3_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj3_3;
		} else if ("yj3_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj3_4;
		} else if ("yj4_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj4_3;
		} else if ("yj4_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj4_4;
		} else if ("yj5_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj5_2;
		} else if ("yj5_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj5_3;
		} else if ("yj5_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj5_4;
		} else if ("yj6_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj6_2;
		} else if ("yj6_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj6_3;
		} else if ("yj6_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj6_4;
		} else if ("yj7_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj7_3;
		} else if ("yj7_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj7_4;
		} else if ("yj8_1.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj8_1;
		} else if ("yj8_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj8_2;
		} else if ("yj8_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj8_3;
		} else if ("yj8_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj8_4;
		} else if ("yj9_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj9_2;
		} else if ("yj9_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj9_3;
		} else if ("yj9_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj9_4;
		} else if ("yj10_1.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj10_1;
		} else if ("yj10_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj10_2;
		} else if ("yj10_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj10_3;
		} else if ("yj11_3.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj11_3;
		} else if ("yj11_4.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj11_4;
		} else if ("yj12_2.jpg".equalsIgnoreCase(resName)) {
			iconRes = R.drawable.yj12_2;
		} else if ("yj12_3.jpg".equalsIgnoreCase(resName)) {
		}

		return iconRes;

	}

	/**
	 * Branch order decides the icon: 晴 with 云 is checked before 晴 alone. A text such as 小雨转小雪
	 * matches 小雪 first and gets the light-snow icon, not the rain-and-snow icon. Text matching
	 * nothing keeps the sunny default.
	 */
	private int getWeatherIconResId(String weatherString) {

		int iconRes = R.drawable.weather_icon_qing2x;

		if (weatherString.contains("晴") && weatherString.contains("云")) {
			iconRes = R.drawable.weather_icon_shaoyun2x;
		} else if (weatherString.contains("晴")) {

		} else if (weatherString.contains("云")) {
			iconRes = R.drawable.weather_icon_yin2x;
		} else if (weatherString.contains("雾")) {
			iconRes = R.drawable.weather_icon_wu2x;
		} else if (weatherString.contains("小雪")) {
			iconRes = R.drawable.weather_icon_xiaoxue2x;
		} else if (weatherString.contains("小雨")) {
			iconRes = R.drawable.weather_icon_xiaoyu2x;
		} else if (weatherString.contains("阵雨")) {
			iconRes = R.drawable.weather_icon_zhenyu2x;
		} else if (weatherString.contains("中雨") || weatherString.contains("大雨")) {
			iconRes = R.drawable.weather_icon_zhong_dayu2x;
		} else if (weatherString.contains("冰雹")) {
			iconRes = R.drawable.weather_icon_yujiabingbao2x;
		} else if (weatherString.contains("雨") && weatherString.contains("雪")) {
			iconRes = R.drawable.weather_icon_yujiaxue2x;
		} else if (weatherString.contains("中雪") || weatherString.contains("大雪")) {
			iconRes = R.drawable.weather_icon_zhong_daxue2x;
		}
		return iconRes;
	}

	/**
	 * Opens a full-screen dialog with no title that shows one warning's name, content and publish
	 * time. resId is the index assigned to the tapped row in updateView.
	 */
	private void showWarningDetail(int resId) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.empty);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.waring_detail);

		// The row ids and this list are rebuilt together in updateView, so a tapped row's index
		// refers to the list entry that row was built from.
		WeatherBean.Signals mSignal = mWeatherBean.mSignalsList.get(resId);
		TextView name = (TextView) dialog.findViewById(R.id.name);
		name.setText(mSignal.name);

		TextView content = (TextView) dialog.findViewById(R.id.content);
		content.setText(mSignal.content);
		TextView fabuTime = (TextView) dialog.findViewById(R.id.fabu_time);
		fabuTime.setText("发布时间: " + mSignal.fabuTime);

		// dialog is final so the anonymous listener can capture it and dismiss it.
		MyButton close = (MyButton) dialog.findViewById(R.id.colse);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Reuses the warning-detail layout to show the forecast text from f24Info, with its publish
	 * time and station name.
	 */
	private void showWeatherForecast() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.empty);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.waring_detail);

		TextView name = (TextView) dialog.findViewById(R.id.name);
		name.setText("天气预报");

		TextView content = (TextView) dialog.findViewById(R.id.content);
		content.setText(mWeatherBean.f24Info.weatherString);
		TextView fabuTime = (TextView) dialog.findViewById(R.id.fabu_time);
		fabuTime.setText("发布时间: " + mWeatherBean.f24Info.fabuTime);

		TextView from = (TextView) dialog.findViewById(R.id.from);
		from.setText("--" + mWeatherBean.f24Info.stationName);

		MyButton close = (MyButton) dialog.findViewById(R.id.colse);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
