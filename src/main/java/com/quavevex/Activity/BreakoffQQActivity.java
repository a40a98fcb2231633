/*
 * Shows the currently bound QQ nickname and, on tap, asks the account layer to unbind QQ with the
 * stored user access token. The answer arrives in unbindcallback: an error number of "0" posts
 * message 1 to mHandler, which clears the saved and in-memory nickname, shows a confirmation and
 * closes the screen. Any other number shows the server's error text instead. The header return
 * icon and the back key both leave through SkipToActivity.Exit.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IAccount;
import com.quavevex.Control.IAccountImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import org.json.JSONObject;

/**
 * 解除绑定QQ
 */
public class BreakoffQQActivity extends Activity implements View.OnClickListener {
	/*** 自定义返回头部 **/
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;

	// 公共变量
	private String qq;
	private String access_token;

	private TextView binded_text_btn;
	private TextView breakoff_text_btn;

	private Bundle bundle;

	/**
	 * Created with the activity instance during field initialization, so it exists before onCreate
	 * runs.
	 */
	private IAccount Iaccount = new IAccountImpl(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breakoff_qq_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	private void initClass() {
		bundle = this.getIntent().getExtras();
	}

	@SuppressWarnings("static-access")
	private void initView() {
		// 自定义返回头部
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view
				.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view
				.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("解除QQ绑定");
		title_return.setOnClickListener(this);

		// An empty string comes back when no nickname is stored, so the label then shows only its
		// prefix.
		qq = SharedPreferencesUtil.getString(this, "qq_nickname", "");
		access_token = SharedPreferencesUtil
				.getString(this, "user_access_token", "");

		binded_text_btn = (TextView) findViewById(R.id.binded_text_btn);
		binded_text_btn.setText("当前绑定的QQ：" + qq);
		breakoff_text_btn = (TextView) findViewById(R.id.breakoff_text_btn);
		breakoff_text_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			// Passes 4 here, while the back key passes 0.
			SkipToActivity.Exit(this, 4);
			break;
		case R.id.breakoff_text_btn:
			// 解除绑定
			Iaccount.UnbindQQ(access_token, unbindcallback);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	/**
	 * 解绑
	 */
	private UICallBackDao unbindcallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// Success means exactly the string "0" in error.no. If "error" is absent,
				// optJSONObject returns null and the resulting NullPointerException lands in the
				// catch, which only prints it, so the user sees no message.
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					mHandler.sendEmptyMessage(1);
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), BreakoffQQActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so the success steps run on the UI thread whatever thread delivers callBack.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Clearing both the preference and the static MyConstants field keeps the two
				// stored copies of the nickname in step.
				SharedPreferencesUtil.saveString(BreakoffQQActivity.this,
						"qq_nickname", "");
				MyConstants.qq_nickname = "";
				MyMethods.showMsg("已经解除QQ绑定", BreakoffQQActivity.this);
				// Closes with finish rather than SkipToActivity.Exit.
				BreakoffQQActivity.this.finish();
			}
		};
	};

	/***** Activity精确统计时长 分析用户行为 *****/
	@Override
	public void onResume() {
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}
}
