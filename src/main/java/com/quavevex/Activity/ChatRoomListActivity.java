/*
 * Runs one chat screen for a private, group or interest-group conversation, chosen by the
 * message_from extra. It shows locally stored messages page by page and appends messages as they
 * are sent or received. Views are updated through mHandler, keyed by msg.what codes: the broadcast
 * receiver, the one-second timer thread, the recording callbacks, the camera helper and the local
 * send paths all post messages there. The shared list of ChatRoom objects is the adapter's data.
 * Each send inserts an optimistic row with uploadstauts 1 and a random uuid; the send-result
 * broadcast later swaps in the server version by uuid or marks it 3 on failure. onCreate must run
 * initClass before initView and getData, because the mode flags and helpers it sets drive every
 * later query, layout choice and send.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.Class.RecordUtil;
import com.quavevex.Class.SoundHttpDownloader;
import com.quavevex.Control.ICamera;
import com.quavevex.Control.ICameraImpl;
import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.Control.IGroup;
import com.quavevex.Control.IGroupImpl;
import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.Control.IOther;
import com.quavevex.Control.IOtherImpl;
import com.quavevex.Control.IStore;
import com.quavevex.Control.IStoreImpl;
import com.quavevex.CustomView.ArrayWheelAdapter;
import com.quavevex.CustomView.GIFView;
import com.quavevex.CustomView.ScrollLayout;
import com.quavevex.CustomView.ScrollLayout.OnViewChangeListener;
import com.quavevex.CustomView.WheelView;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.DataManage.TietuContants;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Model.EmotionObject;
import com.quavevex.Model.Group;
import com.quavevex.Model.GroupMember;
import com.quavevex.Model.Interest;
import com.quavevex.Model.InterestMember;
import com.quavevex.Model.Lock;
import com.quavevex.Model.TieTuObject;
import com.quavevex.Model.Tietu;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Service.BindMusicService;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天详情
 */
public class ChatRoomListActivity extends Activity implements OnClickListener,OnItemClickListener,OnScrollListener,OnTouchListener,TextWatcher{

