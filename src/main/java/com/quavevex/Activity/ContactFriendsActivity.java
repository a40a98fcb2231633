/*
 * Shows the user's phone-contact friends, keeps the server's copy of the phone address book
 * current, and batch-follows the chosen rows when the screen is left. Work is chained through
 * mHandler messages. A background thread reads the phone contacts and sends 2, which uploads them
 * to the server. A successful upload sends 3, which fetches the friend list, and the list is drawn
 * through setView and message 1. onResume first shows the copy stored in the local database, and
 * onCreate also sends 3 directly, so the list loads without waiting for the upload.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Contacts;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFriendsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout contactslist_header_layout;
	private View title_view, header0;
	private TextView title_text, title_next;
	private ImageView title_return;
	private LinearLayout	title_return_layout, title_next_layout;
	private ListView listview0;
	private LinearLayout nodata0;
	private ProgressBar Progressbar0;
	private ContactFriendsAdapter Adapter0;
	private ImageLoader imageloader;// 图片加载
	private Bundle bundle;
	private IFriends ifriends;
	/**
	 * The JSON array that is actually uploaded. It holds every phone contact the first time, and
	 * afterwards only the contacts missing from the "contactscache" preference.
	 */
	private String contacts_json = "";	
	/**
	 * Kept apart from contacts_json so that the cache always stores the whole address book, not
	 * just the difference that was sent.
	 */
	private String contacts_full_json = "";// 完整通讯录，同步成功后写入缓存
	private List<Contacts> list0 = new ArrayList<Contacts>();// 通讯录好友的数据List
	private List<Contacts> list_contacts = new ArrayList<Contacts>();// 本地电话通讯录的数据

	/**
	 * Message codes: 1 redraws the list from list0, 2 uploads contacts_json, and 3 fetches the
	 * friend list from the server.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Progressbar0.setVisibility(View.GONE);
				nodata0.setVisibility(View.GONE);
				Adapter0.notifyDataSetChanged();
			} else if (msg.what == 2) {				
				// Read once before the asynchronous call, so the callback caches the full array
				// that matches this upload even if a later sync changes the field.
				final String fulljson = contacts_full_json;
				// "[]" means no contact is new since the last cached sync, so both the request and
				// the cache write are skipped.
				if (!contacts_json.equals("[]"))
					ifriends.contactSync(MyConstants.user_access_token, contacts_json, new UICallBackDao() {
						@Override
						public void callBack(JSONObject responseJson, long mBack) {
							try {
								JSONObject errorJson = responseJson.optJSONObject("error");
								if (errorJson.optString("no").equals("0")) {
									// The cache is written only after the server accepts the
									// upload, so a failed sync sends the same difference again
									// next time.
									SharedPreferencesUtil.saveString(ContactFriendsActivity.this, "contactscache", fulljson);
									// Reloads the friend list so that contacts the server has just
									// matched appear.
									mHandler.sendEmptyMessage(3);
								} else {
									MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
									MyMethods.showMsg(error.getinfo(), ContactFriendsActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			} else if (msg.what == 3) {
				getContactsFriends();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity);

		ExitManager.getInstance().addActivity(this);// 加入activity管理类

		initClass();
		initView();
		UploadContacts();
		// Sent at once and not after the upload, so the list loads even when there are no contacts
		// or nothing to sync.
		mHandler.sendEmptyMessage(3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and fills the list from the last stored server response before any
		// network reply arrives.
		initDataBase();
		MyMethods.MobclickAgentonResume(this);// 友盟统计

	}

	@Override
	public void onPause() {
		super.onPause();

		MyMethods.MobclickAgentonPause(this);// 友盟统计
	}
  
	private void initClass() {
		InitData.getProfileInfo(this);//获取用户基本信息
		imageloader = new ImageLoader(this);
		bundle = getIntent().getExtras();
		ifriends = new IFriendsImpl(this);
	}

	private void initView() {
		// header
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("添加通讯录好友");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		// header 0
		header0 = LayoutInflater.from(this).inflate(R.layout.contacts_list_header, null);
		contactslist_header_layout = (LinearLayout) header0.findViewById(R.id.contacts_list_header_layout);
		contactslist_header_layout.setOnClickListener(this);
		// listview 0
		nodata0 = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata0.setVisibility(View.GONE);
		Progressbar0 = (ProgressBar) findViewById(R.id.progressbar0);
		Progressbar0.setVisibility(View.VISIBLE);
		// The adapter is given list0 itself, so setView can change the rows by editing list0 and
		// then calling notifyDataSetChanged.
		Adapter0 = new ContactFriendsAdapter(ContactFriendsActivity.this, list0, ContactFriendsActivity.this, mHandler, imageloader);
		listview0 = (ListView) findViewById(R.id.listview0);// 获取listview对象
		listview0.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listview0.setHeaderDividersEnabled(false);
		// The header takes list position 0, which moves every contact row down by one in
		// onItemClick.
		listview0.addHeaderView(header0);
		listview0.setAdapter(Adapter0);
		listview0.setOnItemClickListener(this);
	}
	/**
	 * 从数据库中读取通讯录好友信息
	 * */
	private void initDataBase() {
		// Returns null when nothing is stored. A parse failure also leaves list null, and then the
		// current rows stay as they are.
		String responseJson = ifriends.queryContactsFriendsIntoDataBase(MyConstants.user_id);
		List<Contacts> list = null;
		if (responseJson != null) {
			try {
				list = ResponseDataByJson.respondgetContactFriendsList(new JSONObject(responseJson), ifriends);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (list != null)
			setView(list);
	}
	/**
	 * 1通讯录的首次上传<br>
	 * 2通讯录的之后上传，本地缓存用对比的方式上传<br>
	 * */
	private void UploadContacts() {
		// Reads the address book off the UI thread. Its only output is the two JSON fields plus
		// message 2, and no message is sent when the phone has no contacts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				list_contacts = InitData.getContactsList(ContactFriendsActivity.this);
				if (list_contacts.size() != 0) {// 读取到通讯录的数据
					JSONArray array = new JSONArray();
					for (Contacts contacts : list_contacts) {
						JSONObject Pobj = new JSONObject();
						try {
							Pobj.put("contact_name", contacts.getuser_nickname());
							Pobj.put("contact_mobile", contacts.getcontact_mobile());
						} catch (Exception e) {
							e.printStackTrace();
						}
						array.put(Pobj);
					}
					contacts_json = array.toString();
					// 就旧数据和新数据进行对比。同步新的通讯录数据
					String contactscache = SharedPreferencesUtil.getString(ContactFriendsActivity.this, "contactscache", "");
					contacts_full_json = contacts_json;
					// 获取本地缓存，没有缓存说明是首次登陆更新的
					if (!contactscache.equals("")) {
						// 保存缓存数据作比较
						try {
							JSONArray deifferentarray = new JSONArray();
							JSONArray Carray = new JSONArray(contactscache);
							List<Contacts> cachelist = ResponseDataByJson.respondgetContactDifferenceList(Carray);
							// Sends only contacts that are absent from the cache. For example, if
							// the phone has A and B and the cache holds only A, contacts_json
							// becomes [B].
							for (Contacts contacts : list_contacts) {
								boolean isnew = true;
								for (Contacts cachecontacts : cachelist) {
									// A match needs both the mobile number and the name to be
									// equal, so a renamed contact counts as new and is uploaded
									// again.
									if (cachecontacts.getcontact_mobile().equals(contacts.getcontact_mobile()) && cachecontacts.getuser_nickname().equals(contacts.getuser_nickname())) {
										isnew = false;
									}
								}
								if (isnew) {
									JSONObject Pobj = new JSONObject();
									Pobj.put("contact_name", contacts.getuser_nickname());
									Pobj.put("contact_mobile", contacts.getcontact_mobile());
									deifferentarray.put(Pobj);
								}
							}
							// If reading the cache throws, this line is never reached and
							// contacts_json keeps the full array, so everything is uploaded.
							contacts_json = deifferentarray.toString();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * 从网络获取通讯录好友，并保存到数据库
	 * */
	protected void getContactsFriends() {
		ifriends.getContactsFriendList(MyConstants.user_access_token, new UICallBackDao() {
			@Override
			public void callBack(JSONObject responseJson, long mBack) {
				try {
					JSONObject errorJson = responseJson.optJSONObject("error");
					if (errorJson.optString("no").equals("0")) {
						// On success the list is shown and the raw response is stored, so that
						// initDataBase can show it on the next resume.
						List<Contacts> list = ResponseDataByJson.respondgetContactFriendsList(responseJson, ifriends);
						setView(list);
						ifriends.updateContactsFriendsInfoIntoDataBase(responseJson.toString(), MyConstants.user_id);
					} else {
						MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(error.getinfo(), ContactFriendsActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace(); 
				}
			}
		});
	}

	protected void setView(List<Contacts> list) {
		// Cleared and refilled in place rather than replaced, because the adapter holds this same
		// List object.
		list0.clear();
		if (list.size() != 0) {
			for (Contacts object : list) {
				list0.add(object);
			}
		}
		// The adapter is refreshed through the handler, so the redraw runs on the handler's
		// thread.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			Exit();
			break;
		case R.id.contacts_list_header_layout:
           // Tapping the header row opens ContactAddActivity.
           SkipToActivity.goToWhere(ContactAddActivity.class, this, ContactFriendsActivity.this, 0);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the value that onOptionsItemSelected checks.
		menu.add(0, 0, 0, "同步通讯录").setIcon(android.R.drawable.ic_popup_sync);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			MyMethods.showMsg("正在同步...", this);
			// Runs the whole upload again. Because it is compared with the cache, only contacts
			// added since the last successful sync are sent.
			UploadContacts();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Exit();
	}

	@Override
	public void onDestroy() {
		imageloader.clearBitmap();
		super.onDestroy();
	}
    /**
     * 批量加关注
     * */ 
	private void Exit() {

		String to_user_ids = "";
		// Collects the user ids of rows whose getisclick flag is set. For example, ids 5 and 9
		// give "5,9," and the next step trims this to "5,9".
		for (Contacts object : list0) {
			if (object.getisclick()) {
				to_user_ids += object.getuser_id() + ",";
			}
		}
		if (!to_user_ids.equals("")) {
			to_user_ids = to_user_ids.substring(0, to_user_ids.length() - 1);
			ifriends.concernMultiFriend(MyConstants.user_access_token, to_user_ids, new UICallBackDao() {
				@Override
				public void callBack(JSONObject responseJson, long mBack) {
					try {
						JSONObject errorJson = responseJson.optJSONObject("error");
						if (errorJson.optString("no").equals("0")) {
							MyMethods.showMsg("批量关注成功", ContactFriendsActivity.this);
						} else {
							MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
							MyMethods.showMsg(error.getinfo(), ContactFriendsActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// Closes the screen whether or not the follow request has answered yet.
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is the header, so row n maps to list0.get(n - 1). For example, a tap at
		// position 3 opens the chat for list0.get(2).
		if (arg2 != 0 && arg2 != list0.size() + 1) {
			Contacts object = list0.get(arg2 - 1);
			SkipToActivity.gotoChatroom(this, this, object.getuser_id(), "", "", object.getuser_nickname(), object.getuser_avatar(), "10", object.getuser_id());
		}
	}
}
