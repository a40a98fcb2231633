/*
 * Shows one user's profile and, for the signed-in user, lets it be edited and saved. onCreate sets
 * up helpers, binds views, then fills the screen from the local database before refreshing it from
 * the server. Every change, whether server data, a sub-editor result from onActivityResult or a
 * camera upload reported through mHandler, is written into the shared Profile and redrawn by
 * setView; EditMode then restores the editing layout on top. setView always runs before EditMode
 * because setView hides the edit-only rows. A background thread keeps posting handler message 4 so
 * the album grid height follows the album count.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavevex.Class.AccessTokenKeeper;
import com.quavevex.Class.WeiboManage;
import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.Control.ICamera;
import com.quavevex.Control.ICameraImpl;
import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.Control.IProfile;
import com.quavevex.Control.IProfileImpl;
import com.quavevex.CustomView.AlwaysMarqueeTextView;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.InterestContants;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Album;
import com.quavevex.Model.MyError;
import com.quavevex.Model.Profile;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人资料页、编辑页
 *
 */
public class PersonalInfoActivity extends Activity implements
		OnClickListener, OnLongClickListener,OnItemClickListener {
	/**
	 * These values are request codes for startActivityForResult and are matched in
	 * onActivityResult. That method also uses the literals 10, 20 and 30 for camera results, so no
	 * constant here takes those values.
	 */
	private static final int SIGNATURE = 0;
	private static final int NICKNAME = 1;
	private static final int LOCATION = 2;
	private static final int PROFESSION = 3;
	private static final int COMPANY = 4;
	private static final int AREA = 5;
	private static final int FOOD = 6;
	private static final int SETAVATAR = 7;
	private static final int SETCOVER = 8;
	private static final int ADDALBUM = 9;
	private static final int REPLACEALBUM = 11;
	private static final int INTEREST=12;
	private static final int REMARKSNAME=13;

	private ImageView avatar_image;
	private ImageView sex_icon;
	private ImageView cover_image;
	private LinearLayout sendmsg_layout, concern_layout, deny_layout,personalinfo_layout_interest,interest_layout;
	private ScrollView scrollview;
	private GridView mGallery,interest_gridview;
	private PersonalInfoGalleryAdapter mGalleryAdapter;
	private PersonalInfoInterestAdapter interest_Adapter;
	/**
	 * This list is shared with the gallery adapter. It may hold one placeholder at index 0: type 1
	 * is the add slot shown while editing, and type 2 marks an empty album while viewing. Real
	 * pictures always follow it.
	 */
	private List<Album> album_list = new ArrayList<Album>();
	/**
	 * Index into album_list of the picture being replaced or deleted. Handler message 3 sets it,
	 * and messages 6 and 7 read it.
	 */
	private int edit_position = 0;
	/**
	 * This is the interest adapter's backing list. setView clears and refills this same instance
	 * so the adapter keeps its reference.
	 */
	private List<String> list_interest=new ArrayList<String>();
	
	private IAccount Iaccount = new IAccountImpl(this);// 微博绑定接口
	private String weibo_id = "";// 微博绑定账号ID，由SDK返回
	/**
	 * Read from preferences in initView and used only for the bind call. It is separate from
	 * MyConstants.user_access_token, which the profile and friend requests use.
	 */
	private String access_token;// 用户token
	private LinearLayout personalinfo_layout_weibo,weibo_bind_layout;
	private TextView weibo_bind_status;// 微博绑定状态：已绑定、未绑定
	
	private TextView title_text, title_next;
	private TextView signature_text, nickname_text, hulu_id_text, sex_text,
			age_text, constellation_text, location_text, profession_text,
			company_text, area_text, food_text;
	private AlwaysMarqueeTextView nickname_text_head;
	private TextView age_text_head, constellation_text_head;
	private TextView concern_text;

	private LinearLayout personalinfo_layout1, personalinfo_layout2,
			personalinfo_layout3, personalinfo_layout4;
	private LinearLayout signature_layout, nickname_layout, hulu_id_layout,
			sex_layout, age_layout, constellation_layout, location_layout,
			profession_layout, company_layout, area_layout, food_layout;
	private LinearLayout title_return_layout, title_next_layout;
	private ImageView concern_btn, title_return;
	private ImageView personalinfo_arrow[] = new ImageView[10],
			personalinfo_arrow_interest;
	private View title_view;
	private ProgressBar progressbar;
	private Dialog mDialog;

	private ImageLoader imageloader;
	private IProfile iprofile;
	private IFriends ifriends;
	private ICamera icamera;
	private FileUtils fileUtils;

	List<String> key = new ArrayList<String>();
	List<String> value = new ArrayList<String>();
	/**
	 * setView sets these "field is filled" flags. Only isinterest is set back to false there;
	 * isbindweibo is cleared only by the bind callback. The rest are never cleared once true.
	 */
	private boolean iscover = false;
	private boolean issignature = false;
	private boolean isinterest=false;
	private boolean isnickname = false;
	private boolean issex = false;
	private boolean isage = false;
	private boolean isconstellation = false;
	private boolean islocation = false;
	private boolean isprofession = false;
	private boolean iscompany = false;
	private boolean isarea = false;
	private boolean isfood = false;
	private boolean isbindweibo = false;

	/**
	 * Initial date for the birthday picker. onClick moves it to January 1 of the birth year
	 * derived from the stored age.
	 */
	private Calendar cal = Calendar.getInstance();

	/**
	 * Static, so it is shared by all instances. initClass resets it to false so each new screen
	 * opens in view mode.
	 */
	public static boolean isEdit = false;
	private Bundle bundle;
	private String user_id = "";
	private String user_nickname = "";
	private String user_avatar = "";
	private boolean isCurrentUser = false;
	/**
	 * Which camera flow is running: 1 avatar, 2 cover, 3 add album picture, 4 replace album
	 * picture. onClick sets 1 and 2, handler message 3 sets the album values, and onActivityResult
	 * reads it.
	 */
	private int MODE = 0;
	private Profile profile = null;
	/**
	 * Volatile so the refresh thread started in initTimeInfo sees onDestroy's write and stops its
	 * loop.
	 */
	private volatile boolean destroyed = false;

	/**
	 * The init order matters. initView needs the icamera and imageloader that initClass creates,
	 * and initData calls setView, which needs the views initView binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_activity);
		ExitManager.getInstance().deletePersonalInfoActivity();
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		initData();
		initTimeInfo();

		MyMethods.MobclickAgentonEvent("viewprofile", this);
	}
	

	/**
	 * Builds the data and camera helpers and works out whose profile this is. The camera helper
	 * gets mHandler so it can report results back as messages.
	 */
	private void initClass() {
		InitData.getProfileInfo(this);
		bundle = getIntent().getExtras();
		fileUtils = new FileUtils();
		imageloader = new ImageLoader(this);
		iprofile = new IProfileImpl(this);
		ifriends = new IFriendsImpl(this);
		icamera = new ICameraImpl(this, this, mHandler);
		// When opened from a URI, the id is the path without slashes, so "/123" gives "123".
		// Nickname and avatar then stay empty until setView fills them from the profile.
		Uri uri = getIntent().getData();
		if (uri!=null) {
			user_id = uri.getPath().replace("/", "");
		} else {
			user_id = bundle.getString("user_id");
			user_nickname = bundle.getString("user_nickname");
			user_avatar = bundle.getString("user_avatar");
		}
		isEdit=false;
		// Only the signed-in user's own profile unlocks editing, the cover/avatar camera and the
		// empty-interest prompt.
		if (user_id.equals(MyConstants.user_id))
			isCurrentUser = true;
	}

	/**
	 * Starts a thread that posts message 4 about once a second until destroyed becomes true. Each
	 * post makes the UI thread resize the album grid and refresh its adapter.
	 */
	private void initTimeInfo() {
		// 每秒刷新相册布局
		new Thread(new Runnable() {
			public void run() {
				while (!destroyed) {
					try {
						// sendEmptyMessage hands the work to the UI thread, so this background
						// thread never touches views directly.
						mHandler.sendEmptyMessage(4);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Binds every view and routes clicks to this activity's onClick, onLongClick and onItemClick.
	 * Only hulu_id_layout gets a long-click listener.
	 */
	private void initView() {
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		// The edit/save button stays hidden until setView decides whether this viewer may use it.
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("个人资料");
		title_next.setText("编辑");
		
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// The content stays hidden behind the progress bar until setView first runs with a
		// profile.
		scrollview.setVisibility(View.GONE);

		cover_image = (ImageView) findViewById(R.id.cover_image);
		avatar_image = (ImageView) findViewById(R.id.avatar_image);
		sex_icon = (ImageView) findViewById(R.id.sex_icon);
		nickname_text_head = (AlwaysMarqueeTextView) findViewById(R.id.nickname_text_head);
		age_text_head = (TextView) findViewById(R.id.age_text_head);
		constellation_text_head = (TextView) findViewById(R.id.constellation_text_head);

		cover_image.setOnClickListener(this);
		avatar_image.setOnClickListener(this);

		// The adapter gets mHandler and icamera so album taps can trigger camera flows and report
		// a mode and position back as message 3.
		mGalleryAdapter = new PersonalInfoGalleryAdapter(this, this, album_list,
				mHandler, imageloader, icamera);
		mGallery = (GridView) findViewById(R.id.album_gallery);
		// A ColorDrawable of 0 is fully transparent, which removes the grid's selection highlight.
		mGallery.setSelector(new ColorDrawable(0));
		mGallery.setAdapter(mGalleryAdapter);
		
		interest_Adapter=new PersonalInfoInterestAdapter(this, list_interest);
		interest_gridview=(GridView)findViewById(R.id.personalinfo_interest_gridview);
		interest_gridview.setSelector(new ColorDrawable(0));
		interest_gridview.setAdapter(interest_Adapter);
		interest_gridview.setOnItemClickListener(this);
		
		personalinfo_layout_weibo=(LinearLayout)findViewById(R.id.personalinfo_layout_weibo);
		weibo_bind_layout=(LinearLayout)findViewById(R.id.weibo_bind_layout);
		weibo_bind_status=(TextView)findViewById(R.id.weibo_bind_status);
		weibo_bind_layout.setOnClickListener(this);

		personalinfo_layout1 = (LinearLayout) findViewById(R.id.personalinfo_layout1);
		personalinfo_layout2 = (LinearLayout) findViewById(R.id.personalinfo_layout2);
		personalinfo_layout3 = (LinearLayout) findViewById(R.id.personalinfo_layout3);
		personalinfo_layout_interest=(LinearLayout)findViewById(R.id.personalinfo_layout_interest);
		interest_layout=(LinearLayout)findViewById(R.id.interest_layout);
		signature_layout = (LinearLayout) findViewById(R.id.signature_layout);
		nickname_layout = (LinearLayout) findViewById(R.id.nickname_layout);
		hulu_id_layout = (LinearLayout) findViewById(R.id.hulu_id_layout);
		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		age_layout = (LinearLayout) findViewById(R.id.age_layout);
		constellation_layout = (LinearLayout) findViewById(R.id.constellation_layout);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		profession_layout = (LinearLayout) findViewById(R.id.profession_layout);
		company_layout = (LinearLayout) findViewById(R.id.company_layout);
		area_layout = (LinearLayout) findViewById(R.id.area_layout);
		food_layout = (LinearLayout) findViewById(R.id.food_layout);

		personalinfo_layout_interest.setOnClickListener(this);
		interest_layout.setOnClickListener(this);
		signature_layout.setOnClickListener(this);
		nickname_layout.setOnClickListener(this);
		hulu_id_layout.setOnClickListener(this);
		hulu_id_layout.setOnLongClickListener(this);
		sex_layout.setOnClickListener(this);
		age_layout.setOnClickListener(this);
		constellation_layout.setOnClickListener(this);
		location_layout.setOnClickListener(this);
		profession_layout.setOnClickListener(this);
		company_layout.setOnClickListener(this);
		area_layout.setOnClickListener(this);
		food_layout.setOnClickListener(this);

		signature_text = (TextView) findViewById(R.id.signature_text);
		nickname_text = (TextView) findViewById(R.id.nickname_text);
		hulu_id_text = (TextView)findViewById(R.id.hulu_id_text);
		sex_text = (TextView) findViewById(R.id.sex_text);
		age_text = (TextView) findViewById(R.id.age_text);
		constellation_text = (TextView) findViewById(R.id.constellation_text);
		location_text = (TextView) findViewById(R.id.location_text);
		profession_text = (TextView) findViewById(R.id.profession_text);
		company_text = (TextView) findViewById(R.id.company_text);
		area_text = (TextView) findViewById(R.id.area_text);
		food_text = (TextView) findViewById(R.id.food_text);

		personalinfo_layout4 = (LinearLayout) findViewById(R.id.personalinfo_layout4);
		sendmsg_layout = (LinearLayout) findViewById(R.id.sendmsg_layout);
		concern_layout = (LinearLayout) findViewById(R.id.concern_layout);
		deny_layout = (LinearLayout) findViewById(R.id.deny_layout);
		concern_btn = (ImageView) findViewById(R.id.concern_btn);
		concern_text = (TextView) findViewById(R.id.concern_text);

		// The send-message, follow and block row starts hidden; setView shows it only for other
		// users.
		personalinfo_layout4.setVisibility(View.GONE);
		sendmsg_layout.setOnClickListener(this);
		concern_layout.setOnClickListener(this);
		deny_layout.setOnClickListener(this);

		personalinfo_arrow[0] = (ImageView) findViewById(R.id.personalinfo_arrow1);
		personalinfo_arrow[1] = (ImageView) findViewById(R.id.personalinfo_arrow2);
		personalinfo_arrow[2] = (ImageView) findViewById(R.id.personalinfo_arrow3);
		personalinfo_arrow[3] = (ImageView) findViewById(R.id.personalinfo_arrow4);
		personalinfo_arrow[4] = (ImageView) findViewById(R.id.personalinfo_arrow5);
		personalinfo_arrow[5] = (ImageView) findViewById(R.id.personalinfo_arrow6);
		personalinfo_arrow[6] = (ImageView) findViewById(R.id.personalinfo_arrow7);
		personalinfo_arrow[7] = (ImageView) findViewById(R.id.personalinfo_arrow8);
		personalinfo_arrow[8] = (ImageView) findViewById(R.id.personalinfo_arrow9);
		personalinfo_arrow[9] = (ImageView) findViewById(R.id.personalinfo_arrow10);
		personalinfo_arrow_interest = (ImageView) findViewById(R.id.personalinfo_arrow_interest);
		
		access_token = SharedPreferencesUtil.getString(this,
				"user_access_token", "");
	}

	/**
	 * Loads in two stages. A cached profile and albums from the database are shown at once if
	 * present; then the server result replaces the album list, redraws and rewrites the cache.
	 */
	private void initData() {
		profile = iprofile.queryProfileIntoDataBase(user_id);
		if (profile != null) {
			for (Album al : iprofile.queryAllAlbumIntoDataBase(user_id)) {
				album_list.add(al);
			}
			setView(profile);
		}
		iprofile.getProfile(MyConstants.user_access_token, user_id,
				new UICallBackDao() {

					public void callBack(JSONObject responseJson, long id) {
						try {
							// An error "no" of "0" means success in every server callback here.
							// Any other value is turned into a MyError and its text is shown.
							if (responseJson.optJSONObject("error").optString(
									"no").equals("0")) {
								profile = null;
								profile = ResponseDataByJson
										.respondgetProfile(responseJson);
								if (profile != null) {
									// The list is cleared before refilling so cached albums are
									// not duplicated. setView adds the empty placeholder again if
									// the server returns no pictures.
									album_list.clear();
									for (Album al : profile.getpicture_list()) {
										album_list.add(al);
									}
									setView(profile);
									// The cache is rebuilt rather than merged: the profile row is
									// updated, all album rows for this user are deleted, then each
									// server album is re-added.
									iprofile.updateProfileInfoIntoDataBase(
											profile, user_id);
									iprofile.deleteAllAlbumIntoDataBase(user_id);
									for (Album al : profile.getpicture_list()) {
										iprofile.addAlbumIntoDataBase(al);
									}
								}
							} else {
								MyError error = ResponseDataByJson
										.respondgetErrorInfo(responseJson);
								MyMethods.showMsg(error.getinfo(),
										PersonalInfoActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
						}

					}
				});

	}

	/**
	 * Most editing branches check isCurrentUser and isEdit, so in view mode those taps do nothing.
	 * Avatar taps still open a full-size image viewer, and taps on the weibo row, message, follow
	 * and block rows work in both modes.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_return:// 返回
			if(isEdit)
				Exit();
			else
				SkipToActivity.Exit(this,0);
			break;
		case R.id.cover_image:// 封面
			// MODE records which flow is running so the camera result in onActivityResult is
			// routed to the cover crop path.
			if (isCurrentUser && isEdit) {
				MODE = 2;
				icamera.Dialog("camera_cover.jpg_","上传封面");
			}
			break;
		case R.id.avatar_image:// 头像
			if (isCurrentUser && isEdit) {
				MODE = 1;
				icamera.Dialog("camera_avatar.jpg_","上传头像");
			} else {
				// Viewers, and the owner outside edit mode, get the large avatar image in a
				// zoomable viewer.
				SkipToActivity.gotoMutilTouchImageViewActivity(this, this,
						profile.getuser_avatar_big());
			}
			break;

		case R.id.interest_layout:// 兴趣标签
		case R.id.personalinfo_layout_interest:
			if (isCurrentUser && isEdit) {
				gotoInterestActivity(profile.getuser_interest(), INTEREST);
			}
			break;
		case R.id.signature_layout:// 个签

			if (isCurrentUser && isEdit) {
				gotoEditActivity("个性签名", profile.getuser_signature(), SIGNATURE);
			}
			break;
		case R.id.nickname_layout:// 昵称
			if (isCurrentUser && isEdit) {
				gotoEditActivity("昵称", profile.getuser_nickname(), NICKNAME);
			}
			break;
		case R.id.sex_layout:// 性别
			if (isCurrentUser && isEdit) {
				setSex();
			}
			break;
		case R.id.age_layout:// 年龄
		case R.id.constellation_layout:// 星座
			if (isCurrentUser && isEdit) {
				// Date.getYear counts from 1900, so adding 1900 gives the calendar year. For age
				// 25 the picker opens on January 1 of the year 25 years before the current one.
				if (isage) {
					int age = Integer.parseInt(profile.getuser_age());
					cal.set(new Date().getYear() + 1900 - age, 0, 1);
				}
				new DatePickerDialog(PersonalInfoActivity.this,// 设置时间
						new OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Age is only current year minus picked year, so months and days
								// do not change it. monthOfYear is zero-based, hence the +1 for
								// the star-sign lookup.
								int age = new Date().getYear() - year + 1900;
								String constellation = MyMethods
										.getConstellation(monthOfYear + 1,
												dayOfMonth);
								profile.setuser_age(String.valueOf(age));
								profile.setuser_constellation(constellation);
								setView(profile);
								EditMode();
							}
						}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH)).show();
			}
			break;
		case R.id.location_layout:// 所在地
			if (isCurrentUser && isEdit) {
				gotoEditActivity("所在地", profile.getuser_location(), LOCATION);
			}
			break;
			
		case R.id.weibo_bind_layout:// 查看或绑定微博
			// A bound account opens in the in-app browser. The profile's weibo_id is used first;
			// if it is empty, the id returned by this session's SDK binding is used.
			if(isbindweibo){
				String weiboID_interview=profile.getweibo_id();
				if(weiboID_interview.equals(""))
					weiboID_interview=weibo_id;
				String weibo_interview_url=MyConstants.WEIBOPROXY+weiboID_interview;
				SkipToActivity.gotoBrowserActivity(PersonalInfoActivity.this, this,
						weibo_interview_url, "新浪微博");
				MyMethods.MobclickAgentonEvent("1019", this);
			}else{
				// The stored token is cleared before a new SSO login. mSsoHandler is kept in a
				// field because onActivityResult must forward the login result to it. WeiboManage
				// is given mHandler and 9, the code of the handler branch that finishes binding.
				AccessTokenKeeper.clear(PersonalInfoActivity.this);// 清除accesstoken
				Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
						"http://redirect.example");// 授权
				mSsoHandler = new SsoHandler(PersonalInfoActivity.this, weibo);
				WeiboManage weibomanage = new WeiboManage(this, mHandler,
						9);
				weibomanage.BindWeibo(mSsoHandler);
			}
			break;
			
		case R.id.profession_layout:// 职业
			if (isCurrentUser && isEdit) {
				gotoEditActivity("职业", profile.getuser_profession(), PROFESSION);
			}
			break;
		case R.id.company_layout:// 公司
			if (isCurrentUser && isEdit) {
				gotoEditActivity("公司", profile.getuser_company(), COMPANY);
			}
			break;
		case R.id.area_layout:// 常去的地方
			if (isCurrentUser && isEdit) {
				gotoEditActivity("常去的地方", profile.getuser_area(), AREA);
			}
			break;
		case R.id.food_layout:// 喜欢的美食
			if (isCurrentUser && isEdit) {
				gotoEditActivity("喜欢的美食", profile.getuser_food(), FOOD);
			}
			break;
		case R.id.sendmsg_layout:// 发私信
			// All three values must be non-empty. Nickname and avatar come from the intent or from
			// setView, so when opened by URI this does nothing until a profile has loaded.
			if (!user_id.equals("") && !user_avatar.equals("")
					&& !user_nickname.equals("")) {
				SkipToActivity
						.gotoChatroom(PersonalInfoActivity.this, this, user_id,
								"", "", user_nickname, user_avatar,
								"10", user_id);
			}
			break;
		case R.id.concern_layout:// 关注/取消关注
			// Status "20" shows the follow action, and success stores "10". Any other status
			// unfollows, and success stores "20". The cache is updated so the next cached load
			// shows the new state.
			if (profile.getfriend_status().equals("20")) {
				ifriends.concernFriend(MyConstants.user_access_token, user_id,
						new UICallBackDao() {

							public void callBack(JSONObject responseJson,
									long id) {
								try {
									if (responseJson.optJSONObject("error")
											.optString("no").equals("0")) {
										profile.setfriend_status("10");
										setView(profile);
										iprofile.updateProfileInfoIntoDataBase(
												profile, user_id);
										MyMethods.showMsg("关注成功",
												PersonalInfoActivity.this);
									} else {
										MyError error = ResponseDataByJson
												.respondgetErrorInfo(responseJson);
										MyMethods.showMsg(error.getinfo(),
												PersonalInfoActivity.this);
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
								}
							}
						});
			} else {
				ifriends.UnConcernFriend(MyConstants.user_access_token, user_id,
						new UICallBackDao() {

							public void callBack(JSONObject responseJson,
									long id) {
								try {
									if (responseJson.optJSONObject("error")
											.optString("no").equals("0")) {
										profile.setfriend_status("20");
										setView(profile);
										iprofile.updateProfileInfoIntoDataBase(profile, user_id);
										MyMethods.showMsg("取消关注成功",
												PersonalInfoActivity.this);
									} else {
										MyError error = ResponseDataByJson
												.respondgetErrorInfo(responseJson);
										MyMethods.showMsg(error.getinfo(),
												PersonalInfoActivity.this);
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
								}

							}
						});
			}
			break;
		case R.id.deny_layout:// 加入黑名单
			ifriends.denyFriendDialog(user_id, "10", "0");
			break;
		case R.id.title_next:// 保存和编辑
			// For the owner this button toggles: in view mode it switches on editing and becomes
			// "save"; in edit mode it saves. For other users it opens the remark-name editor,
			// pre-filled with the name getFriendsNickname resolves.
			if (isCurrentUser) {
				if (isEdit) {
					saveProfile();
				} else {
					isEdit = true;
					EditMode();
					title_next.setText("保存");
				}
			} else {
				gotoEditActivity(
						"修改备注",
						MyMethods.getFriendsNickname(profile.getuser_nickname(),
								user_id, ifriends), REMARKSNAME);
			}
			break;
		}
	}
	
	/**
	 * Sends the whole in-memory profile, including every unsaved edit. On success it leaves edit
	 * mode, redraws, and copies the nickname into preferences and MyConstants so other screens
	 * pick up the new name. It also writes the cache.
	 */
	private void saveProfile(){
		iprofile.setProfile(MyConstants.user_access_token, profile,
				new UICallBackDao() {
					public void callBack(JSONObject responseJson, long id) {
						try {
							String no=responseJson.optJSONObject("error")
							.optString("no");
							// Both "0" and "10300" are handled as success. Any other code leaves
							// edit mode on so the user can retry.
							if (no.equals("0")||no.equals("10300")) {
								isEdit = false;
								setView(profile);
								title_next.setText("编辑");
								SharedPreferencesUtil.saveString(PersonalInfoActivity.this,
										"user_nickname",
										profile.getuser_nickname());
								MyConstants.user_nickname=profile.getuser_nickname();
								iprofile.updateProfileInfoIntoDataBase(
										profile, user_id);
								MyMethods.showMsg("修改成功",
										PersonalInfoActivity.this);
							} else {
								MyError error = ResponseDataByJson
										.respondgetErrorInfo(responseJson);
								MyMethods.showMsg(error.getinfo(),
										PersonalInfoActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
						}
					}
					
				});
		
	}

	/**
	 * Two-choice dialog; the third button and its divider are hidden. Each choice writes "male" or
	 * "female" into the profile, then redraws with setView followed by EditMode so the edit rows
	 * stay visible.
	 */
	private void setSex() {// 性别选择Dialog
		mDialog = new Dialog(PersonalInfoActivity.this,
				R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.dialog2);
		mDialog.setCancelable(true);
		mDialog.show();

		TextView Dialog_title = (TextView) mDialog.findViewById(R.id.title);
		TextView Dialog_first = (TextView) mDialog.findViewById(R.id.first_btn);
		TextView Dialog_second = (TextView) mDialog
				.findViewById(R.id.second_btn);

		TextView Dialog_third = (TextView) mDialog.findViewById(R.id.third_btn);
		LinearLayout Dialog_third_btn_line = (LinearLayout) mDialog
				.findViewById(R.id.third_btn_line);

		Dialog_title.setText("请选择性别");
		Dialog_first.setText("男");
		Dialog_second.setText("女");
		Dialog_third.setVisibility(View.GONE);
		Dialog_third_btn_line.setVisibility(View.GONE);
		Dialog_first.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mDialog.dismiss();
				profile.setuser_gender("male");
				setView(profile);
				EditMode();
			}
		});
		Dialog_second.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mDialog.dismiss();
				profile.setuser_gender("female");
				setView(profile);
				EditMode();
			}
		});
	}

	/**
	 * Opens the shared text editor with a title and the current value. The where code comes back
	 * as requestCode, and the edited value returns in the "text" extra.
	 */
	private void gotoEditActivity(String title, String content, int where) {
		Intent intent = new Intent();
		intent.setClass(this, PersonalInfoEditActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		startActivityForResult(intent, where);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	/**
	 * Same pattern for the interest picker; its result also arrives under the "text" extra.
	 */
	private void gotoInterestActivity(String content, int where) {
		Intent intent = new Intent();
		intent.setClass(this, PersonalInterestActivity.class);
		intent.putExtra("content", content);
		startActivityForResult(intent, where);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * While editing, back asks whether to save instead of leaving directly.
	 */
	public void onBackPressed() {
		
		if(isEdit)
			Exit();
		else
			SkipToActivity.Exit(this, 0);
	}
	/**
	 * Stops the refresh thread and removes any queued message 4 so no resize runs after teardown.
	 * It then releases loader bitmaps and broadcasts so a chat screen can refresh.
	 */
	@Override
	public void onDestroy() {
		destroyed = true;
		mHandler.removeMessages(4);
		imageloader.clearBitmap();
		Intent intent = new Intent(
				"com.quavevex.chatActivityRefresh");
		sendBroadcast(intent);
		super.onDestroy();
	}

	/**
	 * "Yes" dismisses and calls saveProfile. "No" leaves through SkipToActivity.Exit without
	 * sending the edits. Cancelling just closes the dialog.
	 */
	private void Exit() {// 退出前询问是否保存
		mDialog = new Dialog(PersonalInfoActivity.this,
				R.style.theme_dialog_alert);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();
		TextView Dialog_text = (TextView) mDialog
				.findViewById(R.id.Dialog_title);
		TextView Dialog_main_text = (TextView) mDialog
				.findViewById(R.id.Dialog_text);
		Dialog_text.setText("提示");
		Dialog_main_text.setText("是否要保存?");
		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		button_yes.setText("是");
		button_yes.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mDialog.dismiss();
				saveProfile();
			}
		});
		button_no.setText("否");
		button_no.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mDialog.dismiss();
				SkipToActivity.Exit(PersonalInfoActivity.this, 0);
			}
		});
	}

	/**
	 * Redraws the whole screen from the given profile, usually the shared profile field. It also
	 * copies avatar and nickname into the fields used by the send-message row. It leaves view-mode
	 * visibility: nickname, sex, age and constellation rows are hidden, so callers in edit mode
	 * must call EditMode afterwards.
	 */
	public void setView(Profile object) {

		// 判断是否为空
		user_avatar = object.getuser_avatar();
		user_nickname = object.getuser_nickname();
		if (!object.getweibo_nickname().equals(""))
			isbindweibo = true;
		// Age "0" counts as unset.
		if (!object.getuser_age().equals("0"))
			isage = true;
		if (!object.getuser_area().equals(""))
			isarea = true;
		if (!object.getuser_cover().equals(""))
			iscover = true;
		if (!object.getuser_company().equals(""))
			iscompany = true;
		if (!object.getuser_constellation().equals(""))
			isconstellation = true;
		if (!object.getuser_food().equals(""))
			isfood = true;
		if (!object.getuser_gender().equals(""))
			issex = true;
		if (!object.getuser_location().equals(""))
			islocation = true;
		if (!object.getuser_nickname().equals(""))
			isnickname = true;
		if (!object.getuser_profession().equals(""))
			isprofession = true;
		if (!object.getuser_signature().equals(""))
			issignature = true;
		if (!object.getuser_interest().equals(""))
			isinterest = true;
		else
			isinterest=false;

		// 设置显示
		progressbar.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
		// The header name goes through getFriendsNickname with the friends interface, so it can
		// differ from the raw nickname shown in nickname_text. Emotion codes are drawn at 22 dp,
		// and body rows use 20 dp.
		nickname_text_head.setText(EmotionContants.replace(
				MyMethods.getFriendsNickname(object.getuser_nickname(),
						user_id, ifriends), PersonalInfoActivity.this,
				MyMethods.dip2px(PersonalInfoActivity.this, 22)));
		if (isconstellation)
			constellation_text_head.setText(object.getuser_constellation());
		else
			constellation_text_head.setText("");

		imageloader.loadingImage(avatar_image, avatar_image,
				object.getuser_avatar(), 4, R.drawable.avatar_man_round);
		// An empty cover URL gets the bundled background; otherwise the cover loads with a
		// transparent placeholder.
		if (object.getuser_cover().equals("")) {
			ImageLoader.setImageView(cover_image, imageloader,
					PersonalInfoActivity.this, R.drawable.cover_bg);
		} else {
			imageloader.loadingImage(cover_image, cover_image,
					object.getuser_cover(), 0, R.color.transparent);
		}
		// Any value other than "male", including an empty gender, shows the female icon and label.
		if (object.getuser_gender().equals("male")) {
			sex_icon.setImageResource(R.drawable.man_icon);
			sex_text.setText("男");
		} else {
			sex_icon.setImageResource(R.drawable.woman_icon);
			sex_text.setText("女");
		}

		// Drops the edit-mode add slot, then inserts a type-2 placeholder when no pictures remain,
		// so the grid always has at least one cell.
		if (album_list.size() != 0 && album_list.get(0).gettype() == 1)// 删除添加空相册
			album_list.remove(0);
		if (album_list.size() == 0) {
			Album al = new Album();
			al.setpicture_height("0");
			al.setpicture_order("0");
			al.setpicture_time("0");
			al.setpicture_id("0");
			al.setpicture_url("");
			al.setpicture_url_big("");
			al.settype(2);
			album_list.add(0, al);
		}
		// Resizes the grid at once instead of waiting for the next timer tick.
		mHandler.sendEmptyMessage(4);

		if (issignature) {
			signature_text.setText(EmotionContants.replace(
					MyMethods.ToDBC(object.getuser_signature()),
					PersonalInfoActivity.this,
					MyMethods.dip2px(PersonalInfoActivity.this, 22)));
			personalinfo_layout1.setVisibility(View.VISIBLE);
		} else {
			personalinfo_layout1.setVisibility(View.GONE);
		}
		
		// A non-empty interest string is split into tags and the grid is shown. When empty, owners
		// see the add prompt and others see nothing. Message 8 then sizes the grid to the tag
		// count.
		if(isinterest){
			personalinfo_layout_interest.setVisibility(View.VISIBLE);
			interest_gridview.setVisibility(View.VISIBLE);
			interest_layout.setVisibility(View.GONE);
			list_interest.clear();
			List<String> list=InterestContants.StringToList(object.getuser_interest());
			for(String text:list){
				list_interest.add(text);
			}
			mHandler.sendEmptyMessage(8);
		}else{
			if(isCurrentUser){
				personalinfo_layout_interest.setVisibility(View.VISIBLE);
				interest_gridview.setVisibility(View.GONE);
				interest_layout.setVisibility(View.VISIBLE);
			}else{
				personalinfo_layout_interest.setVisibility(View.GONE);
			}
		}
		
		//微博
		if(isCurrentUser){
			// Owners always see the weibo row, either blank when bound or "未绑定" when not. Other
			// users see it only when bound.
			personalinfo_layout_weibo.setVisibility(View.VISIBLE);
			if(isbindweibo){
				weibo_bind_status.setText("");
			}else{
				weibo_bind_status.setText("未绑定");
			}
		}else{//不是用户自己的时候
			if(isbindweibo){
				weibo_bind_status.setText("");
				personalinfo_layout_weibo.setVisibility(View.VISIBLE);
			}else{
				personalinfo_layout_weibo.setVisibility(View.GONE);
			}
		}

		// View mode hides these four rows even when filled; only EditMode shows them again.
		nickname_layout.setVisibility(View.GONE);
		sex_layout.setVisibility(View.GONE);
		age_layout.setVisibility(View.GONE);
		constellation_layout.setVisibility(View.GONE);

		hulu_id_text.setText(object.getuser_id());
		nickname_text.setText(EmotionContants.replace(object.getuser_nickname(),
				PersonalInfoActivity.this,
				MyMethods.dip2px(PersonalInfoActivity.this, 20)));
		age_text.setText(object.getuser_age());
		constellation_text.setText(object.getuser_constellation());
		location_text.setText(object.getuser_location());
		age_text_head.setText(object.getuser_age());

		if (isage)
			age_text_head.setVisibility(View.VISIBLE);
		else
			age_text_head.setVisibility(View.GONE);
		if (islocation){
			location_layout.setVisibility(View.VISIBLE);
			
		}
		else
			location_layout.setVisibility(View.GONE);
		if (isprofession) {
			profession_text.setText(EmotionContants.replace(
					object.getuser_profession(), PersonalInfoActivity.this,
					MyMethods.dip2px(PersonalInfoActivity.this, 20)));
			profession_layout.setVisibility(View.VISIBLE);
		} else {
			profession_layout.setVisibility(View.GONE);
		}

		if (iscompany) {
			company_text.setText(EmotionContants.replace(
					object.getuser_company(), PersonalInfoActivity.this,
					MyMethods.dip2px(PersonalInfoActivity.this, 20)));
			company_layout.setVisibility(View.VISIBLE);
		} else {
			company_layout.setVisibility(View.GONE);
		}

		if (isarea) {
			area_text.setText(EmotionContants.replace(object.getuser_area(),
					PersonalInfoActivity.this,
					MyMethods.dip2px(PersonalInfoActivity.this, 20)));
			area_layout.setVisibility(View.VISIBLE);
		} else {
			area_layout.setVisibility(View.GONE);
		}

		if (isfood) {
			food_text.setText(EmotionContants.replace(object.getuser_food(),
					PersonalInfoActivity.this,
					MyMethods.dip2px(PersonalInfoActivity.this, 20)));
			food_layout.setVisibility(View.VISIBLE);
		} else {
			food_layout.setVisibility(View.GONE);
		}

		// The group is hidden only when all four of its fields are empty. The owner block below
		// shows every row again, so this applies only to other users.
		if (!isprofession && !iscompany && !isarea && !isfood)
			personalinfo_layout3.setVisibility(View.GONE);

		// The owner always sees these rows, even empty ones, so they can be tapped to edit.
		if (isCurrentUser) {
			hulu_id_layout.setVisibility(View.VISIBLE);
			location_layout.setVisibility(View.VISIBLE);
			profession_layout.setVisibility(View.VISIBLE);
			company_layout.setVisibility(View.VISIBLE);
			area_layout.setVisibility(View.VISIBLE);
			food_layout.setVisibility(View.VISIBLE);
			personalinfo_layout1.setVisibility(View.VISIBLE);
			personalinfo_layout2.setVisibility(View.VISIBLE);
			personalinfo_layout3.setVisibility(View.VISIBLE);
		}

		// Edit arrows are hidden first and shown again only for an owner in edit mode.
		setPersonalinfo_arrow(View.GONE);
		if (isCurrentUser) {
			title_next_layout.setVisibility(View.VISIBLE);
			personalinfo_layout4.setVisibility(View.GONE);

			if (isEdit) {
				setPersonalinfo_arrow(View.VISIBLE);
			}

		} else {
			personalinfo_layout4.setVisibility(View.VISIBLE);
			// Same status codes as the follow button: "20" shows "添加关注" and hides the title
			// button. Any other status shows "取消关注" and turns the title button into the remark
			// editor.
			if (object.getfriend_status().equals("20")) {
				title_next_layout.setVisibility(View.GONE);
				concern_btn.setImageResource(R.drawable.personal_info_concern_press);
				concern_text.setText("添加关注");
			} else {
				title_next_layout.setVisibility(View.VISIBLE);
				title_next.setText("修改备注");
				concern_btn.setImageResource(R.drawable.personal_info_unconcern_press);
				concern_text.setText("取消关注");
			}
		}

	}

	/**
	 * Applies one visibility to all ten row arrows and the interest arrow.
	 */
	private void setPersonalinfo_arrow(int visible) {
		for (int i = 0; i < personalinfo_arrow.length; i++) {
			personalinfo_arrow[i].setVisibility(visible);
		}
		personalinfo_arrow_interest.setVisibility(visible);
	}

	/**
	 * Shows every editable row and arrow, and swaps the album placeholder for the add slot. Call
	 * it after setView, because setView hides several of these rows.
	 */
	private void EditMode() {
		nickname_layout.setVisibility(View.VISIBLE);
		sex_layout.setVisibility(View.VISIBLE);
		age_layout.setVisibility(View.VISIBLE);
		hulu_id_layout.setVisibility(View.VISIBLE);
		constellation_layout.setVisibility(View.VISIBLE);
		location_layout.setVisibility(View.VISIBLE);
		profession_layout.setVisibility(View.VISIBLE);
		company_layout.setVisibility(View.VISIBLE);
		area_layout.setVisibility(View.VISIBLE);
		food_layout.setVisibility(View.VISIBLE);
		personalinfo_layout1.setVisibility(View.VISIBLE);
		personalinfo_layout2.setVisibility(View.VISIBLE);
		personalinfo_layout3.setVisibility(View.VISIBLE);
		personalinfo_layout_interest.setVisibility(View.VISIBLE);
		setPersonalinfo_arrow(View.VISIBLE);
		// With no interests, the add prompt replaces the tag grid.
		if(profile.getuser_interest().equals("")){
			interest_gridview.setVisibility(View.GONE);
			interest_layout.setVisibility(View.VISIBLE);
		}else{
			interest_gridview.setVisibility(View.VISIBLE);
			interest_layout.setVisibility(View.GONE);
		}

		// Either placeholder at index 0 is removed first, so at most one exists. The add slot is
		// inserted only while fewer than 8 pictures remain. For example, 8 pictures give 8 cells
		// and no add slot, and 3 pictures give 4 cells.
		if (album_list.size() != 0
				&& (album_list.get(0).gettype() == 2 || album_list
						.get(0).gettype() == 1))// 删除空相册
			album_list.remove(0);
		if (album_list.size() < 8) {
			Album al = new Album();
			al.setpicture_height("0");
			al.setpicture_order("0");
			al.setpicture_time("0");
			al.setpicture_id("0");
			al.setpicture_url("");
			al.setpicture_url_big("");
			al.settype(1);
			album_list.add(0, al);
		}
		// Resizes the grid for the new cell count.
		mHandler.sendEmptyMessage(4);

	}

	/**
	 * Handles results from the text editors, the interest picker, the crop screen and the camera.
	 * Only RESULT_OK results change anything.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded for every result before the switch, because the SDK's SSO login also returns
		// through this method.
		if (mSsoHandler != null) {//微博
			 mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		 }
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case SIGNATURE:// 个人签名
				profile.setuser_signature(data.getStringExtra("text"));
				setView(profile);
				EditMode();
				break;
			// An empty nickname is ignored, so the nickname cannot be cleared. The other text
			// fields accept an empty result, which clears the value.
			case NICKNAME:// 昵称
				String text = data.getStringExtra("text");
				if (!text.equals("")) {
					profile.setuser_nickname(text);
					setView(profile);
					EditMode();
				}
				break;
			case LOCATION:// 所在地
				profile.setuser_location(data.getStringExtra("text"));
				setView(profile);
				EditMode();
				break;
			case PROFESSION:// 职业
				profile.setuser_profession(data.getStringExtra("text"));
				setView(profile);
				EditMode();
				break;
			case COMPANY:// 公司
				profile.setuser_company(data.getStringExtra("text"));
				setView(profile);
				EditMode();
				break;
			case AREA:// 常去地方
				profile.setuser_area(data.getStringExtra("text"));
				setView(profile);
				EditMode();
				break;
			case FOOD:// 最爱美食
				profile.setuser_food(data.getStringExtra("text"));
				setView(profile);
				EditMode();
				break;
			case INTEREST://兴趣
				profile.setuser_interest(data.getStringExtra("text"));
				setView(profile);
				EditMode();
				break;
			// The upload has finished; the handler redraws with the new avatar URL.
			case SETAVATAR:// 设置头像

				mHandler.sendEmptyMessage(1);
				break;
			case SETCOVER:// 设置封面
				mHandler.sendEmptyMessage(2);
				break;
			
			// The extras carry the uploaded Album under "album". They go to handler message 5,
			// which inserts it.
			case ADDALBUM:// 添加图片
				Message msg = new Message();
				msg.what = 5;
				msg.setData(data.getExtras());
				mHandler.sendMessage(msg);
				break;
			case REPLACEALBUM:// 替换图片
				Message msg2 = new Message();
				msg2.what = 6;
				msg2.setData(data.getExtras());
				mHandler.sendMessage(msg2);
				break;
			case REMARKSNAME://设置备注名
				final String oldtext=MyMethods.getFriendsNickname(profile.getuser_nickname(), user_id, ifriends);
				final String newtext = data.getStringExtra("text");
				// The server is called only when the text differs from the name currently shown.
				// On success an empty remark deletes the local record; otherwise it is saved.
				// setView then refreshes the header name.
				if(!newtext.equals(oldtext)){
					ifriends.setRemarkName(MyConstants.user_access_token, user_id, newtext, new UICallBackDao() {
						
						public void callBack(JSONObject responseJson, long id) {
							if (responseJson.optJSONObject("error").optString("no").equals("0")) {
								MyMethods.showMsg("修改成功", PersonalInfoActivity.this);
								if(newtext.equals(""))
									ifriends.deleteRemarkNameIntoDataBase(user_id);
								else
									ifriends.updateRemarkNameInfoIntoDataBase(newtext, user_id);									
								setView(profile);
							} else {
								MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
								MyMethods.showMsg(error.getinfo(), PersonalInfoActivity.this);
							}
						}
					});
				}
				
				break;
			// Camera or gallery results arrive here. MODE picks the follow-up request code
			// (SETAVATAR, SETCOVER, ADDALBUM or REPLACEALBUM) and the handler code 1, 2, 5 or 6
			// used once upload completes.
			case 10:// 头像上传
			case 20:// 封面上传
			case 30:// 相册上传
				if (MODE == 1)// 头像
					icamera.AvatarCoverOnActivityResult(requestCode, resultCode,
							data, PersonalClipPictureActivity.class, MODE,
							SETAVATAR, 1);

				else if (MODE == 2) // 封面
					icamera.AvatarCoverOnActivityResult(requestCode, resultCode,
							data, PersonalClipPictureActivity.class, MODE,
							SETCOVER, 2);
				else if (MODE == 3)// 新上传图片
					icamera.AvatarCoverOnActivityResult(requestCode, resultCode,
							data, PersonalClipPictureActivity.class, MODE,
							ADDALBUM, 5);
				else if (MODE == 4)// 替换图片
					icamera.AvatarCoverOnActivityResult(requestCode, resultCode,
							data, PersonalClipPictureActivity.class, MODE,
							REPLACEALBUM, 6);
				break;
			}
		}
	}

	/**
	 * Runs on the UI thread and serves as the message channel from the timer thread, the camera
	 * helper, the gallery adapter and the Weibo binder. Codes: 1 avatar and 2 cover uploaded, 3
	 * album mode and position, 4 resize album grid, 5 picture added, 6 picture replaced, 7 delete
	 * picture, 8 resize interest grid, 9 finish Weibo binding.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The new avatar URL is read from MyConstants, and a broadcast tells other screens it
			// changed. Cover uploads in branch 2 work the same way.
			if (msg.what == 1) {// 上传头像
				profile.setuser_avatar(MyConstants.user_avatar);
				setView(profile);
				EditMode();
				MyMethods.showMsg("上传头像成功", PersonalInfoActivity.this);
				
				Intent intent = new Intent("com.quavevex.changeavatar");
				sendBroadcast(intent);
			} else if (msg.what == 2) {// 上传封面
				profile.setuser_cover(MyConstants.user_cover);
				setView(profile);
				EditMode();
				MyMethods.showMsg("上传背景成功", PersonalInfoActivity.this);
				Intent intent = new Intent("com.quavevex.changecover");
				sendBroadcast(intent);

			} else if (msg.what == 3) {// 编辑相册
				// The gallery reports which flow was chosen and which cell it applies to. The
				// values are read later when the camera result or delete arrives.
				MODE = msg.getData().getInt("mode");
				edit_position = msg.getData().getInt("position");
			} else if (msg.what == 4) {
				// More than four cells get half the screen width of height, otherwise a quarter.
				// On a 720-pixel-wide screen that is 360 or 180.
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mGallery
						.getLayoutParams();
				if (album_list.size() > 4) {
					linearParams.height = MyConstants.screenwidth / 2;
				} else {
					linearParams.height = MyConstants.screenwidth / 4;
				}
				mGallery.setLayoutParams(linearParams);
				mGalleryAdapter.notifyDataSetChanged();
			} else if (msg.what == 5) {// 添加图片
				MyMethods.showMsg("上传成功", PersonalInfoActivity.this);
				Album object = (Album) msg.getData().getSerializable("album");
				iprofile.addAlbumIntoDataBase(object);
				// With 8 cells, meaning 7 pictures plus the add slot at 0, the new picture takes
				// the slot's place and the list holds 8 pictures. Otherwise it goes to index 1,
				// right after the add slot.
				if (album_list.size() > 7)
					album_list.set(0, object);
				else
					album_list.add(1, object);
				// Copies the local share image to the file name matching the picture URL so the
				// image cache already has it.
				fileUtils.CopyPictrueFile(MyConstants.path_image
						+ "camera_album_share.jpg_", object.getpicture_url());// 更新图库缓存
				mHandler.sendEmptyMessage(4);
			} else if (msg.what == 6) {// 替换图片
				MyMethods.showMsg("替换成功", PersonalInfoActivity.this);
				Album object = (Album) msg.getData().getSerializable("album");
				iprofile.updateAlbumInfoIntoDataBase(object);
				fileUtils.CopyPictrueFile(MyConstants.path_image
						+ "camera_album_share.jpg_", object.getpicture_url());// 更新图库缓存
				// Replaces the cell at the position that message 3 recorded.
				album_list.set(edit_position, object);
				mHandler.sendEmptyMessage(4);
			} else if (msg.what == 7) {// 删除图片
				String picture_id = msg.getData().getString("picture_id");
				iprofile.destroyAlbum(MyConstants.user_access_token, picture_id,
						new UICallBackDao() {

							public void callBack(JSONObject responseJson,
									long id) {
								if (responseJson.optJSONObject("error")
										.optString("no").equals("0")) {
									// The picture id is read from album_list before the item is
									// removed. EditMode then re-adds the add slot if fewer than 8
									// pictures remain.
									iprofile.deleteAlbumInfoIntoDataBase(
											MyConstants.user_id,
											album_list.get(edit_position)
													.getpicture_id());
									album_list.remove(edit_position);
									EditMode();
									MyMethods.showMsg("删除成功",
											PersonalInfoActivity.this);
								} else {
									MyError error = ResponseDataByJson
											.respondgetErrorInfo(responseJson);
									MyMethods.showMsg(error.getinfo(),
											PersonalInfoActivity.this);
								}
							}
						});
			}
			else if (msg.what == 8) {//兴趣
				// More than three tags get a third of the screen width of height, otherwise an
				// eighth. On a 720-pixel-wide screen that is 240 or 90.
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) interest_gridview
						.getLayoutParams();
				if (list_interest.size() >3) {
					linearParams.height = MyConstants.screenwidth / 3;
				} else {
					linearParams.height = MyConstants.screenwidth / 8;
				}
				interest_gridview.setLayoutParams(linearParams);
				interest_Adapter.notifyDataSetChanged();
			}
			else if (msg.what == 9) {//weibo绑定
				// The Weibo id and token from the SDK binding are sent to the server with the
				// stored user token. weibo_id is kept so the view branch of onClick can use it
				// when the profile has no weibo_id.
				Bundle bundle = msg.getData();
				weibo_id = bundle.getString("weibo_id");
				String weibo_accesstoken = bundle.getString("weibo_accesstoken");
				Iaccount.BindWeibo(access_token, weibo_id, weibo_accesstoken,
						bindweiboCallback);
			}
		}
	};
	/**
	 * On success with a data object, it stores the returned weibo nickname in preferences and
	 * MyConstants. An empty nickname counts as unbound. It updates the status label and
	 * isbindweibo directly rather than calling setView.
	 */
	private UICallBackDao bindweiboCallback = new UICallBackDao() {
		public void callBack(JSONObject responseJson, long id) {
			try {
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					if (responseJson.has("data")) {
						String weibo = responseJson.optJSONObject("data")
								.optString("weibo_nickname");
						SharedPreferencesUtil.saveString(PersonalInfoActivity.this,
								"weibo_nickname", weibo);
						MyConstants.weibo_nickname = weibo;
						if (weibo.equals("")) {
							isbindweibo=false;
							weibo_bind_status.setText("未绑定");
						}else{
							isbindweibo=true;
							weibo_bind_status.setText("");
						}
							
						MyMethods.showMsg("绑定成功",PersonalInfoActivity.this);
					}

				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods
							.showMsg(error.getinfo(), PersonalInfoActivity.this);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	};

	/**
	 * Set only when a bind starts, and used by onActivityResult to finish the SSO login.
	 */
	SsoHandler mSsoHandler;//微博

	/**
	 * Registered only on hulu_id_layout. It offers a one-item dialog that copies the shown id.
	 * Returning false leaves the event unconsumed; onClick has no case for that layout.
	 */
	public boolean onLongClick(View view) {
		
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
		first.setText("复制文本");
		first.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MyMethods.copy(hulu_id_text.getText().toString(), PersonalInfoActivity.this);
				MyMethods.showMsg("复制成功", PersonalInfoActivity.this);
				mDialog.dismiss();
			}
		});
		return false;
	}

	/**
	 * Tapping a tag in edit mode opens the interest picker, the same as tapping the interest row.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isCurrentUser && isEdit) {
			gotoInterestActivity(profile.getuser_interest(), INTEREST);
		}
		
	}
	/**
	 * Reports resume and pause to the analytics helper through MyMethods.
	 */
	public void onResume() {
		super.onResume();

		MyMethods.MobclickAgentonResume(this);
	}

	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

}
