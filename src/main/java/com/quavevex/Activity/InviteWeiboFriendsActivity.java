/*
 * Screen for composing an invitation post to a Weibo friend, prefilled with the user's id and an
 * @mention of the name passed in the extras. A live counter shows how many of 140 characters
 * remain. The next button sends the text with the stored access token through the friends helper.
 * The return button, the back key and the counter all open one confirmation dialog whose wording
 * and outcome depend on the static MODE. Confirmed actions and a successful send reach the UI
 * through mHandler: code 1 closes the screen, code 2 clears the text, and code 3 reports success
 * and closes.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

public class InviteWeiboFriendsActivity extends Activity implements
		OnClickListener {
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;
	private Bundle bundle;
	private String weibo_name;
	private String edit_text;
	private String user_id;
	private String access_token;
	private TextView invite_img;
	private EditText invite_edittext;
	private Dialog mDialog;
	private IFriends iFriends;
	/**
	 * Set just before createDialog and read both when the dialog text is chosen and when yes is
	 * pressed: 0 means cancel the invite, 1 means clear the text. Being static, it is shared by
	 * all instances.
	 */
	public static int MODE;
	public static final String WEIBONAME = "weibo_name";
	/**
	 * Character limit for the post; num1 is the initial remaining count and textnum the prefilled
	 * length.
	 */
	int num = 140;
	int num1;
	int textnum;

	/**
	 * Message codes: 1 hides the keyboard and exits, 2 empties the field, 3 shows a success toast,
	 * hides the keyboard and exits.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				MyMethods.hidekeyboard(invite_edittext,
						InviteWeiboFriendsActivity.this);
				SkipToActivity.Exit(InviteWeiboFriendsActivity.this, 0);
			} else if (msg.what == 2) {
				invite_edittext.setText("");
			} else if (msg.what == 3) {
				MyMethods.showMsg("邀请成功", InviteWeiboFriendsActivity.this);
				MyMethods.hidekeyboard(invite_edittext,
						InviteWeiboFriendsActivity.this);
				SkipToActivity.Exit(InviteWeiboFriendsActivity.this, 0);
			}
		}
	};

	/**
	 * A response whose error.no is "0" counts as success and posts code 3; any other value shows
	 * the server's error info. optJSONObject returns null when "error" is absent, and the
	 * resulting exception is caught and printed.
	 */
	private UICallBackDao inviteCallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					mHandler.sendEmptyMessage(3);
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(),
							InviteWeiboFriendsActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_weibo_friends_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	private void initClass() {
		bundle = getIntent().getExtras();
		// The launching intent must carry extras holding weibo_name under WEIBONAME.
		weibo_name = bundle.getString(WEIBONAME);
		iFriends = new IFriendsImpl(this);
	}

	private void initView() {
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.VISIBLE);

		title_text.setText("邀请微博好友");
		title_next.setText("邀请");
		title_return.setOnClickListener(this);
		title_next.setOnClickListener(this);

		// Both values default to an empty string when nothing is stored; the id goes into the
		// prefilled text and the token into the send request.
		user_id = SharedPreferencesUtil.getString(this, "user_id", "");
		access_token = SharedPreferencesUtil.getString(this,
				"user_access_token", "");

		invite_img = (TextView) findViewById(R.id.invite_img);
		invite_img.setOnClickListener(this);
		invite_edittext = (EditText) findViewById(R.id.invite_edittext);
		invite_edittext.setText("我刚下载了牛逼闪闪的软件#呼噜#,"
				+ "下载一起玩,我的呼噜号" + user_id + ",http://www.invite.example @"
				+ weibo_name);
		edit_text = invite_edittext.getText().toString();
		textnum = edit_text.length();
		invite_edittext.setSelection(textnum);
		// Remaining count equals 140 minus the prefilled length; for example, 60 prefilled
		// characters show 80.
		num1 = num - textnum;
		invite_img.setText("" + num1);
		invite_edittext.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter is recomputed from the current length on every edit. When the length
				// captured in beforeTextChanged is over num, the character before the cursor is
				// removed, the text is reset and the cursor restored.
				if (!invite_edittext.getText().toString().equals("")) {
				}
				int number = num - s.length();
				invite_img.setText("" + number);
				selectionStart = invite_edittext.getSelectionStart();
				selectionEnd = invite_edittext.getSelectionEnd();
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					invite_edittext.setText(s);
					invite_edittext.setSelection(tempSelection);
				}
			}
		});

		MyMethods.showkeyboard(invite_edittext, InviteWeiboFriendsActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			MODE = 0;
			createDialog();
			break;

		case R.id.invite_img:
			MODE = 1;
			createDialog();
			break;

		case R.id.title_next:
			edit_text = invite_edittext.getText().toString();
			if (!edit_text.equals("")) {
				// Empty text sends nothing; on success the callback posts code 3, which closes the
				// screen.
				iFriends.weiboText(access_token, edit_text, inviteCallback);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The layout is set after show(), and the prompt and the yes action both follow MODE; no only
	 * dismisses.
	 */
	public void createDialog() {
		mDialog = new Dialog(InviteWeiboFriendsActivity.this,
				R.style.theme_dialog_alert);
		// Cancelling with back or a touch outside just dismisses, leaving the text untouched.
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_exit);
		TextView textStr = (TextView) mDialog.findViewById(R.id.Dialog_text);
		if (MODE == 0) {
			textStr.setText("邀请尚未发送，确定取消此次邀请?");
		} else if (MODE == 1) {
			textStr.setText("清除全部文字?");
		}

		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		button_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (MODE == 0) {
					mHandler.sendEmptyMessage(1);
				}
				if (MODE == 1) {
					mHandler.sendEmptyMessage(2);
				}

			}
		});
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		button_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it asks for confirmation first, and only a yes exits through
		// code 1.
		MODE = 0;
		createDialog();
	}
}
