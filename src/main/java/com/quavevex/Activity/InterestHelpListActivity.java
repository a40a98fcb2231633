/*
 * Shows the assistant notifications stored in the local database and keeps them current while the
 * screen is open. initData copies the rows returned by IInterest into the list shared with
 * InterestHelpListAdapter and signals mHandler, which refreshes the adapter and hides the progress
 * bar; a broadcast with action com.quavevex.InterestHelpNewMessage repeats that load. The title
 * button clears all rows after confirmation, and tapping a row opens a group or a profile
 * depending on its type. Leaving marks unread rows read, broadcasts a chat refresh, and either
 * exits or returns to MainActivity.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.InterestHelp;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

public class InterestHelpListActivity extends Activity implements View.OnClickListener
{
	private Bundle bundle;
	private TextView title_next, title_text;
	private ImageView title_return;
	private LinearLayout title_return_layout, title_next_layout;
	private ImageLoader imageloader;
	private IInterest iInterest;
	private ListView listview;
	private View title_view;
	private InterestHelpListAdapter Adapter;
	private List<InterestHelp> list = new ArrayList<InterestHelp>();
	private ProgressBar Progressbar;
	private Dialog mDialog;
	/**
	 * Also passed to the adapter. Message 1 shows the current list and hides the list view when it
	 * is empty; message 2 ends loading with a "no messages" hint.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				Progressbar.setVisibility(View.GONE);
				Adapter.notifyDataSetChanged();
				if (list.size() == 0)
				{
					listview.setVisibility(View.GONE);
				}
				else
				{
					listview.setVisibility(View.VISIBLE);
				}
			}
			else if (msg.what == 2)
			{
				Progressbar.setVisibility(View.GONE);
				MyMethods.showMsg("没有消息", InterestHelpListActivity.this);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interesthelp_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		initData();
		registerReceiver();
		// Cancels notification id 1 when the screen opens.
		MyMethods.CancelNotification(InterestHelpListActivity.this, 1);
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavevex.InterestHelpNewMessage");
		// Registered in onCreate and unregistered in onDestroy, so broadcast reloads happen only
		// while the activity exists.
		registerReceiver(ListenMessageBroadcastReceiver, intentFilter);
	}

	/**
	 * 监听最新消息的广播
	 */
	private BroadcastReceiver ListenMessageBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.quavevex.InterestHelpNewMessage"))
			{
				initData();
			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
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
		imageloader = new ImageLoader(InterestHelpListActivity.this);
		bundle = this.getIntent().getExtras();
		iInterest = new IInterestImpl(InterestHelpListActivity.this);
	}

	private void initView()
	{
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);
		title_next.setText("清空");
		title_text.setText("小助手通知");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		Progressbar = (ProgressBar) findViewById(R.id.progressbar);
		Progressbar.setVisibility(View.VISIBLE);
		Adapter = new InterestHelpListAdapter(this, list, this, mHandler, imageloader);
		Adapter.setIInterest(iInterest);
		listview = (ListView) findViewById(R.id.listview);
		listview.setSelector(new ColorDrawable(0x00000000));// 取消listview自带的点击背景色
		listview.setHeaderDividersEnabled(false);
		listview.setAdapter(Adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				InterestHelp interesthelp = list.get(position);
				String type = interesthelp.gethelp_type();
				// Types 10, 20, 40, 60, 70 and 80 open the group given by group_id, type 50 opens
				// the profile of help_target, and any other type does nothing.
				if (type.equals("10") || type.equals("20") || type.equals("40") || type.equals("60") || type.equals("70") || type.equals("80"))
				{
					SkipToActivity.gotoInterestInfoActivity(InterestHelpListActivity.this, InterestHelpListActivity.this, list.get(position).getgroup_id());
				}
				else if (type.equals("50"))
				{
					SkipToActivity.gotoProfile(InterestHelpListActivity.this, InterestHelpListActivity.this, interesthelp.gethelp_target(), "", "");
				}
			}
		});
	}

	private void initData()
	{
		try
		{
			// Refills the same list object the adapter was built with, so notifyDataSetChanged in
			// message 1 picks up the new rows.
			list.clear();
			List<InterestHelp> newlist = iInterest.queryInterestHelpIntoDataBase();
			for (InterestHelp interesthelp : newlist)
			{
				list.add(interesthelp);
			}
			mHandler.sendEmptyMessage(1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_return:
			Exit();
			break;
		case R.id.title_next:
			// Opens the confirmation only when none is showing, so repeated taps don't stack
			// dialogs.
			if (mDialog == null || !mDialog.isShowing())
			{
				clearDialog();
			}
			break;
		}
	}

	private void clearDialog()
	{
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();
		TextView text = (TextView) mDialog.findViewById(R.id.Dialog_text);
		text.setText("你确定清空小助手通知？");
		TextView text2 = (TextView) mDialog.findViewById(R.id.Dialog_title);
		text2.setText("提示");
		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		button_yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
				// Deletes the rows in the database, then empties the in-memory list; message 1
				// then hides the list view, since its size is 0.
				iInterest.deleteAllInterestHelpIntoDataBase();
				list.clear();
				mHandler.sendEmptyMessage(1);
			}
		});
		button_no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		Exit();
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Removes the receiver registered in onCreate.
		unregisterReceiver(ListenMessageBroadcastReceiver);
		imageloader.clearBitmap();
	}

	private void Exit()
	{
		// Only rows with msgstatus 0 are set to 1 and written back, e.g. two unread rows among
		// five cost two database updates.
		for (InterestHelp interesthelp : list)
		{
			if (interesthelp.getmsgstatus() == 0)
			{
				interesthelp.setmsgstatus(1);
				iInterest.updateInterestHelpMsgStatusInfoIntoDataBase(interesthelp);
			}
		}
		// Sent after the statuses are saved, so any screen listening for this action can reread
		// them.
		Intent intent = new Intent("com.quavevex.chatActivityRefresh");
		sendBroadcast(intent);
		// When ExitManager reports IsMainActivity, SkipToActivity.Exit closes this screen;
		// otherwise MainActivity is opened through goToWhere and this activity finishes.
		if (ExitManager.getInstance().IsMainActivity())
		{
			System.out.println("true");
			SkipToActivity.Exit(this, 0);
		}
		else
		{
			System.out.println("false");
			SkipToActivity.goToWhere(MainActivity.class, this, InterestHelpListActivity.this, 4);
			finish();
		}
	}
}
