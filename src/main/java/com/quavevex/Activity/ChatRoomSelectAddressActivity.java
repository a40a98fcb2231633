/*
 * Lets the user pick a place on a map and returns it to the caller as a location chat message.
 * onCreate calls initClass first because it starts the shared map manager that initView needs for
 * the map search and the GPS request. The GPS reply arrives as handler message 2 and centres the
 * map on the user's stored position. Dragging the map clears the pick, and lifting the finger
 * reverse-geocodes the map centre after a delay. Send builds a ChatRoom from the picked point,
 * returns it as the result, then stores and uploads it.
 */
package com.quavevex.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.quavevex.Class.GPSlocation;
import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.Model.ChatRoom;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.Date;
import java.util.UUID;

public class ChatRoomSelectAddressActivity extends MapActivity implements View.OnClickListener {
	// 抬头栏
	private View title_view;
	private ImageView title_return;
	private TextView title_text, title_next;
	private LinearLayout title_return_layout, title_next_layout;

	// 主页
	private LinearLayout select_address_bg;
	private TextView select_address_text;
	private ImageView select_address_marker;
	private ProgressBar select_address_progressbar;

	private MapView mMapView = null;
	private MKSearch mSearch = null;

	/**
	 * The picked point in integer microdegrees, the unit GeoPoint uses. A value of 0 means nothing
	 * is picked and blocks Send. Dragging resets them, and handler message 2 and the
	 * reverse-geocode result set them.
	 */
	private int mLat1 = 0, mLon1 = 0;
	private String newaddress = "";

	private Dialog progressDialog;
	private GPSlocation gps;

