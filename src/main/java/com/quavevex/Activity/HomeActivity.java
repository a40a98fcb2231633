/*
 * Runs the home screen: a list header holds a weather gallery and the user's cover, and below it
 * sits a pull-to-refresh list of interest groups that loads more pages from its footer. Interest
 * data comes first from a local cache, else from getGroupRandom. Replies reach mHandler as message
 * 3, which parses and appends them, then message 1 or 4 resets the footer and the isrefeshlist
 * guard. Weather rows are read from the database into list_weather and refreshed by network calls
 * whose replies replace one slot by index and are written back. Broadcasts reload the weather or
 * the cover.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IHome;
import com.quavevex.Control.IHomeImpl;
import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.Control.IProfile;
import com.quavevex.Control.IProfileImpl;
import com.quavevex.CustomView.GalleryDemo;
import com.quavevex.CustomView.ReboundListView;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Interest;
import com.quavevex.Model.MyError;
import com.quavevex.Model.Weather;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Service.AlarmReceiver;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ReboundListView.OnRefreshListener{
	
	private View title_view;
	private LinearLayout		 title_return_layout;//返回
	private LinearLayout		 title_next_layout;//添加兴趣图
	private LinearLayout		 title_next_layout01;//查看天气图
	private TextView         title_text;//标题
	private ImageView        title_next;//添加兴趣圈
	private ImageView        title_next01;//查看天气圈
	
	private View header;
	private View footer;
	private View list_title;
	private ProgressBar home_progressbar;//加载进度条
	
	//天气
	private GalleryDemo home_gallery;//天气Gallery
	private HomeWeatherGalleryAdapter Adapter_weather;//天气数据适配器
	private TextView home_position;//天气位置信息
	private List<Weather> list_weather=new ArrayList<Weather>();
	private ImageView        home_cover_image;//用户封面图
	
	//用户信息
	private IProfile iprofile;
	
	//ListView控件
	private ReboundListView listview;
	private HomeInterestListAdapter Adapter;//兴趣数据适配器
	private List<Interest> list=new ArrayList<Interest>();
	private LinearLayout footer_layout;//加载更多背景图
	private LinearLayout footer_apply;//申请小圈
	private ProgressBar footer_progressbar;//进度条
    private TextView footer_text;//加载文字
    
    
	/**
	 * Guards interest loads: cleared when a load starts and set again only by handler messages 1
	 * and 4, so a second footer tap or pull during a load does nothing.
	 */
	private boolean isrefeshlist=true;
	/**
	 * Set by onRefresh so the next nonempty reply replaces the list instead of appending to it.
	 */
	private boolean isremovelist=false; 
	
	private Dialog mDialog;
	
	/**
	 * Paging key for getGroupRandom: empty asks for the first page; otherwise it holds the group
	 * id of the last loaded item.
	 */
	String group_id="";
	
	private IInterest iinterest;
	private IHome iHome;
	private ImageLoader imageloader;
	
	/**
	 * Index of the gallery item last selected, used for the "n/total" label.
	 */
	private int weatehr_position=0; //定位天气队列位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);	
		// Order matters: the adapters built in initView need imageloader from initClass, and
		// initData, getWeatherDatabase and setCover touch views found in initView.
		initClass();
		initView();
		initData();
		getWeatherDatabase();
		registerReceiver();
		setCover();
		bindAlarm();
	
	}
	
	private void registerReceiver() {//注册一个广播
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.quavevex.changeavatar");
		intentFilter.addAction("com.quavevex.changecover");
		intentFilter.addAction("com.quavevex.changeHomeWeather");
		intentFilter.addAction("com.quavevex.SocketAbnormal");//连接异常
		registerReceiver(BroadcastReceiver, intentFilter);
	}
	
	private void initClass() {
		iHome=new IHomeImpl(HomeActivity.this);	
		iprofile=new  IProfileImpl(HomeActivity.this);
		iinterest = new IInterestImpl(HomeActivity.this);
		imageloader=new ImageLoader(HomeActivity.this);
	}

	private void initView() {
		title_view = findViewById(R.id.title_view);
		title_return_layout = (LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_next_layout01 = (LinearLayout) title_view.findViewById(R.id.title_next_layout01);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next=(ImageView) title_view.findViewById(R.id.title_next);
		title_next01=(ImageView) title_view.findViewById(R.id.title_next01);
		
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_next_layout01.setVisibility(View.VISIBLE);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		title_next01.setOnClickListener(this);
		
        header=LayoutInflater.from(this).inflate(R.layout.home_interest_list_header, null);	
        home_progressbar = (ProgressBar)header.findViewById(R.id.home_progressbar);
        
        list_title=LayoutInflater.from(this).inflate(R.layout.home_interest_list_title, null);	
        
		Adapter_weather=new HomeWeatherGalleryAdapter(this, list_weather,this, mHandler,imageloader);
		home_gallery = (GalleryDemo) header.findViewById(R.id.home_gallery);
		home_gallery.setAdapter(Adapter_weather);
		home_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				weatehr_position=arg2;
				if(list_weather.size()>1){
					home_position.setVisibility(View.VISIBLE);
				}else{
					home_position.setVisibility(View.GONE);
				}
				// Shows the one-based position over the count, e.g. selecting index 1 of three
				// cities gives "2/3".
				home_position.setText(new StringBuilder(String.valueOf(arg2+1)).append("/").append(list_weather.size()).toString());
				
				String city=list_weather.get(arg2).getCity();
				if(city!=null && !city.equals("")){
					// The selected index travels as the request id, so cityCallback can check the
					// reply against the same slot.
					iHome.WeatherHollow(city, false,cityCallback(city),arg2);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		home_position = (TextView)header.findViewById(R.id.home_position);
		home_cover_image = (ImageView)header.findViewById(R.id.home_cover_image);
		
		footer=LayoutInflater.from(this).inflate(R.layout.home_interest_list_footer, null);	
		footer_layout = (LinearLayout)footer.findViewById(R.id.footer_layout);
		footer_apply = (LinearLayout)footer.findViewById(R.id.footer_apply);
        footer_progressbar=(ProgressBar)footer.findViewById(R.id.footer_progressbar);
        footer_text=(TextView)footer.findViewById(R.id.footer_text);
        footer_layout.setOnClickListener(this);
        footer_apply.setOnClickListener(this);
        
		Adapter=new HomeInterestListAdapter(this, list,imageloader,HomeActivity.this, mHandler);
		
		listview=(ReboundListView)this.findViewById(R.id.listview);
		listview.addHeaderView(header);
		listview.addHeaderView(list_title);
		listview.setHeaderTextColor(R.color.gray,R.drawable.arrow_gray);//里面两个参数TextColor和ImageIcon，都是int型
		listview.setHeaderDivier(8,0);
		listview.setHeaderDividersEnabled(false);
		listview.setRATIO(1); //设置在竖直方向上拉的力
		listview.addFooterView(footer);
		listview.setSelector(new ColorDrawable(0));
		listview.setAdapter(Adapter); 
		listview.setOnScrollListener(this);
		listview.setonRefreshListener(this);
		listview.setOnItemClickListener(this);
	}
	
	//接收天气、封面和连接异常广播
	private BroadcastReceiver BroadcastReceiver=new BroadcastReceiver(){
		// Avatar changes are received but need nothing here; a socket failure only stops the
		// pull-to-refresh animation.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action!=null){
				if(action.equals("com.quavevex.changeHomeWeather")){//天气队列
					getWeatherDatabase();
				}else if(action.equals("com.quavevex.changeavatar")){//更换用户头像
				}else if(action.equals("com.quavevex.changecover")){//更换用户封面
					setCover();
				}else if(action.equals("com.quavevex.SocketAbnormal")){//连接异常
					listview.onRefreshComplete();
				}
			}
		}
	};
	
	
	//数据库读取天气列表
	private void getWeatherDatabase() {
		try{
			list_weather.clear();//清空List数据;	
			mHandler.sendEmptyMessage(2);
			
			// Reads the stored weather rows; an empty result hides the gallery, and any exception
			// leaves list_weather cleared and is only printed.
			List<Weather> new_list=iHome.queryWeatherIntoDataBase();		
            if(new_list.size()!=0){	
            	home_gallery.setVisibility(View.VISIBLE);
        		for(Weather object:new_list){	
        			list_weather.add(object);
        		}	
        		if(list_weather.size()>1){
    				home_position.setVisibility(View.VISIBLE);
    			}else{
    				home_position.setVisibility(View.GONE);
    			}
            	home_position.setText(new StringBuilder(String.valueOf(weatehr_position+1)).append("/").append(list_weather.size()).toString());
            	mHandler.sendEmptyMessage(2);   
            	if(list_weather.size() != 0){
            		home_gallery.setSelection(0);
            	}
            }else{
            	home_gallery.setVisibility(View.GONE); 
            }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//当前时间-上一次获取时间超过间隔时重新获取天气
	private void initWeatherInfo() {	
		// Both times are in seconds; 0 means weather was never fetched.
		long lastTimeLinetime=SharedPreferencesUtil.getLong(this, "lastgetweather", 0);
		long nowTimeLineTime=(new Date().getTime())/1000;
		
		// Refetches when more than TENMINUTETIMEINTERVAL seconds have passed since the last stored
		// fetch, or on the first run.
		if(nowTimeLineTime-lastTimeLinetime > MyConstants.TENMINUTETIMEINTERVAL || lastTimeLinetime==0){
			// The time is stored before the request, so a failed request still waits a full
			// interval before onResume tries again.
			SharedPreferencesUtil.saveLong(this,"lastgetweather",(new Date().getTime())/1000);	
			
			String city=MyMethods.getWeatherCity(this);
			iHome.WeatherHollow(city, false, weatherCallback,0);
		}
	}

	/**
	 * Passes a reply on only while the slot at id still holds the requested city.
	 */
	private UICallBackDao cityCallback(final String city){
		// getWeatherDatabase can clear and refill list_weather while a request is out, so a reply
		// is forwarded only if its index is still in range and that slot still has the same city;
		// e.g. a reply for index 2 after the list shrank to two rows is dropped.
		return new UICallBackDao(){
			@Override
			public void callBack(JSONObject responseJson, long id) {
				if(id < list_weather.size() && city.equals(list_weather.get((int)id).getCity())){
					weatherCallback.callBack(responseJson, id);
				}
			}
		};
	}

	private UICallBackDao weatherCallback=new UICallBackDao(){
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				if (responseJson.optJSONObject("error").optString("no").equals("0")){
					Weather mweather=ResponseDataByJson.respondWeatherGet(responseJson);
					if(mweather !=null){
						// An empty list takes the reply as its first row; otherwise the row at id
						// is replaced, so id 0 from initWeatherInfo overwrites the first slot with
						// the city from getWeatherCity.
						if(list_weather.size()==0){
							list_weather.add(mweather);
						}else{
							list_weather.set((int)id, mweather);
						}
		            	if(list_weather.size()>1){
		    				home_position.setVisibility(View.VISIBLE);
		    			}else{
		    				home_position.setVisibility(View.GONE);
		    			}
		            	home_position.setText(new StringBuilder(String.valueOf(weatehr_position+1)).append("/").append(list_weather.size()).toString());
		            	// Writes the raw reply back under the slot's city and index, so the next
		            	// database read shows the same data.
		            	iHome.updateWeatherInfoIntoDataBase(responseJson.toString(),list_weather.get((int)id).getCity(), (int)id);
		            					
						home_gallery.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessage(2);	            	
					}
				}else {
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);  
					MyMethods.showMsg(error.getinfo(),HomeActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_next01:
			SkipToActivity.goToWhere(WeatherActivity.class, HomeActivity.this, getParent(),0);
			break;
		case R.id.title_next:
			SkipToActivity.goToWhere(InterestApplyActivity.class, HomeActivity.this, getParent(),0);
			break;
		case R.id.footer_layout:
			// While a load is running the tap is ignored; the last item's group_id becomes the
			// paging key, and with an empty list the previous key is kept.
			if(isrefeshlist){
				isrefeshlist=false;
				int size=list.size();
				if(size != 0){
					Interest object=list.get(size-1);
					group_id=object.getgroup_id();
				}
				footer_layout.setVisibility(View.VISIBLE);
				footer_apply.setVisibility(View.GONE);
				footer_progressbar.setVisibility(View.VISIBLE);
				footer_text.setText("加载中...");
				getInterestData();
			}
			break;
		case R.id.footer_apply:
			SkipToActivity.goToWhere(InterestApplyActivity.class, HomeActivity.this, getParent(),0);	
			break;
		default:
			break;	
		}
	}
	
	
	/**
	 * Created on the main thread, so the interest list and footer are updated here: message 1 ends
	 * a load with a "more" footer, 2 refreshes the gallery, 3 parses a page, 4 ends a load with no
	 * more results.
	 */
	private Handler mHandler=new Handler(){
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
	            case 1:
	            	Adapter.notifyDataSetChanged();	
	            	
	            	isrefeshlist=true;
	            	
	            	home_progressbar.setVisibility(View.GONE);
	            	footer_layout.setVisibility(View.VISIBLE);
	            	footer_apply.setVisibility(View.GONE);
	            	footer_progressbar.setVisibility(View.GONE);
	            	footer_text.setText("点击查看更多");	
	            	
					listview.onRefreshComplete();	
	            	break;
	            case 2:
	            	Adapter_weather.notifyDataSetChanged();
	            	break;
	            case 3:				
					try {
						String json = msg.getData().getString("json");
						List<Interest> newlist=ResponseDataByJson.respondgetInterestList(new JSONObject(json));
						if(newlist.size()!=0){
							// On a refresh the old rows are dropped only once new rows have
							// arrived, so an empty refresh leaves the current list on screen.
							if(isremovelist){
								listview.setSelection(1);
								list.clear();
								isremovelist=false;
								Adapter.notifyDataSetChanged();	
							}
							for(int i=0;i<newlist.size();i++){
								Interest object=newlist.get(i);
								list.add(object);
							}
							mHandler.sendEmptyMessage(1);
							//数据库
							if(group_id.equals("")){
								// Only the first page is cached: the stored JSON is replaced so
								// initData can show it on the next start.
								iHome.deleteInterestInfoIntoDataBase();
								iHome.addInterestIntoDataBase(json);
							}
						}else{
							// An empty page hides the "more" footer and shows the apply entry
							// instead.
							mHandler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure still sends message 1 so isrefeshlist is set again.
						mHandler.sendEmptyMessage(1);
					} 
	            	break;
	            case 4:
					isrefeshlist=true;	
	            	home_progressbar.setVisibility(View.GONE);
					footer_layout.setVisibility(View.GONE);
	            	footer_apply.setVisibility(View.VISIBLE);
					listview.onRefreshComplete();	
	            	break;
                default:
                   break;
            }
		}
	};

    protected void onResume() {
    	super.onResume();    	    	
    	// Throttled by initWeatherInfo, so returning to the screen only refetches after the
    	// interval.
    	initWeatherInfo();
     	MyMethods.MobclickAgentonResume(HomeActivity.this);   	
    }
    
    public void onPause() {
    	super.onPause();     	
    	MyMethods.MobclickAgentonPause(HomeActivity.this);
    }
    
    public void onDestroy() {
    	unregisterReceiver(BroadcastReceiver);	
		
		super.onDestroy();
	}
	
	private void bindAlarm(){
		
		Intent intent = new Intent(this, AlarmReceiver.class); //实例化Intent
		// The same request code and intent are used on each call, so a later onCreate gets the
		// same PendingIntent and setRepeating replaces the earlier alarm.
		PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0); //PendingIntent封装Intent
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);//获取AlarmManager
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());//用当前系统时间来设定Calendar
		// Zeroing seconds and milliseconds and then adding 60000 ms puts the first alarm at the
		// next whole minute: at 10:15:42.3 it fires at 10:16:00 and then every 60 s.
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+60000 ,60000,pIntent); //每分钟触发一次AlarmReceiver
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Feeds the first visible row to ReboundListView on each scroll.
		listview.setFirstItemIndex(firstVisibleItem);//滑动到第几项
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	//初始化数据
	private void initData() {
		try {	
			
			// Shows the cached first page at once; if nothing is cached or it yields no rows, the
			// first page is requested, while a parse exception skips that request.
			String json = iHome.queryInterestIntoDataBase();
			if(json !=null){
				List<Interest> newlist=ResponseDataByJson.respondgetInterestList(new JSONObject(json));
				if(newlist !=null){
					for(int i=0;i<newlist.size();i++){
						Interest object=newlist.get(i);
						list.add(object);
					}
					mHandler.sendEmptyMessage(1);
				}
			}
			
			if(list.size()==0){
				group_id="";	
				getInterestData();
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//刷新数据
	public void onRefresh() {
		if(isrefeshlist){
			isrefeshlist=false;
			// Marks the next reply as a replacement and resets the paging key so the first page is
			// fetched again.
			isremovelist=true;
			group_id="";
			home_progressbar.setVisibility(View.GONE);
			getInterestData();
		}
	}

	protected void getInterestData() {
		// Success hands the reply JSON to mHandler as message 3 instead of changing the list in
		// the callback; an error reply or exception sends message 1 so the guard resets, and error
		// info is shown.
		iinterest.getGroupRandom(group_id, "30", new UICallBackDao() {		
			@Override
			public void callBack(JSONObject responseJson, long id) {
				try {
					if (responseJson.optJSONObject("error").optString("no").equals("0")){ //解析得到的错误
						Message msg = new Message();
						msg.what = 3;
						Bundle mBundle = new Bundle();
						mBundle.putString("json",responseJson.toString());
						msg.setData(mBundle);
						mHandler.sendMessage(msg);	
						
						MyMethods.MobclickAgentonEvent("interestrefresh", HomeActivity.this); //友盟统计
					}else {
						mHandler.sendEmptyMessage(1);
						MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);  
						MyMethods.showMsg(error.getinfo(),HomeActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The first interest sits at adapter position 3: position 5 opens list item 2, and taps on
		// header or footer rows fall outside the range and do nothing.
		int position=arg2-3;
		if(position>=0 && position<list.size()){
			SkipToActivity.gotoInterestInfoActivity(HomeActivity.this, getParent(), list.get(position).getgroup_id());
		}
	}
	
	private void setCover() {  //更换封面图片
		// With no cover URL the default background is shown; otherwise imageloader fetches
		// MyConstants.user_cover into the header image.
		if (MyConstants.user_cover.equals("")) {
			home_cover_image.setImageResource(R.drawable.cover_bg);
		} else {
			imageloader.loadingImage(home_cover_image,home_cover_image,MyConstants.user_cover,1,R.color.transparent);
		}
	}
}
