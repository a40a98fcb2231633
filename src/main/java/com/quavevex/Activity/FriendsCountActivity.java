/*
 * Shows the current user's contact counts (friends, followed, fans, groups, interested) and opens
 * the matching list screen when a row is tapped. On creation it registers for the
 * "com.quavevex.newfanhint" broadcast, builds the IFriendsImpl helper, binds the views, then fills
 * the counts from the JSON stored in the local database for MyConstants.user_id. Every onResume
 * asks the server for fresh counts; the callback redraws the rows and writes the response back to
 * the database, which the next onCreate reads. FriendsListActivity sends the broadcast after
 * loading fans, and the receiver here only hides the new-fans badge.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.FriendsCount;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人(主页面)
 */
public class FriendsCountActivity extends Activity implements View.OnClickListener
{
	private Bundle bundle;
	private IFriends ifriends;
	private View title_view;
	private ImageView title_return;
	private LinearLayout title_return_layout,title_next_layout;
	private TextView title_text,title_next;
	private TextView friendscount_friends_count,friendscount_concern_count,friendscount_fans_count,friendscount_newfans_count,friendscount_group_count,friendscount_interest_count;
	private LinearLayout friendscount_concern_layout,friendscount_friends_layout,friendscount_fans_layout,friendscount_group_layout,friendscount_interest_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendscount_activity);
		ExitManager.getInstance().addActivity(this);

		// Registered first and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerReceiver();
		
		// Order matters: initClass creates ifriends and initView finds the TextViews, and initData
		// uses both through setView.
		initClass();
		initView();
		initData();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only on create, so counts refresh after coming back from a
		// list screen; the cached values from initData stay visible until the callback arrives.
		ifriends.getFriendshipCount(MyConstants.user_access_token, getFriendsCountcallback);
		MyMethods.MobclickAgentonResume(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
	
	//接收广播
	private void registerReceiver()
	{  
          IntentFilter intentFilter = new IntentFilter();  
          // Must match the action string FriendsListActivity broadcasts after a successful fans
          // load.
          intentFilter.addAction("com.quavevex.newfanhint");  
          registerReceiver(BroadcastReceiver, intentFilter);  
    }  

	/**
	 * Shows cached counts at once: null from the database means nothing is stored yet, and a null
	 * parse result is skipped, so the rows keep their layout text. A JSON parse failure is only
	 * printed and the screen waits for onResume's request.
	 */
	private void initData()
	{
		try
		{
			FriendsCount object = null;
			String tmp = ifriends.queryFriendsCountIntoDataBase(MyConstants.user_id);
			if(tmp != null)
			{
				object = ResponseDataByJson.respondgetFriendsCount(new JSONObject(tmp));
			}
			if(object != null)
			{
				setView(object);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void initClass()
	{
		InitData.getProfileInfo(this);
		bundle = this.getIntent().getExtras();
		this.ifriends = new IFriendsImpl(this);

	}

	private void initView()
	{
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);

		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		// The title bar shows only the return control; the right-hand action is hidden and its
		// text blanked.
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		
		title_text.setText("联系人");
		title_next.setText("");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);

		friendscount_friends_layout = (LinearLayout) findViewById(R.id.friendscount_friends_layout);
		friendscount_concern_layout = (LinearLayout) findViewById(R.id.friendscount_concern_layout);
		friendscount_fans_layout = (LinearLayout) findViewById(R.id.friendscount_fans_layout);
		friendscount_group_layout = (LinearLayout) findViewById(R.id.friendscount_group_layout);
		friendscount_interest_layout = (LinearLayout) findViewById(R.id.friendscount_interest_layout);
		
		friendscount_friends_count = (TextView) findViewById(R.id.friendscount_friends_count);
		friendscount_concern_count = (TextView) findViewById(R.id.friendscount_concern_count);
		friendscount_fans_count = (TextView) findViewById(R.id.friendscount_fans_count);
		friendscount_newfans_count = (TextView) findViewById(R.id.friendscount_newfans_count);
		friendscount_group_count = (TextView) findViewById(R.id.friendscount_group_count);
		friendscount_interest_count = (TextView) findViewById(R.id.friendscount_interest_count);
	
		friendscount_friends_layout.setOnClickListener(this);
		friendscount_concern_layout.setOnClickListener(this);
		friendscount_fans_layout.setOnClickListener(this);
		friendscount_group_layout.setOnClickListener(this);
		friendscount_interest_layout.setOnClickListener(this);
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int what = msg.what;
		}
	};

	/**
	 * Parallel lists passed to SkipToActivity.goToWhere: key.get(i) pairs with value.get(i). Both
	 * are cleared before each navigation so only the single "mode" entry is sent.
	 */
	List<String> key = new ArrayList<String>();
	List<String> value = new ArrayList<String>();
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_return:
			SkipToActivity.Exit(FriendsCountActivity.this, 0);
			break;
		case R.id.friendscount_friends_layout://好友
			key.clear();
			value.clear();
			key.add("mode");
			// The "mode" values 0, 1 and 2 select friends, followed and fans in
			// FriendsListActivity's MODE switch.
			value.add("0");
			SkipToActivity.goToWhere(FriendsListActivity.class,key,value,this,FriendsCountActivity.this,0);
			break;
		case R.id.friendscount_concern_layout://关注的人
			key.clear();
			value.clear();
			key.add("mode");
			value.add("1");
			SkipToActivity.goToWhere(FriendsListActivity.class,key,value,this,FriendsCountActivity.this,0);
			break;
		case R.id.friendscount_fans_layout://粉丝
			key.clear();
			value.clear();
			key.add("mode");
			value.add("2");
			SkipToActivity.goToWhere(FriendsListActivity.class,key,value,this,FriendsCountActivity.this,0);
			break;
		case R.id.friendscount_group_layout://群
			key.clear();
			value.clear();
			key.add("mode");
			value.add("2");
			SkipToActivity.goToWhere(GroupListActivity.class,key,value,this,FriendsCountActivity.this,0);
			break;
		case R.id.friendscount_interest_layout://感兴趣的人
			// The interest screen is opened through the overload without extras, so no key or
			// value lists are used.
			SkipToActivity.goToWhere(InterestListActivity.class,this,FriendsCountActivity.this,0);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed()
	{
		// Back behaves the same as the title's return button.
		SkipToActivity.Exit(FriendsCountActivity.this, 0);
	}
	
	/**************** 回调接口 *****************/
	private UICallBackDao getFriendsCountcallback = new UICallBackDao()
	{
		@Override
		public void callBack(JSONObject responseJson, long id)
		{
			try
			{
				// An error.no of "0" means success. If "error" is absent, optJSONObject returns
				// null and the NullPointerException lands in the catch below, leaving the screen
				// unchanged.
				if (responseJson.optJSONObject("error").optString("no").equals("0"))
				{
					FriendsCount object = ResponseDataByJson.respondgetFriendsCount(responseJson);
					setView(object);
					// The raw response string is stored so initData can re-parse it with the same
					// respondgetFriendsCount call.
					ifriends.updateFriendsCountInfoIntoDataBase(responseJson.toString(),MyConstants.user_id);
				} else
				{
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), FriendsCountActivity.this);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Count rows are wrapped in parentheses, e.g. a count_friend of "12" shows "(12)". The
	 * new-fans badge shows the bare number and is hidden only when the string is exactly "0", so
	 * "3" makes it visible.
	 */
	protected void setView(FriendsCount object)
	{
		friendscount_friends_count.setText("("+object.getcount_friend()+")");
		friendscount_concern_count.setText("("+object.getcount_follow()+")");
		friendscount_fans_count.setText("("+object.getcount_fans()+")");
		friendscount_group_count.setText("("+object.getcount_room()+")");
		friendscount_newfans_count.setText(object.getcount_new_fans());
		friendscount_interest_count.setText("("+object.getcount_group()+")");
		if(object.getcount_new_fans().equals("0"))
		{
			friendscount_newfans_count.setVisibility(View.GONE);
		}
		else
		{
			friendscount_newfans_count.setVisibility(View.VISIBLE);
		}
		
	}
	
    @Override
    public void onDestroy() 
    {  
        // Unregistered before super.onDestroy, pairing with registerReceiver in onCreate.
        unregisterReceiver(BroadcastReceiver);  
        super.onDestroy();  
    }
    
    private BroadcastReceiver BroadcastReceiver = new BroadcastReceiver() 
    {  
         @Override
         public void onReceive(Context context, Intent intent) 
         {  
              String action = intent.getAction();  
              // Only the badge is hidden here; the counts themselves refresh at the next onResume.
              if(action != null && action.equals("com.quavevex.newfanhint"))//清除新粉丝提示
              {  
            	  friendscount_newfans_count.setVisibility(View.GONE);
              }  
         }  
    }; 
}
