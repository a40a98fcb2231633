/*
 * Shows one interest group's details and lets its leader edit them. The group id comes from the
 * launching intent's data path or its extras. A cached record is read first, then a server fetch
 * fills the album and member lists, records the current user's membership and leader role, and
 * calls setView to draw the screen. Clicks toggle edit mode, open the text, member list and camera
 * screens, change the notice and remind switches, and leave, dissolve, join or enter the group
 * chat. Results from those screens come back through onActivityResult, which either updates the
 * model and redraws or posts messages that mHandler applies, while a background thread posts
 * message 4 every second to resize and refresh the album grid.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavevex.Control.ICamera;
import com.quavevex.Control.ICameraImpl;
import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Interest;
import com.quavevex.Model.InterestAlbum;
import com.quavevex.Model.InterestMember;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is both the click and the long-click listener, so every view wired in initView is
 * routed by its id to onClick or onLongClick.
 */
public class InterestInfoActivity extends Activity implements OnClickListener,OnLongClickListener {
	
	/* 显示类 */
	private View title_view;
	private ImageView title_return,interest_name_arrow,interest_introduction_arrow,
	cover_image,avatar_image,interest_shield_switch,interest_sound_switch,interest_bottom_icon;
	private TextView title_text,title_next,interest_label_text,interest_name_text,interest_introduction_text,
	interest_id_text,interest_leader_text,interest_createtime_text,interest_city_text,interest_dissolve_text,interest_bottom_text;
	private LinearLayout title_return_layout, title_next_layout,interest_createtime_layout,interest_leader_layout,
	interest_id_layout,interest_name_layout,interest_label_layout,interest_introduction_layout,interest_city_layout,
	interest_other_layout,interest_dissolve_layout,interest_member_alllayout,interest_name_alllayout;
	private LinearLayout interest_member_layout;
	private RelativeLayout interest_bottom_layout;
	private ProgressBar progressbar;
	private Dialog mDialog;
	private GridView mGallery;
	private InterestInfoGalleryAdapter mGalleryAdapter;
	private ScrollView scrollview;
	
	/* 工具类或自定义类 */
	private ImageLoader imageloader;
	private FileUtils fileUtils;
	private IInterest iinterest;
	private ICamera icamera;
	private Bundle bundle;
	
	/* 全局变量 */
	private List<InterestAlbum> album_list=new ArrayList<InterestAlbum>();
	/**
	 * Index in album_list of the album picture being replaced or deleted; message 3 sets it, and
	 * messages 6 and 7 read it.
	 */
	private int edit_position = 0;
	/**
	 * Members shown as avatars; filled from the server response in initData and rebuilt from the
	 * local database when the member list screen returns.
	 */
	private List<InterestMember> member_list=new ArrayList<InterestMember>();
	/**
	 * isadd turns true after a successful join request, so further taps on the bottom bar send
	 * nothing; iscover turns true once the group has a non-empty cover URL and is never cleared.
	 */
	private boolean isadd=false,iscover=false;
	/**
	 * json keeps the last successful group response as text; interest_id names the group in every
	 * request and database call.
	 */
	private String json="",interest_id="";
	/**
	 * Member whose is_admin is "20"; if several members match, the last one in the list wins.
	 */
	private InterestMember leadermember=null;
	/**
	 * isLeader and isMember describe the current user and are set only from the server response;
	 * isNewData turns true after that response so setView shows the bottom bar.
	 */
	private boolean isLeader=false,isMember=false,isNewData=false;
	/**
	 * Current states of the notice and remind switches as drawn by setView; the switch clicks send
	 * the opposite value.
	 */
	boolean isMessage,isRemind;
	/**
	 * Which picture the camera flow is for: 1 avatar, 2 cover, 3 add an album picture, 4 replace
	 * one. Clicks here set 1 and 2; message 3 sets the others.
	 */
	private int MODE=0;
	private Thread timeThread;
	private Interest interest=null;
	private InterestMember interestmember=null;
	
	
	/**
	 * These request codes differ from NAME, INTRODUCTION, MEMBER and the 10, 20 and 30 codes
	 * handled in onActivityResult, so each result reaches exactly one case.
	 */
	private static final int ADDALBUM=9;
	private static final int REPLACEALBUM=11;
	private static final int SETAVATAR=7;
	private static final int SETCOVER=8;
	/**
	 * Request codes for the text editor (name and introduction) and the member list screen.
	 */
	private static final int NAME=0;
	private static final int INTRODUCTION=1;
	private static final int MEMBER=2;
	
