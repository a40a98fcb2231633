/*
 * Lets the user pick a city from a list that starts with the stored located city, an extra
 * all-cities row when type is 1, and the hot cities from a string array. Typing in the search box
 * sends a city search through iHome and replaces the rows with its results, while clearing the box
 * restores the starting rows. A tap in type 0 requests that city's weather, stores the reply in
 * the database and finishes with RESULT_OK. A tap in type 1 saves the name to preferences and
 * finishes. The rows live in cityList, which the adapter shares, and are redrawn by sending
 * message 1.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Control.IHome;
import com.quavevex.Control.IHomeImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.City;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CityListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
	
	private View title_view;
	
	private ImageView title_return;
	
	private TextView title_text;
	
	private TextView title_next;

	private LinearLayout title_return_layout;
	
	private LinearLayout title_next_layout;
	
	private EditText search_city_edittext;
	
	/**
	 * This is the same list object the adapter was built with; it is only cleared and refilled,
	 * never reassigned, so the adapter always reads the current rows.
	 */
	private List<City> cityList = new ArrayList<City>();
	
	/**
	 * Holds the starting rows, built once in initHotCity and copied back into cityList whenever
	 * the search box becomes empty.
	 */
	private List<City> list_locate = new ArrayList<City>();
	
	private CityListAdapter adapter;
	
	private ListView listView;
	
	private Bundle bundle;
	
	private IHome iHome;
	
	private String search_city = "";
	
	/**
	 * Mode from the launching intent: 0 sends a weather request on tap, 1 stores the tapped name
	 * in preferences, and any other value makes taps do nothing.
	 */
	private int type = 0;
	
	/**
	 * Names tapped in weather mode. The index of each name travels as the callback id.
	 */
	private List<String> picked_city_list = new ArrayList<String>();
	
	/**
	 * Counts edits of the search box so that only the latest search response is applied.
	 */
	private int search_seq = 0;
	
	/**
	 * Message 1 calls notifyDataSetChanged; each place that changes cityList sends it, so the
	 * refresh runs on the thread that created this handler.
	 */
	private Handler mHandler = new Handler() {     
		@Override     
	    public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			if(msg.what == 1){
				adapter.notifyDataSetChanged();
			}
	    }     
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.city_list_activity);
		
		ExitManager.getInstance().addActivity(this);
		
		// Order matters: initClass sets type before initHotCity reads it, and initView builds the
		// adapter before initHotCity sends message 1, whose handler uses it.
		initClass();
		
		initView();
		
		initHotCity();
	}
	
	private void initClass(){
		
		InitData.getProfileInfo(this);
		
		bundle = this.getIntent().getExtras();
		
		iHome = new IHomeImpl(this);
		
		// getExtras gives null when the intent carries no extras, so the caller must pass some; a
		// missing "type" key reads as 0.
		type = bundle.getInt("type");
		
	}
	
	private void initView(){
		title_view = (View)findViewById(R.id.title_view);
		
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		
		search_city_edittext = (EditText)findViewById(R.id.search_city_edittext);
		
		title_return_layout.setVisibility(View.VISIBLE);
		
		title_next_layout.setVisibility(View.GONE);
		
		title_text.setText("选择城市");
		
		title_return.setOnClickListener(this);
		
		title_text.setOnClickListener(this);
		
		title_next.setOnClickListener(this);
		
		search_city_edittext.addTextChangedListener(this);
		
		adapter = new CityListAdapter(this,cityList,this,mHandler);
		
		listView = (ListView) findViewById(R.id.listview0);
		
		listView.setHeaderDividersEnabled(false);
		
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
	}
	
	private void initHotCity(){
		
		String localCity = SharedPreferencesUtil.getString(CityListActivity.this, "user_city", "");
		
		// An empty stored value means there is no located city, so no type 0 row is added.
		if(!localCity.equals("")){
			City city = new City();
			
			city.setCityName(localCity);
			
			city.setType(0);
			
			list_locate.add(city);
		}
		
		if(type == 1){
			City city = new City();
			
			city.setCityName("全部城市");
			
			city.setType(3);
			
			list_locate.add(city);
		}
		
		String[] hotCityItems = getResources().getStringArray(R.array.hotcity);
		
		// Example: a stored city, type 1 and three hot names give list_locate types 0, 3, 1, 1, 1,
		// so the adapter shows a header above rows 0, 1 and 2 only.
		for(int i=0;i<hotCityItems.length;i++){
			City city = new City();
			
			city.setCityName(hotCityItems[i]);
			
			city.setType(1);
			
			list_locate.add(city);
		}
		
		for(City city:list_locate){
			cityList.add(city);
		}
		
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// No header rows are added to the list view, so position indexes cityList directly.
		String cityName = cityList.get(position).getCityName();
		
		switch (type) {
		case 0:
			if(!cityName.equals("")){
				// The tapped name is kept and its index travels as the callback id, so the
				// response is stored under the city that was tapped.
				picked_city_list.add(cityName);
				iHome.WeatherHollow(cityName, true, weatherCallback, picked_city_list.size() - 1);
			}
			break;
		case 1:
			
			// Only the name is saved, under "user_huhu_city"; the result intent is empty, so the
			// caller has to read the choice from preferences.
			SharedPreferencesUtil.saveString(CityListActivity.this, "user_huhu_city", cityName);
			
			Intent intent = new Intent();
			
			setResult(Activity.RESULT_OK, intent);
			
			finish();
			
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		search_city = search_city_edittext.getText().toString();
		
		// Each edit takes a new number, and the callback keeps its own. If "b" and then "bj" are
		// typed and the "b" reply arrives last, its seq 1 no longer equals search_seq 2 and it is
		// dropped. Clearing the box also bumps the counter, so a late reply cannot overwrite the
		// restored rows.
		final int seq = ++search_seq;
		
		if(search_city.equals("")){
			
			cityList.clear();
			
			for(City city:list_locate){
				cityList.add(city);
			}
			
			mHandler.sendEmptyMessage(1);
			
		}else{
			iHome.WeatherCity(search_city,new UICallBackDao() {
				@Override
				public void callBack(JSONObject responseJson, long id) {
					if(seq == search_seq){
						weatherCityCallback.callBack(responseJson, id);
					}
				}
			});
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	/**
	 * Handles the weather reply for a tapped city; a "no" of "0" inside "error" means success, and
	 * any exception, such as one from a missing "error" object, is only printed.
	 */
	private UICallBackDao weatherCallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			
			try {
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					JSONObject json = responseJson.optJSONObject("data");
					if(json != null){
						String select_city = "";
						// The stored city count is read before the update and passed to it along
						// with the full response text.
						int count = iHome.queryWeatherCityCountIntoDataBase();
						
						// id is the index given in onItemClick, so this is the tapped name even
						// when several requests are pending.
						select_city = picked_city_list.get((int)id);
						
						iHome.updateWeatherInfoIntoDataBase(responseJson.toString(), select_city, count);
					}
					// The screen closes with RESULT_OK even when "data" is absent, in which case
					// nothing is stored.
					Intent intent = new Intent();
					
					setResult(Activity.RESULT_OK, intent);
					
					finish();
					
					CityListActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), CityListActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Handles a search reply: on success the parsed cities replace every row in cityList; on
	 * failure the rows stay as they are and the error text is shown.
	 */
	private UICallBackDao weatherCityCallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			
			try {
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					List<City> list_search = new ArrayList<City>();
					
					list_search = ResponseDataByJson.respondgetCity(responseJson);
					
					cityList.clear();
					
					for(City city:list_search){
						cityList.add(city);
					}
					
					mHandler.sendEmptyMessage(1);
				}else{
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), CityListActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
}
