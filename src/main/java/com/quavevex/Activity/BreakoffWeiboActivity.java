/*
 * Shows the bound Weibo nickname and unbinds Weibo, but only when a mobile number is stored for
 * the user. With no number, a dialog explains that binding a phone unbinds Weibo automatically and
 * can forward to BindPhoneGetCodeActivity with auto_breakoff_weibo set. With a number, the request
 * goes out with the stored access token. unbindcallback posts message 1 on success, and mHandler
 * then clears the Weibo nickname, login id and login token before closing the screen. A non-zero
 * error number shows the server's error text instead.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
 * 解除绑定微博
 */
public class BreakoffWeiboActivity extends Activity implements View.OnClickListener {
	/** 自定义返回头部 **/
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_return_layout;
	private LinearLayout title_next_layout;

	// 公共变量
	private String weibo;
	private String access_token;

	private TextView binded_text_btn;
	private TextView breakoff_text_btn;

	/**
	 * 没有手机绑定提示对话框
	 */
	private Dialog mDialog;

	private IAccount Iaccount = new IAccountImpl(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breakoff_weibo_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}

	/**
	 * Empty, so this screen reads no intent extras.
	 */
	private void initClass() {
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
		title_text.setText("解除微博绑定");
		title_return.setOnClickListener(this);

		weibo = SharedPreferencesUtil.getString(this, "weibo_nickname", "");
		access_token = SharedPreferencesUtil
				.getString(this, "user_access_token", "");

		binded_text_btn = (TextView) findViewById(R.id.binded_text_btn);
		binded_text_btn.setText("当前绑定的微博：" + weibo);
		breakoff_text_btn = (TextView) findViewById(R.id.breakoff_text_btn);
		breakoff_text_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			SkipToActivity.Exit(BreakoffWeiboActivity.this, 0);
			break;
		case R.id.breakoff_text_btn:
			// 先判断是否绑定有手机号，然后根据提示解除绑定
			String phone = SharedPreferencesUtil.getString(this,
					"user_mobile", "");
			// An empty stored number opens the dialog and sends no request to the server.
			if (phone.equals("")) {
				createDialog();
			} else {
				Iaccount.UnbindWeibo(access_token, unbindcallback);
			}
			break;
		}
	}

	/**
	 * 没有手机提示对话框
	 */
	public void createDialog() {
		/** 自定义对话框 **/
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		// Cancelable, so the back key fires onCancel, which dismisses the dialog.
		mDialog.setCancelable(true);
		// 用户在点取消后"取消对话框"
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		// The findViewById calls below must stay after this line, because the text and button
		// views come from the dialog_exit layout set here.
		mDialog.setContentView(R.layout.dialog_exit);

		TextView dialog_text = (TextView) mDialog
				.findViewById(R.id.Dialog_text);
		dialog_text.setText("完成手机绑定后，系统自动解绑微博。");

		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		button_yes.setText("进入绑定");
		button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入绑定手机号界面绑定手机号
				Bundle bundle = new Bundle();
				// The flag travels in the bundle handed to the phone-binding screen.
				bundle.putBoolean("auto_breakoff_weibo", true);
				SkipToActivity.goToWhere(BindPhoneGetCodeActivity.class,
						bundle, BreakoffWeiboActivity.this,
						BreakoffWeiboActivity.this, 0);
				// The binding screen is opened first, then this screen exits, and the dialog is
				// dismissed last.
				SkipToActivity.Exit(BreakoffWeiboActivity.this, 0);

				mDialog.dismiss();
			}
		});
		button_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(BreakoffWeiboActivity.this, 0);
	}

	/**
	 * 解绑
	 */
	private UICallBackDao unbindcallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				// Same rule as the QQ screen: only "0" in error.no counts as success, and a
				// missing "error" object ends in the catch with nothing shown.
				if (responseJson.optJSONObject("error").optString("no")
						.equals("0")) {
					mHandler.sendEmptyMessage(1);
				} else {
					MyError error = ResponseDataByJson
							.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(),
							BreakoffWeiboActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Bound to the main looper because the activity is built on the main thread, so the clearing
	 * and the toast run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				SharedPreferencesUtil.saveString(BreakoffWeiboActivity.this,
						"weibo_nickname", "");
				MyConstants.weibo_nickname = "";
				// 把微博信息一起清空了
				SharedPreferencesUtil.saveString(BreakoffWeiboActivity.this,
						"login_weibo_id", "");
				SharedPreferencesUtil.saveString(BreakoffWeiboActivity.this,
						"login_weibo_accesstoken", "");
				MyMethods.showMsg("已经解除微博绑定", BreakoffWeiboActivity.this);
				BreakoffWeiboActivity.this.finish();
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
