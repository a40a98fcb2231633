/*
 * Shows the main chat list: it turns the locally stored chat rooms, plus an optional
 * interest-helper entry, into Chat rows under a header holding a new-fan badge and rotating ad
 * images. onCreate runs the steps in a set order: initClass builds the data-access objects the
 * later steps use, initView binds views and the adapter, then the timer thread, the broadcast
 * receiver, the ad request, the list load and the friend-count request follow. mHandler is the
 * UI-thread hub: the list, the broadcasts, the timer thread and the adapter (which is handed
 * mHandler) all post numbered messages to it. The timer thread and onClick share the lefttime and
 * adtime counters, guarded by the activity's monitor.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quavevex.Control.IAd;
import com.quavevex.Control.IAdImpl;
import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.Control.IGroup;
import com.quavevex.Control.IGroupImpl;
import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.AsyncImageLoading;
import com.quavevex.LoadImage.AsyncImageLoading.ImageCallback3;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Ad;
import com.quavevex.Model.AdObject;
import com.quavevex.Model.Chat;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Model.FriendsCount;
import com.quavevex.Model.Group;
import com.quavevex.Model.InterestHelp;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件说明： 主界面聊天列表
 */
public class ChatListActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {
	private LinearLayout title_return_layout, title_next_layout;
	private ImageView title_return, title_group, title_headphone, title_speaker;
	private TextView title_text;
	private ChatListAdapter Adapter_chat;
	private IChatRoom ichatroom;
	private IInterest iInterest;
	private IGroup iGroup;
	private IAd iad;
	private IFriends iFriends;
	private View title_view;
	private AsyncImageLoading asyncImageLoader;
	private ListView listview_chat;
	/**
	 * Seconds left until the next ad rotation; the timer thread decrements it and message 5 resets
	 * it to 5.
	 */
	private int adtime = 5;
	/**
	 * The same list instance is given to the adapter, so initData refills it in place and then
	 * notifyDataSetChanged shows the new rows. List index i appears at ListView position i + 1
	 * because of the header.
	 */
	private List<Chat> list_chat = new ArrayList<Chat>();
	private View header_chat;
	private LinearLayout chatlist_header_layout, chatlist_headphone_layout;
	private RelativeLayout chatlist_header_ad_layout, chatlist_header_ad_img;
	private TextView friendscount_newfans_count;
	private ProgressBar progressbar;
	private ImageLoader imageloader;
	private Dialog mDialog;
	/*************** 听筒模式 ******************/
	private ImageView chatlist_headphone_img, chatlist_headphone_delete,chatlist_header_ad_cancel;
	private TextView chatlist_headphone_text;
	/**
	 * Seconds the headphone/speaker hint stays visible; each toggle resets it to 3. Once it drops
	 * below 1, the thread posts message 4 every tick, and that message only hides the hint again.
	 */
	private int lefttime = 3;
	/**
	 * Volatile because the timer thread reads it while onDestroy clears it; the loop then ends
	 * within about one sleep interval.
	 */
	private volatile boolean headPhoneRunning = true;
	private LayoutParams relativeParams;
	AudioManager audioManager;
	boolean isSearch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_activity);
		// Must run first, because initView hands imageloader to the adapter and initData queries
		// ichatroom, iInterest and iGroup.
		initClass();
		initView();
		setHeadPhoneThread();
		registerReceiver();
		initAd();
		initData();
		// The result arrives in getFriendsCountcallback, which updates the new-fan badge in the
		// header.
		iFriends.getFriendshipCount(MyConstants.user_access_token,
				getFriendsCountcallback);
	}

	public void onResume() {
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}

	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	/**
	 * The three refresh actions rebuild the list through initData; "newfanhint" only hides the
	 * new-fan badge.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavevex.ListenMessageReceive");
		intentFilter.addAction("com.quavevex.chatActivityRefresh");
		intentFilter.addAction("com.quavevex.InterestHelpNewMessage");
		intentFilter.addAction("com.quavevex.newfanhint");
		registerReceiver(ListenMessageBroadcastReceiver, intentFilter);
	}

	public void onDestroy() {
		// Pairs with the registration in onCreate. Clearing the flag afterwards lets the timer
		// thread leave its loop.
		unregisterReceiver(ListenMessageBroadcastReceiver);
		headPhoneRunning = false;
		super.onDestroy();
	}

	private void initClass() {
		ichatroom = new IChatRoomImpl(this);
		iad = new IAdImpl(this);
		iGroup = new IGroupImpl(this);
		iInterest = new IInterestImpl(this);
		iFriends = new IFriendsImpl(this);
		asyncImageLoader = new AsyncImageLoading();
		imageloader = new ImageLoader(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	private void initView() {
		title_view = findViewById(R.id.title_view);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_group = (ImageView) title_view.findViewById(R.id.title_group);
		title_headphone = (ImageView) title_view
				.findViewById(R.id.title_headphone);
		title_speaker = (ImageView) title_view.findViewById(R.id.title_speaker);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_return.setImageResource(R.drawable.tab_icon_chat3);
		title_text.setText(R.string.main_navigation_chat);
		title_text.setOnClickListener(this);
		title_next_layout.setOnClickListener(this);
		title_group.setOnClickListener(this);
		title_headphone.setOnClickListener(this);
		title_speaker.setOnClickListener(this);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		progressbar.setVisibility(View.VISIBLE);
		chatlist_headphone_layout = (LinearLayout) findViewById(R.id.chatlist_headphone_layout);
		chatlist_headphone_img = (ImageView) findViewById(R.id.chatlist_headphone_img);
		chatlist_headphone_delete = (ImageView) findViewById(R.id.chatlist_headphone_delete);
		chatlist_headphone_text = (TextView) findViewById(R.id.chatlist_headphone_text);
		chatlist_headphone_delete.setOnClickListener(this);
		// The header is inflated without a parent and added to the ListView before setAdapter,
		// which older ListView versions require for header views.
		header_chat = LayoutInflater.from(this).inflate(
				R.layout.chat_list_header, null);
		chatlist_header_layout = (LinearLayout) header_chat
				.findViewById(R.id.chatlist_header_layout);
		chatlist_header_layout.setOnClickListener(this);
		chatlist_header_ad_layout = (RelativeLayout) header_chat
				.findViewById(R.id.chatlist_header_ad_layout);
		chatlist_header_ad_img = (RelativeLayout) header_chat
				.findViewById(R.id.chatlist_header_ad_img);
		chatlist_header_ad_cancel = (ImageView) header_chat.findViewById(R.id.chatlist_header_ad_cancel);
		friendscount_newfans_count = (TextView) header_chat
				.findViewById(R.id.friendscount_newfans_count);
		chatlist_header_ad_layout.setOnClickListener(this);
		chatlist_header_ad_cancel.setOnClickListener(this);
		Adapter_chat = new ChatListAdapter(this, list_chat, imageloader,
				ChatListActivity.this, mHandler);
		listview_chat = (ListView) findViewById(R.id.listview_chat);
		// A fully transparent selector, so tapped rows show no highlight.
		listview_chat.setSelector(new ColorDrawable(0));
		listview_chat.addHeaderView(header_chat);
		listview_chat.setHeaderDividersEnabled(false);
		listview_chat.setAdapter(Adapter_chat);
		listview_chat.setOnItemClickListener(this);
		listview_chat.setOnItemLongClickListener(this);
		// The list stays hidden behind the progress bar until message 1 from initData swaps them.
		listview_chat.setVisibility(View.GONE);
		// 听筒配置
		final boolean isshowheadphone = SharedPreferencesUtil.getBoolean(this,
				"user_isshowheadphone", false);
		if (isshowheadphone) {
			title_headphone.setVisibility(View.VISIBLE);
			title_speaker.setVisibility(View.GONE);
		} else {
			title_headphone.setVisibility(View.GONE);
			title_speaker.setVisibility(View.VISIBLE);
		}
	}

	private void initAd() {
		iad.getAd(MyConstants.user_access_token, new UICallBackDao() {

			@Override
			public void callBack(JSONObject responseJson, long ConversationId) {
				// An "error.no" of "0" means success. Any exception is caught and logged, so a
				// failed or malformed response leaves the ad area as the layout defines it.
				try {
					if (responseJson.optJSONObject("error")
							.optString("no").equals("0")) {
					Ad ad = ResponseDataByJson.respondAdList(responseJson);
					setAdView(ad);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void setAdView(Ad ad) {
		// Clears the images from any earlier call, so repeated calls do not stack duplicate ads.
		chatlist_header_ad_img.removeAllViews();
		final List<AdObject> ad_talk = ad.getad_talk();
		int height = 108, width = 720;
		// With no ads the whole header ad block is hidden. Otherwise each ad becomes one full-size
		// ImageView, and all of them are stacked inside the same RelativeLayout.
		if (ad_talk.size() != 0) {
			LayoutParams layoutParams;
			for (final AdObject object : ad_talk) {
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				// The callback needs a final reference to the view. If the loader already has the
				// bitmap it returns it at once and it is set directly; otherwise the callback sets
				// it later.
				final ImageView image2 = image;
				Bitmap bmp = asyncImageLoader.loadBitmap(object.getad_url(), 1,
						new ImageCallback3() {
							public void imageLoaded(
									final Bitmap imageDrawable, String imageUrl) {
								image2.setImageBitmap(imageDrawable);
							}
						});
				if (bmp != null) {
					image.setImageBitmap(bmp);
				}
				image.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						MyMethods.MobclickAgentonEvent("1006", ChatListActivity.this);
						// Type 0 opens the ad link in a browser, 1 opens the profile of the
						// current user from MyConstants, and 2 opens InterestApplyActivity. Other
						// values do nothing.
						switch (MyMethods.getAdType(object)) {
						case 0:
							SkipToActivity.gotoBrowserActivity(getParent(),
									getParent(), object.getad_link(), "浏览器");
							break;
						case 1:
							SkipToActivity.gotoProfile(getParent(), getParent(),
									MyConstants.user_id,
									MyConstants.user_nickname,
									MyConstants.user_avatar);
							break;
						case 2:
							SkipToActivity.goToWhere(InterestApplyActivity.class,
									ChatListActivity.this,
									getParent(),0);
							break;
						default:
							break;
						}
					}
				});
				// Each iteration overwrites height and width, so the last ad's size sets the
				// container's aspect ratio.
				height = Integer.parseInt(object.getad_height());
				width = Integer.parseInt(object.getad_width());
				layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				chatlist_header_ad_img.addView(image, layoutParams);
			}
			relativeParams = (LayoutParams) chatlist_header_ad_img
					.getLayoutParams();
			// Scales the container to screen width while keeping that ratio, using integer
			// division. Example: screen 1080, ad 720x108 gives 1080*108/720 = 162 pixels high.
			relativeParams.height = MyConstants.screenwidth * height / width;
			relativeParams.width = MyConstants.screenwidth;
			chatlist_header_ad_img.setLayoutParams(relativeParams);
			// bringToFront moves a child to the end of the child list, which draws it on top. With
			// children A,B,C this gives B,C,A. Each message 5 then raises the new child 0 (B, then
			// C, ...), so the ads cycle in order.
			chatlist_header_ad_img.getChildAt(0).bringToFront();
			chatlist_header_ad_layout.setVisibility(View.VISIBLE);
		} else {
			chatlist_header_ad_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the calling thread, both from onCreate and from the broadcast receiver, and rebuilds
	 * list_chat from the database before posting message 1.
	 */
	private void initData() {
		int position = 0;
		Chat chat_interest = null;
		long helptime = 0;
		InterestHelp interesthelp = iInterest
				.queryRecentInterestHelpIntoDataBase();
		if (interesthelp != null) {
			helptime = interesthelp.gethelp_time();
			chat_interest = getchatInterest(interesthelp);
		}
		List<ChatRoom> database_list = ichatroom
				.queryRecentChatRoomIntoDataBase();
		if (database_list != null) {
			list_chat.clear();
			for (int i = 0; i < database_list.size(); i++) {
				ChatRoom chatroom = database_list.get(i);
				// position ends one past the last index whose room time is later than the helper's
				// time. Example: room times 900, 800, 700 with help time 750 match at i=0 and i=1,
				// so position is 2 and the helper row goes between 800 and 700. With no later
				// room, it goes to index 0.
				if (chat_interest != null && helptime < chatroom.getim_time()) {
					position = i + 1;
				}
				list_chat.add(getChatRoomObject(chatroom));
			}
		}
		if (chat_interest != null) {
			list_chat.add(position, chat_interest);
		}
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Type 1 marks the helper row; onItemClick and onItemLongClick branch on it to open or delete
	 * the helper instead of a chat.
	 */
	private Chat getchatInterest(InterestHelp interesthelp) {
		Chat chat = new Chat();
		chat.settype(1);
		chat.setavatar(interesthelp.getgroup_avatar());
		chat.setnickname("小组助手");
		chat.setcontent(interesthelp.gethelp_text());
		chat.setdate(MyMethods.getChatRoomDate(interesthelp.gethelp_time()));
		chat.setunread_num(iInterest.queryRecentInterestHelpUnreadNumIntoDataBase());
		return chat;
	}

	private UICallBackDao getFriendsCountcallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long ConversationId) {
			try {
				// A non-"0" error code shows the server's error text as a message; exceptions are
				// only logged.
				if (responseJson.optJSONObject("error")
						.optString("no").equals("0")) {
					FriendsCount object = ResponseDataByJson
							.respondgetFriendsCount(responseJson);
					setNewCountView(object);
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), ChatListActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The count arrives as a string: exactly "0" hides the badge, and any other value is shown.
	 */
	protected void setNewCountView(FriendsCount object) {
		friendscount_newfans_count.setText(object.getcount_new_fans());
		if (object.getcount_new_fans().equals("0")) {
			friendscount_newfans_count.setVisibility(View.GONE);
		} else {
			friendscount_newfans_count.setVisibility(View.VISIBLE);
		}
	}

	private Chat getChatRoomObject(ChatRoom chatroom) {
		Chat chat = new Chat();
		chat.settype(0);
		chat.setuser_id(chatroom.getremote_id());
		chat.setim_room_id(chatroom.getim_room_id());
		chat.setim_interest_id(chatroom.getim_interest_id());
		chat.setdate(MyMethods.getChatRoomDate(chatroom.getim_time()));
		chat.setstatus(chatroom.getuploadstauts());
		chat.setmsguuid(chatroom.getuuid());
		chat.setmessage_from(chatroom.getmessage_from());
		// message_from picks the row's key. "30" is a group room keyed by im_room_id, "40" an
		// interest chat keyed by im_interest_id, and anything else a single chat keyed by
		// remote_id. The unread count is queried with that same key.
		if (chat.getmessage_from().equals("30")) {
			Group group = iGroup
					.queryGroupAllIntoDataBase(chatroom.getim_room_id());
			chat.setgroup(group);
			if (group != null) {
				chat.setnickname(group.getroom_name());
			} else {
				// Without a stored Group the title falls back to a generic label carrying the room
				// id.
				chat.setnickname("多人对话("+chatroom.getim_room_id()+")");
			}
			chat.setavatar(chatroom.getremote_avatar());
			chat.setunread_num(ichatroom
					.queryRecentChatRoomUnreadNumIntoDataBase(chatroom
							.getim_room_id()));
		} else if (chat.getmessage_from().equals("40")) {
			chat.setnickname(chatroom.getremote_nickname());
			chat.setavatar(chatroom.getremote_avatar());
			chat.setunread_num(ichatroom
					.queryRecentChatRoomUnreadNumIntoDataBase(chatroom
							.getim_interest_id()));
		} else {
			chat.setavatar(chatroom.getremote_avatar());
			chat.setnickname(chatroom.getremote_nickname());
			chat.setunread_num(ichatroom
					.queryRecentChatRoomUnreadNumIntoDataBase(chatroom
							.getremote_id()));
		}
		String nickname = "";
		// Interest chats prefix the preview with the sender, e.g. a user nicknamed Tom sending
		// "hi" shows as "Tom:hi".
		if (chat.getmessage_from().equals("40")) {
			nickname = chatroom.getuser_nickname() + ":";
		}
		// time_see 0 shows the real text for im_ico 10 and a type label for other kinds. Any other
		// time_see hides even the text behind "[文字]", and unknown kinds become "[私密消息]" instead of
		// "[已销毁]".
		switch (chatroom.gettime_see()) {
		case 0:
			switch (chatroom.getim_ico()) {
			case 10:
				chat.setcontent(nickname + chatroom.getim_msg());
				break;
			case 20:
				chat.setcontent(nickname + "[图片]");
				break;
			case 30:
				chat.setcontent(nickname + "[语音]");
				break;
			case 40:
				// comefrom 0 labels the location as the user's own. Otherwise group and interest
				// chats name the sending user and single chats name the remote contact.
				if (chatroom.getcomefrom() == 0) {
					chat.setcontent(nickname + "[我的地点]");
				} else {
					if (chat.getmessage_from().equals("30")
							|| chat.getmessage_from().equals("40")) {
						chat.setcontent(nickname + "[" + chatroom.getuser_nickname()
								+ "的地点]");
					} else {
						chat.setcontent(nickname + "["
								+ chatroom.getremote_nickname() + "的地点]");
					}
				}
				break;
			case 50:
				chat.setcontent(nickname + "[贴图]");
				break;
			default:
				chat.setcontent(nickname + "[已销毁]");
				break;
			}
			break;
		default:
			switch (chatroom.getim_ico()) {
			case 10:
				chat.setcontent(nickname + "[文字]");
				break;
			case 20:
				chat.setcontent(nickname + "[图片]");
				break;
			case 30:
				chat.setcontent(nickname + "[语音]");
				break;
			case 50:
				chat.setcontent(nickname + "[贴图]");
				break;
			default:
				chat.setcontent(nickname + "[私密消息]");
				break;
			}
			break;
		}
		return chat;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long arg3) {
		// Position 0 is the header and is ignored, as is a position of size + 1. Other positions
		// shift down by one, e.g. position 3 reads list_chat index 2.
		if (position == 0 || position == list_chat.size() + 1) {
			return;
		}
		Chat chat = list_chat.get(position - 1);
		// Each branch passes its own id both in the matching argument slot and as target, with the
		// type code "30", "40" or "10".
		if (chat.gettype() == 0) {// 点击的是对话
			String target;
			if (chat.getmessage_from().equals("30")) {
				target = chat.getim_room_id();
				SkipToActivity.gotoChatroom(this, getParent(), "",
						chat.getim_room_id(), "", chat.getnickname(),
						chat.getavatar(), "30", target);
			} else if (chat.getmessage_from().equals("40")) {
				target = chat.getim_interest_id();
				SkipToActivity.gotoChatroom(this, getParent(), "", "",
						chat.getim_interest_id(), chat.getnickname(),
						chat.getavatar(), "40", target);
			} else {
				target = chat.getuser_id();
				SkipToActivity.gotoChatroom(this, getParent(),
						chat.getuser_id(), "", "", chat.getnickname(),
						chat.getavatar(), "10", target);
			}
		} else {// 点击的是小助手
			SkipToActivity.goToWhere(InterestHelpListActivity.class, this,
					getParent(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the hint at once through the same message the timer uses.
		case R.id.chatlist_headphone_delete:
			mHandler.sendEmptyMessage(4);
			break;
		case R.id.chatlist_header_layout:
			SkipToActivity.goToWhere(FriendsCountActivity.class, this,
					getParent(),0);
			break;
		case R.id.chatlist_header_ad_cancel:
			// Hides the ad block locally and calls getDeny with "ad_talk" and no callback, so its
			// result is not handled here.
			chatlist_header_ad_layout.setVisibility(View.GONE);
			iad.getDeny(MyConstants.user_access_token, "ad_talk",null);
			break;
		case R.id.title_text:
			// Tapping the title scrolls back to the top of the list, header included.
			listview_chat.setSelection(0);
			break;
		case R.id.title_speaker:
			title_headphone.setVisibility(View.VISIBLE);
			title_speaker.setVisibility(View.GONE);
			chatlist_headphone_layout.setVisibility(View.VISIBLE);
			chatlist_headphone_img
					.setImageResource(R.drawable.chatlist_headphone);
			chatlist_headphone_text.setText("开启听筒模式");
			// 切换听筒
			SharedPreferencesUtil.saveBoolean(this,
					"user_isshowheadphone", true);
			// Reset under the same lock the timer thread uses, so the hint stays about three more
			// seconds after each toggle.
			synchronized (this) {
				lefttime = 3;
			}
			break;
		case R.id.title_headphone:
			title_headphone.setVisibility(View.GONE);
			title_speaker.setVisibility(View.VISIBLE);
			chatlist_headphone_layout.setVisibility(View.VISIBLE);
			chatlist_headphone_img
					.setImageResource(R.drawable.chatlist_speaker);
			chatlist_headphone_text.setText("开启扬声器模式");
			// 切换听筒
			SharedPreferencesUtil.saveBoolean(this,
					"user_isshowheadphone", false);
			synchronized (this) {
				lefttime = 3;
			}
			break;
		case R.id.title_group:
			SkipToActivity.gotoSelectFriendsActivity(this, getParent(),
					"选择好友", "0", "0");
			break;
		default:
			break;
		}
	}

	/**
	 * 每秒计时：到时隐藏听筒模式提示，并轮播广告图
	 */
	private void setHeadPhoneThread() {
		// Each second both counters drop under the activity's monitor. When one passes below 1, a
		// message goes to mHandler, so all view changes happen on the main thread rather than this
		// one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (headPhoneRunning) {
					try {
						Thread.sleep(1000);
						synchronized (ChatListActivity.this) {
							lefttime--;
							adtime--;
							if (adtime<1) {
								mHandler.sendEmptyMessage(5);
							}
							if (lefttime < 1)
								mHandler.sendEmptyMessage(4);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	};

	private BroadcastReceiver ListenMessageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Runs on the main thread, so initData's list update and message 1 do not race the
			// adapter.
			if (action != null) {
				if (action.equals("com.quavevex.chatActivityRefresh")
						|| action.equals("com.quavevex.ListenMessageReceive")
						|| action.equals("com.quavevex.InterestHelpNewMessage")) {
					initData();
				}else if (action.equals("com.quavevex.newfanhint")) {
					friendscount_newfans_count.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Created as a field of the activity, so it handles messages on the main thread. Messages 2
	 * and 3 come from the adapter and carry their target ids in the bundle.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				listview_chat.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				Adapter_chat.notifyDataSetChanged();
			} else if (msg.what == 2) {
				Bundle bundle = msg.getData();
				SkipToActivity.gotoInterestInfoActivity(ChatListActivity.this,
						getParent(), bundle.getString("interest_id"));
			} else if (msg.what == 3) {
				Bundle bundle = msg.getData();
				SkipToActivity.gotoProfile(ChatListActivity.this, getParent(),
						bundle.getString("user_id"),
						bundle.getString("user_nickname"),
						bundle.getString("user_avatar"));
			} else if (msg.what == 4) {
				chatlist_headphone_layout.setVisibility(View.GONE);
			} else if (msg.what == 5) {
				// Resetting adtime under the lock restarts the five-second countdown. Rotation
				// only happens with two or more ad images; a single image stays put.
				synchronized (ChatListActivity.this) {
					adtime = 5;
				}
				if (chatlist_header_ad_img.getChildCount()>1) {
					chatlist_header_ad_img.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(ChatListActivity.this, R.anim.adanim));
					chatlist_header_ad_img.getChildAt(0).bringToFront();
				}
			}
		}
	};

	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// Returns false for the header, so no dialog opens and the click is not consumed.
		if (position == 0 || position == list_chat.size() + 1) {
			return false;
		}
		// Captured as final so the dialog button deletes the row that was pressed, even if
		// initData rebuilds the list before the tap.
		final Chat chat = list_chat.get(position - 1);
		String content;
		if (chat.gettype() == 0) {
			content = "删除该聊天";
		} else {
			content = "删除该小助手";
		}
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.chatroom_dialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView first = (TextView) mDialog.findViewById(R.id.first_btn);
		TextView second = (TextView) mDialog.findViewById(R.id.second_btn);
		LinearLayout second_btn_line = (LinearLayout) mDialog
				.findViewById(R.id.second_btn_line);
		second.setVisibility(View.GONE);
		second_btn_line.setVisibility(View.GONE);
		first.setText(content);
		// 删除该聊天
		first.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				// Deletes by the same key that getChatRoomObject used for this message_from. The
				// list is rebuilt only when the delete call returns true.
				if (chat.gettype() == 0) {
					if (chat.getmessage_from().equals("30")) {
						if (ichatroom
								.deleteGroupChatRoomInfoIntoDataBase(chat
										.getim_room_id())) {
							initData();
						}
					} else if (chat.getmessage_from().equals("40")) {
						if (ichatroom
								.deleteInterestChatRoomInfoIntoDataBase(chat
										.getim_interest_id())) {
							initData();
						}
					} else {
						if (ichatroom.deleteSingleChatRoomInfoIntoDataBase(chat
								.getuser_id())) {
							initData();
						}
					}
				} else {
					// Removing the helper deletes all helper records and cancels notification 1
					// before rebuilding the list.
					if (iInterest.deleteAllInterestHelpIntoDataBase()) {
						MyMethods.CancelNotification(ChatListActivity.this, 1);
						initData();
					}
				}
			}
		});
		// Returning true consumes the long click.
		return true;
	}
}