    /**
     * Public and static, so one value is shared by every instance; initClass resets it to false
     * each time the screen is created.
     */
    public static boolean isEdit=false;//是否是可以编辑状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_info_activity);
		ExitManager.getInstance().deleteInterestInfoActivity();
		ExitManager.getInstance().addActivity(this);
		// Order matters: initClass builds the helpers and interest_id that initView and initData
		// use, and initTimeInfo starts last, once mGallery and its adapter exist.
		initClass();
		initView();
		initData();
		initTimeInfo();
		MyMethods.MobclickAgentonEvent("viewinterest", InterestInfoActivity.this);
	}
	
	/**
	 * 初始化类
	 */
	private void initClass()
	{
        InitData.getProfileInfo(this);
        bundle=this.getIntent().getExtras();
		fileUtils=new FileUtils();
		imageloader = new ImageLoader(this);
		iinterest=new IInterestImpl(this);
		// mHandler is a field initializer, so it already exists when passed to the camera helper
		// here.
		icamera=new ICameraImpl(this,this,mHandler);
		// A launching URI takes precedence: its path with every slash removed becomes the group
		// id, so a path of /123 gives 123; without a URI the id comes from the extras.
		Uri uri=this.getIntent().getData();
		if(uri!=null)
		{
			interest_id=uri.getPath().replace("/", "");
		}else
		{
			interest_id=bundle.getString("interest_id");
		}
		
		// Because isEdit is static, it is cleared here so no edit state carries over from an
		// earlier instance.
		isEdit=false;
	}
	
	/**
	 * 每秒刷新一次相册显示
	 */
	private void initTimeInfo()
	{
		 // Posts message 4 at once and then about once a second. Catching InterruptedException
		 // clears the interrupted flag, so only the break ends the loop when onDestroy interrupts
		 // the sleeping thread.
		 Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
				    try {
				    	mHandler.sendEmptyMessage(4);
						Thread.sleep(1000);

					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				   
				}
			}
		 });
		 timeThread = thread;
		 thread.start();
	}
	
	/**
	 * 初始化界面元素
	 */
	private void initView()
	{
		title_view=findViewById(R.id.title_view);
		title_return=(ImageView) title_view.findViewById(R.id.title_return);
		title_text=(TextView) title_view.findViewById(R.id.title_text);
		title_next=(TextView) title_view.findViewById(R.id.title_next);
		title_return_layout=(LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout=(LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		// The edit button stays hidden until setView finds that the user is the leader.
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("");
		title_next.setText("编辑");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		
		
		progressbar=(ProgressBar) findViewById(R.id.progressbar);
		scrollview=(ScrollView) findViewById(R.id.scrollview);
		// The content stays hidden behind the progress bar until setView runs with server data.
		scrollview.setVisibility(View.GONE);
		cover_image=(ImageView) findViewById(R.id.cover_image);
		avatar_image=(ImageView) findViewById(R.id.avatar_image);
		cover_image.setOnClickListener(this);
		avatar_image.setOnClickListener(this);
		
		// The adapter is given album_list and mHandler; the grid changes on screen when message 4
		// calls notifyDataSetChanged after the list is edited.
		mGalleryAdapter = new InterestInfoGalleryAdapter(this,this,album_list,mHandler,imageloader,icamera);
		mGallery=(GridView) findViewById(R.id.album_gallery);
		mGallery.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGallery.setAdapter(mGalleryAdapter);
		
		interest_label_layout=(LinearLayout) findViewById(R.id.interest_label_layout);
		interest_label_text=(TextView) findViewById(R.id.interest_label_text);
		interest_name_layout=(LinearLayout) findViewById(R.id.interest_name_layout);
		interest_name_alllayout=(LinearLayout) findViewById(R.id.interest_name_alllayout);
		interest_name_arrow=(ImageView) findViewById(R.id.interest_name_arrow);
		interest_name_text=(TextView) findViewById(R.id.interest_name_text);
		interest_name_layout.setOnClickListener(this);
		interest_introduction_layout=(LinearLayout) findViewById(R.id.interest_introduction_layout);
		interest_introduction_arrow=(ImageView) findViewById(R.id.interest_introduction_arrow);
		interest_introduction_text=(TextView) findViewById(R.id.interest_introduction_text);
		interest_introduction_layout.setOnClickListener(this);
		
		interest_id_layout=(LinearLayout) findViewById(R.id.interest_id_layout);
		interest_leader_layout=(LinearLayout) findViewById(R.id.interest_leader_layout);
		interest_createtime_layout=(LinearLayout) findViewById(R.id.interest_createtime_layout);
		interest_city_layout=(LinearLayout) findViewById(R.id.interest_city_layout);
		interest_id_text=(TextView) findViewById(R.id.interest_id_text);
		interest_leader_text=(TextView) findViewById(R.id.interest_leader_text);
		interest_createtime_text=(TextView) findViewById(R.id.interest_createtime_text);
		interest_city_text=(TextView) findViewById(R.id.interest_city_text);
		// Only the id row has a long-click action, which opens the copy dialog in onLongClick.
		interest_id_layout.setOnLongClickListener(this);
		interest_leader_layout.setOnClickListener(this);
	
		interest_member_alllayout=(LinearLayout) findViewById(R.id.interest_member_alllayout);
		interest_member_layout=(LinearLayout) findViewById(R.id.interest_member_layout);
		interest_member_layout.setOnClickListener(this);
		
		interest_other_layout=(LinearLayout) findViewById(R.id.interest_other_layout);
		interest_dissolve_layout=(LinearLayout) findViewById(R.id.interest_dissolve_layout);
		interest_shield_switch=(ImageView) findViewById(R.id.interest_shield_switch);
		interest_sound_switch=(ImageView) findViewById(R.id.interest_sound_switch);
		interest_dissolve_text=(TextView) findViewById(R.id.interest_dissolve_text);
		interest_dissolve_layout.setOnClickListener(this);
		interest_shield_switch.setOnClickListener(this);
		interest_sound_switch.setOnClickListener(this);
		
        interest_bottom_layout=(RelativeLayout) findViewById(R.id.interest_bottom_layout);
        interest_bottom_icon=(ImageView) findViewById(R.id.interest_bottom_icon);
        interest_bottom_text=(TextView) findViewById(R.id.interest_bottom_text);
        interest_bottom_layout.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// The cached record is read first so interest holds a value before the server answers; the
		// screen itself is drawn only from the server response.
		interest=iinterest.queryInterestIntoDataBase(interest_id);
		iinterest.getGroupInfo(interest_id,new UICallBackDao() {
			
			@Override
			public void callBack(JSONObject responseJson,long id) {
				try
				{
					// An error.no of "0" means success; any other value shows the server's error
					// info, and setView is never called, so the progress bar stays up.
					if(responseJson.optJSONObject("error").optString("no").equals("0"))
					{
						json=responseJson.toString();
						interest=null;
						interest=ResponseDataByJson.respondgetInterest(responseJson);
						if(interest!=null)
						{
                           // Albums are appended to album_list, the list the grid adapter shows.
                           for(InterestAlbum al:interest.getlist_album())
                           {
                        	   album_list.add(al);
                           }
                            
                            
                                iinterest.updateInterestIntoDataBase(interest);
                           
                           
                            // Each member is compared with the logged-in user id and with is_admin
                            // "20". The current user becomes a member, and also the leader when
                            // their own is_admin is "20". Every member is saved locally with the
                            // group id before being added to member_list.
                            for (InterestMember member:interest.getlist_member())
    				        {
    				        	if(member.getuser_id().equals(MyConstants.user_id))
    				        	{
    				        		interestmember=member;
    				        		isMember=true;
    				        		if(member.getis_admin().equals("20"))
    				        		{
    				        			isLeader=true;
    				        		}
    				        	}
    				        	if(member.getis_admin().equals("20"))
  				        		{
  				        			leadermember=member;
  				        		}
    				        	iinterest.updateInterestMemberIntoDataBase(member, interest_id, true);
    				        	member_list.add(member);
    				        }
                            
                        // isNewData must be set before setView, or the bottom join or chat bar
                        // stays hidden.
                        isNewData=true;
						setView(interest);
						}
						MyMethods.MobclickAgentonEvent("interestinfo", InterestInfoActivity.this);
					}
					else
					{
	                    MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
	                    MyMethods.showMsg(error.getinfo(), InterestInfoActivity.this);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

             
	}
	
	
	@Override
	public void onClick(View v) {

		// Dispatches on view id; several cases act only in edit mode and otherwise do nothing or
		// open a viewer instead.
		switch (v.getId()) {
		case R.id.title_return:
			onBackPressed();
			break;
		case R.id.cover_image:
			if(isEdit)
			{
			  // MODE tells onActivityResult which clip request to make when a result with code 10,
			  // 20 or 30 comes back.
			  MODE=2;
			  icamera.Dialog("camera_cover.jpg_", "上传封面");
			}
			break;
		case R.id.avatar_image:
			if(isEdit)
			{
				MODE=1;
				icamera.Dialog("camera_avatar.jpg_", "上传头像");
			}else
			{
				SkipToActivity.gotoMutilTouchImageViewActivity(this,this,interest.getgroup_avatar_big());
			}
			break;
		case R.id.interest_name_layout:
			if(isEdit)
			{
				// Names may be 0 to 20 characters and introductions 15 to 300; the request code
				// decides which field onActivityResult updates.
				gotoEditActivity("组名字",interest.getgroup_name() , 0, 20,NAME);
			}
			break;
		case R.id.interest_introduction_layout:
			if(isEdit)
			{
				gotoEditActivity("组简介",interest.getgroup_profile() , 15, 300,INTRODUCTION);
			}
			break;
		case R.id.interest_leader_layout:
			if(!isEdit)
			{
				SkipToActivity.gotoProfile(this,this, leadermember.getuser_id(), leadermember.getuser_nickname(), leadermember.getuser_avatar());
             }
			break;
		case R.id.interest_member_layout:
			// The member list screen learns as a "yes" or "no" string whether the user leads the
			// group, and it returns under MEMBER so members are reloaded.
			String isleader="no";
			if(isLeader)
			{
				isleader="yes";
			}
			Intent intent =new Intent();
			intent.setClass(this, InterestMemberListActivity.class);
			intent.putExtra("isleader", isleader);
			intent.putExtra("interest_id", interest_id);
			startActivityForResult(intent, MEMBER);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;
		case R.id.interest_shield_switch:
			interest.getgroup_status();
			String notice_status;
			// When isMessage is true the switch is drawn open, so a tap sends "30" to close it;
			// otherwise "10" reopens it. The member copy and the database change only after the
			// server confirms, and then setView redraws the switch.
			if(isMessage)
			{
				notice_status="30";
			}else
			{
				notice_status="10";
			}
			iinterest.setGroupNotice(interest_id, notice_status, new UICallBackDao() {
				
				@Override
				public void callBack(JSONObject responseJson,long id) {
					if(responseJson.optJSONObject("error").optString("no").equals("0"))
					{
						MyMethods.showMsg("操作成功", InterestInfoActivity.this);
						if(isMessage)
						{
							interestmember.setnotice_status("30");
							iinterest.updateInterestNoticeDataBase(MyConstants.user_id, interest_id, interestmember.getnotice_status());
						}else
						{
							interestmember.setnotice_status("10");
							iinterest.updateInterestNoticeDataBase(MyConstants.user_id, interest_id, interestmember.getnotice_status());
		
						}
						setView(interest);
					}else
					{
	                    MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
	                    MyMethods.showMsg(error.getinfo(), InterestInfoActivity.this);
					}
				}
			});
			break;
		case R.id.interest_sound_switch:
			// The remind setting is stored only in the local database, with no server call: "1"
			// when it was off and "0" when it was on. setView then reads it back from the
			// database.
			if(isRemind)
			{
				interestmember.setRemind_status("0");
				iinterest.updateInterestRemindDataBase(MyConstants.user_id, interest_id, interestmember.getRemind_status());
		
			}else
			{
				interestmember.setRemind_status("1");
				iinterest.updateInterestRemindDataBase(MyConstants.user_id, interest_id, interestmember.getRemind_status());
		
			}
			setView(interest);
			break;
		case R.id.interest_dissolve_layout:
		    String content;
		    if(isLeader)
		    {
		    	content="是否要解散该兴趣组？";
		    }else
		    {
		    	content="是否要退出该兴趣组？";
		    }
			// While a dialog is already showing, a second tap returns early, so dialogs cannot
			// stack.
			if (mDialog != null && mDialog.isShowing()) {
				return;
			}
			DissolveDialog(content);
			break;
		case R.id.interest_bottom_layout:
			// Members go to the group chat. Others send a join request once; after success, isadd
			// blocks further requests.
			if(isMember)
			{
				SkipToActivity.gotoChatroom(this,this, "", "",interest.getgroup_id(), interest.getgroup_name(), interest.getgroup_avatar(),"40", interest.getgroup_id());
			}else
			{
				if(!isadd)
				{
				   iinterest.groupVerify(interest_id, new UICallBackDao() {
					
                    @Override
                    public void callBack(JSONObject responseJson, long id) {
                    	if(responseJson.optJSONObject("error").optString("no").equals("0"))
                    	{
                    		MyMethods.showMsg("申请成功", InterestInfoActivity.this);
                    		interest_bottom_text.setText("已经申请");
                    		isadd=true;
                    	}else
                    	{
        		             MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
        				    MyMethods.showMsg(error.getinfo(),  InterestInfoActivity.this);
                    	}
                    }
                });
				}
			}
			break;
		case R.id.title_next:
			// One button toggles the mode. The first tap enters edit mode and relabels it to save;
			// the next tap sends the edits through saveProfile, which relabels it back on success.
			if(isEdit)
			{
			   saveProfile();
			}else
			{
				isEdit=true;
				EditMode();
				title_next.setText("保存");
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * 保存信息
	 */
	private void saveProfile()
	{
		// Sends the name and profile already held in interest, which onActivityResult updated as
		// each edit came back. An error.no of "0" or "10300" counts as success: edit mode ends and
		// the record is stored locally.
		iinterest.setGroupUpdate(interest.getgroup_id(), interest.getgroup_name(), interest.getgroup_profile(), new UICallBackDao() {
			
			@Override
			public void callBack(JSONObject responseJson, long id) {
				try
				{
					String no=responseJson.optJSONObject("error").optString("no");
					if(no.equals("0")||no.equals("10300"))
					{
						
						isEdit=false;
						setView(interest);
                        title_next.setText("编辑");
						iinterest.updateInterestIntoDataBase(interest);
                        MyMethods.showMsg("修改成功", InterestInfoActivity.this);
					}else
					{
	                    MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
	                    MyMethods.showMsg(error.getinfo(), InterestInfoActivity.this);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * 跳转到输入文字页面
	 * @param title
	 * @param content
	 * @param minlength
	 * @param maxlength
	 */
	private void gotoEditActivity(String title,String content,int minlength,int maxlength,int where)
	{
		// The editor receives the current text and its length limits, and its reply comes back as
		// the "text" extra under request code where.
		Intent intent =new Intent();
		intent.setClass(this, InterestSetTextActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("minlength", minlength);
		intent.putExtra("maxlength", maxlength);
		startActivityForResult(intent, where);
		overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
	}
	
	@Override
	public void onBackPressed(){	
		
		// The same refresh broadcast is also sent from onDestroy.
		Intent intent=new Intent("com.quavevex.chatActivityRefresh");
		sendBroadcast(intent);
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void onDestroy() {
		// Interrupting the timer thread ends its loop. Removing queued message 4 keeps a tick that
		// is already pending from touching the gallery after teardown.
		if (timeThread != null) {
			timeThread.interrupt();
		}
		mHandler.removeMessages(4);
		imageloader.clearBitmap();
		Intent intent=new Intent("com.quavevex.chatActivityRefresh");
		sendBroadcast(intent);
		super.onDestroy();
	}
	
	  /**
	 * 解散对话框
	 */
	private void DissolveDialog(String content) {
			// The dialog is kept in mDialog so onClick can check whether one is already showing.
			mDialog = new Dialog(this, R.style.theme_dialog_alert);
			mDialog.setCancelable(true);
			mDialog.setContentView(R.layout.dialog_exit);
			mDialog.show();
			TextView title = (TextView)mDialog.findViewById(R.id.Dialog_title);
			title.setText("提示");
			TextView text = (TextView)mDialog.findViewById(R.id.Dialog_text);
			text.setText(content);
			TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
			TextView button_no = (TextView)mDialog.findViewById(R.id.Dialog_no);
			button_yes.setText("是");
			button_yes.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					mDialog.dismiss();

					// Leaders and members send the same groupLeave request; only the dialog text
					// differs. On success, deleteAllInterestHelpIntoDataBase clears local data and
					// the screen exits through onBackPressed.
					iinterest.groupLeave(interest_id, new UICallBackDao() {
						
						@Override
						public void callBack(JSONObject responseJson,long id) {
							if(responseJson.optJSONObject("error").optString("no").equals("0"))
							{
								MyMethods.showMsg("操作成功", InterestInfoActivity.this);
								iinterest.deleteAllInterestHelpIntoDataBase();
								 onBackPressed();
							}else
							{
			                    MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
			                    MyMethods.showMsg(error.getinfo(), InterestInfoActivity.this);
							}
						}
					});
				}
			});
			button_no.setText("否");
			button_no.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();					
				}
			});
			
	}
	 
	  /**
	   * 设置界面
	 * @param object 
	   */
	  public void setView(Interest object)
	  {
		  // Redraws everything from object and the activity's lists and flags. It runs after the
		  // server load and after every edit, so each step here must give the same result when
		  // repeated. The edit button is only ever made visible here, never hidden again.
		  if(isLeader)
		  {
			  title_next_layout.setVisibility(View.VISIBLE);
		  }
		  
		  if(!object.getgroup_cover().equals(""))
		  {
			  iscover=true;
		  }
		  progressbar.setVisibility(View.GONE);
		  scrollview.setVisibility(View.VISIBLE);
		  title_text.setText(EmotionContants.replace(object.getgroup_name(),this, MyMethods.dip2px(this, 22)));
	      imageloader.loadingImage(avatar_image, avatar_image,object.getgroup_avatar(), 4,R.drawable.avatar_man_round);
	      if(iscover)
	      {
	          imageloader.loadingImage(cover_image, cover_image, object.getgroup_cover(), 0,R.drawable.cover_bg);
	      }else
	      {
	    	  ImageLoader.setImageView(cover_image, imageloader, this, R.drawable.cover_bg);
	      }
	      
          
          
          // A leading type 1 entry, the slot EditMode puts at the front, is dropped, and an empty
          // list gets a single type 2 placeholder so the grid is never empty. For example, [slot,
          // p1] becomes [p1], and [] becomes [placeholder].
          if((album_list.size()!=0)&&(album_list.get(0).gettype()==1))
	        {
        	  album_list.remove(0);
	        }
              if(album_list.size()==0)
              {
	        	InterestAlbum al=new InterestAlbum();
	        	al.setpicture_order("0");
	        	al.setpicture_time("0");
	        	al.setpicture_id("0");
	        	al.setpicture_url("");
	        	al.setpicture_url_big("");
	        	al.settype(2);
	        	album_list.add(0,al);
              }
       
   
          // Message 4 resizes and refreshes the grid now that album_list may have changed.
          mHandler.sendEmptyMessage(4);
          interest_label_text.setText(EmotionContants.replace(object.getgroup_tag(), this, MyMethods.dip2px(this, 22)));
          interest_name_alllayout.setVisibility(View.GONE);
          interest_name_arrow.setVisibility(View.GONE);
          interest_name_text.setText(EmotionContants.replace(object.getgroup_name(), this, MyMethods.dip2px(this, 22)));
          
          interest_introduction_arrow.setVisibility(View.GONE);
          interest_introduction_text.setText(EmotionContants.replace(object.getgroup_profile(), this, MyMethods.dip2px(this, 22)));
          
          interest_id_text.setText(EmotionContants.replace(object.getgroup_id(), this, MyMethods.dip2px(this, 22)));
          interest_leader_text.setText(EmotionContants.replace(leadermember.getuser_nickname(), this, MyMethods.dip2px(this, 22)));
          // group_time must hold a whole number; it is parsed as a long for the date text.
          interest_createtime_text.setText(MyMethods.getDateString(Long.parseLong(object.getgroup_time())));
          interest_city_text.setText(object.getgroup_city());
          
   	      // At most the first eight members get avatars: with 12 members only indices 0 to 7 are
   	      // shown, and the whole section is hidden when there are none.
   	      int size=member_list.size();
   	      if(size>8)
   	      {
   	    	  size=8;
   	      }
   	     interest_member_layout.removeAllViews();
        for(int i=0;i<size;i++)
        {
     	   interest_member_layout.addView(getMemberItem(member_list.get(i)));
        }
        if(size==0)
        {
        	interest_member_alllayout.setVisibility(View.GONE);
        }else
        {
        	interest_member_alllayout.setVisibility(View.VISIBLE);
        }
        
        if(isMember)
        {
        	interest_other_layout.setVisibility(View.VISIBLE);
        	if(isLeader)
        	{
        		interest_dissolve_text.setText("解散兴趣组");
        	}else
        	{
        		interest_dissolve_text.setText("退出兴趣组");
        	}
        	
        	// A notice status of "30" draws the shield switch closed, and any other value draws it
        	// open.
        	if(interestmember.getnotice_status().equals("30"))
        	{
        		isMessage=false;
        		interest_shield_switch.setImageResource(R.drawable.switch_close);
        	}else
        	{
        		isMessage=true;
        		interest_shield_switch.setImageResource(R.drawable.switch_open);
        	}
        	
        	// When a local row exists, its remind status overrides the value from the server,
        	// because the sound switch writes only to the database.
        	InterestMember interestmemberobject= iinterest.queryInterestMemberIntoDataBase(interest_id, interestmember.getuser_id());
        	    if(interestmemberobject!=null)
        	    {
        	    	interestmember.setRemind_status(interestmemberobject.getRemind_status());
        	    }
        	  if(interestmember.getRemind_status().equals("1"))
        	  {
        		  isRemind=true;
        		  interest_sound_switch.setImageResource(R.drawable.switch_open);
        	  }else
        	  {
        		  isRemind=false;
        		  interest_sound_switch.setImageResource(R.drawable.switch_close);
        	  }
        	 
        }else
        {
        	interest_other_layout.setVisibility(View.GONE);
        }
        
        // The bottom bar stays hidden until server data has arrived.
        if(isNewData)
        {
        	interest_bottom_layout.setVisibility(View.VISIBLE);
        }
        if(isMember)
        {
        	interest_bottom_icon.setImageResource(R.drawable.interest_bottom_icon);
        	interest_bottom_text.setText("进入聊天");
        }else
        {
        	interest_bottom_icon.setImageResource(R.drawable.interest_bottom_add);
        	interest_bottom_text.setText("申请加入");
        }
	  }

	  /**
	   * 得到成员组件
	   * @return
	   */
	  private View getMemberItem(InterestMember member)
	  {
		  // Inflates one avatar cell with no parent; setView adds it to the member row.
		  View view = getLayoutInflater().inflate(R.layout.interest_info_member_item, null);
		  ImageView member_avatar=(ImageView) view.findViewById(R.id.member_avatar);
          imageloader.loadingImage(view, member_avatar, member.getuser_avatar(), 0,R.drawable.avatar_man);

		  return view;
	  }
	  
	  /**
	   * 编辑模式
	   */
	  private void EditMode()
	  {
		  // EditMode always runs after setView when editing, because setView removes the leading
		  // slot this method inserts.
		  interest_name_alllayout.setVisibility(View.VISIBLE);
          interest_name_arrow.setVisibility(View.VISIBLE);
          interest_introduction_arrow.setVisibility(View.VISIBLE);
	        // Any leading type 1 or type 2 entry is removed, and a type 1 slot is added at the
	        // front only while fewer than eight entries remain. For example, [placeholder] becomes
	        // [] and then [slot], while eight real pictures get no slot.
	        if((album_list.size()!=0)&&((album_list.get(0).gettype()==2)||(album_list.get(0).gettype()==1)))
	        {
         	  album_list.remove(0);
	        }
         if(album_list.size()<8)
         {
	        	InterestAlbum al=new InterestAlbum();
	        	al.setpicture_order("0");
	        	al.setpicture_time("0");
	        	al.setpicture_id("0");
	        	al.setpicture_url("");
	        	al.setpicture_url_big("");
	        	al.settype(1);
	        	album_list.add(0,al);
         }
        
         mHandler.sendEmptyMessage(4);
	  }
	  
	  @Override
	 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 		super.onActivityResult(requestCode, resultCode, data);
	 		// Only RESULT_OK is handled, so a cancelled editor or picker leaves everything
	 		// unchanged.
	 		if(resultCode==RESULT_OK)
	 		{
	 			switch(requestCode)
	 			{
	 			case NAME:
	 				// After a text edit the screen is redrawn and returned to edit mode, since
	 				// setView removed the edit-mode slot.
	 				interest.setgroup_name(data.getStringExtra("text"));
	 				setView(interest);
	 				EditMode();
	 				break;
	 				case INTRODUCTION:
		 				interest.setgroup_profile(data.getStringExtra("text"));
		 				setView(interest);
		 				EditMode();
		 				break;
	 			case MEMBER:
	 				// After the member list screen, members are reloaded from the local database
	 				// rather than the server. The interest gets the same list; in edit mode
	 				// EditMode follows setView as after a name edit.
	 				member_list.clear();
	 				
	 				List<InterestMember> newlist=iinterest.queryInterestMemberIntoDataBase(interest_id);
		 				for(InterestMember member:newlist)
		 				{
		 					member_list.add(member);
		 				}
		 			
	 				interest.setlist_member(newlist);
	 				setView(interest);
	 				if(isEdit)
	 				{
	 					EditMode();
	 				}
	 				break;
	 			case 10:
	 			case 20:
	 			case 30:
                	// Camera or gallery results go on to the clip screen with the request code and
                	// type that match MODE; a MODE of 0 forwards nothing.
                	if(MODE==1)
    				{
    					icamera.InterestInfoOnActivityResult(requestCode, resultCode, data, InterestInfoClipPictureActivity.class, MODE, SETAVATAR, 1,interest_id);
    				}else if(MODE==2)
    				{
    					icamera.InterestInfoOnActivityResult(requestCode, resultCode, data, InterestInfoClipPictureActivity.class, MODE, SETCOVER, 2,interest_id);
    				}
					else if(MODE==3)
					{
						icamera.InterestInfoOnActivityResult(requestCode, resultCode, data, InterestInfoClipPictureActivity.class, MODE, ADDALBUM, 5,interest_id);
					}else if(MODE==4)
					{
						icamera.InterestInfoOnActivityResult(requestCode, resultCode, data, InterestInfoClipPictureActivity.class, MODE, REPLACEALBUM, 6,interest_id);
					}
	 				break;
	 			// Clip results are forwarded as handler messages 1, 2, 5 and 6, which carry the
	 			// result extras.
	 			case SETAVATAR:
	 				Message msg1=new Message();
	 				msg1.what=1;
	 				msg1.setData(data.getExtras());;
	 				mHandler.sendMessage(msg1);
	 				break;
	 			case SETCOVER:
	 				Message msg2=new Message();
	 				msg2.what=2;
	 				msg2.setData(data.getExtras());;
	 				mHandler.sendMessage(msg2);
	 				break;
	 			case ADDALBUM:
	 				Message msg3=new Message();
	 				msg3.what=5;
	 				msg3.setData(data.getExtras());
	 				mHandler.sendMessage(msg3);
	 				break;
	 			case REPLACEALBUM:
	 				Message msg4=new Message();
	 				msg4.what=6;
	 				msg4.setData(data.getExtras());
	 				mHandler.sendMessage(msg4);
	 			}
	 			
	 		}
	 		
	 	}

		@Override
		public boolean onLongClick(View v) {
	        // Reuses a two-button dialog layout with its second button and divider hidden, leaving
	        // a single action that copies the id text.
	        mDialog = new Dialog(this, R.style.theme_dialog_alert);
	        mDialog.setContentView(R.layout.chatroom_dialog);
	        mDialog.setCanceledOnTouchOutside(true);
	        mDialog.show();
	        TextView first=(TextView) mDialog.findViewById(R.id.first_btn);
	        TextView second=(TextView) mDialog.findViewById(R.id.second_btn);
	        LinearLayout second_btn_line=(LinearLayout) mDialog.findViewById(R.id.second_btn_line);
	        second.setVisibility(View.GONE);
	        second_btn_line.setVisibility(View.GONE);
	        first.setText("复制文本");
	        first.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyMethods.copy(interest_id_text.getText().toString(),InterestInfoActivity.this);
					MyMethods.showMsg("复制成功", InterestInfoActivity.this);
					mDialog.dismiss();
				}
			});

	        
			return false;
		}
		
		/**
		 * Created as a field on the main thread, so messages posted from the timer thread run
		 * their UI work on the main thread.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==1)
				{
					// Messages 1 and 2 store the uploaded avatar or cover URL, redraw the screen
					// and restore edit mode.
					String group_avatar=(String) msg.getData().getSerializable("group_avatar");
					interest.setgroup_avatar(group_avatar);
					setView(interest);
					EditMode();
					MyMethods.showMsg("上传头像成功", InterestInfoActivity.this);
				}else if(msg.what==2)
				{
					String group_cover=(String) msg.getData().getSerializable("group_cover");
					interest.setgroup_cover(group_cover);
					setView(interest);
					EditMode();
					MyMethods.showMsg("上传背景成功", InterestInfoActivity.this);
				}else if(msg.what==3)
				{
					// Message 3 sets MODE and edit_position, which later album results depend on.
					MODE=msg.getData().getInt("mode");
					edit_position=msg.getData().getInt("position");
				}else if(msg.what==4){
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mGallery.getLayoutParams();
					// More than four entries make the grid half the screen width tall, otherwise a
					// quarter: with a width of 1080, six entries give 540 and three give 270.
					if(album_list.size()>4)
					{
					  linearParams.height=MyConstants.screenwidth/2; 
					}else
					{
						linearParams.height=MyConstants.screenwidth/4; 
					}
					
			        mGallery.setLayoutParams(linearParams);
			        mGalleryAdapter.notifyDataSetChanged();
				}else if(msg.what==5)
				{
					MyMethods.showMsg("上传成功", InterestInfoActivity.this);

					InterestAlbum object=(InterestAlbum) msg.getData().getSerializable("album");
					// A new picture goes in at index 1, behind the slot at index 0. With more than
					// seven entries it replaces index 0 instead: a slot plus seven pictures
					// becomes eight pictures and no slot.
					if(album_list.size()>7)
					{
						album_list.set(0, object);
					}else
					{
						album_list.add(1, object);
					}
					// FileUtils copies the shared camera file using the returned picture URL.
					fileUtils.CopyPictrueFile(MyConstants.path_image+"camera_album_share.jpg_", object.getpicture_url());
				    mHandler.sendEmptyMessage(4);
				}else if(msg.what==6)
				{
					MyMethods.showMsg("替换成功", InterestInfoActivity.this);
					InterestAlbum object=(InterestAlbum) msg.getData().getSerializable("album");
					fileUtils.CopyPictrueFile(MyConstants.path_image+"camera_album_share.jpg_", object.getpicture_url());
					// The replaced position comes from message 3, so that message must arrive
					// before this one.
					album_list.set(edit_position, object);
				    mHandler.sendEmptyMessage(4);
				}else if(msg.what==7)
				{
					String picture_id=msg.getData().getString("picture_id");
					// Message 7 deletes the picture on the server. On success it removes the entry
					// at edit_position and reapplies EditMode, which puts the slot back once fewer
					// than eight entries remain.
					iinterest.groupDestroy(picture_id, interest_id, new UICallBackDao() {
						
						@Override
						public void callBack(JSONObject responseJson,long id) {
							if(responseJson.optJSONObject("error").optString("no").equals("0"))
							{
								album_list.remove(edit_position);
								EditMode();
								MyMethods.showMsg("删除成功", InterestInfoActivity.this);
							}else
							{
			                    MyError error=ResponseDataByJson.respondgetErrorInfo(responseJson);
			                    MyMethods.showMsg(error.getinfo(), InterestInfoActivity.this);
							}
						}
					});
				}
			};
		};
		
		@Override
		public void onResume() {
			super.onResume();
			// MyMethods is told of each resume and pause, alongside the event calls in onCreate
			// and initData.
			MyMethods.MobclickAgentonResume(this);

		}
		
		@Override
		public void onPause() {
			super.onPause();
			MyMethods.MobclickAgentonPause(this);

		}
}
