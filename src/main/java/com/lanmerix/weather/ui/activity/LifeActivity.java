/*
 * Loads a set of daily-life weather indices over HTTP and shows them as an eight-row list, each
 * row an icon, a level title and an advice text. onCreate and the refresh button call getLifeData,
 * whose response reaches httpCallBack. parseStr fills lifeMap with a level/info pair per index,
 * and mHandler then runs setAdapter to build mapList and bind it. Tapping a row swaps its icon to
 * the pressed drawable and puts the previously tapped row back to its normal drawable. ROW_ICONS
 * must stay in step with the row order in setAdapter.
 */
package com.lanmerix.weather.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;
import com.lanmerix.weather.http.HttpAgreement;
import com.lanmerix.weather.http.HttpCallBack;
import com.lanmerix.weather.http.HttpConnFactory;
import com.lanmerix.weather.parse.json.JsonParser;
import com.lanmerix.weather.ui.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LifeActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpCallBack {

	private ListView lifeGridView;
	private SimpleAdapter mSimpleAdapter;

	/**
	 * Backing rows for mSimpleAdapter; onItemClick edits their imgRes entries in place.
	 */
	private List<Map<String,Object>> mapList;
	/**
	 * Row whose icon is currently pressed; it is reset to 0 after each fresh setAdapter.
	 */
	private int lastPressedIndex;
	/**
	 * Maps an index key to {level, info}; the keys parseStr stores must match the ones setAdapter
	 * looks up.
	 */
	private Map<String, String[]> lifeMap;
	/**
	 * The life_item icon number of each row in setAdapter's order (row 0, 空气指数, uses life_item_1).
	 */
	private static final int[] ROW_ICONS = {1, 0, 5, 2, 4, 7, 6, 3};

	// 显示：正在加载
	private WaitingDialog mWaitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life);

		findView();

		getLifeData();
	}

	@Override
	protected void findView() {
		lifeGridView = (ListView)this.findViewById(R.id.life_gridview);
		lifeGridView.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.refresh_btn:
			getLifeData();
			break;
		}
	}

	private void getLifeData() {
		// Closes any dialog still open from an earlier load so refreshes don't stack dialogs.
		if(mWaitingDialog != null){
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		mWaitingDialog = new WaitingDialog(this, HttpAgreement.LIFE_ID, null, false);
		mWaitingDialog.show();

		HttpConnFactory.getInstance().doGet(HttpAgreement.LIFE_ID, HttpAgreement.LIFE_URL, this, null);
	}

	@Override
	protected void setAdapter() {
		// Rebuilds every row from lifeMap, so all icons start as normal and any earlier pressed
		// state is lost. lifeMap must already be filled, since each row indexes its array.
		mapList = new ArrayList<Map<String,Object>>();

		Map<String,Object> tempMap = new HashMap<String,Object>();
		Map<String,Object> tempMap1 = new HashMap<String,Object>();
		Map<String,Object> tempMap2 = new HashMap<String,Object>();
		Map<String,Object> tempMap3 = new HashMap<String,Object>();
		Map<String,Object> tempMap4 = new HashMap<String,Object>();
		Map<String,Object> tempMap5 = new HashMap<String,Object>();
		Map<String,Object> tempMap6 = new HashMap<String,Object>();
		Map<String,Object> tempMap7 = new HashMap<String,Object>();

		// The title puts the level in brackets: a level of 3 gives 空气指数: [3]. The info string
		// becomes the row's body text.
		tempMap.put("titleText", "空气指数: [" + lifeMap.get("kongqi")[0] + "]");
		tempMap.put("contentText", lifeMap.get("kongqi")[1]);
		tempMap.put("imgRes", R.drawable.life_item_1_normal);
		mapList.add(tempMap);

		tempMap1.put("titleText", "紫外线指数: [" + lifeMap.get("ziwaixian")[0] + "]");
		tempMap1.put("contentText", lifeMap.get("ziwaixian")[1]);
		tempMap1.put("imgRes", R.drawable.life_item_0_normal);
		mapList.add(tempMap1);

		tempMap2.put("titleText", "晾晒指数: [" + lifeMap.get("liangshai")[0] + "]");
		tempMap2.put("contentText", lifeMap.get("liangshai")[1]);
		tempMap2.put("imgRes", R.drawable.life_item_5_normal);
		mapList.add(tempMap2);

		tempMap3.put("titleText", "舒适度: [" + lifeMap.get("shushi")[0] + "]");
		tempMap3.put("contentText", lifeMap.get("shushi")[1]);
		tempMap3.put("imgRes", R.drawable.life_item_2_normal);
		mapList.add(tempMap3);

		tempMap4.put("titleText", "穿衣指数: [" + lifeMap.get("chuanyi")[0] + "]");
		tempMap4.put("contentText", lifeMap.get("chuanyi")[1]);
		tempMap4.put("imgRes", R.drawable.life_item_4_normal);
		mapList.add(tempMap4);

		tempMap5.put("titleText", "雨伞指数: [" + lifeMap.get("yushan")[0] + "]");
		tempMap5.put("contentText", lifeMap.get("yushan")[1]);
		tempMap5.put("imgRes", R.drawable.life_item_7_normal);
		mapList.add(tempMap5);

		tempMap6.put("titleText", "晨练指数: [" + lifeMap.get("chenlian")[0] + "]");
		tempMap6.put("contentText", lifeMap.get("chenlian")[1]);
		tempMap6.put("imgRes", R.drawable.life_item_6_normal);
		mapList.add(tempMap6);

		tempMap7.put("titleText", "感冒指数: [" + lifeMap.get("ganmao")[0] + "]");
		tempMap7.put("contentText", lifeMap.get("ganmao")[1]);
		tempMap7.put("imgRes", R.drawable.life_item_3_normal);
		mapList.add(tempMap7);

		//生成Adapter的imageItem对应的数据
		mSimpleAdapter = new SimpleAdapter(this,
				mapList,//数据源
				R.layout.life_gridview_item,//xml实现
				new String[]{"imgRes","titleText","contentText"},
				//对应imgRes的xml文件
				new int[]{R.id.image_view,R.id.title_text,R.id.content_text});

		lifeGridView.setAdapter(mSimpleAdapter);
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// SimpleAdapter uses the row position as the item id, so which indexes both mapList and
		// ROW_ICONS.
		int which = (int)id;
		// Tapping the row already marked pressed does nothing. Since lastPressedIndex is 0 after
		// each load, a first tap on row 0 also leaves its icon unchanged.
		if(lastPressedIndex != id){
			// Example: with lastPressedIndex 2, tapping row 4 reads ROW_ICONS[4] = 4 and sets
			// life_item_4_pressed. The second switch then reads ROW_ICONS[2] = 5 and puts row 2
			// back to life_item_5_normal.
			switch(ROW_ICONS[which]){
			case 0:
				mapList.get(which).put("imgRes", R.drawable.life_item_0_pressed);
				break;
			case 1:
				mapList.get(which).put("imgRes", R.drawable.life_item_1_pressed);
				break;
			case 2:
				mapList.get(which).put("imgRes", R.drawable.life_item_2_pressed);
				break;
			case 3:
				mapList.get(which).put("imgRes", R.drawable.life_item_3_pressed);
				break;
			case 4:
				mapList.get(which).put("imgRes", R.drawable.life_item_4_pressed);
				break;
			case 5:
				mapList.get(which).put("imgRes", R.drawable.life_item_5_pressed);
				break;
			case 6:
				mapList.get(which).put("imgRes", R.drawable.life_item_6_pressed);
				break;
			case 7:
				mapList.get(which).put("imgRes", R.drawable.life_item_7_pressed);
				break;
			default:break;
			}
			// 恢复上一次选中项的图标
			switch(ROW_ICONS[lastPressedIndex]){
			case 0:
				mapList.get(lastPressedIndex).put("imgRes", R.drawable.life_item_0_normal);
				break;
			case 1:
				mapList.get(lastPressedIndex).put("imgRes", R.drawable.life_item_1_normal);
				break;
			case 2:
				mapList.get(lastPressedIndex).put("imgRes", R.drawable.life_item_2_normal);
				break;
			case 3:
				mapList.get(lastPressedIndex).put("imgRes", R.drawable.life_item_3_normal);
				break;
			case 4:
				mapList.get(lastPressedIndex).put("imgRes", R.drawable.life_item_4_normal);
				break;
			case 5:
				mapList.get(lastPressedIndex).put("imgRes", R.drawable.life_item_5_normal);
				break;
			case 6:
				mapList.get(lastPressedIndex).put("imgRes", R.drawable.life_item_6_normal);
				break;
			case 7:
				mapList.get(lastPressedIndex).put("imgRes", R.drawable.life_item_7_normal);
				break;
			default:
				break;
			}

			// The map values were changed in place, so the list redraws the icons only after this
			// notification.
			mSimpleAdapter.notifyDataSetChanged();
			lastPressedIndex = which;
		}

	}

	@Override
	public void httpCallBack(int requestId, Object reserve, int responseCode,
			String returnStr) {
		switch(requestId){
		case HttpAgreement.LIFE_ID:
			// Non-200 codes and bodies of five characters or fewer are ignored; the list keeps
			// what it showed before, and only the dialog is closed.
			if (responseCode == 200 && returnStr.length() > 5) {
				parseStr(returnStr);
				// setAdapter works on the ListView, so it runs through mHandler instead of
				// directly in this callback.
				mHandler.sendEmptyMessage(SET_ADAPTER);
			}
			break;
		}

		if(mWaitingDialog != null){
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SET_ADAPTER:
				setAdapter();
				// Reset because setAdapter has just put every row back to its normal icon.
				lastPressedIndex = 0;
				break;
			}
		}
	};

	/**
	 * 解析生活指数的Json数据，将其拆分后分别放入不同的String[]
	 * @param str
	 */
	private void parseStr(String str) {
		// Each index is read as a string field of the top-level object and parsed again as a
		// nested object that holds level and info.
		JSONObject jsonObj = JsonParser.asJSONObject(str);
		lifeMap = new HashMap<String, String[]>();

		JSONObject tempJsonObj;
		String[] tempStr;

		// shushi
		tempJsonObj = JsonParser.asJSONObject(JsonParser.getString("shushi", jsonObj));
		tempStr = new String[2];
		tempStr[0] = JsonParser.getString("level", tempJsonObj);
		tempStr[1] = JsonParser.getString("info", tempJsonObj);
		lifeMap.put("shushi", tempStr);

		// ziwaixian
		tempJsonObj = JsonParser.asJSONObject(JsonParser.getString("ziwaixian", jsonObj));
		tempStr = new String[]{JsonParser.getString("level", tempJsonObj),JsonParser.getString("info", tempJsonObj)};
		lifeMap.put("ziwaixian", tempStr);

		// chuanyi
		tempJsonObj = JsonParser.asJSONObject(JsonParser.getString("chuanyi", jsonObj));
		tempStr = new String[]{JsonParser.getString("level", tempJsonObj),JsonParser.getString("info", tempJsonObj)};
		lifeMap.put("chuanyi", tempStr);

		// yusan
		tempJsonObj = JsonParser.asJSONObject(JsonParser.getString("yusan", jsonObj));
		tempStr = new String[2];
		tempStr[0] = JsonParser.getString("level", tempJsonObj);
		tempStr[1] = JsonParser.getString("info", tempJsonObj);
		lifeMap.put("yushan", tempStr);

		// liangshai
		tempJsonObj = JsonParser.asJSONObject(JsonParser.getString("liangshai", jsonObj));
		tempStr = new String[]{JsonParser.getString("level", tempJsonObj),JsonParser.getString("info", tempJsonObj)};
		lifeMap.put("liangshai", tempStr);

		// ganmao
		tempJsonObj = JsonParser.asJSONObject(JsonParser.getString("ganmao", jsonObj));
		tempStr = new String[]{JsonParser.getString("level", tempJsonObj),JsonParser.getString("info", tempJsonObj)};
		lifeMap.put("ganmao", tempStr);

		// chenlian
		tempJsonObj = JsonParser.asJSONObject(JsonParser.getString("chenlian", jsonObj));
		tempStr = new String[]{JsonParser.getString("level", tempJsonObj),JsonParser.getString("info", tempJsonObj)};
		lifeMap.put("chenlian", tempStr);
		
		// kongqi
		tempJsonObj = JsonParser.asJSONObject(JsonParser.getString("PM", jsonObj));
		tempStr = new String[]{JsonParser.getString("level", tempJsonObj),JsonParser.getString("info", tempJsonObj)};
		lifeMap.put("kongqi", tempStr);
	}
}
