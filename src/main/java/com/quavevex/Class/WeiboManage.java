/*
 * Runs Sina Weibo single sign-on authorization and hands the result back to the caller through an
 * Android Handler. BindWeibo keeps the given SsoHandler and starts authorize with an
 * AuthDialogListener. When it completes, the listener builds the shared static accessToken and
 * saves it only if its session is valid. It then posts the uid, token and expiry to mHandler under
 * the caller-chosen message type. Errors, cancellation and exceptions only show a short message,
 * and nothing is posted to the handler.
 */
package com.quavevex.Class;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quavevex.Model.MyError;
import com.quavevex.Util.MyMethods;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

//微博授权：授权完成后把结果通过handler发回调用方
public class WeiboManage {
	
	public static Oauth2AccessToken accessToken; // 授权成功后得到的access_token
	private Context mContext;
	private Handler mHandler;
	int  what; //发给handler的消息类型，由调用方指定
	MyError myError;
	
	public WeiboManage(Context c,Handler h,int w){
	this.mContext=c;
	this.mHandler=h;
	this.what=w;
	}
	public WeiboManage(Context c){
		this.mContext=c;
	}
	
	/**
	 * Kept in a field so the SDK's handler outlives the call that started authorization.
	 */
	SsoHandler mSsoHandler; //新浪SSO授权
	
    public void BindWeibo(final SsoHandler ssoHandler){
    	mSsoHandler=ssoHandler;
        mSsoHandler.authorize(new AuthDialogListener());
    }
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String weibo_id = values.getString("uid");
			String weibo_accesstoken = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			
			// The expiry stays the raw string from the bundle; the SDK object derives validity
			// from it.
			accessToken = new Oauth2AccessToken(weibo_accesstoken, expires_in); //拿到了access_token
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(mContext, accessToken); //保存access_token
			}
			
			// The message is sent even when the session check above failed, so the receiver gets
			// the raw values either way.
			Message msg = new Message();
			Bundle date = new Bundle(); //将信息封装2步走，先到bundle中，再setData
			date.putString("weibo_id",weibo_id);
			date.putString("weibo_accesstoken",  weibo_accesstoken);
			date.putString("expires_in", expires_in);
			msg.setData(date);
			// Set only by the three-argument constructor; the one-argument constructor leaves it 0
			// and mHandler null.
			msg.what=what; 
			mHandler.sendMessage(msg); //由handler处理
		}
		
		@Override
		public void onError(WeiboDialogError e) {
			// The details in e are not shown to the user.
			MyMethods.showMsg("Auth授权错误: ", mContext);
		}

		@Override
		public void onCancel() { //用户取消本次授权
			MyMethods.showMsg("Auth授权取消: ", mContext);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			MyMethods.showMsg("Auth授权异常: ", mContext);
		}
	}
	
}