	/**
	 * This handler is created on the main thread, so the background touch thread can hand work
	 * back to the UI here. Message 1 reverse-geocodes the current map centre. Message 2 is the
	 * code given to GPSlocation.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				select_address_bg.setVisibility(View.VISIBLE);
				mSearch.reverseGeocode(mMapView.getMapCenter());
			} else if (msg.what == 2) {
				// The stored degree string is scaled to microdegrees, and the cast drops any extra
				// digits; for example "31.5" becomes 31500000.
				mLat1 = (int) (Double.parseDouble(MyConstants.user_lat) * 1E6);
				mLon1 = (int) (Double.parseDouble(MyConstants.user_lng) * 1E6);
				newaddress = MyConstants.user_address;
				point = new GeoPoint(mLat1, mLon1);
				mMapView.getController().setCenter(point);

				select_address_text.setText(newaddress);
				select_address_progressbar.setVisibility(View.GONE);
				select_address_text.setVisibility(View.VISIBLE);
				// The loading dialog is closed only here, so it stays up until the GPS reply
				// arrives unless the user cancels it.
				progressDialog.dismiss();
			}
		}
	};

	GeoPoint point;
	BMapApiDemoApp app;

	private IChatRoom ichatroom;

	public final static String MESSAGE_FROM = "message_from";

	public final static String MESSAGE_TARGET = "message_target";

	private Bundle bundle;

	// 传过来的信息
	private String message_from = "10";
	private String message_target = "0";
	private String im_room_id = "";
	private String im_interest_id = "";
	private String to_user_id = "";
	private String remote_nickname = "";
	private String remote_avatar = "";

	/**
	 * The message_from values are mutually exclusive, so at most one of these flags is true; that
	 * flag decides which id becomes remote_id on send.
	 */
	private boolean isWhisper = false;
	private boolean isgroupchat = false;
	private boolean isinterestchat = false;

	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom_selectaddress_activity);

		ExitManager.getInstance().addActivity(this);

		initClass();
		initView();

		MyMethods.MobclickAgentonEvent("1005", this);
	}

	private void initClass() {
		InitData.getProfileInfo(this);
		ichatroom = new IChatRoomImpl(this);
		// The code 2 passed here is what GPSlocation sends back, which reaches the handler's
		// second branch.
		gps = new GPSlocation(this, mHandler, 2);

		bundle = this.getIntent().getExtras();
		// Bundle.getString returns null for a key that is absent, so any missing id or name is
		// carried into the message as null.
		to_user_id = bundle.getString("to_user_id");
		im_room_id = bundle.getString("im_room_id");
		im_interest_id = bundle.getString("im_interest_id");
		remote_nickname = bundle.getString("remote_nickname");
		remote_avatar = bundle.getString("remote_avatar");
		// The flags are set only when this key is present. Without it, message_from stays "10" but
		// no flag is set, so remote_id is never assigned.
		if (bundle.containsKey(MESSAGE_FROM)) {
			message_from = bundle.getString(MESSAGE_FROM);
			if (message_from.equals("10")
					|| message_from.equals("20")) {
				isWhisper = true;
			}
			if (message_from.equals("30")) {
				isgroupchat = true;
			}
			if (message_from.equals("40")) {
				isinterestchat = true;
			}
		}
		if (bundle.containsKey(MESSAGE_TARGET)) {
			message_target = bundle.getString(MESSAGE_TARGET);
		}

		// The map manager lives on the application object, so it is created and initialised once
		// and reused. This activity only starts and stops it.
		app = (BMapApiDemoApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		initMapActivity(app.mBMapMan);
	}

	private void initView() {
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setText("选择地点");
		title_next.setText("发送");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);

		// 地图选址
		select_address_bg = (LinearLayout) findViewById(R.id.select_address_bg);
		select_address_marker = (ImageView) findViewById(R.id.select_address_marker);
		select_address_text = (TextView) findViewById(R.id.select_address_text);
		select_address_progressbar = (ProgressBar) findViewById(R.id.select_address_progressbar);

		select_address_bg.setVisibility(View.VISIBLE);

		select_address_marker.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		mMapView.getController().setZoom(18);

		// Returning false lets the MapView still receive the gesture and pan. DOWN and MOVE
		// discard the previous pick, so a stale address cannot be sent while the map moves. UP
		// schedules a lookup after 500 ms on a separate thread.
		mMapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					select_address_bg.setVisibility(View.GONE);
					mLat1 = 0;
					mLon1 = 0;
					newaddress = "";

					select_address_text.setText(newaddress);
					select_address_text.setVisibility(View.GONE);
					select_address_progressbar.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					// 手指抬起后，延迟调用地图SDK 获取地图中心的地址
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
								mHandler.sendEmptyMessage(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}).start();
					break;
				}
				return false;
			}
		});

		mSearch = new MKSearch();
		// Only onGetAddrResult does any work. On a non-zero error it shows the code and returns,
		// so after a drag the coordinates stay 0 and the spinner stays visible.
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					android.widget.Toast.makeText(
							ChatRoomSelectAddressActivity.this, str,
							android.widget.Toast.LENGTH_LONG).show();
					return;
				}

				// The coordinates come from the search result rather than the map centre, so the
				// sent point matches the returned address.
				mLat1 = res.geoPt.getLatitudeE6();
				mLon1 = res.geoPt.getLongitudeE6();

				newaddress = res.strAddr;

				select_address_text.setText(newaddress);
				select_address_text.setVisibility(View.VISIBLE);
				select_address_progressbar.setVisibility(View.GONE);
				select_address_bg.setVisibility(View.VISIBLE);
			}

			@Override
			public void onGetBusDetailResult(
					com.baidu.mapapi.MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetDrivingRouteResult(
					com.baidu.mapapi.MKDrivingRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetPoiResult(com.baidu.mapapi.MKPoiResult arg0,
					int arg1, int arg2) {
			}

			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(
					com.baidu.mapapi.MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(
					com.baidu.mapapi.MKTransitRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetWalkingRouteResult(
					com.baidu.mapapi.MKWalkingRouteResult arg0, int arg1) {
			}
		});

		// The dialog is shown before GetGPS so it covers the wait for the handler's message 2.
		progressDialog = new Dialog(this, R.style.theme_dialog_alert);
		progressDialog.setCancelable(true);
		progressDialog.setContentView(R.layout.dialog_loading);
		progressDialog.show();
		TextView progress_text = (TextView) progressDialog
				.findViewById(R.id.Dialog_text);
		progress_text.setText("正在定位，请稍后...");

		gps.GetGPS();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;

		// Tapping the marker repeats the centre lookup at once, without the 500 ms delay.
		case R.id.select_address_marker:
			select_address_bg.setVisibility(View.VISIBLE);
			mSearch.reverseGeocode(mMapView.getMapCenter());
			break;

		case R.id.title_next:
			// Send does nothing unless the network is up and both coordinates are non-zero. Only
			// the missing network produces a toast.
			if (checkNetwork() && mLat1 != 0 && mLon1 != 0) {
				String uuid = UUID.randomUUID().toString();
				ChatRoom chat = new ChatRoom();
				chat.setcomefrom(0);
				chat.setim_ico(40);
				chat.setuuid(uuid);
				chat.setmessage_from(message_from);
				chat.setmessage_target(message_target);
				chat.setuploadstauts(1);
				chat.settime_see(0);
				chat.setmsgstatus(0);
				// The value is converted back to degrees, and the constant is subtracted. For
				// example, 31500000 / 1E6 gives 31.5 minus LATMISTAKE.
				chat.setlat(String.valueOf(mLat1 / 1E6 - MyConstants.LATMISTAKE));
				chat.setlng(String.valueOf(mLon1 / 1E6 - MyConstants.LNGMISTAKE));
				chat.setaddress(newaddress);
				chat.setto_user_id(to_user_id);
				chat.setim_room_id(im_room_id);
				chat.setim_interest_id(im_interest_id);
				chat.setuser_avatar(MyConstants.user_avatar);
				chat.setuser_id(MyConstants.user_id);
				chat.setuser_nickname(MyConstants.user_nickname);
				if (isWhisper) {
					chat.setremote_id(to_user_id);
				}
				if (isgroupchat) {
					chat.setremote_id(im_room_id);
				}
				if (isinterestchat) {
					chat.setremote_id(im_interest_id);
				}
				chat.setremote_avatar(remote_avatar);
				chat.setremote_nickname(remote_nickname);
				Date date = new Date();
				// The message time is in whole seconds since the epoch.
				chat.setim_time(date.getTime() / 1000);

				// 返回聊吧
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("object", chat);
				it.putExtras(bundle);
				ChatRoomSelectAddressActivity.this.setResult(RESULT_OK, it);
				finish();
				overridePendingTransition(R.anim.none, R.anim.push_down_out);

				// 添加数据库并上传
				ichatroom.addChatRoomIntoDataBase(chat);
				ichatroom.SendAddress(chat, uuid);
			}
			break;
		}
	}

	private boolean checkNetwork() {
		boolean flag = true;
		if (!MyMethods.checkNetwork(this)) {
			// Any earlier toast is cancelled first so repeated taps show one message instead of a
			// queue.
			if (toast != null) {
				toast.cancel();
			}
			toast = MyMethods.showMsg("网络已经断开，请连接好网络后再发送", this);
			flag = false;
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void onResume() {
		// The map manager is started on resume and stopped on pause, matching the activity's
		// visible lifetime.
		app.mBMapMan.start();
		super.onResume();

		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		app.mBMapMan.stop();
		super.onPause();

		MyMethods.MobclickAgentonPause(this);
	}
}
