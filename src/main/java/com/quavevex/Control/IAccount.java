/*
 * Declares the account operations the control layer exposes: login by phone, email, Weibo or QQ,
 * registration, binding and unbinding of Weibo, QQ, mobile and email, push and privacy settings,
 * Weibo follow and password reset. Every method returns void. All but clearDataBase take a
 * UICallBackDao, so their outcome can only reach the UI through that callback. Several flows come
 * as separate steps keyed by the same value, such as getting and checking a code before
 * registering, binding a mobile or resetting a password.
 */
package com.quavevex.Control;

import com.quavevex.Model.Account;
import com.quavevex.Network.UICallBackDao;

public interface IAccount {
	
	public void LoginByPhone(Account mUser,boolean isExits,UICallBackDao mCallback);//用户手机登陆
		
	public void LoginByEmail(Account mUser,UICallBackDao mCallback);//用户邮箱登陆
	
	/**
	 * Of the login methods, only LoginByEmail lacks the isExits flag.
	 */
	public void LoginByWeibo(Account mUser,boolean isExits,UICallBackDao mCallback);//微博登陆
	
	public void LoginByQQ(Account mUser,boolean isExits,UICallBackDao mCallback);//QQ登陆
	
	public void AccountOut(String id,UICallBackDao mCallback);//注销帐号
	
	public void RegistergetCode(String id,UICallBackDao mCallback); //注册获取验证码
	
	public void RegistercheckCode(String id,String code,UICallBackDao mCallback); //注册验证验证码
	
	public void RegisterByPhone(Account u,UICallBackDao mCallback);//注册
	
	public void RegisterEmail(Account u,UICallBackDao mCallback);//注册邮箱
	
	
	
	public void UnbindWeibo(String user_id,UICallBackDao mCallback);//解绑weibo
	
	public void UnbindQQ(String user_id,UICallBackDao mCallback);//解绑QQ
	
	public void UnbindMobile(String user_id,UICallBackDao mCallback);//解除手机绑定
	
	public void UnbindEmail(String user_id,UICallBackDao mCallback);//解除邮箱绑定
	
	/**
	 * These parameters match the weibo_id and weibo_accesstoken values that WeiboManage posts to
	 * its handler after authorization.
	 */
	public void BindWeibo(String user_id,String weiboid,String accesstoken,UICallBackDao mCallback);//绑定微博
	
	public void BindQQ(String user_id,String openid,String accesstoken,UICallBackDao mCallback);//绑定QQ
	
	/**
	 * Both the password and its repeat are passed through, so any check that they match is left to
	 * the implementation.
	 */
	public void BindEmail(String user_id,String email,String password,String password_repeat,UICallBackDao mCallback);//绑定邮箱
	
	public void BindGetCode(String user_id,String mobile,UICallBackDao mCallback); //绑定手机时获取验证码
	
	public void BindCheckCode(String user_id,String mobile,String code,UICallBackDao mCallback); //绑定手机时验证验证码
	
	public void BindMobile(String user_id,String mobile,String code,String password,UICallBackDao mCallback);//绑定手机

	/**
	 * Needs the password as well as both the old and the new number.
	 */
	public void BindChangeMobile(String user_id,String password,String old_mobile,String new_mobile,UICallBackDao mCallback);//修改绑定手机号
	
	public void getAccountPush(String user_id,UICallBackDao mCallback);//获取推送设置数据
	
	public void AccountPush(String user_id,String accountPush,UICallBackDao mCallback);//推送设置
	
	/**
	 * The start and end times and the setting are all plain strings, so the interface fixes no
	 * format for them.
	 */
	public void AccountPushDisturb(String user_id, String push_time_start,
			String push_time_end, String disturb_setting,UICallBackDao mCallback);//打扰模式
	
	public void AccountPushPrivate(String user_id,String private_setting,UICallBackDao mCallback); //隐私设置
	
	public void Weibofollow(String id,UICallBackDao mCallback);//关注微博
	
	/**
	 * Takes no callback, so callers get no result or failure report from it.
	 */
	public void clearDataBase();//清除数据库数据
	
	public void getForgetCode(String mobile,UICallBackDao mCallback); //获取忘记密码验证码
	
	public void checkForgetCode(String mobile,String code,UICallBackDao mCallback); //验证忘记密码验证码
	
	/**
	 * Keyed by mobile alone, with no user_id, in line with the other forgot-password steps above
	 * it.
	 */
	public void resetMoiblePsw(String mobile,String password,String password_repeat,UICallBackDao mCallback);//重置密码
	
}
