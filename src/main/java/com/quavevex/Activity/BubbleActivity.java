/*
 * Runs the bubble-letter screen: stored bubbles are read from the local database into a list, new
 * ones are requested from the server through IBubble, and a tapped bubble is shown in an overlay
 * with a seconds counter. All UI changes go through mHandler, whose message codes 1 to 7 come from
 * the fetch callback, the one-second timer thread, touch dispatch, activity results and the helper
 * objects the handler is passed to. The list, selectposition, isbubble and bubbleNum are shared
 * between click handling, dialogs and the handler. onCreate builds helpers, then views, then loads
 * data. Leaving through Exit turns status-2 bubbles into status 1 and deletes their cached
 * pictures.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.Class.GPSlocation;
import com.quavevex.Control.IBubble;
import com.quavevex.Control.IBubbleImpl;
import com.quavevex.Control.ICamera;
import com.quavevex.Control.ICameraImpl;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Bubble;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BubbleActivity extends Activity implements OnClickListener,OnLongClickListener{

	/**
	 * Receives the same list instance, this activity as click listener, mHandler and the shared
	 * ImageLoader, so its rows read the data the handler edits and can post to the same handler.
	 */
	private BubbleListAdapter Adapter;
	private TextView title_sub,title_text,title_sub_plus,footertext,bubble_text,bubble_time,bubble_status;
	private ListView listview;
	private LinearLayout nodata;
	private ImageView getbubble,clear,setting,title_return,title_sub_gender,bubble_photo,footerdivider,bubble_bg;
	private ProgressBar footerprogressbar,Progressbar;
	private SoundPool spool;
	private int sound;
	private boolean openaudio = true;
	private ICamera icamera;
	private Bundle bundle;
	private GPSlocation gps;
	private IBubble ibubble;
	private View footer,title_view;
	private RelativeLayout bubble_content_layout;
	private Dialog mDialog;
	/**
	 * Index into list of the bubble whose life the timer shows; message 6 sets it to the opened
	 * row, and message 1 shifts it when a bubble is inserted ahead of it.
	 */
	private int selectposition = 0;
	private ImageView title_camera;
	/**
	 * URL of the picture last shown in the overlay, kept so message 7 can remove that bitmap from
	 * the loader.
	 */
	private String picurl = "";
	private ImageLoader imageloader;
	/**
	 * Newest bubble sits at index 0: initData reverses the query result and message 1 inserts at
	 * the front.
	 */
	private List<Bubble> list = new ArrayList<Bubble>();
	private boolean isbubble = true;
	/**
	 * Counts fetch requests sent since the last reset; at 20 the fetch button shows a prompt
	 * instead, and either button of that prompt puts it back to 0.
	 */
	private int bubbleNum = 0;
	/**
	 * Volatile so the timer thread sees the false written by onDestroy and leaves its loop.
	 */
	private volatile boolean timerunning = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initClass creates the loader and IBubble that initView and initData use,
		// and initData posts message 1, which touches views built in initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubble_activity);
		// Registers this screen with ExitManager's singleton.
		ExitManager.getInstance().addActivity(BubbleActivity.this);
		initClass();
		initView();
		initData(1);
		TimeThread();
	}

	private void initClass()
	{
		InitData.getProfileInfo(BubbleActivity.this);
		imageloader = new ImageLoader(BubbleActivity.this);
		bundle = getIntent().getExtras();
		ibubble =  new IBubbleImpl(BubbleActivity.this);
		// The camera helper and GPS helper both get mHandler, so they can post into the same
		// message switch as the list and timer.
		icamera = new ICameraImpl(BubbleActivity.this,BubbleActivity.this,mHandler);
		gps = new GPSlocation(BubbleActivity.this,mHandler,-1);
		spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// The id returned by load is what onClick later passes to play; the pool allows up to 10
		// simultaneous streams on the music stream.
		sound = spool.load(BubbleActivity.this, R.raw.paopao, 1);
	}

	private void initView()
	{		
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_sub = (TextView) title_view.findViewById(R.id.title_sub);
		title_sub_gender = (ImageView) title_view.findViewById(R.id.title_sub_gender);
		title_sub_plus = (TextView) title_view.findViewById(R.id.title_sub_plus);
		title_camera = (ImageView) title_view.findViewById(R.id.title_right);
		title_camera.setImageResource(R.drawable.title_camera_selector);

		title_return.setOnClickListener(BubbleActivity.this);
		title_text.setOnClickListener(BubbleActivity.this);
		title_camera.setOnClickListener(BubbleActivity.this);
		title_camera.setOnLongClickListener(BubbleActivity.this);
		//bg
		bubble_bg = (ImageView)findViewById(R.id.bubble_bg);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_bg);
		// Stores the background under its resource id as a string key, so it sits with the
		// loader's other bitmaps that clearBitmap handles in onDestroy.
		imageloader.addBitmap(String.valueOf(R.drawable.bubble_bg), bmp);
		bubble_bg.setImageBitmap(bmp);
		//内容区按钮
		getbubble = (ImageView)findViewById(R.id.bubble_getbubble);
		clear = (ImageView)findViewById(R.id.bubble_clear);
		setting = (ImageView)findViewById(R.id.bubble_setting);
		bubble_status = (TextView)findViewById(R.id.bubble_status);
		getbubble.setOnClickListener(BubbleActivity.this);
		clear.setOnClickListener(BubbleActivity.this);
		setting.setOnClickListener(BubbleActivity.this);


		// The footer is inflated without a parent and attached to the list below; its text is
		// shown and its spinner hidden by message 1.
		footer = LayoutInflater.from(BubbleActivity.this).inflate(R.layout.footer1, null);
		footerdivider = (ImageView)footer.findViewById(R.id.footerdivider);
		footerdivider.setVisibility(View.GONE);
		footertext = (TextView) footer.findViewById(R.id.footer_text);
		footerprogressbar = (ProgressBar) footer.findViewById(R.id.progressbar_home);

		nodata = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata.setVisibility(View.GONE);

		//第一次load
		Progressbar = (ProgressBar) findViewById(R.id.progressbar0);
		Progressbar.setVisibility(View.VISIBLE);

		//listview
		Adapter = new BubbleListAdapter(BubbleActivity.this,list,BubbleActivity.this,mHandler,imageloader);
		listview = (ListView) findViewById(R.id.bubble_listview);
		// A fully transparent selector removes the pressed highlight on rows.
		listview.setSelector(new ColorDrawable(0));
		// The footer is added before setAdapter, which older ListView versions require.
		listview.addFooterView(footer);
		listview.setAdapter(Adapter);
		// The list stays hidden, with the first-load spinner showing, until message 1 decides
		// between the list and the empty view.
		listview.setVisibility(View.GONE);

		// reading
		bubble_content_layout = (RelativeLayout)findViewById(R.id.bubble_content_layout);
		bubble_text = (TextView)findViewById(R.id.bubble_text);
		bubble_time = (TextView)findViewById(R.id.bubble_time);
		bubble_photo = (ImageView)findViewById(R.id.bubble_photo);
	}

	/**
	 * Posts message 3 every second to drive the reading countdown and item refresh. The loop runs
	 * until onDestroy.
	 */
	private void TimeThread()
	{
		new Thread(new Runnable() {
			// Only timerunning ends the loop; an interrupt is printed and the loop continues, so
			// after onDestroy at most one more tick is posted.
			public void run() {
				while(timerunning)
				{
					try {
						Thread.sleep(1000);
						mHandler.sendEmptyMessage(3);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so settings changed in BubbleSettingActivity show in the title on
		// return.
		initTitle();
		MyMethods.MobclickAgentonResume(BubbleActivity.this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(BubbleActivity.this);
	}


	private void initTitle()
	{
		//title
		String gender = SharedPreferencesUtil.getString(BubbleActivity.this, "bubblesetting_gender", "");
		// Range defaults to "0" while gender and time default to empty; a value matching none of
		// the constants leaves that part of the title as it was.
		String range = SharedPreferencesUtil.getString(BubbleActivity.this, "bubblesetting_range", "0");
		String time = SharedPreferencesUtil.getString(BubbleActivity.this, "bubblesetting_time", "");
		if(range.equals(BubbleSettingActivity.bubble_get_range_nolimit))
			title_text.setText("泡泡信");
		else if(range.equals(BubbleSettingActivity.bubble_get_range_nearby))
			title_text.setText("附近泡泡信");
		
		if(time.equals(BubbleSettingActivity.bubble_get_newest))
			title_sub.setText("(最新·");
		else if(time.equals(BubbleSettingActivity.bubble_get_oneday))
			title_sub.setText("(1天内·");
		else if(time.equals(BubbleSettingActivity.bubble_get_twoday))
			title_sub.setText("(2天内·");
		
		if(gender.equals(BubbleSettingActivity.bubble_get_gender_all))
		{
			title_sub_gender.setVisibility(View.GONE);
			// With no gender icon the separator is dropped, e.g. "(最新·" becomes "(最新".
			title_sub.setText(title_sub.getText().toString().replace("·", ""));
		}
		else if(gender.equals(BubbleSettingActivity.bubble_get_gender_male))
		{
			title_sub_gender.setImageResource(R.drawable.man_icon);
			title_sub_gender.setVisibility(View.VISIBLE);
		}
		else if(gender.equals(BubbleSettingActivity.bubble_get_gender_female))
		{
			title_sub_gender.setImageResource(R.drawable.woman_icon);
			title_sub_gender.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends one analytics event for the fetch plus one for each setting value that matches a known
	 * constant, reading the same keys and defaults as initTitle.
	 */
	private void Statistics()
	{
		//用户数据统计 
		MyMethods.MobclickAgentonEvent("1001", BubbleActivity.this);
		//设置统计
		String gender = SharedPreferencesUtil.getString(BubbleActivity.this, "bubblesetting_gender", "");
		String range = SharedPreferencesUtil.getString(BubbleActivity.this, "bubblesetting_range", "0");
		String time = SharedPreferencesUtil.getString(BubbleActivity.this, "bubblesetting_time", "");
		if(range.equals(BubbleSettingActivity.bubble_get_range_nolimit))
			MyMethods.MobclickAgentonEvent("1027", BubbleActivity.this);
		else if(range.equals(BubbleSettingActivity.bubble_get_range_nearby))
			MyMethods.MobclickAgentonEvent("1026", BubbleActivity.this);

		if(time.equals(BubbleSettingActivity.bubble_get_newest))
			MyMethods.MobclickAgentonEvent("1028", BubbleActivity.this);
		else if(time.equals(BubbleSettingActivity.bubble_get_oneday))
			MyMethods.MobclickAgentonEvent("1029", BubbleActivity.this);
		else if(time.equals(BubbleSettingActivity.bubble_get_twoday))
			MyMethods.MobclickAgentonEvent("1030", BubbleActivity.this);
		
		if(gender.equals(BubbleSettingActivity.bubble_get_gender_all))
			MyMethods.MobclickAgentonEvent("1023", BubbleActivity.this);
		else if(gender.equals(BubbleSettingActivity.bubble_get_gender_male))
			MyMethods.MobclickAgentonEvent("1024", BubbleActivity.this);
		else if(gender.equals(BubbleSettingActivity.bubble_get_gender_female))
			MyMethods.MobclickAgentonEvent("1025", BubbleActivity.this);
	}

	private void initData(final int page)
	{
		try
		{
			// The query result is copied in reverse, so its last row ends up at index 0, matching
			// the front insertion used for new bubbles; a null result keeps the current list.
			List<Bubble> newlist = ibubble.queryAllBubbleIntoDataBase();
			if(newlist != null)
			{
				list.clear();
				for(int i = newlist.size()-1;i>=0;i--)
					list.add(newlist.get(i));
			}
			// A message 1 with no bubble only refreshes the views: spinner off, list or empty view
			// on, clear button enabled or disabled by list size.
			mHandler.sendEmptyMessage(1);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Shows the rules hint until its button stores isbubblefirst as false.
		if(SharedPreferencesUtil.getBoolean(BubbleActivity.this, "isbubblefirst", true))
			showHintDialog(0);
		
		//刷新位置
		gps.GetGPS();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bubble_getbubble:
			// Example: after 20 requests bubbleNum is 20, so the 21st tap opens the prompt rather
			// than sending.
			if(bubbleNum < 20)
			{
				// isbubble blocks a second fetch while one is pending. Message 1 carrying a
				// bubble, message 2, or an error reply sets it back to true.
				if(isbubble)
				{
					isbubble = false;
					// The audio preference is read on every tap, so a change in settings takes
					// effect without restarting the screen.
					openaudio = SharedPreferencesUtil.getBoolean(BubbleActivity.this, "user_key_audio", true);
					if(openaudio)
						spool.play(sound,1,1,0,0,1);
					bubble_status.setVisibility(View.VISIBLE);
										
					String gender = SharedPreferencesUtil.getString(BubbleActivity.this, "bubblesetting_gender", "");
					String range = SharedPreferencesUtil.getString(BubbleActivity.this, "bubblesetting_range", "0");
					String time = SharedPreferencesUtil.getString(BubbleActivity.this, "bubblesetting_time", "");
					// The reply arrives in getbubblecallback, which posts message 1 or 2 or clears
					// isbubble itself on a server error.
					ibubble.getBubble(MyConstants.user_access_token,gender,range,time, getbubblecallback);
					
					// The counter rises per request sent, not per bubble received, so empty
					// replies also count toward 20.
					bubbleNum++;
					Statistics();
				}
			}
			else
				if(mDialog != null&&mDialog.isShowing()){}
				else{
					createDialog("老板你又不发，哪有那么多的泡泡捞啊");
				}
			break;

		case R.id.bubble_clear:
			if(mDialog != null&&mDialog.isShowing()){}
			else
				clearBubbleDialog();
			break;
		case R.id.bubble_setting:
			// Opens the filter settings; initTitle reapplies them on return through onResume.
			SkipToActivity.goToWhere(BubbleSettingActivity.class, BubbleActivity.this, BubbleActivity.this, 0);
			break;
		case R.id.title_right:
			// The file name and prompt go to the camera helper; its result comes back through
			// onActivityResult with request code 10 or 20.
			icamera.Dialog("camera_bubble.jpg_","请选择上传方式");
			break;
		case R.id.title_return:
			Exit();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through Exit so status-2 bubbles are updated before leaving.
		Exit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer loop and frees the sound pool and the loader's bitmaps; the sound and
		// loader must not be used after this.
		timerunning = false;
		spool.release();
		imageloader.clearBitmap();
	}
	
	private void Exit()
	{
		for(Bubble object:list)
		{
			// Each status-2 bubble gets status 1, and its picture file is deleted only if the
			// database update returned true and the bubble is a picture (type 1).
			if(object.getmsgstatus() == 2)//阅读
			{
				object.setmsgstatus(1);
				if(ibubble.updateBubbleMSGSTATUSIntoDataBase(object, Long.parseLong(object.getletter_id())))
				{
					if(object.getmsgtype() == 1)//pic
					{
						FileUtils.deleteFile(MyConstants.path_image+MyMethods.getPictrueName(object.getletter_image() , 0));
					} 
				}
			}	
					
		}
		SkipToActivity.Exit(BubbleActivity.this, 0);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Every finger lift anywhere on the screen posts message 7, closing the reading
			// overlay; the event is still passed on through super.
			mHandler.sendEmptyMessage(7);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onLongClick(View v) {
		Intent intent = new Intent();
		intent.setClass(BubbleActivity.this, BubbleSetTextActivity.class);
		// Request code 1 is handled in onActivityResult, which feeds the returned bubble into
		// message 1.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_down_in,R.anim.none);
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			switch( requestCode) {
			case 10:
			case 20:
				// The share name is the current time in whole seconds plus ".jpg_", e.g. getTime()
				// 1234567890123 gives "1234567890.jpg_".
				String share_name = String.valueOf((new Date().getTime())/1000)+".jpg_";
				List<String> key = new ArrayList<String>();
				List<String> value = new ArrayList<String>();
				key.add("share_name");
				value.add(share_name);
				// Key and value lists are parallel: entry i of key pairs with entry i of value,
				// handed on with BubbleFilterActivity as the next screen.
				icamera.OnActivityResult(requestCode, resultCode, data, key, value,BubbleFilterActivity.class);
				break;
			case 1:
				  //long click
				Bubble bubble = (Bubble)data.getSerializableExtra("object");
				Message msg = new Message();
				msg.what = 1;
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("object", bubble);
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
				// The counter persists across sessions; once it exceeds 11, from the 12th return
				// on, the hint appears until its button resets the counter to 0.
				int sharenum = SharedPreferencesUtil.getInt(BubbleActivity.this, "bubblesharenum", 0);
				sharenum++;
				SharedPreferencesUtil.saveInt(BubbleActivity.this, "bubblesharenum", sharenum);
				if(sharenum > 11&&(mDialog == null||!mDialog.isShowing()))
					showHintDialog(1);
				break;
			}
		}
	}
	
	//show send dialog
	public void showHintDialog(final int mode)
	{
		// The dialog cannot be dismissed with back, so only its button closes it and runs the mode
		// action.
		mDialog = new Dialog(BubbleActivity.this,R.style.theme_dialog_alert);
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_lock);
		TextView Dialog_text = (TextView)mDialog.findViewById(R.id.Dialog_text);
		Dialog_text.setText(MyMethods.ToDBC("发送色情或不良信息的用户，如举报并核实，帐号将会被封禁!"));
		TextView Dialog_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
		Dialog_yes.setText("知道了");
		Dialog_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Mode 0 records that the first-run hint was seen; mode 1 resets the share counter
				// used in onActivityResult.
				if(mode == 0)
					SharedPreferencesUtil.saveBoolean(BubbleActivity.this, "isbubblefirst", false);
				else if(mode == 1)
					SharedPreferencesUtil.saveInt(BubbleActivity.this, "bubblesharenum", 0);
			}
		});
	}
	public void createDialog(String title){
		try
		{
			// This prompt is cancelable, so closing it with back leaves bubbleNum unchanged and
			// the fetch limit still reached.
			mDialog = new Dialog(BubbleActivity.this,R.style.theme_dialog_alert);
			mDialog.show();
			mDialog.setContentView(R.layout.dialog_exit);
			TextView textStr = (TextView)mDialog.findViewById(R.id.Dialog_text);
			textStr.setText(MyMethods.ToDBC(title));
			TextView button_no = (TextView)mDialog.findViewById(R.id.Dialog_no);
			button_no.setText("取消");
			button_no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// Both buttons reset bubbleNum to 0, allowing another 20 fetch requests.
					bubbleNum = 0;
				}
			});
			TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
			button_yes.setText("发一个");
			button_yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					bubbleNum = 0;
					// The confirm button opens the same picture-source choice as the title camera
					// button.
					icamera.Dialog("camera_bubble.jpg_","请选择上传方式");
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void clearBubbleDialog()
	{
		mDialog = new Dialog(BubbleActivity.this,R.style.theme_dialog_alert);
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();
		((TextView)mDialog.findViewById(R.id.Dialog_text)).setText("是否要清空所有的泡泡信？");
		((TextView)mDialog.findViewById(R.id.Dialog_title)).setText("提示");
		TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView)mDialog.findViewById(R.id.Dialog_no);
		button_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Clears memory and database, then message 1 without a bubble finds the list
				// empty, shows the empty view and disables the clear button.
				list.clear();
				ibubble.deleteAllBubbleIntoDataBase();
				mHandler.sendEmptyMessage(1);
			}
		});
		button_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 1 either adds a bubble from its bundle or, with no bubble, only refreshes
			// views; both paths end with the same visibility logic.
			if(msg.what == 1)
			{
				Bubble bubble = (Bubble)msg.getData().getSerializable("object");
				if(bubble != null)
				{
					list.add(0,bubble);
					// Keeps selectposition on the same bubble after the front insert: with [A,B]
					// and position 1 (B), adding C gives [C,A,B] and position 2, still B; the
					// first bubble in an empty list leaves it at 0.
					if(list.size() > 1)
						selectposition++;
					ibubble.addBubbleIntoDataBase(bubble);
					// Receiving a bubble re-enables the fetch button that onClick blocked.
					isbubble = true;
				}
				listview.setVisibility(View.VISIBLE);
				footertext.setVisibility(View.VISIBLE);
				footerprogressbar.setVisibility(View.GONE);

				Progressbar.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				clear.setImageResource(R.drawable.bubble_clear_normal);
				clear.setClickable(true);

				Adapter.notifyDataSetChanged();

				// Applied after the general reset so an empty list overrides it: empty view shown,
				// list hidden, clear button greyed and unclickable.
				if(list.size()==0)
				{
					nodata.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					clear.setImageResource(R.drawable.bubble_clear_unable);
					clear.setClickable(false);
				}
				else
				{
					listview.smoothScrollToPosition(0);
				}
			}
			else if(msg.what == 2)
			{
				// Message 2 means the server had no bubble: fetching is allowed again and the send
				// prompt appears unless a dialog is already up.
				isbubble = true;
				if(mDialog == null||!mDialog.isShowing())
					createDialog("木有泡泡信了，发一个吧!");
			}
			else if(msg.what == 3)
			{
				try
				{
					if(list.size()!=0)
					{
						// letter_life is parsed as whole seconds for the selected bubble; below 1
						// the overlay is closed through message 7, and any exception here ends the
						// tick before the row refresh.
						int lefttime = Integer.parseInt(list.get(selectposition).getletter_life());
						bubble_time.setText(lefttime+"秒");
						if(lefttime < 1)
							mHandler.sendEmptyMessage(7);
					}
					// Flags every bubble so the adapter recomputes its time text on this refresh.
					for(Bubble object : list)
						object.setletter_time_refresh(true);
					Adapter.notifyDataSetChanged();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(msg.what == 4)
			{
				try
				{
					Bundle bundle = msg.getData();
					int progress = bundle.getInt("progress");
					int position = bundle.getInt("position");
					for(Bubble object : list)
					{
						// The "position" value holds a letter id, compared as a string with each
						// bubble's id; every match gets the progress and download status 2.
						if(object.getletter_id().equals(String.valueOf(position)))
						{
							object.setprogress(progress);
							object.setdownstatus(2);
						}
					}
					Adapter.notifyDataSetChanged();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(msg.what == 5)
			{
				try
				{
					int position = msg.getData().getInt("position");
					for(Bubble object : list)
					{
						if(object.getletter_id().equals(String.valueOf(position)))
						{
							// Completion sets progress 100 and download status 1 and writes that
							// status to the database for each bubble with a matching id.
							object.setprogress(100);
							object.setdownstatus(1);
							ibubble.updateBubbleDOWNSTATUSIntoDataBase(object,Long.parseLong(object.getletter_id()));
						}
					}
					Adapter.notifyDataSetChanged();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(msg.what == 6)//reading
			{
				Bundle bundle = msg.getData();
				Bubble object = (Bubble)bundle.getSerializable("object");
				int position = bundle.getInt("position");
				bubble_content_layout.setVisibility(View.VISIBLE);
				// Fills the overlay right away so its time shows before the next timer tick.
				bubble_time.setText(object.getletter_life()+"秒");
				if(object.getmsgtype()==0)
				{
					// Text bubbles (type 0) have emotion codes turned into images sized 30dp;
					// picture bubbles (type 1) load through the shared loader, and picurl keeps
					// the URL for message 7.
					bubble_text.setText(EmotionContants.replace(object.getletter_text(), BubbleActivity.this, MyMethods.dip2px(BubbleActivity.this, 30)));
					bubble_text.setVisibility(View.VISIBLE);
					bubble_photo.setVisibility(View.GONE);
				}
				else if(object.getmsgtype()==1)
				{
					bubble_text.setVisibility(View.GONE);
					bubble_photo.setVisibility(View.VISIBLE);
					picurl = object.getletter_image();
					imageloader.loadingImage(bubble_photo, bubble_photo, picurl, 0,R.color.transparent);
				}

				// From here the timer ticks count down this bubble.
				selectposition = position;
			}
			else if(msg.what == 7)
			{
				bubble_content_layout.setVisibility(View.GONE);
				// Drops the overlay picture from the loader's cache and calls
				// setIscanVisible(true) on the adapter.
				imageloader.removeBitmap(picurl);
				Adapter.setIscanVisible(true);
			}
		};
	};

	private UICallBackDao getbubblecallback = new UICallBackDao()
	{
		public void callBack(JSONObject responseJson, long id) {
			try {
				// Success is signalled by error.no equal to "0". Any other value shows the
				// server's error text, hides bubble_status and allows another fetch.
				if(responseJson.optJSONObject("error").optString("no").equals("0"))	{
					Bubble b = ResponseDataByJson.respondgetBubble(responseJson);
					bubble_status.setVisibility(View.GONE);
					// A successful reply with no bubble becomes message 2; a bubble is sent as
					// message 1, which saves it and re-enables fetching.
					if(b == null)
						mHandler.sendEmptyMessage(2);
					else
					{
						Message msg = new Message();
						msg.what = 1;
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("object", b);
						msg.setData(mBundle);
						mHandler.sendMessage(msg);
					}
				}
				else
				{
					isbubble = true;
					bubble_status.setVisibility(View.GONE);
					// On an error reply the server's error text from the response is shown as a
					// message to the user.
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), BubbleActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


}
