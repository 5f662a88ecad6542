/*
 * Displays a weekly weather trend screen built from the weather already held in
 * Agreement.mWeatherBean; nothing is fetched here. Two grids share one inner adapter: flag 1 shows
 * day labels and dates, and flag 2 shows wind direction and speed. Header text shows the current
 * temperature, today's date with weekday and lunar date, and the publish time. onCreate inflates
 * the layout and binds the views, which also attaches the adapters, then registers the refresh
 * click. onResume refills the header and redraws the trend view each time the screen returns. The
 * grids read mList, captured at construction, while the header reads Agreement directly.
 */
package com.lanmerix.weather.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.WeatherBean;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.ui.widget.MyImageView;
import com.lanmerix.weather.ui.widget.TrendView;
import com.lanmerix.weather.utils.Agreement;
import com.lanmerix.weather.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TrendActivity extends BaseActivity implements View.OnClickListener,HttpCallBack {

	private MyImageView refreshBtn;									//刷新按钮
	private GridView topGridView;									//顶部GridView
	private GridView bottomGridView;									//底部GridView
	private TrendView mTrendView;									//趋势view
	private TextView temperatureText;								//温度
	private TextView yearAndMonthText;								//年月
	private TextView fengText;
	private TextView fabuTimeText;									//发布时间
	
	/**
	 * Captured once when the activity is created; empty if the weather has not loaded by then. A
	 * list replaced later in Agreement is not seen by the grids.
	 */
	private List<WeatherBean.EveryDayInfo> mList = Agreement.mWeatherBean == null ? new ArrayList<WeatherBean.EveryDayInfo>() : Agreement.mWeatherBean.weekInfo.everyDayList;
	private StringUtils mStringUtils = StringUtils.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend);
		findView();
		setListener();
	}
	
	@Override
	protected void findView() {
		refreshBtn = (MyImageView)findViewById(R.id.refresh_btn);
		topGridView = (GridView)findViewById(R.id.topGrid);
		// Flag 1 makes this adapter fill each cell with a day label and the entry's formatted
		// date.
		topGridView.setAdapter(new TrendGridViewAdapter(this, 1));
		bottomGridView = (GridView)findViewById(R.id.bottomGrid);
		// Flag 2 makes the same adapter fill each cell with the entry's wind direction (fx) and
		// wind speed (fs).
		bottomGridView.setAdapter(new TrendGridViewAdapter(this,2));
		mTrendView = (TrendView)findViewById(R.id.trendView);
		temperatureText = (TextView)findViewById(R.id.temperature_text);
		yearAndMonthText = (TextView)findViewById(R.id.year_and_month_text);
		fengText = (TextView)findViewById(R.id.feng_text);
		fabuTimeText = (TextView)findViewById(R.id.fabutime_text);
	}
	
	@Override
	protected void onResume() {
		// initView runs before invalidate, so the header text and the trend drawing are both
		// refreshed on every return to the screen.
		initView();
		mTrendView.invalidate();
		super.onResume();
	}
	
	@Override
	protected void initView() {
		// With no weather loaded the header views keep their layout text; the grids are already
		// empty because mList was empty.
		if (Agreement.mWeatherBean == null) {
			return;
		}
		temperatureText.setText(Agreement.mWeatherBean.mShiKuang.tt+"°C");
		SimpleDateFormat df=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateStr = df.format(new Date());
		// All four helpers get the same formatted string, so month, day, weekday and lunar date
		// describe one instant.
		String month = StringUtils.getInstance().getMonth(dateStr);
		String day = StringUtils.getInstance().getDay(dateStr);
		String week = StringUtils.getInstance().dayForWeek(dateStr);
		String nongli = StringUtils.getInstance().getLunar(dateStr);
		yearAndMonthText.setText(String.format("%s/%s %s\n农历%s", month,day,week,nongli));
		// Keeps the text after the first 年, dropping the year part; if 年 is absent, indexOf gives
		// -1, so the start is 0 and the whole string is kept.
		fabuTimeText.setText(Agreement.mWeatherBean.weekInfo.fabuTime.substring(Agreement.mWeatherBean.weekInfo.fabuTime.indexOf("年")+1, Agreement.mWeatherBean.weekInfo.fabuTime.length()));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Returns today shifted by add days as an MMdd integer. For example, month 3 day 5 formats as
	 * "03-05", becomes "0305" and parses to 305, so the leading zero is lost and callers must
	 * compare integers.
	 */
	private int getCurrentDate(int add) {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE,add);	//把日期往后增加add天.整数往后推,负数往前移动
		date=calendar.getTime();   //这个时间就是日期往后推add天的结果
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		String dateString = formatter.format(date).replaceAll("-", "");
		return Integer.valueOf(dateString);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		refreshBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int actionID = v.getId();
		switch (actionID) {
		case R.id.refresh_btn:
			
			break;

		default:
			break;
		}
	}
	
	class TrendGridViewAdapter extends BaseAdapter{

		private Context mContext;
		private int flag;
		public TrendGridViewAdapter(Context context,int flag){
			this.mContext = context;
			this.flag = flag;
		}
		@Override
		public int getCount() {
			// With more than seven entries the last one is dropped, so 8 entries give 7 cells;
			// seven or fewer are all shown.
			return 	mList.size()>7?mList.size()-1:mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Reuses a recycled cell's cached holder, so findViewById runs only when a cell is
			// first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.trend_top_gridview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.dayTextView = (TextView)convertView.findViewById(R.id.trendDay);
				viewHolder.windowTextView = (TextView)convertView.findViewById(R.id.trendWindow);
				viewHolder.windowSpeedTextView = (TextView)convertView.findViewById(R.id.trendWindowSpeed);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.dayTextView.setSelected(true);
			viewHolder.windowTextView.setSelected(true);
			viewHolder.windowSpeedTextView.setSelected(true);
			// Removing 月 and 日 leaves digits that Integer.valueOf compares numerically with
			// getCurrentDate, so a leading zero does not affect the match.
			String weekDate = Agreement.mWeatherBean.weekInfo.everyDayList.get(position).timeString.replace("月", "").replace("日", "");
			if(flag==1){
				// The weekday is built from this entry's year (from f24Info's publish time) plus its
				// formatted date.
				String weekValue = mStringUtils.dayForWeek(mStringUtils.getYear(Agreement.mWeatherBean.f24Info.fabuTime, mList.get(position).timeString)+"/"+mStringUtils.formatDate(mList.get(position).timeString));
				// If the first entry is not dated today, the list starts tomorrow. The first two
				// labels then shift by one day.
				if(position==0){
					if(Integer.valueOf(weekDate)!=getCurrentDate(0)){
						weekValue = "明天";
					}else {
						weekValue = "今天";
					}
				}else if(position == 1){
					if(Integer.valueOf(weekDate)!=getCurrentDate(1)){
						weekValue = "后天";
					}else {
						weekValue = "明天";
					}
				}
				viewHolder.dayTextView.setText(weekValue);
				// The second text of a flag 1 cell shows the entry's date as formatted by
				// StringUtils.
				viewHolder.windowTextView.setText(StringUtils.getInstance().formatDate(mList.get(position).timeString));
			}else if(flag==2){
				// Flag 2 reuses the day and window slots for wind direction and speed.
				viewHolder.dayTextView.setText(mList.get(position).fx);
				viewHolder.windowTextView.setText(mList.get(position).fs);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches a cell's text views on its tag so rebinding a recycled cell skips the view lookups.
	 */
	class ViewHolder{
		TextView dayTextView,windowTextView,windowSpeedTextView;
	}
	
	@Override
	public void httpCallBack(int requestId, Object reserve, int responseCode, String returnStr) {
		
	}
}
