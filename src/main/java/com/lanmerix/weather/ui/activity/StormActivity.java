/*
 * Shows a typhoon track on a Baidu map and lets the user pick another storm from a year/storm
 * wheel picker. onCreate starts the map and calls getStorm, whose reply comes back in
 * httpCallBack. That reply triggers the storm-list request. Parsed tracks go into stormForLast,
 * and drawing is handed to mHandler. drawStormLine rebuilds mOverlayItemList and swaps in a new
 * MyOverlay, which reads that list and stormForLast by the same index for markers, line colours
 * and the tap popup. The OK button in the picker feeds a typhoonId into getStormDetail, which
 * reuses the same callback and drawing path.
 */
package com.lanmerix.weather.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.lanmerix.weather.MyApplication;
import com.lanmerix.weather.R;
import com.lanmerix.weather.bean.StormBean;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.parse.json.StormParser;
import com.lanmerix.weather.ui.widget.ArrayWheelAdapter;
import com.lanmerix.weather.ui.widget.MyButton;
import com.lanmerix.weather.ui.widget.OnWheelChangedListener;
import com.lanmerix.weather.ui.widget.WaitingDialog;
import com.lanmerix.weather.ui.widget.WheelView;
import com.lanmerix.weather.utils.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the current typhoon track on a Baidu map and lets the user pick a past one by year.
 * STORM_FOR_LAST_ID fetches the current storm, STORM_FOR_LIST_ID the year list and STORM_DETAIL_ID
 * a chosen storm's track; all replies arrive in httpCallBack.
 */
