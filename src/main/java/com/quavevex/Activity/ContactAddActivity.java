/*
 * Lists the device's contacts, sorted by nickname, for inviting them by text message. onCreate
 * registers the activity with ExitManager, builds the views and the adapter over list0, then
 * starts a background thread that reads and sorts the contacts and hands them back through
 * mHandler. The return button and the back key both leave through SkipToActivity.Exit with 0.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.Model.Contacts;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactAddActivity extends Activity implements View.OnClickListener{
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;
	private View searchBar_view;
	private Bundle bundle;
	private IFriends ifriends;
	private ProgressBar Progressbar0;
	private LinearLayout nodata0;
	private ListView listview0;
	/**
	 * Shared with Adapter0 by reference, so whatever the handler adds here is what the list shows.
	 */
	private List<Contacts> list0 = new ArrayList<Contacts>();
	private ContactAddAdapter Adapter0;
	
	
	/**
	 * Runs on the main thread. Message 1 arrives once the background load has sorted the contacts,
	 * which it carries for list0. The progress bar shows until then, and an empty result swaps the
	 * list for the no-data layout.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://contact
				if(msg.obj != null){
					// A null obj leaves list0 as it was, so the empty check below then shows the
					// no-data layout.
					list0.addAll((List<Contacts>) msg.obj);
				}
				Progressbar0.setVisibility(View.GONE);
				nodata0.setVisibility(View.GONE);
				Adapter0.notifyDataSetChanged();
				if(list0.size() == 0){
					nodata0.setVisibility(View.VISIBLE);
					listview0.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactsadd_activity);
		ExitManager.getInstance().addActivity(this);
		
		// initView has to run before the load starts, because message 1 uses the progress bar,
		// no-data layout, list view and adapter it sets up.
		initClass();
		initView();
		
		UploadContacts();
	}
	
	private void UploadContacts(){//加载并排序通讯录
		// list0 is the adapter's own list. The contacts are sorted off the main thread, and list0
		// is filled and the adapter refreshed only through message 1.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<Contacts> list = InitData.getContactsList(ContactAddActivity.this);
				// Copied into a new list so the sort works on its own list rather than the one
				// InitData returned.
				List<Contacts> sorted = new ArrayList<Contacts>();
				for(Contacts object : list){
					sorted.add(object);
				}
				Collections.sort(sorted, new Comparator<Contacts>() {
					@Override
					public int compare(Contacts arg0, Contacts arg1) {
						// The order compares, with String.compareTo, the strings
						// MyMethods.getcharacterMatchesToLowerCase makes from each nickname, so it
						// follows their char values.
						String str0 = MyMethods.getcharacterMatchesToLowerCase(arg0.getuser_nickname());
						String str1 = MyMethods.getcharacterMatchesToLowerCase(arg1.getuser_nickname());
						return str0.compareTo(str1);
					}
				});
				// obtainMessage(1, sorted) puts the sorted list in obj for case 1 of mHandler.
				mHandler.obtainMessage(1, sorted).sendToTarget();
			}
		}).start();
	}
	
	private void initClass(){
		InitData.getProfileInfo(ContactAddActivity.this);
		bundle = getIntent().getExtras();
		ifriends = new IFriendsImpl(ContactAddActivity.this);
	}
	
	private void initView(){
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		// Only the return control is visible; the next control is hidden.
		title_text.setText("邀请通讯录好友");
		
		title_return.setOnClickListener(this);
		// title_text and title_next also route to onClick, but onClick acts only on title_return.
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		
		nodata0 = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata0.setVisibility(View.GONE);
		Progressbar0 = (ProgressBar) findViewById(R.id.progressbar0);
		Progressbar0.setVisibility(View.VISIBLE);
		Adapter0 = new ContactAddAdapter(ContactAddActivity.this, list0, ContactAddActivity.this, mHandler);
		listview0 = (ListView) findViewById(R.id.listview0);
		// A transparent selector, so rows show no highlight when pressed.
		listview0.setSelector(new ColorDrawable(0));
		listview0.setAdapter(Adapter0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(ContactAddActivity.this, 0);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key exits the same way as the return button instead of the default finish.
		SkipToActivity.Exit(ContactAddActivity.this, 0);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with the call in onPause so MyMethods sees each resume and pause of this screen.
	    MyMethods.MobclickAgentonResume(ContactAddActivity.this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MyMethods.MobclickAgentonPause(ContactAddActivity.this);
	}
}
