/*
 * Shows one contact list (friends, followed or fans), chosen by the "mode" string extra, with
 * pull-to-refresh and search by nickname. On each resume initData first parses the cached JSON for
 * that mode and then requests the server list. Both paths call
 * ResponseDataByJson.respondgetFriendsList with mHandler, and the handler's case 4 passes a "list"
 * from the message data to setView. setView orders the rows into list0 and sends message 1 to
 * redraw, while the search box filters list0 into list_search and message 3 shows it. Successful
 * fetches are written back to the database, and fans mode broadcasts "com.quavevex.newfanhint".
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.CustomView.ReboundListView;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Friends;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表
 */
public class FriendsListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,ReboundListView.OnRefreshListener
{
	private Bundle bundle;
	private IFriends ifriends;
	private ImageLoader imageloader;
	private View title_view;
	private ImageView title_return,title_next_search,title_next_cancel;
	private LinearLayout title_return_layout,title_next_layout;
	private TextView title_text;
	private EditText title_text_edittext;
		
	/**
	 * The full list: a ReboundListView with pull-to-refresh whose position 0 is not a data row,
	 * plus its progress bar, empty-data layout and adapter.
	 */
	private ReboundListView listview0;
	private ProgressBar Progressbar0;
	private LinearLayout nodata0;
	private FriendsListAdapter Adapter0;

	/**
	 * A separate plain ListView and adapter for search results, so filtering never changes list0.
	 */
	private ListView listview_search;
	private FriendsListAdapter Adapter_search;
	
	/**
	 * list_search and list0 are handed to the adapters once and only changed in place (clear/add),
	 * never reassigned; each change is followed by notifyDataSetChanged through the handler.
	 */
	private List<Friends> list_search = new ArrayList<Friends>();
	private List<Friends> list0 = new ArrayList<Friends>();
	private int lastItem0 = 0;
	
