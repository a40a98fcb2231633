/*
 * Lets the user type a phone number and look up one user by it. A click on the search icon reads
 * the text into phone and clears the hint. It may then show a warning and stop, or pass the number
 * with the stored access token to IFriends.searchFriend. The reply arrives in
 * searchFriendscallback: error number "0" parses a User and opens that user's profile, and any
 * other number shows the server's error text as a toast. Creation logs a searchfriends event, and
 * resume and pause are forwarded to the MyMethods statistics hooks.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Model.User;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

public class SearchFriendsActivity extends Activity implements
		View.OnClickListener {
	// 标题布局
	private View title_view;
	private ImageView title_return;
	private LinearLayout title_return_layout;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_next_layout;

	// 其他属性
	private Bundle bundle;
	/**
	 * Keeps the last toast, so a new error message cancels the previous one instead of queueing
	 * behind it.
	 */
	private Toast toast;
	private IFriends ifriends;

	// 输入界面
	private EditText edittext;
	private ImageView search_friends_btn;
	private TextView search_friends_hint;

	/**
	 * Holds the last text read from the input. It starts empty and is overwritten on every search
	 * click.
	 */
	private String phone = "";

	/**
	 * Only a default branch exists, so every message is ignored.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friends_activity);
		ExitManager.getInstance().addActivity(this);

		initClass();
		initView();
		
		//统计
		MyMethods.MobclickAgentonEvent("searchfriends", this);
	}

	private void initClass() {
		bundle = getIntent().getExtras();

		// Created before initView, so ifriends is set before any search click can reach it.
		ifriends = new IFriendsImpl(this);
	}

	// 初始化控件
	private void initView() {
		title_view = findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		// The right-hand slot is hidden, so title_next gets no listener here.
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("搜号码");

		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);

		search_friends_hint = (TextView) findViewById(R.id.search_friends_hint);
		search_friends_btn = (ImageView) findViewById(R.id.search_friends_btn);
		search_friends_btn.setOnClickListener(this);

		edittext = (EditText) findViewById(R.id.search_friends_edittext);
		// Opens the soft keyboard on the input so the user can type at once.
		MyMethods.showkeyboard(edittext, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.search_friends_btn:
			phone = edittext.getText().toString();
			// The hint is cleared on every click, so a warning from a previous attempt disappears
			// before the new check.
			search_friends_hint.setText("");
			if (!MyMethods.checkPhone(phone) && phone.length() == 11) {
				search_friends_hint.setText("请输入正确的手机号码");
				break;
			}
			// The request is asynchronous. Its result comes back through searchFriendscallback,
			// not as a return value.
			ifriends.searchFriend(MyConstants.user_access_token, phone, searchFriendscallback);
			break;
		}
	}

	// 返回按键
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	private UICallBackDao searchFriendscallback = new UICallBackDao() {

		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// The nested error object decides the outcome. A no field equal to "0" means
				// success, and any other value is treated as failure, with its text read by
				// respondgetErrorInfo.
				JSONObject error = responseJson.optJSONObject("error");
				if (error.optString("no").equals("0")) {
					// 获得json返回的信息
					User user = ResponseDataByJson.respondSearch(responseJson);
					// This activity is passed both as context and as activity, together with the
					// found user's id, nickname and avatar.
					SkipToActivity.gotoProfile(SearchFriendsActivity.this, SearchFriendsActivity.this, user.getuser_id(), user.getuser_nickname(), user.getuser_avatar());

				} else {
					MyError myerror = ResponseDataByJson.respondgetErrorInfo(responseJson);
					// Cancelling the old toast first keeps only the newest error on screen.
					if (toast != null)
						toast.cancel();
					toast = MyMethods.showMsg(myerror.getinfo(), SearchFriendsActivity.this);
				}
			} catch (Exception e) {
				// Any exception while reading the reply is printed and swallowed. The screen stays
				// as it is and the user sees no message.
				e.printStackTrace();
			}

		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the hook in onPause, so statistics see each visible period of this screen.
		MyMethods.MobclickAgentonResume(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

}