	/**
	 * 开始的加载页码
	 */
	private int nowpage = 1;
	/**
	 * 每一页的条目
	 */
	public static final int MSG_PAGE_NUM = 20;
	/**
	 * 群组id的key
	 */
	public static final String IM_ROOM_ID = "im_room_id";
	/**
	 * 兴趣主题群id的key
	 */
	public static final String IM_INTEREST_ID = "im_interest_id";
	/**
	 * 私聊对方用户id的key
	 */
	public static final String TO_USER_ID = "to_user_id";
	/**
	 * Extra keys. MESSAGE_FROM picks the mode ("10"/"20" private, "30" group, "40" interest
	 * group). MESSAGE_TARGET is the id used by the group and interest paging queries. The two
	 * remote keys give the nickname and avatar copied onto every outgoing message; sendAddress
	 * forwards all of them unchanged.
	 */
	public static final String MESSAGE_FROM = "message_from";
	public static final String MESSAGE_TARGET = "message_target";
	public static final String REMOTE_NICKNAME = "remote_nickname";
	public static final String REMOTE_AVATAR = "remote_avatar";
	/**
	 * 消息来源，10、20为私聊，30为群聊，40为兴趣主题群
	 */
	private String message_from = "10";
	/**
	 * 消息目标（群id）
	 */
	private String message_target = "0";
	/**
	 * -2为刷新显示列表
	 */
	private Handler mHandler = new Handler()
	{
		// Runs on the main thread, one branch per code: -2 redraw; -1 show an older page; 0 timer
		// tick; 1 append and scroll; 2 recorded seconds; 3 and 4 voice playback start and end; 5
		// recording level; 6 download done; 7 open the bubble; 8 close it; 9 hide the headphone
		// hint; 10 sticker packs loaded; 11 start the push service.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == -2){
				Adapter.notifyDataSetChanged();
			}else if(msg.what == -1){
				// Sent by getData for pages after the first, with arg1 set to the number of rows
				// just prepended. Position 0 is the header, so selecting index arg1 lands on the
				// last of the new rows. The view stays next to the messages already on screen
				// instead of jumping to the top.
				int datacount = msg.arg1;
				listview.setVisibility(View.VISIBLE);
				Adapter.notifyDataSetChanged();
				listview.setSelection(datacount);
			}else if(msg.what == 0){
				// Tick from the timer thread, sent only while isrunTimeThread is set. While the
				// bubble is open it shows the selected message's time_see minus one second; the
				// stored value itself is not changed here.
				if(list.size() != 0){
					if(isshowpaopaoxin){
						int time_see = list.get(selectposition).gettime_see();
						bubble_time.setText((time_see - 1) + "秒");
					}
				}
				// Every row gets letter_time_refresh before the redraw, so the adapter sees the
				// flag on the next getView of each visible row.
				for(ChatRoom object : list){
					object.setletter_time_refresh(true);
				}
				Adapter.notifyDataSetChanged();
				return;
			}
			else if(msg.what == 1){
				// Appends one message: a local send, a received message, or the address picker's
				// result. It scrolls to the end only if lastItem (tracked by onScroll) equaled the
				// adapter count, i.e. the user was already at the bottom. A null object redraws
				// and always scrolls to the end; page 1 of getData, panel toggles and the send
				// echo rely on this.
				ChatRoom object = (ChatRoom)msg.getData().getSerializable("object");
				listview.setVisibility(View.VISIBLE);
				if(object != null){
					list.add(object);
					Adapter.notifyDataSetChanged();
					if(lastItem == Adapter.getCount())
					{
						listview.setSelection(list.size());
					}
				}else{
					Adapter.notifyDataSetChanged();
					listview.setSelection(list.size());
				}
			}else if(msg.what == 2){
				// Seconds reported by recordutil.recordTime(2). At 60 seconds the recording is
				// finished here, and finishrecord is cleared so the later finger-up in onTouch
				// does not finish it a second time.
				int recordtime = msg.getData().getInt("recordtime");
				ChatRoomListActivity.this.recordtime = recordtime;
				if(recordtime > 59){
					finishrecord = false;
					finishRecord();
				}
			}else if(msg.what == 3){
				// Playback start. checkMSGStatus recomputes whether the countdown timer runs, and
				// the headphone hint may be shown. The trailing 4 equals the code this handler
				// uses for playback completion.
				checkMSGStatus();
				setHeadPhoneThread();
				chatroomview.chatRoomPlayMusic(mHandler, list, msg, sounddownloader, countService, isplaySound,4);
			}else if(msg.what == 4){
				checkMSGStatus();
				chatroomview.chatRoomPlayMusicComplete(mHandler, list, countService);
			}else if(msg.what == 5){
				Bundle date = msg.getData();
				int level = date.getInt("level");
				// Live recording level, drawn into record_progress by the helper class while the
				// finger is held on the record button.
				chatroomlistclass.setrecord_progress(level, record_progress);
			}else if(msg.what == 6){
				int position = msg.getData().getInt("position");
				// The row at this list position is marked downloadstauts 2 and redrawn through -2.
				// The position must still be valid in list when the message arrives.
				list.get(position).setdownloadstauts(2);
				mHandler.sendEmptyMessage(-2);
			}else if(msg.what == 7){
				// Opens the full-screen bubble for one message. All four content views are hidden
				// first, then only the one matching im_ico (10 text, 20 image, 50 sticker) is
				// shown, so content from an earlier bubble never shows through.
				checkMSGStatus();
				Bundle bundle = msg.getData();
				ChatRoom object = (ChatRoom)bundle.getSerializable("object");
				int position = bundle.getInt("position");
				bubble_content_layout.setVisibility(View.VISIBLE);
				isshowpaopaoxin = true;
				bubble_time.setText(object.gettime_see() + "秒");
				bubble_text.setVisibility(View.GONE);
				bubble_photo.setVisibility(View.GONE);
				bubble_tietu.setVisibility(View.GONE);
				bubble_gifview.setVisibility(View.GONE);
				if(object.getim_ico() == 10){
					bubble_text.setVisibility(View.VISIBLE);
					bubble_text.setText(EmotionContants.replace(object.getim_msg(),ChatRoomListActivity.this,MyMethods.dip2px(ChatRoomListActivity.this, 30)));
				}else if(object.getim_ico() == 20){
					bubble_photo.setVisibility(View.VISIBLE);
					imageloader.loadingImage(bubble_photo,bubble_photo,object.getim_image_b(),0,R.color.transparent);
				}else if(object.getim_ico() == 50){
					// A sticker name splits into three parts, and the local file is
					// "<p0>/<p0>_tt<p1>.<p2>_" under path_tietu. For example, parts "6", "12",
					// "gif" give "6/6_tt12.gif_". Pack "3" is bundled and found by its text in
					// list_tietu3; pack "6" plays in the GIF view; other packs use the local file
					// when it exists and otherwise load from the message URL with default_tietu
					// shown meanwhile.
					String[] tietu = MyMethods.getSplitTietuName(object.gettietu_image());
					String tietu_text = MyMethods.getTietuName(object.gettietu_image());
					String filename = tietu[0] + "/" + tietu[0] + "_tt" + tietu[1] + "." + tietu[2] + "_";
					if(tietu[0].equals("3")){
						bubble_tietu.setVisibility(View.VISIBLE);
						// indexOf must find tietu_text in list_tietu3, since its result indexes
						// TIETU_RES_IDS3 directly.
						imageloader.loadBitmap(TietuContants.TIETU_RES_IDS3[list_tietu3.indexOf(tietu_text)], bubble_tietu);
					}else if(FileUtils.isFileExist(filename, MyConstants.path_tietu)){
						if(tietu[0].equals("6")){
							bubble_gifview.setVisibility(View.VISIBLE);
							bubble_gifview.setScaleType(ScaleType.CENTER_INSIDE);
							bubble_gifview.setGifPath(MyConstants.path_tietu + filename, imageloader);
						}else{
							bubble_tietu.setVisibility(View.VISIBLE);
							imageloader.loadingImageSD(MyConstants.path_tietu + filename, bubble_tietu);
						}
					}else{
						bubble_tietu.setVisibility(View.VISIBLE);
						imageloader.loadingImage(bubble_tietu,bubble_tietu,object.gettietu_image(),2,R.drawable.default_tietu);
					}
				}
				// Remembered so that later ticks (code 0) read time_see from this same message
				// while the bubble stays open.
				selectposition = position;
			}else if(msg.what == 8){
				// dispatchTouchEvent sends this on every finger-up, so the bubble stays visible
				// only while a finger is held down.
				bubble_content_layout.setVisibility(View.GONE);
				isshowpaopaoxin = false;
				mHandler.sendEmptyMessage(-2);
				checkMSGStatus();
			}else if(msg.what == 9){
				// Clearing showheadphone lets setHeadPhoneThread show the hint again at a later
				// playback start.
				showheadphone = false;
				chatroom_headphone_layout.setVisibility(View.GONE);
			}else if(msg.what == 10){
				Bundle bundle = msg.getData();
				// Carries the stored sticker packs loaded in onResume. Both lists are cleared
				// first so repeated resumes do not duplicate tabs. Product ids "3" and "6" go to
				// tietu_list, which the adapter also holds; every other pack goes to tietuadd_list
				// and gets its own tab.
				tietu_list.clear();
				tietuadd_list.clear();
				List<Tietu> tietu_newlist = (List<Tietu>)bundle.getSerializable("list");
				for(Tietu object : tietu_newlist){
					String id = object.getproduct_id();
					if(id.equals("3") || id.equals("6")){
						tietu_list.add(object);
					}else{
						tietuadd_list.add(object);
					}
				}
				settietuTabAddView();
				return;
			}else if(msg.what == 11){
				// onResume posts this on every return to the screen, so the push service is
				// started each time.
				chatroomlistclass.startPushService(ChatRoomListActivity.this);
			}
		};
	};
	/**
	 * 动态加载的list
	 */
	private List<ChatRoom> list = new ArrayList<ChatRoom>();
	/**
	 * 下拉更新数据时，是否正在加载数据
	 */
	private boolean isloadingData = false;
	/**
	 * 是否播放声音
	 */
	private boolean isplaySound = false;
	/**
	 * 加载图片用的对象
	 */
	private ImageLoader imageloader,imageloader_tietu;
	/**
	 * 滑动时，第一个显示的值
	 */
	private int firstItem = 0;
	/**
	 * 滑动时，最后一个显示的值
	 */
	private int lastItem = 0;
	/**
	 * 标题栏，左右按钮
	 */
	private ImageView title_return,title_menu;
	/**
	 * 标题栏，名字
	 */
	private TextView title_text,title_sub;
	/**
	 * 标题栏
	 */
	private View title_view;
	/**
	 * 列表
	 */
	private ListView listview;
	/**
	 * 列表适配器
	 */
	private ChatRoomListAdapter Adapter;
	/**
	 * 语音下载对象
	 */
	private SoundHttpDownloader sounddownloader;
	/**
	 * 语音后台服务
	 */
	public BindMusicService countService;
	/**
	 * 语音播放业务的类
	 */
	private ChatRoomView chatroomview;
	/**
	 * 相机业务的类
	 */
	private ICamera icamera;
	/**
	 * 聊天数据业务的类
	 */
	private IChatRoom ichatroom;
	/**
	 * Friend, misc and store helpers: friendship checks and block/report dialogs, lock lookup, and
	 * the stored sticker packs.
	 */
	private IFriends ifriends;
	private IOther iother;
	private IStore istore;
	/**
	 * 底部布局和输入框布局
	 */
	private LinearLayout allbottom_layout,edittext_layout;
	/**
	 * 输入类型（打字还是语音）图标
	 */
	private ImageView textinput_switch_button;
	/**
	 * 发送按钮
	 */
	private ImageView textinput_send_button;
	/**
	 * 输入框
	 */
	private EditText textinput_edittext;
	/**
	 * 录音框
	 */
	private TextView textinput_record;
	/**
	 * 是否显示键盘
	 */
	private boolean isShowKeyboardPanel = false;
	/**
	 * 菜单按钮
	 */
	private ImageView textinput_arrow;
	/**
	 * 表情按钮
	 */
	private ImageView textinput_emotion;
	/**
	 * 是否显示菜单
	 */
	private boolean isShowMenuPanel = false;
	/**
	 * 图片，拍照，分享地址，布局
	 */
	private LinearLayout select_photo_layout,select_camera_layout,select_address_layout;
	/**
	 * 是否显示表情
	 */
	private boolean isShowEmotionPanel = false;
	/**
	 * 表情面板
	 */
	private LinearLayout emotion_panle_layout;
	/**
	 * 表情布局
	 */
	private RelativeLayout emotion_layout;
	/**
	 * 默认表情Tab
	 */
	private TextView emotion_default_tab;
	/**
	 * GIF表情和贴图Tab
	 */
	private TextView emotion_gif_tab,emotion_tietu_tab;
	/**
	 * 加载表情图片时，显示页面圈
	 */
	private LinearLayout chatroom_emotion_guide_round;
	/**
	 * 表情滑动布局
	 */
	private ScrollLayout chatroom_emotion_scrollLayout;
	/**
	 * 删除按钮
	 */
	private ImageView chatroom_emotion_delete;
	/**
	 * 私聊
	 */
	private boolean isWhisper = false;
	/**
	 * 当前页面名字
	 */
	private String room_title = "";
	/**
	 * 当前页面背景图片
	 */
	private String room_bg = "";
	/**
	 * 录音工具类
	 */
	private RecordUtil recordutil;
	
	/**
	 * 录音时，层所在的布局
	 */
	private RelativeLayout record_panle,record_panle_record_layout,record_panle_remove_layout;
	/**
	 * 录音时，每秒播放的动画
	 */
	private ImageView record_progress;
	/**
	 * 头部，加载图片，文件，声音转圈圈布局
	 */
	private LinearLayout chatroom_header_layout;
	/**
	 * 头部
	 */
	private View header;
	/**
	 * 加载图片，文件，声音转圈圈
	 */
	private ProgressBar headerProgressbar;
	/**
	 * 当前用户发的时候音频
	 */
	private int sendsound,sendtietu;
	/**
	 * 音频播放工具
	 */
	private SoundPool spool;
	/**
	 * 文件工具类
	 */
	private FileUtils filutils;
	/**
	 * 设置布局菜单栏
	 */
	private LinearLayout setting_layout;
	/**
	 * 设置时间下拉框
	 */
	private LinearLayout settime_layout;
	/**
	 * 设置背景布局
	 */
	private LinearLayout chatroom_setbg_layout;	
	/**
	 * 清空聊天记录布局
	 */
	private LinearLayout clear_message_layout;
	/**
	 * 拉黑好友布局
	 */
	private LinearLayout pull_black_layout;
	/**
	 * 是否显示settingPanel
	 */
	private boolean isShowSettingPanel = false;
	/**
	 * 输入栏菜单布局（图片，拍照，地址）
	 */
	private LinearLayout menu_layout;
	/**
	 * 传递过来的用户的一切信息
	 */
	private Bundle bundle;
	/**
	 * 头像图片
	 */
	private String remote_avatar = "";
	/**
	 * 用户名
	 */
	private String remote_nickname = "";
	/**
	 * 群组和直播间id
	 */
	private String im_room_id = "";
	/**
	 * 兴趣主题群id
	 */
	private String im_interest_id = "";
	/**
	 * 用户的id
	 */
	private String to_user_id = "";
	/**
	 * 群组布局
	 */
	private LinearLayout group_setting_layout,addgroup_friend_layout,exit_group_layout;
	/**
	 * 是否是群聊
	 */
	private boolean isgroupchat = false;
	/**
	 * 兴趣主题群布局
	 */
	private LinearLayout interest_setting_layout,pull_black_interest_layout;
	/**
	 * 是否是兴趣主题群聊
	 */
	private boolean isinterestchat = false;
	/**
	 * 动态更新群组数据的类
	 */
	private IGroup igroup;
	/**
	 * 动态更新兴趣群组数据的类
	 */
	private IInterest iInterest;
	/**
	 * 泡泡信布局
	 */
	private RelativeLayout bubble_content_layout;
	/**
	 * 当前页面设置的销毁时间
	 */
	private String life = "0";
	/**
	 * 是否显示泡泡信
	 */
	public static boolean isshowpaopaoxin = false;
	/**
	 * 对方是否是好友关系
	 */
	private String isfriends = "";
	/**
	 * 泡泡信文字和销毁时间
	 */
	private TextView bubble_text, bubble_time;
	/**
	 * 泡泡信图片和贴图
	 */
	private ImageView bubble_photo,bubble_tietu;
	/**
	 * 录音进度和推送服务的辅助类
	 */
	private ChatRoomListClass chatroomlistclass;
	/**
	 * 表情Tab
	 */
	private TextView emotion_tietu_return_tab;
	/**
	 * 加载TIETU图片时，显示页面圈
	 */
	private LinearLayout chatroom_tietu_guide_round;
	/**
	 * 表情滑动布局
	 */
	private ScrollLayout chatroom_tietu_scrollLayout;
	/**
	 * Tab for the bundled pack "3" and the tab that opens the sticker store.
	 */
	private ImageView tietu3_tab,tietu_add_tab;
	/**
	 * 表情布局
	 */
	private LinearLayout default_emotion_layout;
	/**
	 * 显示TIETU表情布局
	 */
	private LinearLayout tietu_emotion_layout;
	/**
	 * 动态显示添加TIETUView
	 */
	private LinearLayout tietu_emotion_addtab_layout;
	/**
	 * TIETU布局
	 */
	private RelativeLayout tietu_layout;
	private HorizontalScrollView tietu_emotion_scrollview;
	/**
	 * 当前显示的位置
	 */
	private int selectposition = 0;
	/**
	 * 本地贴图
	 */
	List<String> list_tietu3 = MyMethods.getStringArrayToList(TietuContants.TIETUTEXTS3);
	/**
	 * tietu_list holds only packs "3" and "6" and is shared with the adapter; tietuadd_list holds
	 * all other stored packs, one tab each, in getorder order.
	 */
	private List<Tietu> tietu_list = new ArrayList<Tietu>();
	private List<Tietu> tietuadd_list = new ArrayList<Tietu>();
	/**
	 * Set by checkMSGStatus while any message has msgstatus 2; the timer thread reads it once per
	 * second.
	 */
	private boolean isrunTimeThread = false;
	private Thread timerThread;
	/**
	 * True while the headphone hint is on screen, so a second playback start does not stack
	 * another hide timer.
	 */
	private boolean showheadphone = false;
	/**
	 * Sticker send gate: cleared on each send and set again Interval ms later by a helper thread.
	 */
	private boolean issendtietu = true;
	/**
	 * Whole seconds of the current recording; startRecord resets it to 0.
	 */
	private int recordtime = 0;
	private String recordname = "";
	/**
	 * startrecord blocks a new press until one second after the previous recording ended.
	 * finishrecord means the finger-up should still complete or cancel the recording.
	 */
	private boolean startrecord = false;
	private boolean finishrecord = false;
	/**
	 * Index of the highlighted page dot in the emoticon and sticker pagers.
	 */
	private int mCurSel_default,mCurSel_tietu;
	/**
	 * Page sizes: 28 emoticons per 7-column page, 8 stickers per 4-column page. The float copies
	 * make ceil divide without integer truncation.
	 */
	private static final int APP_PAGE_SIZE_DEFAULT_INT = 28;
	private static final float APP_PAGE_SIZE_DEFAULT_FLOAT = 28f;
	private static final int APP_PAGE_SIZE_TIETU_INT = 8;
	private static final float APP_PAGE_SIZE_TIETU_FLOAT = 8f;
	/**
	 * Destroy times in seconds, index for index with the labels in countries; "0" means no
	 * destruction.
	 */
	String[] time = {"0","1","3","5","7","10","15","20","30","40","50","60"};
	/**
	 * One field shared by the destroy-time, clear-history and friend-check dialogs; onClick reads
	 * it to avoid opening a second clear dialog.
	 */
	private Dialog mDialog;
	
	/**
	 * 接收消息发送结果和新消息的广播
	 */
	private BroadcastReceiver ListenMessageBroadcastReceiver = new BroadcastReceiver()
	{
		// Handles four actions. ListenMessageReceive carries either the literal "failure" with a
		// uuid, or a JSON message. When data.user_id is the current user, the JSON is the server's
		// echo of a message sent from here; otherwise it is a new message from someone else.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action != null)
			{
				Bundle extras = intent.getExtras();
				if(action.equals("com.quavevex.ListenMessageReceive")){
					String content = (String)extras.get("content");
					try {
						// Upload failure: every row with this uuid is set to uploadstauts 3, the
						// same failed state used for timeouts and socket errors.
						if(content.equals("failure")){
							String uuid = (String)extras.get("uuid");
							for(int i = 0; i < list.size(); i++){
								if(list.get(i).getuuid().equals(uuid)){
									list.get(i).setuploadstauts(3);
								}
							}
							mHandler.sendEmptyMessage(-2);
							return;
						}
						JSONObject jsonobject = new JSONObject(content);
						JSONObject json_data = jsonobject.optJSONObject("data");
						String receive_user_id = json_data.optString("user_id");
						ChatRoom object;
						if(MyConstants.user_id.equals(receive_user_id)){
							object = ResponseDataByJson.respondChatRoomMessage(jsonobject,ChatRoomListActivity.this,0);
							
							int ico = object.getim_ico();
							if(ico == 20){
								// share_name was set in onActivityResult when the photo was
								// picked. The ".b" file is copied to the large image name the
								// server returned, the name without ".b" to the small one. Then
								// both temporaries and the MyMethods.replaceJPG variant are
								// deleted.
								filutils.CopyPictrueFile(MyConstants.path_image + share_name, object.getim_image_b());
								filutils.CopyPictrueFile(MyConstants.path_image + share_name.replace(".b", ""), object.getim_image());
								FileUtils.deleteFile(MyConstants.path_image + share_name);
								FileUtils.deleteFile(MyConstants.path_image + MyMethods.replaceJPG(share_name));
								FileUtils.deleteFile(MyConstants.path_image + share_name.replace(".b", ""));
							}
							if(ico == 30){
								// recordname is the file from the most recent startRecord call. It
								// is copied to the server's sound name before the temporary file
								// is deleted, and the send sound then plays.
								filutils.CopySoundFile(MyConstants.path_record + recordname,object.getim_sound());
								FileUtils.deleteFile(MyConstants.path_record + recordname);
								spool.play(sendsound, 1, 1, 0, 0, 1);
							}
							if(ico == 50){
								spool.play(sendtietu, 1, 1, 0, 0, 1);
							}
							// The server version replaces the optimistic row with the same uuid.
							// The empty code 1 that follows only redraws and scrolls to the end,
							// so nothing is appended twice.
							for(int i = 0; i < list.size(); i++){
								if(list.get(i).getuuid().equals(object.getuuid())){
									list.set(i, object);
								}
							}
							mHandler.sendEmptyMessage(1);
						}else{
							// A message from someone else is shown only if it belongs to this
							// screen. In private mode the sender must be to_user_id with source 10
							// or 20; in group mode the room id must match with source 30; in
							// interest mode the interest id must match with source 40. The sender
							// must never be the current user. && binds tighter than ||, so each
							// mode's clause stands on its own.
							object = ResponseDataByJson.respondChatRoomMessage(jsonobject,ChatRoomListActivity.this,1);
							if(object != null){
								if(!object.getuser_id().equals(MyConstants.user_id) && (isWhisper && object.getuser_id().equals(to_user_id) && (object.getmessage_from().equals("10") || object.getmessage_from().equals("20"))
										|| isgroupchat && object.getim_room_id().equals(im_room_id) && object.getmessage_from().equals("30")
										|| isinterestchat && object.getim_interest_id().equals(im_interest_id) && object.getmessage_from().equals("40"))){
									Message msg = new Message();
									msg.what = 1;
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("object", object);
									msg.setData(mBundle);
									mHandler.sendMessage(msg);
								}
								// A group message whose sender id is "10000" triggers a refetch of
								// the group info without rewriting the stored member list.
								if(isgroupchat && object.getuser_id().equals("10000")){
									updateGroupInfo(false);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(action.equals("com.quavevex.chatroomReceiveUnreadMsg")){
					// Unread messages delivered while the screen is open. They are matched by
					// sender against to_user_id or by room against im_room_id; the chat mode is
					// not checked here.
					Bundle bundle = intent.getExtras();
					ChatRoom object = (ChatRoom)bundle.getSerializable("object");
					if(object != null){
						if(object.getuser_id().equals(to_user_id) || object.getim_room_id().equals(im_room_id)){
							Message msg = new Message();
							msg.what = 1;
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("object", object);
							msg.setData(mBundle);
							mHandler.sendMessage(msg);
						}
					}
				}else if(action.equals("com.quavevex.httptimeout")){
					// HTTP timeout for one upload. The row is marked 3 both in memory and in the
					// database, so the failed state survives leaving the screen.
					String uuid = (String)extras.get("uuid");
					for(ChatRoom object : list){
						if(object.getuuid().equals(uuid)){
							object.setuploadstauts(3);
						}
					}
					mHandler.sendEmptyMessage(-2);
					ichatroom.updateChatRoomUpLoadStatusInfoIntoDataBase(uuid,3);
				}else if(action.equals("com.quavevex.SocketAbnormal")){
					// On a socket error, every row still uploading (status 1) becomes failed (3),
					// in memory and in the database.
					for(ChatRoom object : list){
						if(object.getuploadstauts() == 1){
							object.setuploadstauts(3);
							ichatroom.updateChatRoomUpLoadStatusInfoIntoDataBase(object.getuuid(),3);
						}
					}
					mHandler.sendEmptyMessage(-2);
				}
				}
			}
	};
	
	/**
	 * 初始化类
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters. initClass reads the extras and sets the mode flags; initView hides
		// menu rows per mode; only then are the background, destroy time and first page loaded.
		// The last three calls start network refreshes whose replies arrive later.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroom_activity);
		ExitManager.getInstance().deleteChatroomActivity();
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		setChatroomBg();
		setChatrommtime_life();
		registerReceiver();
		// Both run on worker threads. countService stays null until serviceConnection reports the
		// binding, and broadcasts arriving before registration are not seen.
		startMusicService();
		startTimerThread();
		// Reads page 1 synchronously from the database and shows it through code 1.
		getData(nowpage);
		checkMSGStatus();
		// true also saves the member lists; the receiver's later refresh passes false.
		updateGroupInfo(true);
		updateInterestInfo(true);
		getcheckIsfriends(false);
	}
	/**
	 * 判断是否是好友
	 * @param isdialog
	 */
	private void getcheckIsfriends(final boolean isdialog) {
		// Only private chats check friendship. isfriends stays "" until the reply arrives, and
		// checkIsfriends treats "" as allowed. With isdialog the result is also shown as a toast;
		// the retry button of checkIsFriendDialog uses that.
		if(isWhisper){
			ifriends.getFriendIs_Friend(MyConstants.user_access_token, to_user_id, isdialog, new UICallBackDao() {
				
				@Override
				public void callBack(JSONObject responseJson,long id) {
					try {
						JSONObject json_data = responseJson.optJSONObject("data");
						isfriends = json_data.optString("is_friend");
						if(isdialog){
							if(isfriends.equals("yes")){
								MyMethods.showMsg("已经相互关注，可以互发图片了", ChatRoomListActivity.this);
							}else{
								MyMethods.showMsg("双方还不是好友，请相互关注对方", ChatRoomListActivity.this);	
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 *更新群组信息
	 * @param issavegroupmember
	 */
	private void updateGroupInfo(final boolean issavegroupmember) {
		// Refetches the room, then updates the title and the stored group. Members are saved only
		// when issavegroupmember is true. A null reply or a non-"0" error number leaves everything
		// unchanged.
		if(isgroupchat){
			igroup.RoomInfo(MyConstants.user_access_token,im_room_id,new UICallBackDao() {
				
				@Override
				public void callBack(JSONObject responseJson, long id) {
					if(responseJson != null){
						JSONObject json_error = responseJson.optJSONObject("error");
						String there_was_error = json_error.optString("no");
						if(there_was_error.equals("0")){
							Group group = ResponseDataByJson.respondgetGroupObject(responseJson);
							room_title = group.getroom_name();
							title_text.setText(EmotionContants.replace(room_title,ChatRoomListActivity.this,MyMethods.dip2px(ChatRoomListActivity.this, 22)));
							igroup.updateGroupIntoDataBase(group);
							if(issavegroupmember){
								for(GroupMember object : group.getlist()){
									igroup.updateGroupMemberIntoDataBase(object,im_room_id,true);
								}
							}
						}
					}
				}
			});
		}
	}
	/**
	 * 更新兴趣主题群数据
	 * @param issaveinterestmember
	 */
	private void updateInterestInfo(final boolean issaveinterestmember) {
		// Same pattern for interest groups: refresh the title and stored group, and save members
		// only when issaveinterestmember is true. A null parsed Interest is skipped.
		if(isinterestchat){
			iInterest.getGroupInfo(im_interest_id,new UICallBackDao() {
				
				@Override
				public void callBack(JSONObject responseJson, long id) {
					if(responseJson != null){
						JSONObject json_error = responseJson.optJSONObject("error");
						String there_was_error = json_error.optString("no");
						if(there_was_error.equals("0")){
							Interest interest = ResponseDataByJson.respondgetInterest(responseJson);
							if(interest != null){
								room_title = interest.getgroup_name();
								title_text.setText(EmotionContants.replace(room_title,ChatRoomListActivity.this,MyMethods.dip2px(ChatRoomListActivity.this, 22)));
								iInterest.updateInterestIntoDataBase(interest);
								if(issaveinterestmember){
									for(InterestMember object : interest.getlist_member()){
										iInterest.updateInterestMemberIntoDataBase(object,im_interest_id,true);
									}
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 检测是否存在状态为2的信息，决定是否运行计时
	 */
	private void checkMSGStatus(){
		// Posted to the main thread, so the scan of list runs alongside the handler's own edits
		// rather than on a caller's thread. isrunTimeThread becomes true if any message has
		// msgstatus 2, which starts the one-second ticks; in that case GIF playback is turned off
		// for every row.
		mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                	isrunTimeThread = false;
                	for(ChatRoom object : list){
                		if((object.getmsgstatus()) == 2){
                    		isrunTimeThread = true;
                    	}
                	}
                	if(isrunTimeThread){
                		for(ChatRoom object : list){
                    		object.setiscanplaygif(false);
                    	}
                	}	
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}
	
	/**
	 * 开启定时器，每1秒发送一次
	 */
	private void startTimerThread(){
		// Polls once per second for the whole life of the activity but sends tick 0 only while
		// isrunTimeThread is set. An interrupt from onDestroy ends the loop through the catch.
		timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                        if(isrunTimeThread){
                            mHandler.sendEmptyMessage(0);
                        }
                    }catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
		timerThread.start();
	}
	/**
	 * 动态注册广播
	 */
	private void registerReceiver(){
		// Registers for the four actions handled by ListenMessageBroadcastReceiver; onDestroy
		// unregisters the same receiver object.
		new Thread(new Runnable() {
			public void run() {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.quavevex.ListenMessageReceive");
				intentFilter.addAction("com.quavevex.chatroomReceiveUnreadMsg");
				intentFilter.addAction("com.quavevex.httptimeout");
				intentFilter.addAction("com.quavevex.SocketAbnormal");
				registerReceiver(ListenMessageBroadcastReceiver, intentFilter); 
			}
		}).start();
	}
	/**
	 * 启动语音播放服务
	 */
	private void startMusicService(){
		// startService keeps the playback service running beyond the binding; bindService delivers
		// its instance to serviceConnection.
		new Thread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(ChatRoomListActivity.this, BindMusicService.class);
				startService(intent);
		        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
		}).start();
	}
	
	@Override
	protected void onResume()
	{
		// Runs on every return. It restarts the push service, reloads the sticker packs (delivered
		// as code 10), refreshes the title, and stores the conversation id under
		// user_current_chatroomuser; Exit resets that key to "".
		mHandler.sendEmptyMessage(11);
		ResponseDataByJson.respondgetLocateTietuList(mHandler, istore);
		if(isWhisper){
			title_text.setText(EmotionContants.replace(MyMethods.getFriendsNickname(room_title, to_user_id, ifriends),ChatRoomListActivity.this,MyMethods.dip2px(ChatRoomListActivity.this, 22)));
			SharedPreferencesUtil.saveString(ChatRoomListActivity.this, "user_current_chatroomuser", to_user_id);
		}
		if(isgroupchat){
			title_text.setText(EmotionContants.replace(room_title,ChatRoomListActivity.this,MyMethods.dip2px(ChatRoomListActivity.this, 22)));
			SharedPreferencesUtil.saveString(ChatRoomListActivity.this, "user_current_chatroomuser", im_room_id);
		}
		if(isinterestchat){
			title_text.setText(EmotionContants.replace(room_title,ChatRoomListActivity.this,MyMethods.dip2px(ChatRoomListActivity.this, 22)));
			SharedPreferencesUtil.saveString(ChatRoomListActivity.this, "user_current_chatroomuser", im_interest_id);
		}
		// The settings panel is closed on resume so its visibility and isShowSettingPanel agree.
		setting_layout.setVisibility(View.GONE);
		isShowSettingPanel = false;
		checkislocked();
		System.gc();
		super.onResume();
	}
	
	/**
	 * 初始化类
	 */
	private void initClass(){
		// ICameraImpl and RecordUtil receive mHandler, so camera results and recording progress
		// arrive as handler messages.
		InitData.getProfileInfo(this);
		filutils = new FileUtils();
		ifriends = new IFriendsImpl(this);
		ichatroom = new IChatRoomImpl(this);
		iother = new IOtherImpl(this);
		istore = new IStoreImpl(this);
		igroup = new IGroupImpl(this);
		iInterest = new IInterestImpl(this);
		icamera = new ICameraImpl(this, this, mHandler);
		bundle = getIntent().getExtras();
		chatroomview = new ChatRoomView(this, this);
		imageloader = new ImageLoader(this);
		imageloader_tietu = new ImageLoader(this);
		sounddownloader = new SoundHttpDownloader(this);
		recordutil = new RecordUtil(this,mHandler);
		chatroomlistclass = new ChatRoomListClass();
		// With no extras, or with a message_from other than 10, 20, 30 or 40, all mode flags stay
		// false. Every query branch is then skipped and the screen shows an empty list.
		if(bundle != null){
			if(bundle.containsKey(MESSAGE_FROM)){
				message_from = bundle.getString(MESSAGE_FROM);
				if(message_from.equals("10") || message_from.equals("20")){
					isWhisper = true;
				}
				if(message_from.equals("30")){
					isgroupchat = true;
				}
				if(message_from.equals("40")){
					isinterestchat = true;
				}
			}
			if(bundle.containsKey(MESSAGE_TARGET)){
				message_target = bundle.getString(MESSAGE_TARGET);
			}
			if(bundle.containsKey(TO_USER_ID)){
				to_user_id = bundle.getString(TO_USER_ID);
			}
			if(bundle.containsKey(IM_ROOM_ID)){
				im_room_id = bundle.getString(IM_ROOM_ID);
			}
			if(bundle.containsKey(IM_INTEREST_ID)){
				im_interest_id = bundle.getString(IM_INTEREST_ID);
			}
			if(bundle.containsKey(REMOTE_NICKNAME)){
				room_title = bundle.getString(REMOTE_NICKNAME);
				remote_nickname = bundle.getString(REMOTE_NICKNAME);
			}
			if(bundle.containsKey(REMOTE_AVATAR)){
				remote_avatar = bundle.getString(REMOTE_AVATAR);
			}
		}
		// A pool of up to 10 streams. The two loaded sounds play when the server confirms a voice
		// or a sticker message.
		spool=new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sendsound = spool.load(ChatRoomListActivity.this, R.raw.sendsound, 1);
		sendtietu = spool.load(ChatRoomListActivity.this, R.raw.sendtietu, 1);
		MyMethods.CancelNotification(ChatRoomListActivity.this, 1);
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		/*********************************************************************title start*/
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_sub = (TextView) title_view.findViewById(R.id.title_sub);
		title_menu = (ImageView) title_view.findViewById(R.id.title_right);
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_menu.setOnClickListener(this);
		chatroom_bg_image = (ImageView) findViewById(R.id.chatroom_bg_image);
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
		setting_layout = (LinearLayout) findViewById(R.id.setting_layout);
		settime_layout = (LinearLayout) findViewById(R.id.settime_layout);
		chatroom_setbg_layout = (LinearLayout) findViewById(R.id.chatroom_setbg_layout);
		clear_message_layout = (LinearLayout) findViewById(R.id.clear_message_layout);
		pull_black_layout = (LinearLayout) findViewById(R.id.pull_black_layout);
		group_setting_layout = (LinearLayout) findViewById(R.id.group_setting_layout);
		addgroup_friend_layout = (LinearLayout) findViewById(R.id.addgroup_friend_layout);
		interest_setting_layout = (LinearLayout) findViewById(R.id.interest_setting_layout);
		exit_group_layout = (LinearLayout) findViewById(R.id.exit_group_layout);
		emotion_panle_layout = (LinearLayout) findViewById(R.id.emotion_panle_layout);
		pull_black_interest_layout = (LinearLayout) findViewById(R.id.pull_black_interest_layout);
		settime_layout.setOnClickListener(this);
		chatroom_setbg_layout.setOnClickListener(this);
		clear_message_layout.setOnClickListener(this);
		pull_black_layout.setOnClickListener(this);
		group_setting_layout.setOnClickListener(this);
		addgroup_friend_layout.setOnClickListener(this);
		exit_group_layout.setOnClickListener(this);
		interest_setting_layout.setOnClickListener(this);
		pull_black_interest_layout.setOnClickListener(this);
		// Group chats hide background, clear and block, and show group settings, invite and leave.
		// Interest chats show background, interest settings and report. Private chats keep the
		// layout's own default visibility.
		if(isgroupchat){
			chatroom_setbg_layout.setVisibility(View.GONE);
			clear_message_layout.setVisibility(View.GONE);
			pull_black_layout.setVisibility(View.GONE);
			group_setting_layout.setVisibility(View.VISIBLE);
			addgroup_friend_layout.setVisibility(View.VISIBLE);
			interest_setting_layout.setVisibility(View.GONE);
			exit_group_layout.setVisibility(View.VISIBLE);
			pull_black_interest_layout.setVisibility(View.GONE);
		}
		if(isinterestchat){
			chatroom_setbg_layout.setVisibility(View.VISIBLE);
			clear_message_layout.setVisibility(View.GONE);
			pull_black_layout.setVisibility(View.GONE);
			group_setting_layout.setVisibility(View.GONE);
			addgroup_friend_layout.setVisibility(View.GONE);
			interest_setting_layout.setVisibility(View.VISIBLE);
			exit_group_layout.setVisibility(View.GONE);
			pull_black_interest_layout.setVisibility(View.VISIBLE);
		}
		
		/*********************************************************************inputarea start*/
		allbottom_layout = (LinearLayout) findViewById(R.id.allbottom_layout);
		edittext_layout = (LinearLayout) findViewById(R.id.edittext_layout);
		textinput_arrow = (ImageView) findViewById(R.id.textinput_arrow);
		textinput_emotion = (ImageView) findViewById(R.id.textinput_emotion);
		textinput_switch_button = (ImageView) findViewById(R.id.textinput_switch_button);
		textinput_send_button = (ImageView) findViewById(R.id.textinput_send_button);
		textinput_edittext = (EditText) findViewById(R.id.textinput_edittext);
		textinput_record = (TextView) findViewById(R.id.textinput_record);
		textinput_arrow.setOnClickListener(this);
		textinput_emotion.setOnClickListener(this);
		textinput_switch_button.setOnClickListener(this);
		textinput_send_button.setOnClickListener(this);
		// On the edit text and the list, onTouch only closes panels; on textinput_record it drives
		// press-to-record.
		textinput_edittext.setOnTouchListener(this);
		textinput_record.setOnTouchListener(this);
		textinput_edittext.addTextChangedListener(this);
		emotion_layout = (RelativeLayout) findViewById(R.id.emotion_layout);
		tietu_layout = (RelativeLayout) findViewById(R.id.tietu_layout);
		tietu_emotion_scrollview = (HorizontalScrollView) findViewById(R.id.tietu_emotion_scrollview);
		tietu_emotion_layout = (LinearLayout) findViewById(R.id.tietu_emotion_layout);
		tietu_emotion_addtab_layout = (LinearLayout) findViewById(R.id.tietu_emotion_addtab_layout);
		default_emotion_layout = (LinearLayout) findViewById(R.id.default_emotion_layout);
		emotion_tietu_return_tab = (TextView) findViewById(R.id.emotion_tietu_return_tab);
		chatroom_emotion_guide_round = (LinearLayout) findViewById(R.id.chatroom_emotion_guide_round);
		chatroom_emotion_scrollLayout = (ScrollLayout) findViewById(R.id.chatroom_emotion_scrollLayout);
		chatroom_tietu_guide_round = (LinearLayout) findViewById(R.id.chatroom_tietu_guide_round);
		chatroom_tietu_scrollLayout = (ScrollLayout) findViewById(R.id.chatroom_tietu_scrollLayout);
		emotion_default_tab = (TextView) findViewById(R.id.emotion_default_tab);
		emotion_gif_tab = (TextView) findViewById(R.id.emotion_gif_tab);
		tietu3_tab = (ImageView) findViewById(R.id.tietu3_tab);
		tietu_add_tab = (ImageView) findViewById(R.id.tietu_add_tab);
		chatroom_emotion_delete = (ImageView) findViewById(R.id.chatroom_emotion_delete);
		emotion_tietu_tab = (TextView) findViewById(R.id.emotion_tietu_tab);
		tietu3_tab.setOnClickListener(this);
		tietu_add_tab.setOnClickListener(this);
		emotion_default_tab.setOnClickListener(this);
		emotion_gif_tab.setOnClickListener(this);
		chatroom_emotion_delete.setOnClickListener(this);
		emotion_tietu_return_tab.setOnClickListener(this);
		emotion_tietu_tab.setOnClickListener(this);
		select_photo_layout = (LinearLayout)findViewById(R.id.select_photo_layout);
		select_camera_layout = (LinearLayout)findViewById(R.id.select_camera_layout);
		select_address_layout = (LinearLayout)findViewById(R.id.select_address_layout);
		select_photo_layout.setOnClickListener(this);
		select_camera_layout.setOnClickListener(this);
		select_address_layout.setOnClickListener(this);
		record_panle = (RelativeLayout)findViewById(R.id.record_panle);
		record_panle_record_layout = (RelativeLayout)findViewById(R.id.record_panle_record_layout);
		record_panle_remove_layout = (RelativeLayout)findViewById(R.id.record_panle_remove_layout);
		record_progress = (ImageView)findViewById(R.id.record_progress);
		record_panle.setVisibility(View.GONE);
		/*********************************************************************listview start*/
		header = LayoutInflater.from(this).inflate(R.layout.chatroom_header, null);
		chatroom_header_layout = (LinearLayout) header.findViewById(R.id.chatroom_header_layout);
		headerProgressbar = (ProgressBar)header.findViewById(R.id.chatroom_header_progressbar);
		// The spinner row starts hidden. onScrollStateChanged shows it while an older page loads,
		// and getData hides it when a page comes back empty.
		headerProgressbar.setVisibility(View.VISIBLE);
		chatroom_header_layout.setVisibility(View.GONE);
		// The adapter holds list and tietu_list by reference, so edits to those lists show after
		// notifyDataSetChanged without building a new adapter.
		Adapter = new ChatRoomListAdapter(this, list, this,mHandler,imageloader,tietu_list);
		listview = (ListView)findViewById(R.id.listview);
		listview.setSelector(new ColorDrawable(0));
		listview.addHeaderView(header);
		listview.setAdapter(Adapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setOnTouchListener(this);
		// Stays hidden until handler code 1 or -1 makes it visible.
		listview.setVisibility(View.GONE);
		//泡泡信
		bubble_content_layout = (RelativeLayout) findViewById(R.id.bubble_content_layout);
		bubble_text = (TextView) findViewById(R.id.bubble_text);
		bubble_time = (TextView) findViewById(R.id.bubble_time);
		bubble_photo = (ImageView) findViewById(R.id.bubble_photo);
		bubble_tietu = (ImageView) findViewById(R.id.bubble_tietu);
		bubble_gifview = (GIFView) findViewById(R.id.bubble_gifview);
		//耳机，删除按钮
		chatroom_headphone_layout = (LinearLayout) findViewById(R.id.chatroom_headphone_layout);
		chatroom_headphone_img = (ImageView) findViewById(R.id.chatroom_headphone_img);
		chatroom_headphone_delete = (ImageView) findViewById(R.id.chatroom_headphone_delete);
		chatroom_headphone_delete.setOnClickListener(this);
	}
	/**
	 * 获取数据
	 * @param page
	 */
	private void getData(int page)
	{
		// Reads one page of MSG_PAGE_NUM rows for the current mode. Each row is inserted at index
		// 0, so list holds the page in the reverse of the order the query returns it, above older
		// content.
		isloadingData = true;
		List<ChatRoom> database_list = null;
		if(isWhisper){
			database_list = ichatroom.querySingleChatRoomIntoDataBase(to_user_id, page, MSG_PAGE_NUM);
		}
		if(isgroupchat){
			database_list = ichatroom.queryGroupChatRoomIntoDataBase(message_target, page, MSG_PAGE_NUM);
		}
		if(isinterestchat){
			database_list = ichatroom.queryInterestChatRoomIntoDataBase(message_target, page, MSG_PAGE_NUM);
		}
		// When a page comes back empty, isloadingData stays true, which stops onScrollStateChanged
		// from requesting further pages. It is reset only when rows arrived.
		int size = database_list == null ? 0 : database_list.size();
		if(database_list != null)
		{	
			if(size != 0){
				for(int i = 0; i < database_list.size(); i++)
				{
					list.add(0, database_list.get(i));
				}
				isloadingData = false;
			}else{
				chatroom_header_layout.setVisibility(View.GONE);
			}
		}
		// Page 1 scrolls to the bottom through code 1. Later pages use -1 with the row count to
		// keep the position.
		if(page == 1){
			mHandler.sendEmptyMessage(1);
		}else{
			Message msg = new Message();
			msg.arg1 = size;
			msg.what = -1;
			mHandler.sendMessage(msg);
		}
	}
	private LinearLayout chatroom_headphone_layout;
	private ImageView chatroom_headphone_img,chatroom_headphone_delete;
	/**
	 *初始化默认表情 
	 */
	private void initEmotionDefault(){
		chatroom_emotion_guide_round.removeAllViews();
		chatroom_emotion_scrollLayout.removeAllViews();
        
        // Default emoticons are the slice 471..538 of DEFAULT_SMILEY_RES_IDS, 68 icons. Only the
        // first 28 (page 0) start with isshow set; OnViewChange sets it for all of them on the
        // first page change.
        List<Integer> list_emotion = MyMethods.getStringArrayToList(EmotionContants.DEFAULT_SMILEY_RES_IDS).subList(471, 539);
        final List<EmotionObject> emotionlist = new ArrayList<EmotionObject>();
        for(int i = 0; i < list_emotion.size(); i++){
        	EmotionObject object = new EmotionObject();
        	object.setres_id(list_emotion.get(i));
        	if(i < APP_PAGE_SIZE_DEFAULT_INT){
        		object.setisshow(true);
        	}else{
        		object.setisshow(false);
        	}
        	object.settietu_text("");
			emotionlist.add(object);
        }
        
        if (list_emotion != null) {
            // ceil(68 / 28f) = 3 pages of 7 columns; the last page holds 12 icons.
            final int PageCount = (int)Math.ceil(list_emotion.size()/APP_PAGE_SIZE_DEFAULT_FLOAT);
            for (int i = 0; i < PageCount; i++) {
                final int page = i;
                GridView appPage = new GridView(this);
                appPage.setAdapter(new ChatroomEmotionDefaultAdapter(this,emotionlist, imageloader_tietu, i, APP_PAGE_SIZE_DEFAULT_INT));
                appPage.setNumColumns(7);
                appPage.setPadding(10, 0, 10, 0);
                appPage.setSelector(new ColorDrawable(0));
                appPage.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // Maps a tap back to the global smiley index, e.g. page 1, cell 5 gives
                        // 1*28+5+471 = 504. That code text is inserted at the cursor, the whole
                        // text is re-rendered with icons, and the cursor moves past the insertion.
                        int selection = page * APP_PAGE_SIZE_DEFAULT_INT + arg2 + 471;
                        StringBuffer sb = new StringBuffer(textinput_edittext.getText().toString());
                        //光标所在位置
                        int index = textinput_edittext.getSelectionEnd();
                        sb.insert(index, EmotionContants.mSmileyTexts[selection]);
                        textinput_edittext.setText(EmotionContants.Commentreplace(sb, ChatRoomListActivity.this, 30));
                        textinput_edittext.setSelection(index+EmotionContants.mSmileyTexts[selection].length());
                    }
                });
                chatroom_emotion_scrollLayout.addView(appPage);
            }
            chatroom_emotion_scrollLayout.setToScreen(0);
            final ImageView[] mImageViews_default= new ImageView[PageCount];
            for (int i = 0; i < PageCount; i++) {
                mImageViews_default[i] = new ImageView(this);
                mImageViews_default[i].setPadding(0, 0, 8, 0);
                mImageViews_default[i].setImageResource(R.drawable.guide_round);
                mImageViews_default[i].setEnabled(true);
                chatroom_emotion_guide_round.addView(mImageViews_default[i]);
            }
            // The current page's dot is disabled to mark it; on a page change the old dot is
            // re-enabled.
            mCurSel_default = 0;
            mImageViews_default[mCurSel_default].setEnabled(false);
            chatroom_emotion_scrollLayout.SetOnViewChangeListener(new OnViewChangeListener() {
                public void OnViewChange(int index,View v) {
                	// Every change marks all icons visible and redraws the new page's grid, before
                	// the bounds and same-page checks.
                	for(EmotionObject object : emotionlist){
            			object.setisshow(true);
            		}
                	((BaseAdapter)((GridView)chatroom_emotion_scrollLayout.getChildAt(index)).getAdapter()).notifyDataSetChanged();
                    if (index < 0 || index > PageCount - 1 || mCurSel_default == index) {
                        return;
                    }
                    mImageViews_default[mCurSel_default].setEnabled(true);
                    mImageViews_default[index].setEnabled(false);
                    mCurSel_default = index;
                }
        	});
        }
	}

	/**
	 * 初始化TIETU表情
	 */
	@SuppressWarnings("unchecked")
	private void initTietu(final Tietu tietu, final int Interval){
		// Builds pages of 8 stickers in 4 columns for one pack. A null pack, as returned by
		// getTietu for an id not in tietu_list, leaves the panel empty. Interval is the minimum
		// gap in ms between two sticker sends: 500 for pack 3 and added packs, 1000 for pack 6.
		chatroom_tietu_guide_round.removeAllViews();
		chatroom_tietu_scrollLayout.removeAllViews();
        if (tietu != null) {
            // For example, 21 stickers give ceil(21 / 8f) = 3 pages.
            final int PageCount = (int)Math.ceil(tietu.getcount()/APP_PAGE_SIZE_TIETU_FLOAT);
            for (int i = 0; i < PageCount; i++) {
                final int page = i;
                GridView appPage = new GridView(this);
                appPage.setAdapter(new ChatroomTietuAdapter(this, tietu.gettietu(), imageloader_tietu, i, APP_PAGE_SIZE_TIETU_INT));
                appPage.setNumColumns(4);
                appPage.setPadding(10, 0, 10, 0);
                appPage.setSelector(new ColorDrawable(0));
                appPage.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    	if(checkNetwork()){
                    		// Taps within Interval ms of the last send are ignored, because
                    		// issendtietu is cleared here and set again only by the delay thread
                    		// below.
                    		if(issendtietu){
                    			issendtietu = false;
                    			int selection = arg2 + page * APP_PAGE_SIZE_TIETU_INT;
                    			String uuid = UUID.randomUUID().toString();
                    			ChatRoom chat = new ChatRoom();
                    			// The sticker's text name is what is sent and stored; the bubble
                    			// branch of the handler splits this same name to find the image.
                    			chat.settietu_image(((TieTuObject)tietu.gettietu().get(selection)).gettietu_text());
                    			chat.settietu_image_h("200");
                    			chat.settietu_image_w("200");
                    			chat.setim_ico(50);
                    			chat.setto_user_id(to_user_id);
                    			chat.setim_room_id(im_room_id);
                    			chat.setim_interest_id(im_interest_id);
                    			chat.setuser_avatar(MyConstants.user_avatar);
                    			chat.setuser_id(MyConstants.user_id);
                    			chat.setuser_nickname(MyConstants.user_nickname);
                    			chat.setcomefrom(0);
                    			chat.setuploadstauts(1);
                    			chat.setprogress(100);
                    			chat.setmsgstatus(0);
                    			// life holds the seconds chosen in the wheel dialog or read from
                    			// the database; "0" means no destruction.
                    			chat.settime_see(Integer.parseInt(life));
                    			chat.setuuid(uuid);
                    			chat.setmessage_from(message_from);
                    			chat.setmessage_target(message_target);
                    			if(isWhisper){
                    				chat.setremote_id(to_user_id);
                    			}
                    			if(isgroupchat){
                    				chat.setremote_id(im_room_id);
                    			}
                    			if(isinterestchat){
                    				chat.setremote_id(im_interest_id);
                    			}
                    			chat.setremote_avatar(remote_avatar);
                    			chat.setremote_nickname(remote_nickname);
                    			// im_time is in whole seconds since the epoch.
                    			chat.setim_time(new Date().getTime()/1000);
                    			chat.setiscanplaygif(false);
                    			Message msg = new Message();
                    			msg.what = 1;
                    			Bundle mBundle = new Bundle();
                    			mBundle.putSerializable("object", chat);
                    			msg.setData(mBundle);
                    			// The row is shown at once with status 1, saved locally, then
                    			// sent. The result returns through the ListenMessageReceive
                    			// broadcast, matched by uuid.
                    			mHandler.sendMessage(msg);
                    			ichatroom.addChatRoomIntoDataBase(chat);
                    			ichatroom.SendTietu(chat,uuid);
                    			new Thread(new Runnable() {
        							public void run() {
        								try {
        									Thread.sleep(Interval);
        									issendtietu = true;
        								}
        								catch (InterruptedException e)
        								{
        									e.printStackTrace();
        								}
        							}
        						}).start();
                    			MyMethods.MobclickAgentonEvent("1004",ChatRoomListActivity.this);
                    		}
                    	}
                    }
                });
                chatroom_tietu_scrollLayout.addView(appPage);
            }
            chatroom_tietu_scrollLayout.setToScreen(0);
            final ImageView[] mImageViews_tietu = new ImageView[PageCount];
            for (int i = 0; i < PageCount; i++) {
            	mImageViews_tietu[i] = new ImageView(this);
            	mImageViews_tietu[i].setPadding(0, 0, 8, 0);
            	mImageViews_tietu[i].setImageResource(R.drawable.guide_round);
            	mImageViews_tietu[i].setEnabled(true);
                chatroom_tietu_guide_round.addView(mImageViews_tietu[i]);
            }
            mCurSel_tietu = 0;
            mImageViews_tietu[mCurSel_tietu].setEnabled(false);
            chatroom_tietu_scrollLayout.SetOnViewChangeListener(new OnViewChangeListener() {
                public void OnViewChange(int index,View v) {
                	if (index < 0 || index > PageCount - 1 || mCurSel_tietu == index) {
                        return;
                    }
                	mImageViews_tietu[mCurSel_tietu].setEnabled(true);
                	mImageViews_tietu[index].setEnabled(false);
                	mCurSel_tietu = index;
                }
        	});
        }
	}
	
	/**
	 * Positions are ListView positions, which count the header as 0; lastItem is one past the last
	 * visible position.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	{
		firstItem = firstVisibleItem;
		lastItem = firstItem + visibleItemCount;
	}
	
	/**
	 * When scrolling stops with the header visible at the top and no load is pending, the next
	 * older page is fetched. Touch scrolling turns GIF playback off in every row.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		{
			if(firstItem == 0){
				if(!isloadingData){
					chatroom_header_layout.setVisibility(View.VISIBLE);
					nowpage++;
					getData(nowpage);
				}
			}
		}
		else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			for(ChatRoom object : list){
	    		object.setiscanplaygif(false);
	    	}
		}
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		if(arg2 != 0 && arg2 != list.size()+1){
			final int position = arg2-1;
		}
	}
	
	/**
	 * 触摸事件
	 * @param v v
	 * @param event event
	 */
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Press-to-record. Down starts a recording unless startrecord is still set. Move shows the
		// record view while the finger is on or below the button's top edge (y > 0) and the cancel
		// view above it. Up sends when released at y > 0 and discards otherwise. finishrecord
		// makes sure a recording auto-finished at 60 seconds is not finished again.
		if(v.getId() == R.id.textinput_record){
			int y = (int) event.getY();
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				if(!startrecord){
					textinput_record.setTextColor(getResources().getColor(R.color.white));
					textinput_record.setBackgroundResource(R.drawable.chatroom_record_press);
					startRecord();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(y > 0){
					record_panle_record_layout.setVisibility(View.VISIBLE);
					record_panle_remove_layout.setVisibility(View.GONE);
				}else{
					record_panle_record_layout.setVisibility(View.GONE);
					record_panle_remove_layout.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				textinput_record.setTextColor(getResources().getColor(R.color.black));
				textinput_record.setBackgroundResource(R.drawable.chatroom_record_normal);
				if(finishrecord){
					finishrecord = false;
					if(y > 0){
						finishRecord();
					}else{
						stopRecord();
					}
				}
				break;
			default:
				break;
			}
		}else if(v.getId() == R.id.textinput_edittext){
			setMenuPanelAndEmotionPanelDefault();
		}else if(v.getId() == R.id.listview){
			setMenuPanelAndEmotionPanelDefault();
			MyMethods.hidekeyboard(textinput_edittext,this);
			isShowEmotionPanel = false;
		}
		// false lets the views keep their own handling, such as list scrolling and cursor
		// placement.
		return false;
	}
	/**
	 * 开始录音
	 */
	private void startRecord(){
		// Files get a random uuid name ending in .amr, and recordtime restarts at 0. recordTime(2)
		// makes the recorder post elapsed seconds as handler code 2.
		startrecord = true;
		finishrecord = true;
		record_panle.setVisibility(View.VISIBLE);
		recordname = UUID.randomUUID().toString() + ".amr";
		recordtime = 0;
		recordutil.startMediaRecorder(MyConstants.path_record, recordname,1,5);
		recordutil.recordTime(2);
	}
	/**
	 * 结束录音
	 */
	private void finishRecord(){
		// Stops the second counter, waits 500 ms before stopping the recorder and hiding the
		// panel, then another 200 ms before checkRecord builds the message. Both steps are posted
		// to the main thread because they touch views.
		recordutil.cancelTime();
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					mHandler.post(new Runnable() {
						public void run() {
							recordutil.stopMediaRecorder();
							record_panle.setVisibility(View.GONE);
						}
					});
					Thread.sleep(200);
					mHandler.post(new Runnable() {
						public void run() {
							checkRecord();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 取消录音并删除文件
	 */
	private void stopRecord(){
		// Cancel path: the recorder stops, the panel hides, and the partial file is deleted before
		// the button unlock is scheduled.
		recordutil.stopMediaRecorder();
		recordutil.cancelTime();
		record_panle.setVisibility(View.GONE);
		FileUtils.deleteFile(MyConstants.path_record + recordname);
		changeRecordStatus();
	}
	
	/**
	 * 检测录音时间
	 */
	private void checkRecord(){
		// recordtime counts whole seconds, so 0 means the finger was released before the first
		// report; the file is then dropped. Sent durations are recordtime+1, e.g. 4 reported
		// seconds give "5". With a destroy time set, the voice message lives for its clip length
		// rather than the chosen life value; with life "0" it stays 0.
		if(recordtime < 1){
			if(toast != null){
				toast.cancel();
			}
			toast = MyMethods.showMsg("时间太短，请重新录音", ChatRoomListActivity.this);
			FileUtils.deleteFile(MyConstants.path_record + recordname);
		}else{
			if(checkNetwork()){
				// If the file is missing from path_record, nothing is sent, but the status is
				// still reset below.
				if(FileUtils.isFileExist(recordname, MyConstants.path_record)){
					String uuid = UUID.randomUUID().toString();
					ChatRoom chat = new ChatRoom();
					chat.setcomefrom(0);
					chat.setim_ico(30);
					chat.setplaymusic(false);
					chat.setuploadstauts(1);
					chat.setprogress(0);
					chat.setmsgstatus(0);
					chat.setuuid(uuid);
					chat.setmessage_from(message_from);
					chat.setmessage_target(message_target);
					if(life.equals("0")){
						chat.settime_see(Integer.parseInt(life));
					}else{
						chat.settime_see(recordtime+1);
					}
					chat.setim_sound(MyConstants.path_record + recordname);
					chat.setim_sound_time(String.valueOf(recordtime+1));
					chat.setto_user_id(to_user_id);
					chat.setim_room_id(im_room_id);
					chat.setim_interest_id(im_interest_id);
					chat.setuser_avatar(MyConstants.user_avatar);
					chat.setuser_id(MyConstants.user_id);
					chat.setuser_nickname(MyConstants.user_nickname);
					if(isWhisper){
						chat.setremote_id(to_user_id);
					}
					if(isgroupchat){
						chat.setremote_id(im_room_id);
					}
					if(isinterestchat){
						chat.setremote_id(im_interest_id);
					}
					chat.setremote_avatar(remote_avatar);
					chat.setremote_nickname(remote_nickname);
					chat.setim_time(new Date().getTime()/1000);
					Message msg = new Message();
					msg.what = 1;
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("object", chat);
					msg.setData(mBundle);
					mHandler.sendMessage(msg);
					ichatroom.addChatRoomIntoDataBase(chat);
					ichatroom.SendSound(chat,MyConstants.path_record + recordname,uuid);
					MyMethods.MobclickAgentonEvent("1022",ChatRoomListActivity.this);
				}
			}
		}
		// Runs on every path, including too-short and offline, so the record button unlocks one
		// second later.
		changeRecordStatus();
	}
	/**
	 * 改变录音状态
	 */
	private void changeRecordStatus(){
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
					startrecord = false;
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 检测网络
	 */
	private boolean checkNetwork(){
		// Keeps a single toast: any earlier one held in toast is cancelled, so repeated taps do
		// not queue messages.
		if(!MyMethods.checkNetwork(this))
		{
			if(toast != null){
				toast.cancel();
			}
			toast = MyMethods.showMsg("网络已经断开", ChatRoomListActivity.this);
			return false;
		}
		else{
			return true;
		}
	}
	/**
	 * Needs latitude, longitude and address already known. The picker receives the same extras
	 * this screen was opened with and returns the sent message under request code 1.
	 */
	private void sendAddress()
	{
		if(!MyConstants.user_lat.equals("") && !MyConstants.user_lng.equals("") && !MyConstants.user_address.equals("")){
			Intent intent = new Intent();
			intent.setClass(ChatRoomListActivity.this, ChatRoomSelectAddressActivity.class);
			intent.putExtra(TO_USER_ID, to_user_id);
			intent.putExtra(IM_ROOM_ID, im_room_id);
			intent.putExtra(IM_INTEREST_ID, im_interest_id);
			intent.putExtra(REMOTE_NICKNAME, remote_nickname);
			intent.putExtra(REMOTE_AVATAR, remote_avatar);
			intent.putExtra(MESSAGE_FROM, message_from);
			intent.putExtra(MESSAGE_TARGET, message_target);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_down_in, R.anim.none);
		}else{
			MyMethods.showMsg("定不到位", ChatRoomListActivity.this);
		}
	}
	
	/**
	 * Every clickable view of the screen shares this switch; ids not listed fall through without
	 * effect.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		//标题栏右边按钮
		case R.id.title_right:
			changeSettingPanel();
			break;
		//标题栏左边按钮
		case R.id.title_return:
			MyMethods.hidekeyboard(textinput_edittext,this);
			Exit();
			break;
			
		// The wheel lists the labels in countries, whose seconds are at the same index in time. It
		// starts at index 4 and moves to life's index when a destroy time is set. Confirming
		// stores the seconds in life, the title suffix and the database for the current user and
		// conversation; index 5, for example, gives life "10" and the suffix "(10 秒)".
		case R.id.settime_layout:
			mDialog = new Dialog(this, R.style.theme_dialog_alert);
			mDialog.setContentView(R.layout.wheeldialog);
			mDialog.setCancelable(true);
			final WheelView wheel = (WheelView)mDialog.findViewById(R.id.empty);
			wheel.setAdapter(new ArrayWheelAdapter<String>(countries));
			wheel.setCurrentItem(4);
			if(!life.equals("0")){
				for(int i = 0; i < time.length; i++){
					if(life.equals(time[i])){
						wheel.setCurrentItem(i);
					}
				}
			}
			ImageView button_yes = (ImageView) mDialog.findViewById(R.id.wheelDialog_yes);
			ImageView button_no = (ImageView) mDialog.findViewById(R.id.wheelDialog_no);
			button_yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					life = time[wheel.getCurrentItem()];
					if(wheel.getCurrentItem() == 0){
						title_sub.setText("");
					}else{
						title_sub.setText("(" + countries[wheel.getCurrentItem()] + ")");
					}
					if(isShowSettingPanel){
						changeSettingPanel();
					}
					if(isWhisper){
						ichatroom.updateDestroyTimeInfoIntoDataBase(life,MyConstants.user_id,to_user_id);
					}
					if(isgroupchat){
						ichatroom.updateDestroyTimeInfoIntoDataBase(life, MyConstants.user_id, im_room_id);
					}
					if(isinterestchat){
						ichatroom.updateDestroyTimeInfoIntoDataBase(life, MyConstants.user_id, im_interest_id);
					}
					mDialog.dismiss();
				}
			});
			button_no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			});
			mDialog.show();
			break;
		case R.id.chatroom_setbg_layout:
			Intent intent = new Intent();
			intent.setClass(this, ChatroomBackgroundActivity.class);
			if(isWhisper){
				intent.putExtra("remote_id", to_user_id);
			}
			if(isgroupchat){
				intent.putExtra("remote_id", im_room_id);
			}
			if(isinterestchat){
				intent.putExtra("remote_id", im_interest_id);
			}
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;
		case R.id.group_setting_layout:
			Intent intent_groupsetting = new Intent();
			intent_groupsetting.setClass(this, GroupSettingActivity.class);
			intent_groupsetting.putExtra("room_id", im_room_id);
			startActivityForResult(intent_groupsetting, 3);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;
		// Does not open a second dialog while one is already showing.
		case R.id.clear_message_layout:
			if (mDialog != null && mDialog.isShowing()){ 
				
			}else{
				clearRecordDialog("是否要清空记录?",0);
			}
			break;
		case R.id.addgroup_friend_layout:
			SkipToActivity.gotoSelectFriendsActivity(this,this,"添加好友","1",im_room_id);
			break;
		case R.id.interest_setting_layout:
			SkipToActivity.gotoInterestInfoActivity(this, this, im_interest_id);
		    break;
		case R.id.pull_black_layout:
			ifriends.denyFriendDialog(to_user_id,"10","0");
			break;
		case R.id.pull_black_interest_layout:
			InterestMember master = iInterest.queryInterestMemberMasterIntoDataBase(im_interest_id);
			if(master != null){
				ifriends.reportFriendDialog(master.getuser_id(),"30",im_interest_id);
			}
			break;
		case R.id.exit_group_layout:
			// A successful leave deletes the local group, its members and its messages, then exits
			// the screen. An error number other than "0" leaves the screen open.
			igroup.RoomLeave(MyConstants.user_access_token,im_room_id,new UICallBackDao() {
				
				@Override
				public void callBack(JSONObject responseJson, long id) {
					JSONObject json_error = responseJson.optJSONObject("error");
					String there_was_error = json_error.optString("no");
					if(there_was_error.equals("0")){
						igroup.deleteGroupIntoDataBase(im_room_id);
						igroup.deleteGroupMemberIntoDataBase(im_room_id,false);
						ichatroom.deleteGroupChatRoomInfoIntoDataBase(im_room_id);
						Exit();
					}
				}
			});
			break;
		case R.id.chatroom_headphone_delete:
			mHandler.sendEmptyMessage(9);
			break;
		//菜单面板（图片，拍照，地址）
		case R.id.textinput_arrow:
			emotion_panle_layout.setVisibility(View.GONE);
			isShowEmotionPanel = false;
			if (isShowMenuPanel)
			{
				menu_layout.setVisibility(View.GONE);
			} else
			{
				MyMethods.hidekeyboard(textinput_edittext,this);
				menu_layout.setVisibility(View.VISIBLE);
			}
			isShowMenuPanel = !isShowMenuPanel;
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.textinput_edittext:
			setMenuPanelAndEmotionPanelDefault();
			break;
		// Opening the panel rebuilds the default emoticon pages each time. If voice input was
		// showing, it switches back to the text field so inserted icons have somewhere to go.
		case R.id.textinput_emotion:
			menu_layout.setVisibility(View.GONE);
			isShowMenuPanel = false;
			if (isShowEmotionPanel)
			{
				emotion_panle_layout.setVisibility(View.GONE);
			} else
			{
				MyMethods.hidekeyboard(textinput_edittext,this);
				emotion_panle_layout.setVisibility(View.VISIBLE);
				initEmotionDefault();
				if(isShowKeyboardPanel){
					textinput_switch_button.setImageResource(R.drawable.chatroom_input_mic_selector);
					textinput_record.setVisibility(View.GONE);
					edittext_layout.setVisibility(View.VISIBLE);
					textinput_edittext.requestFocus();
					isShowKeyboardPanel = false;
				}
				mHandler.sendEmptyMessage(1);
			}
			isShowEmotionPanel = !isShowEmotionPanel;
			break;
		case R.id.textinput_send_button:
			// MyMethods.checkEditText decides whether the content counts as empty.
			String content = textinput_edittext.getText().toString();
			if(!MyMethods.checkEditText(content)){
				MyMethods.showMsg("发送内容不能为空", ChatRoomListActivity.this);
			}else{
				if(checkNetwork()){
					String uuid = UUID.randomUUID().toString();
					ChatRoom chat = new ChatRoom();
					chat.setim_msg(content);
					chat.setim_ico(10);
					chat.setto_user_id(to_user_id);
					chat.setim_room_id(im_room_id);
					chat.setim_interest_id(im_interest_id);
					chat.setuser_avatar(MyConstants.user_avatar);
					chat.setuser_id(MyConstants.user_id);
					chat.setuser_nickname(MyConstants.user_nickname);
					chat.setcomefrom(0);
					chat.setuploadstauts(1);
					chat.setprogress(100);
					chat.setmsgstatus(0);
					chat.settime_see(Integer.parseInt(life));
					chat.setuuid(uuid);
					chat.setmessage_from(message_from);
					chat.setmessage_target(message_target);
					if(isWhisper){
						chat.setremote_id(to_user_id);
					}
					if(isgroupchat){
						chat.setremote_id(im_room_id);
					}
					if(isinterestchat){
						chat.setremote_id(im_interest_id);
					}
					chat.setremote_avatar(remote_avatar);
					chat.setremote_nickname(remote_nickname);
					chat.setim_time(new Date().getTime()/1000);
					Message msg = new Message();
					msg.what = 1;
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("object", chat);
					msg.setData(mBundle);
					mHandler.sendMessage(msg);
					// Clearing the field also fires afterTextChanged, which swaps the send button
					// back to the voice switch.
					textinput_edittext.setText("");
					ichatroom.addChatRoomIntoDataBase(chat);
					ichatroom.SendTextMessage(chat,uuid);
					MyMethods.MobclickAgentonEvent("1003",ChatRoomListActivity.this);
				}
			}
			break;
		// isShowKeyboardPanel true means the voice record button is showing and the icon offers
		// the keyboard; the flag flips after each tap.
		case R.id.textinput_switch_button:
			menu_layout.setVisibility(View.GONE);
			isShowMenuPanel = false;
			emotion_panle_layout.setVisibility(View.GONE);
			isShowEmotionPanel = false;
			if (!isShowKeyboardPanel)
			{
				textinput_switch_button.setImageResource(R.drawable.chatroom_input_keyboard_selector);
				MyMethods.hidekeyboard(textinput_edittext,this);
				textinput_record.setVisibility(View.VISIBLE);
				edittext_layout.setVisibility(View.GONE);
			} else
			{
				textinput_switch_button.setImageResource(R.drawable.chatroom_input_mic_selector);
				textinput_record.setVisibility(View.GONE);
				edittext_layout.setVisibility(View.VISIBLE);
				textinput_edittext.requestFocus();
				MyMethods.showkeyboard(textinput_edittext,this);
			}
			isShowKeyboardPanel = !isShowKeyboardPanel;
			break;
		case R.id.select_photo_layout:
			// Photos require checkIsfriends. In private chats this means isfriends is "yes" or no
			// answer has arrived yet.
			if(!checkIsfriends()){
				checkIsFriendDialog("和对方互相关注后才能发照片!");
			}else{
				icamera.selectPhoto();
			}
			break;
		case R.id.select_camera_layout:
			if(!checkIsfriends()){
				checkIsFriendDialog("和对方互相关注后才能发照片!");
			}else{
				icamera.selectCamera("camera_chatroom.jpg_");
			}
			break;
		case R.id.select_address_layout:
			sendAddress();
			break;
		// Returns to the default emoticons, dropping the sticker bitmaps first.
		case R.id.emotion_default_tab:
			clearTietuBitmap();
			initEmotionDefault();
			default_emotion_layout.setVisibility(View.VISIBLE);
			tietu_emotion_layout.setVisibility(View.GONE);
			emotion_layout.setVisibility(View.VISIBLE);
			tietu_layout.setVisibility(View.GONE);
			setemotionTabImage(1);
			break;
		case R.id.emotion_tietu_tab:
			clearTietuBitmap();
			initTietu(getTietu("3"),500);
			default_emotion_layout.setVisibility(View.GONE);
			tietu_emotion_layout.setVisibility(View.VISIBLE);
			emotion_layout.setVisibility(View.GONE);
			tietu_layout.setVisibility(View.VISIBLE);
			setTietuTabImage(3);
			break;
		// The GIF tab opens pack "6" only when it is among the stored packs; otherwise it opens
		// the store download screen for that id.
		case R.id.emotion_gif_tab:
			if(isTietudownload("6")){
				clearTietuBitmap();
				initTietu(getTietu("6"),1000);
				default_emotion_layout.setVisibility(View.VISIBLE);
				tietu_emotion_layout.setVisibility(View.GONE);
				emotion_layout.setVisibility(View.GONE);
				tietu_layout.setVisibility(View.VISIBLE);
				setemotionTabImage(3);
			}else{
				SkipToActivity.gotoStoreDownloadActivity(this,this,"6");
			}
			break;
		// Deletes backwards from the cursor, removing a whole bracketed code if one ends right at
		// the cursor. It looks at up to 6 characters before the cursor, and the match must end
		// exactly at the cursor. Example: "hi[ok]" with the cursor at 6 gives the window "hi[ok]";
		// "[ok]" ends at 6, so four characters go and the cursor moves to 2. At cursor 1 or 2 one
		// character is always removed.
		case R.id.chatroom_emotion_delete:
			StringBuffer sb;
			try {
				sb = new StringBuffer(textinput_edittext.getText().toString());
				//光标所在位置
				int index = textinput_edittext.getSelectionEnd();
				if(index >= 1){
					//检查光标前最多6个字符是否以[表情]结尾，是则整体删除，否则只删除1个字符，然后重新设置文字
					int checknum = 6;
					if(index < 7){
						checknum = index;
					}
					if(index > 2){
						Pattern p = Pattern.compile("\\[(.|..|...|....)\\]");
						Matcher m = p.matcher(sb.substring(index-checknum,index));
						if(m.find()){
							if(m.end() == checknum){
								sb.delete(index-m.group().length(),index);
								textinput_edittext.setText(EmotionContants.Commentreplace(sb, ChatRoomListActivity.this, 30));
								textinput_edittext.setSelection(index-m.group().length());
							}else{
								sb.deleteCharAt(index-1);
								textinput_edittext.setText(EmotionContants.Commentreplace(sb, ChatRoomListActivity.this, 30));
								textinput_edittext.setSelection(index-1);
							}
						}else{
							sb.deleteCharAt(index-1);
							textinput_edittext.setText(EmotionContants.Commentreplace(sb, ChatRoomListActivity.this, 30));
							textinput_edittext.setSelection(index-1);
						}
					}else{
						sb.deleteCharAt(index-1);
						textinput_edittext.setText(EmotionContants.Commentreplace(sb, ChatRoomListActivity.this, 30));
						textinput_edittext.setSelection(index-1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.emotion_tietu_return_tab:
			clearTietuBitmap();
			initEmotionDefault();
			default_emotion_layout.setVisibility(View.VISIBLE);
			tietu_emotion_layout.setVisibility(View.GONE);
			emotion_layout.setVisibility(View.VISIBLE);
			tietu_layout.setVisibility(View.GONE);
			setemotionTabImage(1);
			break;
		case R.id.tietu3_tab:
			clearTietuBitmap();
			initTietu(getTietu("3"),500);
			setTietuTabImage(3);
			break;
		case R.id.tietu_add_tab:
			SkipToActivity.goToWhere(StoreListActivity.class, this, this, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * 动态生成添加贴图Tab
	 */
	private void settietuTabAddView(){
		// Sorts added packs by getorder, ascending, and rebuilds one tab per pack. Tapping a tab
		// loads that pack with a 500 ms send interval, resets every tab to its normal icon, then
		// shows this tab's selected icon.
		Collections.sort(tietuadd_list, new Comparator<Tietu>() { 
		    public int compare(Tietu arg0, Tietu arg1) {
		        return arg0.getorder()-arg1.getorder(); 
		    } 
		});
		tietu_emotion_addtab_layout.removeAllViews();
		for(final Tietu tietu : tietuadd_list){
			View view = getLayoutInflater().inflate(R.layout.chatroomtietutab_item, null);
			final ImageView image = (ImageView)view.findViewById(R.id.tietu_tab);
			imageloader.loadingImageSD(tietu.gettab_normal_icon(), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clearTietuBitmap();
					initTietu(tietu,500);
					setTietuTabImage(0);
					setTietuTabImage(image, tietu);
				}
			});
			tietu_emotion_addtab_layout.addView(view);
		}
	}
	/**
	 * 判断贴图是否下载
	 * @param id
	 * @return true 下载，false未下载
	 */
	private boolean isTietudownload(String id){
		// True when any pack in tietu_list has this product id; tietu_list only ever holds ids "3"
		// and "6".
		boolean isdownload = false;
		for(Tietu tietu : tietu_list){
			if(tietu.getproduct_id().equals(id)){
				isdownload = true;
			}
		}
		return isdownload;
	}
	/**
	 * 根据id获取贴图
	 * @param id
	 * @return
	 */
	private Tietu getTietu(String id){
		// Returns the first pack with this id, or null; initTietu then leaves the panel empty.
		for(Tietu tietu : tietu_list){
			if(tietu.getproduct_id().equals(id)){
				return tietu;
			}
		}
		return null;
	}
	/**
	 * 设置TietuTab图片
	 * @param id
	 */
	private void setTietuTabImage(int id){
		// Resets pack 3 and every added tab to the normal icon and background, then highlights
		// pack 3 when id is 3. Any other id leaves all tabs unselected, which the added-tab click
		// relies on before marking its own tab. Child i of the tab layout must match tietuadd_list
		// entry i; settietuTabAddView builds them in the same order.
		tietu3_tab.setImageResource(R.drawable.emotion_03_unpress);
		tietu3_tab.setBackgroundResource(R.color.chatroom_menu_panel_bg_color);
		for(int i = 0; i < tietuadd_list.size(); i++){
			ImageView image = (ImageView)tietu_emotion_addtab_layout.getChildAt(i).findViewById(R.id.tietu_tab);
			imageloader.loadingImageSD(tietuadd_list.get(i).gettab_normal_icon(), image);
			image.setBackgroundResource(R.color.chatroom_menu_panel_bg_color);
		}
		switch (id)
		{
		case 3:
			tietu3_tab.setImageResource(R.drawable.emotion_03_press);
			tietu3_tab.setBackgroundResource(R.color.chatroom_emotion_panel_bg_color);
			break;
		default:
			break;
		}
	}
	/**
	 * 设置聊天时，切换表情贴图
	 * @param image ImageView
	 * @param tietu Tietu
	 */
	private void setTietuTabImage(ImageView image, Tietu tietu){
		imageloader.loadingImageSD(tietu.gettab_selected_icon(), image);
		image.setBackgroundResource(R.color.chatroom_emotion_panel_bg_color);
	}
	
	/**
	 * 设置表情Tab的选中状态
	 */
	private void setemotionTabImage(int i)
	{
		// Marks one of three tabs by swapping text and background colors: 1 default, 2 sticker, 3
		// GIF. Any other value leaves all three unmarked.
		emotion_default_tab.setTextColor(getResources().getColor(R.color.chatroom_emotion_panel_bg_color));
		emotion_tietu_tab.setTextColor(getResources().getColor(R.color.chatroom_emotion_panel_bg_color));
		emotion_gif_tab.setTextColor(getResources().getColor(R.color.chatroom_emotion_panel_bg_color));
		emotion_default_tab.setBackgroundResource(R.color.chatroom_menu_panel_bg_color);
		emotion_tietu_tab.setBackgroundResource(R.color.chatroom_menu_panel_bg_color);
		emotion_gif_tab.setBackgroundResource(R.color.chatroom_menu_panel_bg_color);
		switch (i)
		{
		case 1:
			emotion_default_tab.setTextColor(getResources().getColor(R.color.chatroom_menu_panel_bg_color));
			emotion_default_tab.setBackgroundResource(R.color.chatroom_emotion_panel_bg_color);
			break;
		case 2:
			emotion_tietu_tab.setTextColor(getResources().getColor(R.color.chatroom_menu_panel_bg_color));
			emotion_tietu_tab.setBackgroundResource(R.color.chatroom_emotion_panel_bg_color);
			break;
		case 3:
			emotion_gif_tab.setTextColor(getResources().getColor(R.color.chatroom_menu_panel_bg_color));
			emotion_gif_tab.setBackgroundResource(R.color.chatroom_emotion_panel_bg_color);
			break;
		default:
			break;
		}
	}
	/**
	 * 退出聊天页面，更新消息状态后返回
	 */
	private void Exit(){
		// Messages still counting down (msgstatus 2) are set to 1 in memory and in the database.
		// Then the conversation's messages are bulk-marked 1, a chatActivityRefresh broadcast is
		// sent, and the current-chat key is cleared. When ExitManager reports IsMainActivity, the
		// app leaves through SkipToActivity.Exit; otherwise MainActivity is opened with 4 and this
		// screen finishes.
		for(ChatRoom object : list){
			if(object.getmsgstatus() == 2){
				object.setmsgstatus(1);
				ichatroom.updateChatRoomMsgStatusInfoIntoDataBase(object.getuuid(),1,0);
			}
		}
		if(isWhisper){
			ichatroom.updateChatRoomAllMsgStatusInfoIntoDataBase(to_user_id,1);
		}
		if(isgroupchat){
			ichatroom.updateGroupChatRoomAllMsgStatusInfoIntoDataBase(im_room_id,1);
		}
		if(isinterestchat){
			ichatroom.updateInterestChatRoomAllMsgStatusInfoIntoDataBase(im_interest_id,1);
		}
		Intent intent = new Intent("com.quavevex.chatActivityRefresh");
		sendBroadcast(intent);
		SharedPreferencesUtil.saveString(ChatRoomListActivity.this, "user_current_chatroomuser", "");
		if(ExitManager.getInstance().IsMainActivity()){
			SkipToActivity.Exit(this, 0);
		}else{
			SkipToActivity.goToWhere(MainActivity.class, this, this, 4);
			finish();
		}
	}
	/**
	 * 更改显示设置面板
	 */
	private void changeSettingPanel(){
		// Plays the slide animation for the new state, then flips isShowSettingPanel.
		if (isShowSettingPanel)
		{
			setting_layout.startAnimation(AnimationUtils.loadAnimation(ChatRoomListActivity.this, R.anim.topgone));
			setting_layout.setVisibility(View.GONE);
		}else{
			setting_layout.startAnimation(AnimationUtils.loadAnimation(ChatRoomListActivity.this, R.anim.topvisible));
			setting_layout.setVisibility(View.VISIBLE);
		}
		isShowSettingPanel = !isShowSettingPanel? true:false;
	}
	
	/**
	 * 服务连接
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {

        // countService is set only here and cleared on disconnect; onDestroy checks it for null
        // before stopping playback.
        public void onServiceConnected(ComponentName name, IBinder service) {
            countService = ((BindMusicService.MyBinder) (service)).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            countService = null;
        }
    };
    /**
	 * 销毁所有的都销毁
	 */
    @Override
    public void onDestroy()
	{
    	// Stops playback and ends the timer thread by interrupting its sleep. Then it releases the
    	// receiver, the sound pool, the service binding and both image caches.
    	if(countService != null){
    		countService.stop();
    	}
		if(timerThread != null){
			timerThread.interrupt();
		}
		unregisterReceiver(ListenMessageBroadcastReceiver);
		spool.release();
		unbindService(serviceConnection);
		imageloader.clearBitmap();
		clearTietuBitmap();
		super.onDestroy();
	}
    /**
	 * 清除Bitmap
	 */
	public void clearTietuBitmap(){
		imageloader_tietu.clearBitmap();
	}
	/**
	 * 处理选择地址、设置背景、群设置和选图拍照的返回结果
	 * @param requestCode 请求
	 * @param resultCode 返回
	 * @param intent 返回的参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Only RESULT_OK is handled. Code 1: the address picker returns the sent ChatRoom,
		// appended through code 1. Code 2: the background changed. Code 3: group settings report
		// where, 2 for background, 3 for cleared history, 4 for leaving. Codes 10 and 20: a photo
		// was picked or taken.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				Message msg = new Message();
				msg.what = 1;
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("object", (ChatRoom)intent.getSerializableExtra("object"));
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
				break;
			case 2:
				setChatroomBg();
				break;
			case 3:
				int where = intent.getIntExtra("where", 0);
				if(where == 2){
					setChatroomBg();
				}else if(where == 3){
					list.clear();
					mHandler.sendEmptyMessage(-2);
				}else if(where == 4){
					SkipToActivity.Exit(this, 0);
				}
				break;
			case 10:
			case 20:
				// share_name is "<epoch seconds>.b.jpg_", e.g. seconds 1234 give "1234.b.jpg_".
				// The receiver's echo branch later gets the small image name by dropping ".b".
				share_name = String.valueOf(new Date().getTime()/1000)+".b"+".jpg_";
				List<String> key = new ArrayList<String>();
				List<String> value = new ArrayList<String>();
				key.add("share_name");
				value.add(share_name);
				key.add("to_user_id");
				value.add(to_user_id);
				key.add("im_room_id");
				value.add(im_room_id);
				key.add("im_interest_id");
				value.add(im_interest_id);
				key.add("remote_nickname");
				value.add(remote_nickname);
				key.add("remote_avatar");
				value.add(remote_avatar);
				key.add("life");
				value.add(life);
				key.add("message_from");
				value.add(message_from);
				key.add("message_target");
				value.add(message_target);
				// key and value are parallel lists, value i belonging to key i. They go to the
				// camera helper together with ChatRoomFilterActivity.
				icamera.OnActivityResult(requestCode, resultCode, intent, key, value,ChatRoomFilterActivity.class);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置聊天背景
	 */
	private void setChatroomBg(){
		// Looks up the stored background for the current user and this conversation. A null or
		// empty result clears the image and drops that entry from the loader.
		if(isWhisper){
			room_bg = ichatroom.queryChatRoomBgIntoDataBase(MyConstants.user_id, to_user_id);
		}
		if(isgroupchat){
			room_bg = ichatroom.queryChatRoomBgIntoDataBase(MyConstants.user_id, im_room_id);
		}
		if(isinterestchat){
			room_bg = ichatroom.queryChatRoomBgIntoDataBase(MyConstants.user_id, im_interest_id);
		}
		if(room_bg != null && !room_bg.equals("")){
			imageloader.loadingImage(chatroom_bg_image, chatroom_bg_image, room_bg,0,R.color.transparent);
		}else{
			chatroom_bg_image.setImageBitmap(null);
			imageloader.removeBitmap(room_bg);
		}
	}
	private ImageView chatroom_bg_image;
	
	/**
	 * 设置销毁时间
	 */
	private void setChatrommtime_life(){
		// A null result from the database keeps the current life. A stored value that is not in
		// time leaves the title suffix unchanged.
		String time_life = "";
		if(isWhisper){
			time_life = ichatroom.queryDestroyTimeIntoDataBase(MyConstants.user_id,to_user_id);
		}
		if(isgroupchat){
			time_life = ichatroom.queryDestroyTimeIntoDataBase(MyConstants.user_id, im_room_id);
		}
		if(isinterestchat){
			time_life = ichatroom.queryDestroyTimeIntoDataBase(MyConstants.user_id, im_interest_id);
		}
		if(time_life != null){
			life = time_life;
			if(life.equals("0")){
				title_sub.setText("");
			}else{
				for(int i = 0; i < time.length; i++){
					if(life.equals(time[i])){
						title_sub.setText("(" + countries[i] + ")");
					}
				}
			}
		}
	}
	
	/**
	 * 手指抬起时隐藏泡泡信
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Sees every touch before any child view, so a finger-up anywhere sends 8 and closes the
		// bubble. The event still goes on to the views.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			mHandler.sendEmptyMessage(8);
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Acts only when the user_isshowlock preference is on and a lock row exists. opflag 1 opens
	 * the reset screen; otherwise islock 1 opens the check screen.
	 */
	private void checkislocked(){
		boolean isshowlock = SharedPreferencesUtil.getBoolean(this,"user_isshowlock",false);
		if(isshowlock){
			Lock lock = iother.queryLockIntoDataBase(MyConstants.user_id);
			if(lock != null){
				if(lock.getOpflag() == 1){
					SkipToActivity.goToWhere(LockReSettingActivity.class, this, this, 1);
				}else if(lock.getislock() == 1){
					SkipToActivity.goToWhere(LockCheckActivity.class, this, this, 1);
				}
			}
		}
	}
	/**
	 * 显示耳机提示，3秒后隐藏
	 */
	private void setHeadPhoneThread(){
		// Shown at most once per playback start while the preference is on. It is hidden after 3 s
		// through code 9, or earlier by the delete button, and both paths clear showheadphone.
		boolean isshowheadphone = SharedPreferencesUtil.getBoolean(this,"user_isshowheadphone",false);
		if(isshowheadphone && !showheadphone){
			showheadphone = true;
			chatroom_headphone_layout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(3000);
						mHandler.sendEmptyMessage(9);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	/**
	 * 后退
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open menu or emotion panel; only when neither is open does it leave
		// the screen through Exit.
		if(isShowMenuPanel || isShowEmotionPanel){
			setMenuPanelAndEmotionPanelDefault();
		}else{
			Exit();
		}
	}
	/**
	 * Closes the menu and emotion panels if they are open; the keyboard and voice mode are left as
	 * they are.
	 */
	private void setMenuPanelAndEmotionPanelDefault(){
		if(isShowMenuPanel){
			menu_layout.setVisibility(View.GONE);
			isShowMenuPanel = false;
		}
		if(isShowEmotionPanel){
			emotion_panle_layout.setVisibility(View.GONE);
			isShowEmotionPanel = false;
		}
	}
	
	/**
	 * The last toast from checkNetwork or checkRecord, cancelled before a new one is shown.
	 */
	private Toast toast;
	/**
	 * The clear row is visible only in private chats, since group and interest modes hide it, so
	 * deletion is keyed by to_user_id. Confirming empties list and reloads page 1 from the
	 * now-cleared table.
	 */
	private void clearRecordDialog(String title_text,final int status){
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_exit);
		TextView text = (TextView) mDialog.findViewById(R.id.Dialog_text);
		text.setText(title_text);
		TextView title = (TextView) mDialog.findViewById(R.id.Dialog_title);
		title.setText("提示");
		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		button_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					mDialog.dismiss();
					ichatroom.deleteSingleChatRoomInfoIntoDataBase(to_user_id);
					nowpage = 1;
					list.clear();
					getData(nowpage);
					if(isShowSettingPanel){
						changeSettingPanel();
					}
			}
		});
		button_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	/**
	 * 能否发信息
	 * @return true 可以发，false不可以发
	 */
	private boolean checkIsfriends(){
		// Group and interest chats always allow photos. Private chats allow them while isfriends
		// is "" (no reply yet) or "yes".
		if(isgroupchat || isinterestchat){
			return true;
		}else{
			return (isfriends.equals("") || isfriends.equals("yes"))?true:false;
		}
	}
	/**
	 * Reuses the dialog_exit layout with relabelled buttons: the left one re-checks friendship and
	 * shows the result as a toast, the right one only closes.
	 */
	private void checkIsFriendDialog(String title_text){
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_exit);
		TextView text = (TextView) mDialog.findViewById(R.id.Dialog_text);
		text.setText(title_text);
		TextView title = (TextView) mDialog.findViewById(R.id.Dialog_title);
		title.setText("提示");
		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		button_yes.setText("重新检测");
		button_no.setText("确定");
		button_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				getcheckIsfriends(true);
				
			}
		});
		button_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
	@Override
	public void afterTextChanged(Editable arg0) {
		// An empty field shows the voice switch; any text shows the send button in its place.
		if(textinput_edittext.getText().toString().equals("")){
			textinput_send_button.setVisibility(View.GONE);
			textinput_switch_button.setVisibility(View.VISIBLE);
		}else{
			textinput_send_button.setVisibility(View.VISIBLE);
			textinput_switch_button.setVisibility(View.GONE);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}
	/**
	 * Wheel labels: index i stands for time[i] seconds, and index 0 "无" means no destroy time.
	 */
	String[] countries = { "无", "1 秒", "3 秒", "5 秒", "7 秒","10 秒", "15 秒", "20 秒", "30 秒" ,"40 秒","50 秒","60 秒"};
	/**
	 * Temporary image name set when a photo is chosen; read when the server's echo of that image
	 * arrives.
	 */
	private String share_name = "";
	private GIFView bubble_gifview;
}