public class StormActivity extends MapActivity implements HttpCallBack,View.OnClickListener{
	/**
	 * Message codes for mHandler: one draws the parsed track, the other reports that no storm is
	 * active.
	 */
	private final int DRAW_STORM_LINE = 0;
	private final int NOT_STORM = 1;
	/**
	 * Year key mapped to that year's storms; filled from the storm-list reply and read when the
	 * picker opens and when OK is pressed.
	 */
	private Map<String, List<StormBean>> stormForList;
	/**
	 * Track currently shown, set from the current-storm reply or a detail reply; MyOverlay indexes
	 * its latLonList in step with mOverlayItemList.
	 */
	private StormBean stormForLast;
	/**
	 * Info bubble laid over the map; hidden until a track point is tapped.
	 */
	private View mPopView;
	private WaitingDialog mWaitingDialog;
	private PopupWindow mPopupWindow;
	private MapView mMapView;
	/**
	 * One item per point of stormForLast.latLonList, in the same order, so an overlay index also
	 * selects the matching LatLon.
	 */
	private List<OverlayItem> mOverlayItemList;
	/**
	 * Default point, used both as the first map centre and as the spot where MyOverlay draws the
	 * red star.
	 */
	private double defLatitude = 30.900225;
	private double defLongitude = 120.093300;
	/**
	 * Parallel arrays built when the picker opens: storms[i] holds the names of the storms in year
	 * years[i].
	 */
	private String[] years;
	private String[][] storms;
	private int yearSelectedIndex;//年份的索引
	private int stormSelectedIndex;//台风的索引
	private TextView title;
	/**
	 * Sets up the map, then requests the current storm and schedules the purchase prompt.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storm);
		findView();
		MyApplication app = (MyApplication) this.getApplication();
		// The map manager lives on the application object, so it is created and initialised once
		// and reused by later instances of this activity.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new MyApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		long iTime = System.nanoTime();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		iTime = System.nanoTime() - iTime;
		Log.d("MapViewDemo", "the init time is  " + iTime);
		mMapView.setBuiltInZoomControls(true);
		mMapView.getController().setMaxZoomLevel(13);// 地图最大缩放级别13
		// GeoPoint takes integer microdegrees, e.g. 30.900225 * 1E6 gives 30900225.
		GeoPoint pt = new GeoPoint((int) (defLatitude * 1E6),
				(int) (defLongitude * 1E6));
		mMapView.getController().animateTo(pt);
		mPopView = getLayoutInflater().inflate(R.layout.map_popview, null);
		// The bubble is added once with no anchor point and hidden; onTap later moves it to a
		// point with updateViewLayout.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);
		// 获取当前台风
		getStorm();
		
		// 延时1秒提示试用及订购
		(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs one second after onCreate, through the empty delayed message sent below;
				// the dialog cannot be cancelled by the back key, its cancel button only closes
				// it, and its order button opens PayActivity.
				AlertDialog.Builder dialog = new AlertDialog.Builder(StormActivity.this);
				dialog.setMessage("您未购买订够专业版服务，此功能可以免费试用三天");
				dialog.setCancelable(false);
				dialog.setNegativeButton("取消", null);
				dialog.setPositiveButton("订购", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent mIntent = new Intent(StormActivity.this,PayActivity.class);
						startActivity(mIntent);
					}
				});
				dialog.show();
			}
		}).sendMessageDelayed(new Message(),1000);
	}

	private void findView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		title = (TextView) findViewById(R.id.title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_storm_btn:
			showStormListDialog();
			break;
		case R.id.refresh_btn:
			getStorm();
			break;
		case R.id.close:
			if(mPopupWindow != null){
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
			break;
		case R.id.ok:
			// The indexes point into years and storms as built when a picker opened with the list;
			// until then (years is null), OK only closes the picker.
			if(years != null && stormForList != null && stormForList.size() > 0){
				Logger.systemOut(String.format("pickerview 选择--年份-->%s,台风-->%s", years[yearSelectedIndex],storms[yearSelectedIndex][stormSelectedIndex]));
				// Looks the choice up again in stormForList by year key and position. For example,
				// year index 1 with storm index 2 takes the third StormBean of the second year in
				// key order, the same order used to fill the wheels.
				String typhoonId = stormForList.get(years[yearSelectedIndex]).get(stormSelectedIndex).typhoonId;
				String typhoonName = stormForList.get(years[yearSelectedIndex]).get(stormSelectedIndex).typhoonName;
				Logger.systemOut(typhoonId+"===="+typhoonName);
				getStormDetail(typhoonId);
			}
			if(mPopupWindow != null){
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 显示台风列表对话框
	 */
	private void showStormListDialog(){
		// Acts as a toggle: a second press while the picker is open closes it instead of opening
		// another.
		if(mPopupWindow == null){
			View view = View.inflate(this, R.layout.storm_wheel, null);
			mPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// The wheels are filled only if the list reply has arrived; otherwise the popup opens
			// with empty wheels and OK just closes it.
			if(stormForList != null && stormForList.size() > 0){
				years = new String[stormForList.size()];
				storms = new String[stormForList.size()][];
				int i = 0;
				// The year order in the wheel is the map's key iteration order, and storms[i] is
				// built from the same key, so the two stay aligned.
				Set<String> set = stormForList.keySet();
				Iterator<String> it = set.iterator();
				while(it.hasNext()){
					String key = it.next();
					years[i] = key;
					List<StormBean> list = stormForList.get(key);
					storms[i] = new String[list.size()];
					for(int j=0;j<list.size();j++){
						storms[i][j] = list.get(j).typhoonName;
					}
					i++;
				}
				WheelView yearList = (WheelView) view.findViewById(R.id.year_list);
				WheelView stormList = (WheelView) view.findViewById(R.id.storm_list);
				yearList.setAdapter(new ArrayWheelAdapter<String>(years));
				yearList.setVisibleItems(7);
				stormList.setVisibleItems(7);
				 yearList.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						// Picking a year replaces the storm wheel's contents with that year's
						// names and moves it back to the first entry.
						stormList.setAdapter(new ArrayWheelAdapter<String>(storms[newValue]));
						stormList.setCurrentItem(0);
						yearSelectedIndex = newValue;
					}
				});
				stormList.addChangingListener(new OnWheelChangedListener() {
					
					@Override
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						stormSelectedIndex = newValue;
					}
				});
				// Selects the first year.
				yearList.setCurrentItem(0);
			}
			MyButton closeBtn = (MyButton) view.findViewById(R.id.close);
			closeBtn.setOnClickListener(this);
			MyButton okBtn = (MyButton) view.findViewById(R.id.ok);
			okBtn.setOnClickListener(this);
			// Anchored at the bottom of the map view, full width.
			mPopupWindow.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
		}else{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	/**
	 * Back asks for confirmation through showExitDialog instead of closing the activity; other
	 * keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.systemOut("BaseActivity...onKeyDown");
		boolean consume;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				showExitDialog();
				consume = true;
				break;
			default:
				consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}
	
	private void showExitDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("确定退出吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming ends the whole app process, not just this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// onCreate starts the map manager each time, so each destroy stops it.
		((MyApplication) getApplication()).mBMapMan.stop();
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; this screen shows no route.
		return false;
	}
	
	/**
	 * 获取当前台风
	 */
	private void getStorm(){
		// Any earlier waiting dialog is dismissed first, so only one is held in mWaitingDialog and
		// the callback can close it.
		if(mWaitingDialog != null){
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		mWaitingDialog = new WaitingDialog(this, HttpAgreement.STORM_DETAIL_ID, null, false);
		mWaitingDialog.show();
		// The reply arrives in httpCallBack under STORM_FOR_LAST_ID, which then also requests the
		// storm list.
		HttpConnFactory.getInstance().doGet(HttpAgreement.STORM_FOR_LAST_ID, HttpAgreement.STORM_FOR_LAST_URL, this,null);
	}
	
	private void getStormDetail(String typhoonId){
		if(mWaitingDialog != null){
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		mWaitingDialog = new WaitingDialog(this, HttpAgreement.STORM_DETAIL_ID, null, false);
		mWaitingDialog.show();
		// Substitutes the chosen typhoonId into the detail URL template.
		String url = String.format(HttpAgreement.STORM_DETAIL_URL, typhoonId);
		HttpConnFactory.getInstance().doGet(HttpAgreement.STORM_DETAIL_ID,url, this,null);
	}
	
	@Override
	public void httpCallBack(int requestId, Object reserve, int responseCode,
			String returnStr) {
		// Views are not touched here; drawing and dialogs are posted to mHandler.
		switch (requestId) {
		case HttpAgreement.STORM_FOR_LAST_ID:
			if(responseCode == HttpURLConnection.HTTP_OK){
				// A reply beginning with this text is a plain notice rather than track data; its
				// text is shown in a dialog and the map is cleared.
				if (returnStr.trim().startsWith("当前")) {
					Message msg = mHandler.obtainMessage();
					msg.what = NOT_STORM;
					msg.obj = returnStr;
					mHandler.sendMessage(msg);
				} else {
					stormForLast = new StormParser().parseStormForLast(returnStr);
					mHandler.sendEmptyMessage(DRAW_STORM_LINE);
				}
			}
			// The list request follows the current-storm reply whatever its response code, so each
			// refresh also reloads the picker's data.
			HttpConnFactory.getInstance().doGet(HttpAgreement.STORM_FOR_LIST_ID, HttpAgreement.STORM_FOR_LIST_URL, this,null);
			break;
		case HttpAgreement.STORM_FOR_LIST_ID:
			// Replies of five characters or fewer are skipped, leaving the previous list in place.
			if(responseCode == HttpURLConnection.HTTP_OK && returnStr.length() > 5){
				stormForList = new StormParser().parseStormForList(returnStr);
			}
			break;
		case HttpAgreement.STORM_DETAIL_ID:
			if(responseCode == HttpURLConnection.HTTP_OK && returnStr.length() > 5){
				stormForLast = new StormParser().parseStormForLast(returnStr);
				mHandler.sendEmptyMessage(DRAW_STORM_LINE);
			}
			break;
		default:
			break;
		}
		// Closes the waiting dialog after any reply, including failures.
		if(mWaitingDialog != null){
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}
	
	/**
	 * Receives the messages posted from httpCallBack and does the view work.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DRAW_STORM_LINE:
				drawStormLine();
				break;
			case NOT_STORM:
				// The storm is over: its track is cleared from the map.
				stormForLast = null;
				drawStormLine();
				title.setText("当前暂无台风");
				AlertDialog.Builder dialog = new AlertDialog.Builder(StormActivity.this);
				dialog.setMessage(String.valueOf(msg.obj));
				dialog.setPositiveButton(R.string.ok, null);
				dialog.show();
				break;
			}
		};
	};
	
	private void drawStormLine(){
		// Rebuilds the item list from stormForLast; with no track the list stays empty and an
		// empty overlay replaces the old one.
		if (mOverlayItemList == null) {
			mOverlayItemList = new ArrayList<OverlayItem>();
		}else{
			mOverlayItemList.clear();
		}
		if (stormForLast != null && stormForLast.latLonList != null && stormForLast.latLonList.size() > 0) {
			title.setText(stormForLast.typhoonName);
			for (int i = 0; i < stormForLast.latLonList.size(); i++) {
				StormBean.LatLon mLatLon = stormForLast.latLonList.get(i);
				GeoPoint mGeoPoint = new GeoPoint(
						(int) (Double.valueOf(mLatLon.latitude) * 1E6),
						(int) (Double.valueOf(mLatLon.longitude) * 1E6));
				// The map is moved to the first point of the track.
				if(i == 0)
					mMapView.getController().animateTo(mGeoPoint);
				mOverlayItemList.add(new OverlayItem(mGeoPoint, "", "point1"));
			}
		}
		// MyOverlay is the only overlay this activity adds, so index 0 is the previous track,
		// removed before the new one is added.
		if (mMapView.getOverlays().size() > 0)
			mMapView.getOverlays().remove(0);
		// Marker images in ascending wind order: index 0 for levels 6–7 up to index 5 for levels
		// 16–17.
		MyOverlay myOverlay = new MyOverlay(new int[]{R.drawable.typhoon_lv1,R.drawable.typhoon_lv2,R.drawable.typhoon_lv3,R.drawable.typhoon_lv4,R.drawable.typhoon_lv5,R.drawable.typhoon_lv6});
		mMapView.getOverlays().add(myOverlay);
		// Zoom is reset to 6 after every redraw.
		mMapView.getController().setZoom(6);
	}
	
	/**
	 * Marks each track point with an icon for its wind level, joins the points with coloured
	 * segments and shows the bubble for a tapped point.
	 */
	class MyOverlay extends ItemizedOverlay<OverlayItem> {
		private int[] markerRes;
		
		public MyOverlay(int[] markerRes) {
			// markerRes[0] is the default marker; populate() then asks for size() and createItem,
			// so mOverlayItemList must already be filled.
			super(getResources().getDrawable(markerRes[0]));
			this.markerRes = markerRes;
			populate(); 
		}
		
		/**
		 * Picks the icon for point i from its windLevel string; a level outside 6–17 keeps the
		 * markerRes[0] icon.
		 */
		protected OverlayItem createItem(int i) {
			String windLevel = stormForLast.latLonList.get(i).windLevel;
			Drawable marker = getResources().getDrawable(markerRes[0]); //得到需要标在地图上的资源
			if(windLevel.equals("6") || windLevel.equals("7")){
				marker = getResources().getDrawable(markerRes[0]); 
			}else if(windLevel.equals("8") || windLevel.equals("9")){
				marker = getResources().getDrawable(markerRes[1]); 
			}else if(windLevel.equals("10") || windLevel.equals("11")){
				marker = getResources().getDrawable(markerRes[2]); 
			}else if(windLevel.equals("12") || windLevel.equals("13")){
				marker = getResources().getDrawable(markerRes[3]); 
			}else if(windLevel.equals("14") || windLevel.equals("15")){
				marker = getResources().getDrawable(markerRes[4]); 
			}else if(windLevel.equals("16") || windLevel.equals("17")){
				marker = getResources().getDrawable(markerRes[5]); 
			}
			OverlayItem item = mOverlayItemList.get(i);
			item.setMarker(marker); //按风力设置标记图标
			return item;
		}

		public int size() {
			return mOverlayItemList.size(); //determine the quantity of overlays
		}
		
		
		/**
		 * Draws the markers first, then the red star at the default point, then the track lines on
		 * top.
		 */
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// 把经纬度变为本地坐标
	        Paint paint = new Paint(); 
	        paint.setDither(true);  
	        paint.setStyle(Paint.Style.STROKE);  
	        paint.setStrokeJoin(Paint.Join.ROUND);  
	        paint.setStrokeCap(Paint.Cap.ROUND);  
	        paint.setStrokeWidth(5); 
	        
	        Projection projection = mMapView.getProjection(); 
	        GeoPoint center = new GeoPoint((int) (defLatitude * 1E6),
					(int) (defLongitude * 1E6));
	        Point point = projection.toPixels(center, null);  
	        
	        Paint paintText = new Paint();
	        
			paintText.setColor(Color.BLUE);

			paintText.setTextSize(15);

			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.redstar), point.x, point.y, paintText);
			
			if(mOverlayItemList != null && mOverlayItemList.size() > 0){
				Point lastPoint = null;
		        for(int i=0;i<mOverlayItemList.size();i++){
		        	GeoPoint mGeoPoint = mOverlayItemList.get(i).getPoint();
		        	Point mPoint = new Point();   
	                projection.toPixels(mGeoPoint, mPoint);
	                //根据风力大小改变颜色  
	        		if(i < stormForLast.latLonList.size()){
		                String windLevel = stormForLast.latLonList.get(i).windLevel;
		                if(windLevel.equals("6") || windLevel.equals("7")){
		                	paint.setColor(Color.parseColor("#00FF03"));//风力大小在6-7级时绿色  
		                }else if(windLevel.equals("8") || windLevel.equals("9")){
		                	paint.setColor(Color.parseColor("#0062FE"));//风力大小在8-9级时蓝色  
		                }else if(windLevel.equals("10") || windLevel.equals("11")){
		                	paint.setColor(Color.parseColor("#FDFA00"));//风力大小在10-11级时黄色  
		                }else if(windLevel.equals("12") || windLevel.equals("13")){
		                	paint.setColor(Color.parseColor("#FDAC03"));//风力大小在12-13级时橙色  
		                }else if(windLevel.equals("14") || windLevel.equals("15")){
		                	paint.setColor(Color.parseColor("#F072F6"));//风力大小在14-15级时紫色  
		                }else if(windLevel.equals("16") || windLevel.equals("17")){
		                	paint.setColor(Color.parseColor("#FD0002"));//风力大小在16-17级时红色  
		                }
	        		}
	                // The first point only sets lastPoint; lines start from the second point.
	                if(lastPoint != null)
	                	canvas.drawLine(lastPoint.x, lastPoint.y, mPoint.x,mPoint.y, paint);  
	                lastPoint = mPoint;
		        }
			}
			// Asks the map to redraw after each draw pass.
			mMapView.invalidate();
		}

		/**
		 * Moves the bubble so its bottom centre sits on the tapped point. It then fills the bubble
		 * with the wind speed, pressure, distance and update time from the LatLon at the same
		 * index.
		 */
		protected boolean onTap(int i) {
			setFocus(mOverlayItemList.get(i));
			GeoPoint pt = mOverlayItemList.get(i).getPoint();
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, pt,
					MapView.LayoutParams.BOTTOM_CENTER));
			StormBean.LatLon mLatLon = stormForLast.latLonList.get(i);
			TextView windSpeed = (TextView) mPopView.findViewById(R.id.wind_speed);
			windSpeed.setText(String.format("风速:%sm/s 气压:%shpa", mLatLon.windSpeed,mLatLon.airPressure));
			TextView updateTime = (TextView) mPopView.findViewById(R.id.update_time);
			updateTime.setText(String.format("距湖州%s公里 %s", mLatLon.gap,mLatLon.updateTime));
			mPopView.setVisibility(View.VISIBLE);
			return true;
		}
		
		/**
		 * Any tap on the map hides the bubble before the base overlay handles the tap.
		 */
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// 点击地图时隐藏弹出框
			mPopView.setVisibility(View.GONE);
			return super.onTap(pt, mMapView);
		}
	}
	
}
