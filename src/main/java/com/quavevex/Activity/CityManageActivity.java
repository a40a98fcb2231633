/*
 * Shows the saved weather cities in a drag grid, loaded from the database through iHome into a
 * list shared with the adapter. The title's next button switches between normal mode, where every
 * item gets type 0, and edit mode, type 2, which adds a trailing type 1 placeholder while fewer
 * than 9 cities exist. The adapter talks back through the handler: message 2 opens
 * CityListActivity to add a city, and message 3 asks to delete the item at arg1. Leaving edit mode
 * or the screen writes the grid order to the database. Exit also broadcasts that the stored data
 * changed.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IHome;
import com.quavevex.Control.IHomeImpl;
import com.quavevex.CustomView.DragGrid;
import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Weather;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

public class CityManageActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private CityManageAdapter adapter;
	
	private DragGrid gridView;
	
	private View title_view;
	
	private LinearLayout title_return_layout;
	
	private LinearLayout title_next_layout;
	
	private ImageView title_return;
	
	private TextView title_text;
	
	private TextView title_next;
	
	private LinearLayout citymanage_bg;
	
	private Bundle bundle;
	
	/**
	 * True while in edit mode; it decides which type initData reloads with after a city is added.
	 */
	private boolean isshowdelete = false;
	
	private IHome iHome;
	
	/**
	 * Shared with the adapter and refilled in place by initData, so positions passed back through
	 * the handler index this list.
	 */
	private List<Weather> list = new ArrayList<Weather>();
	
	private Dialog mDialog;
	
	private ImageLoader imageloader;
	
	/**
	 * Message 1 refreshes the grid, 2 opens the city picker with request code 0, and 3 asks for
	 * confirmation before deleting the item at arg1.
	 */
	private Handler mHandler = new Handler() {     
		@Override     
	    public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			if(msg.what == 1){
				adapter.notifyDataSetChanged();
			}else if(msg.what == 2){
				gotoCityListActivity(0);
			}else if(msg.what == 3){
				deleteCity(msg.arg1);
			}
	    }     
	}; 
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.citymanage_activity);
		
		ExitManager.getInstance().addActivity(this);
		
		initClass();
		
		initView();
		
		initData(0);
	}
	
	private void initClass(){
		
		InitData.getProfileInfo(this);
		
		imageloader = new ImageLoader(CityManageActivity.this);
		
		bundle = this.getIntent().getExtras();
		
		iHome = new IHomeImpl(this);
	}
	
	private void initView(){
		title_view = (View)findViewById(R.id.title_view);
		
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		
		title_return_layout.setVisibility(View.VISIBLE);
		
		title_next_layout.setVisibility(View.VISIBLE);
		
		title_text.setText("城市管理");
		
		title_next.setText("编辑");
		
		title_return.setOnClickListener(this);
		
		title_text.setOnClickListener(this);
		
		title_next.setOnClickListener(this);
		
		citymanage_bg = (LinearLayout)findViewById(R.id.citymanage_bg);
		
		if(MyMethods.getHomeWeather() == 0){
			citymanage_bg.setBackgroundResource(R.color.home_weather_daytime_bg);
		}else{
			citymanage_bg.setBackgroundResource(R.color.home_weather_night_bg);
		}
		
		adapter = new CityManageAdapter(this,list,mHandler,imageloader);
		
		gridView = (DragGrid) findViewById(R.id.gridview);
		
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(this);
	}
	
	/**
	 * Reloads every city from the database and stamps each with the given type. Example: three
	 * cities in edit mode give four items typed 2, 2, 2, 1; nine cities give no placeholder.
	 */
	private void initData(int type){
		try {
			List<Weather> new_list = iHome.queryWeatherIntoDataBase();
			
			list.clear();
			
			for(Weather object:new_list){
				object.settype(type);
				list.add(object);
			}

			if(list.size() < 9 && type == 2){
				Weather object = new Weather();
				
				object.settype(1);
				
				list.add(object);
			}

			mHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			Exit();
			break;
		case R.id.title_next:
			// The current order is saved before initData(0) replaces the list with database rows;
			// swapping these two steps would drop any reordering.
			if(isshowdelete){
				saveOrder();
				initData(0);
				title_next.setText("编辑");
			}else{
				initData(2);
				title_next.setText("完成");
			}
			// The flag flips only after the branch above has read its old value.
			isshowdelete = !isshowdelete ? true : false;
			mHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	private void gotoCityListActivity(int where){
		Intent intent = new Intent();
		
		intent.setClass(CityManageActivity.this, CityListActivity.class);
		
		// The picker always runs in type 0, so it stores the chosen city's weather itself and
		// returns RESULT_OK; this screen then only reloads.
		intent.putExtra("type", 0);
		
		startActivityForResult(intent,where);
		
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the list unchanged.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 0:
				if(isshowdelete){
					initData(2);
				}else{
					initData(0);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Any open dialog is dismissed first, so at most one confirmation shows at a time.
	 */
	protected void deleteCity(final int position) {
		
    	if(mDialog!=null){
			mDialog.dismiss();
    	}
    	
		mDialog = new Dialog(this,R.style.theme_dialog_alert);
		
		mDialog.setCancelable(true);
		
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		
		mDialog.show();
		
		mDialog.setContentView(R.layout.dialog_exit);
		
		TextView dialog_text = (TextView) mDialog.findViewById(R.id.Dialog_text);
		
		dialog_text.setText("是否要删除该城市?");
		
		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		
		button_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The list is reloaded in edit mode only when the database reports that the delete
				// succeeded; otherwise the grid stays as it was.
				if(iHome.deleteWeatherInfoIntoDataBase(list.get(position).getCity())){
					initData(2);
				}
				mDialog.dismiss();
			}
		});
	
		button_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
    }
	
	@Override
	public void onBackPressed() {
		Exit();
	}
	
	@Override
	public void onDestroy() {
		// Cached bitmaps are released before the activity is torn down.
		imageloader.clearBitmap();
		
		super.onDestroy();
	}
	
	/**
	 * Writes each real city's position in the list as its stored index, skipping the type 1
	 * placeholder and items with no city. The first item's city is then saved as the preferred
	 * weather city.
	 */
	private void saveOrder(){
		for(int i = 0; i < list.size(); i++){
			if(!(list.get(i).gettype() == 1) && (list.get(i).getCity() != null)){
				iHome.updateWeatherIndexInfoIntoDataBase(list.get(i).getCity(), i);
			}
		}
		if(list.size()!=0){
			SharedPreferencesUtil.saveString(CityManageActivity.this, "user_weather_city", list.get(0).getCity());					
		}
	}
	
	/**
	 * The order is saved before the broadcasts, so anything reacting to them reads the new order.
	 */
	private void Exit(){
		saveOrder();
		
		Intent intent_winstyle = new Intent("com.quavevex.winstyle.database.click"); //更新数据库
        sendBroadcast(intent_winstyle);
        Intent intent_circleplug = new Intent("com.quavevex.circleplug.database.click"); //更新数据库
        sendBroadcast(intent_circleplug);
        Intent intent_disimple = new Intent("com.quavevex.disimple.database.click"); //更新数据库
        sendBroadcast(intent_disimple);

		SkipToActivity.Exit(this, 0);
	}
}
