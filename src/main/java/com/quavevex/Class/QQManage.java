/*
 * Runs a QQ login through TencentOpenAPI2 and returns its result to a Handler. BindQQ opens the
 * login, and the token comes back in a "com.tencent.auth.BROWSER" broadcast. AuthReceiver catches
 * it only if registerIntentReceivers ran first; unregisterIntentReceivers pairs with it. When a
 * token arrives, it shows a loading dialog, asks TencentOpenAPI.openid for the openId, and on
 * success sends openId, access_token and expires_in under the message code what. The receiver uses
 * mActivity, mDialog and mHandler, which only the six-argument constructor sets.
 */
package com.quavevex.Class;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.TencentOpenAPI2;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;

public class QQManage {
	UICallBackDao uicallback;
	private static final String CALLBACK = "auth://tauth.qq.com/";
	public String mAppid = "YOUR_QQ_APP_ID";
	private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";
	public String mAccessToken;
	public String mOpenId;
	MyError myError;
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	private Dialog mDialog;
	int what;

	private boolean isautobindqq = false;

	/**
	 * Sets only the context. The activity, handler and dialog stay null, and AuthReceiver needs
	 * all of them.
	 */
	public QQManage(Context mContext) {
		this.mContext = mContext;

	}

	public QQManage(Context mContext, Activity activity, boolean isautobindqq,UICallBackDao uicallback, Handler handler, int mwhat) {
		this.mContext = mContext;
		this.mActivity = activity;
		this.mHandler = handler;
		this.what = mwhat;
		this.uicallback = uicallback;
		this.isautobindqq = isautobindqq;
		// One loading dialog is built here and reused for every token response; cancelling it
		// dismisses it.
		this.mDialog = new Dialog(mContext, R.style.theme_dialog_alert);
		this.mDialog.setCancelable(true);
		this.mDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						mDialog.dismiss();
					}
				});
		this.mDialog.setContentView(R.layout.dialog_loading);
		TextView tips = (TextView) mDialog.findViewById(R.id.Dialog_text);
		tips.setText("请求中,请稍等...");

		WebView.enablePlatformNotifications();
	}

	public void BindQQ() {

		// Returns nothing; the outcome only reaches this object through the broadcast that
		// AuthReceiver handles.
		TencentOpenAPI2.logIn(mContext.getApplicationContext(), mOpenId, scope,
				mAppid, "_self", CALLBACK, null, null);

	}

	public void registerIntentReceivers() {
		receiver = new AuthReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		// From API 33 a dynamically registered receiver must declare its export state; here it is
		// registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	public void unregisterIntentReceivers() {
		// Uses the receiver created by registerIntentReceivers; without that call, the field is
		// still null.
		mContext.unregisterReceiver(receiver);
	}

	private AuthReceiver receiver;

	/**
	 * 获得AccessToken 和 openId之后返回的广播接收器
	 */
	public class AuthReceiver extends BroadcastReceiver {
		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reads every value from the intent's extras, so the broadcast is expected to carry a
			// Bundle.
			Bundle exts = intent.getExtras();
			exts.getString("raw");

			final String access_token = exts.getString("access_token");
			final String expires_in = exts.getString("expires_in");
			String error_ret = exts.getString("error");
			String error_des = exts.getString("error_description");
			// The token and error branches are checked independently, so one broadcast could run
			// both.
			if (access_token != null) {
				mAccessToken = access_token;
				// The dialog is shown only while the activity is not finishing, since a window
				// cannot be added to a finishing activity.
				if (!mActivity.isFinishing()) {
					mDialog.show();
				}
				TencentOpenAPI.openid(access_token, new Callback() {

					@Override
					public void onCancel(int flag) {

					}

					@Override
					public void onSuccess(final Object obj) {
						// Moves dialog dismissal and message dispatch onto the activity's UI
						// thread, whatever thread the callback arrives on.
						mActivity.runOnUiThread(new Runnable() {
							public void run() {

								mDialog.dismiss();

								String openId = ((OpenId) obj).getOpenId();

								Message msg = new Message();
								// The receiving handler reads these three string keys from the
								// message data.
								Bundle date = new Bundle();
								date.putString("openId", openId);
								date.putString("access_token", access_token);
								date.putString("expires_in", expires_in);
								msg.setData(date);
								msg.what = what;
								mHandler.sendMessage(msg);

							}
						});
					}

					@Override
					public void onFail(final int ret, final String msg) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								mDialog.dismiss();
								TDebug.msg(msg, mContext.getApplicationContext());
							}
						});
					}
				});
			}
			if (error_ret != null) {				
				MyMethods.showMsg("获取access token失败\n" + "错误码: " + error_ret
						+ "\n错误信息: " + error_des,mContext);
			}
		}
	}

	/**
	 * True only when the access token, app id and openId are all non-null and non-empty.
	 */
	public boolean satisfyConditions() {
		return !(mAccessToken == null || mAppid == null || mOpenId == null
				|| mAccessToken.equals("") || mAppid.equals("") || mOpenId
					.equals(""));

	}

}