	/**
	 * Stays -1 until initClass parses the extra; 0 is friends, 1 followed, 2 fans. Any other value
	 * hits every default branch, so no title is set and no data is loaded.
	 */
	private int MODE = -1;
	/**
	 * Stops overlapping pull-to-refresh requests: onRefresh clears it and handler message 1 sets
	 * it back.
	 */
	private boolean isrefeshlist0 = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity);
		ExitManager.getInstance().addActivity(this);

		initClass();
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Called on every resume, so the list is reloaded from cache and server each time the
		// screen returns.
		initData();
		MyMethods.MobclickAgentonResume(this);
	}
		
	@Override
	public void onPause()
	{
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
	
	private void initClass()
	{
		InitData.getProfileInfo(this);
		imageloader = new ImageLoader(this);
		
		bundle = this.getIntent().getExtras();
		this.ifriends = new IFriendsImpl(this);
		// Precondition: the starting intent must carry "mode" as a numeric string, as
		// FriendsCountActivity sends "0", "1" or "2"; otherwise this line throws and creation
		// fails.
		MODE = Integer.parseInt(bundle.getString("mode"));
	}

	private void initView()
	{
		title_view = (View) findViewById(R.id.title_view);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next_search = (ImageView) title_view.findViewById(R.id.title_next_search);
		title_next_cancel = (ImageView) title_view.findViewById(R.id.title_next_cancel);

		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next_layout.setOnClickListener(this);
		title_next_search.setOnClickListener(this);
		title_next_cancel.setOnClickListener(this);
		
		title_text_edittext = (EditText) title_view.findViewById(R.id.title_text_edittext);
		title_text_edittext.addTextChangedListener(new TextWatcher() 
		{
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				
			}

			// Each edit reruns the filter over all of list0. It also fires when the cancel button
			// clears the text.
			public void afterTextChanged(Editable s)
			{
				String keyword = title_text_edittext.getText().toString();
				searchData(keyword);
			}
		});
		
		switch (MODE)
		{
		case 0://好友
			title_text.setText("好友");
			break;
		case 1://关注
			title_text.setText("关注的人");
			break;
		case 2://粉丝
			title_text.setText("粉丝");
			break;
		default:
			break;
		}
		
		nodata0 = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata0.setVisibility(View.GONE);
		Progressbar0 = (ProgressBar) findViewById(R.id.progressbar0);
		// Until the first message 1 arrives, only the progress bar is visible and both lists are
		// hidden.
		Progressbar0.setVisibility(View.VISIBLE);
		Adapter0 = new FriendsListAdapter(this,list0,this,mHandler,imageloader);
		Adapter0.setMode(MODE);
		listview0 = (ReboundListView) findViewById(R.id.listview0);
		listview0.setHeaderTextColor(R.color.gray,R.drawable.arrow_gray);
		listview0.setHeaderDivier(View.GONE, 0);
		listview0.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview0.setAdapter(Adapter0);
		listview0.setOnItemClickListener(this);
		listview0.setOnScrollListener(this);
		listview0.setonRefreshListener(this);
		listview0.setVisibility(View.GONE);


		
		Adapter_search = new FriendsListAdapter(this,list_search,this,mHandler,imageloader);
		Adapter_search.setMode(MODE);
		listview_search = (ListView) findViewById(R.id.listview_search);
		listview_search.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview_search.setHeaderDividersEnabled(false);
		listview_search.setAdapter(Adapter_search);
		listview_search.setOnItemClickListener(this);
		listview_search.setVisibility(View.GONE);
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int what = msg.what;
			switch (what)
			{
			// Ends every load, whether it succeeded or failed: it restores the refresh flag, shows
			// the main list, hides the progress bar and stops the pull-to-refresh header. An empty
			// list0 swaps the list for the no-data layout.
			case 1://刷新首页
				isrefeshlist0 = true;
				listview0.setVisibility(View.VISIBLE);
				listview_search.setVisibility(View.GONE);
				Progressbar0.setVisibility(View.GONE);
				nodata0.setVisibility(View.GONE);
				Adapter0.notifyDataSetChanged();
				listview0.onRefreshComplete();
				if(list0.size() == 0)
				{
					nodata0.setVisibility(View.VISIBLE);
					listview0.setVisibility(View.GONE);
				}
				break;
			case 2://没有数据
				MyMethods.showMsg("没有好友", FriendsListActivity.this);
				break;
			// Hides the full list and shows the filtered results.
			case 3://刷新搜索
				listview0.setVisibility(View.GONE);
				listview_search.setVisibility(View.VISIBLE);
				Adapter_search.notifyDataSetChanged();
				break;
			case 4://返回朋友列表
            	// Receives rows from outside this class as a serialized "list"; a missing list is
            	// ignored.
            	@SuppressWarnings("unchecked")
				List<Friends> list = (List<Friends>) msg.getData().getSerializable("list");
            	if(list != null)
            	{
            		setView(list);
            	}
            	break;    
				
			default:
				break;
			}
		}

	};

	private void initData()
	{		
		// The cached copy is shown first so something appears before the network returns. A
		// corrupt cache only skips that step, and the server request is still made. The key passed
		// to the parser ("friend", "follow", "fans") follows MODE.
		switch (MODE)
		{
		case 0://好友
			String tmp0 = ifriends.queryFriendsIntoDataBase(MyConstants.user_id,MODE);
			try
			{
				if (tmp0 != null)
				{
					ResponseDataByJson.respondgetFriendsList(new JSONObject(tmp0),"friend",ifriends,mHandler);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			ifriends.getFriendList(MyConstants.user_access_token,getFriendsListcallback);
			break;
		case 1://关注
			String tmp1 = ifriends.queryFriendsIntoDataBase(MyConstants.user_id,MODE);
			try
			{
				if (tmp1 != null)
				{
					ResponseDataByJson.respondgetFriendsList(new JSONObject(tmp1),"follow",ifriends,mHandler);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}				
			ifriends.getFriendConcernList(MyConstants.user_access_token,getFriendsListcallback);
			break;
		case 2://粉丝
			String tmp2 = ifriends.queryFriendsIntoDataBase(MyConstants.user_id,MODE);
			try
			{
				if (tmp2 != null)
				{
					ResponseDataByJson.respondgetFriendsList(new JSONObject(tmp2),"fans",ifriends,mHandler);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}				
			ifriends.getFriendFansList(MyConstants.user_access_token,getFriendsListcallback);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds list_search by matching the keyword against each nickname in list0 with
	 * MyMethods.characterMatches, then posts message 3 to show the result.
	 */
	private void searchData(String keyword)
	{
		list_search.clear();
		for (Friends object : list0)
		{
			if(MyMethods.characterMatches(keyword, object.getuser_nickname()))
			{
				list_search.add(object);
			}
		}
		mHandler.sendEmptyMessage(3);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount)
	{
		// Gives ReboundListView the first visible index on every scroll event.
		listview0.setFirstItemIndex(firstVisibleItem);
		lastItem0 = firstVisibleItem+visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
	}
	
	@Override
	public void onRefresh()//下拉刷新
	{
		// If a request is already pending the pull is ignored; message 1 from the callback
		// re-enables refreshing.
		if(isrefeshlist0)
		{
			isrefeshlist0 = false;
			switch (MODE)
			{
			case 0://好友
				ifriends.getFriendList(MyConstants.user_access_token, getFriendsListcallback);
				break;
			case 1://关注
				ifriends.getFriendConcernList(MyConstants.user_access_token, getFriendsListcallback);
				break;
			case 2://粉丝
				ifriends.getFriendFansList(MyConstants.user_access_token, getFriendsListcallback);
				break;
			default:
				break;
			}
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
	{
		switch (arg0.getId())
		{
		case R.id.listview0:
			// listview0 positions are shifted by one, so position 1 maps to list0.get(0); the
			// search list below has no such offset.
			SkipToActivity.gotoChatroom(this,this,list0.get(arg2-1).getuser_id(),"","",list0.get(arg2-1).getuser_nickname(),list0.get(arg2-1).getuser_avatar(),"10",list0.get(arg2 - 1).getuser_id());
			break;
		case R.id.listview_search:
			MyMethods.hidekeyboard(title_text_edittext, this);
			SkipToActivity.gotoChatroom(this,this,list_search.get(arg2).getuser_id(),"","",list_search.get(arg2).getuser_nickname(),list_search.get(arg2).getuser_avatar(),"10",list_search.get(arg2).getuser_id());
			break;
		}		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_return:
				SkipToActivity.Exit(FriendsListActivity.this, 0);
				break;
			case R.id.title_text:
				if(list0.size() != 0)
				{
					// Tapping the title scrolls to position 1, the first data row after the
					// non-data position 0.
					listview0.smoothScrollToPosition(1);
				}				
				break;
			case R.id.title_next_search:
				title_text_edittext.setVisibility(View.VISIBLE);
				title_text_edittext.requestFocus();
				title_text.setVisibility(View.GONE);
				title_next_search.setVisibility(View.GONE);
				title_next_cancel.setVisibility(View.VISIBLE);
				MyMethods.showkeyboard(title_text_edittext, this);
				// Fills the search list with the empty keyword as soon as search opens.
				searchData("");
				break;
			case R.id.title_next_cancel:
				// Clearing the text triggers afterTextChanged synchronously, which queues message
				// 3 before the message 1 sent below. The handler runs them in order, so the full
				// list ends up visible.
				title_text_edittext.setText("");
				title_text_edittext.setVisibility(View.GONE);
				title_text.setVisibility(View.VISIBLE);
				title_next_search.setVisibility(View.VISIBLE);
				title_next_cancel.setVisibility(View.GONE);
				MyMethods.hidekeyboard(title_text_edittext, this);
				mHandler.sendEmptyMessage(1);
				break;

			default:
				break;
		}

	}

	@Override
	public void onBackPressed()
	{
		SkipToActivity.Exit(FriendsListActivity.this, 0);
	}
	
	@Override
	public void onDestroy()
	{
		// Released before super.onDestroy.
		imageloader.clearBitmap();
		super.onDestroy();
	}
	
	/**************** 回调接口 *****************/
	private UICallBackDao getFriendsListcallback = new UICallBackDao()
	{
		@Override
		public void callBack(JSONObject responseJson, long id)
		{
			try
			{
				// Same success test as the counts screen. A failure or any exception still sends
				// message 1, so the progress bar hides and the refresh flag is restored.
				if (responseJson.optJSONObject("error").optString("no").equals("0"))
				{
					switch (MODE)
					{
					case 0://好友
						ResponseDataByJson.respondgetFriendsList(responseJson,"friend",ifriends,mHandler);
						break;
					case 1://关注
						ResponseDataByJson.respondgetFriendsList(responseJson,"follow",ifriends,mHandler);
						break;
					case 2://粉丝
						ResponseDataByJson.respondgetFriendsList(responseJson,"fans",ifriends,mHandler);
						// Only a successful fans load broadcasts, which hides the new-fans badge
						// on the counts screen.
						Intent intent = new Intent("com.quavevex.newfanhint");
						sendBroadcast(intent);
						break;
					default:
						break;
					}
					// Stored per user and per MODE, matching the queryFriendsIntoDataBase lookup
					// in initData.
					ifriends.updateFriendsInfoIntoDataBase(responseJson.toString(),MyConstants.user_id,MODE);
				} else
				{
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), FriendsListActivity.this);
					mHandler.sendEmptyMessage(1);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	
    /**
     * In fans mode, rows whose read_status is "10" go to list_newfans and all others to list0.
     * list0 is sorted by lower-cased remark name, not by the nickname used for search.
     * list_newfans is then inserted at index 0 one by one, so the first new row ends up last among
     * them: A then B comes out as B, A, then the sorted rest.
     */
    protected void setView(List<Friends> list)
	{
		list0.clear();
		if(list.size() != 0)
		{
			List<Friends> list_newfans = new ArrayList<Friends>();
			for(Friends object:list)
			{
				if(object.getread_status().equals("10") && (MODE == 2))
				{
					list_newfans.add(object);
				}
				else
				{
					list0.add(object);
				}
			}
			
			Comparator<Friends> comparator = new Comparator<Friends>()
			{
				@Override
				public int compare(Friends arg0, Friends arg1)
				{
					return MyMethods.getcharacterMatchesToLowerCase(arg0.getuser_remarkname()).compareTo(MyMethods.getcharacterMatchesToLowerCase(arg1.getuser_remarkname()));
				}
			};
			Collections.sort(list0, comparator);
			
			
			
			if(MODE == 2)
			{
				for(Friends object:list_newfans)
				{
					list0.add(0, object);
				}
			}
			// Redraws through the handler's case 1, which also re-enables pull-to-refresh.
			mHandler.sendEmptyMessage(1);
		}
		else
		{
			// An empty result shows a toast, then the empty text.
			mHandler.sendEmptyMessage(2);
			mHandler.sendEmptyMessage(1);
		}
		
		
		
	}
}
