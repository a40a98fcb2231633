/*
 * Sends account operations to the server as multipart form posts: each method turns its arguments
 * into two string lists, one of field keys and one of values, has RequestDatabyMultipartEntity
 * build a MultipartEntity from them, and hands that entity to a new RequestDao with an endpoint
 * URL taken from MyConstants. Nothing is returned; replies reach the caller only through the
 * UICallBackDao passed in. The Context from the constructor is the only state the request methods
 * share, while each call builds its own lists and RequestDao. Any exception while building or
 * sending is printed and not rethrown.
 */
package com.quavevex.Control;

import android.content.Context;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.Model.Account;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Every method except clearDataBase follows one template: choose the URL, append keys and values
 * in matching order, build the entity, then call requestData with a dialog flag and a progress
 * message.
 */
public class IAccountImpl implements IAccount {

	private MyDataBase m_MyDataBaseAdapter;
	
	/**
	 * Set once by the constructor and handed to every RequestDao this class creates.
	 */
	private Context mContext;
	
	/**
	 * The context is stored as given, with no null check, so whatever is passed here reaches every
	 * later request unchanged.
	 */
	public IAccountImpl(Context context){
		mContext = context;
	}
	
	@Override
	public void clearDataBase() {
		
	}

	/**
	 * 微博登陆
	 */
	@Override
	public void LoginByWeibo(Account account, boolean isshowdialog,
			UICallBackDao callback) {
		// The try block covers list building, entity creation and sending. A null account throws
		// NullPointerException at the first getter, before any RequestDao exists, so this method
		// never passes the callback on; the exception is only printed.
		try {
			String url = MyConstants.LOGINBYWEIBO;
			// Keys and values sit in separate lists, so the only link between them is append
			// order. Here ten keys meet ten values: index 0 pairs weibo_id with
			// account.getweibo_id(), and index 9 pairs link_profile with the literal "true".
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("weibo_id");
			key.add("weibo_token");
			key.add("client_os");
			key.add("client_version");
			key.add("client_type");
			key.add("client_mcode");
			key.add("location");
			key.add("geo_lng");
			key.add("geo_lat");
			key.add("link_profile");
			value.add(account.getweibo_id());
			value.add(account.getaccess_token());
			value.add(account.getclient_os());
			value.add(account.getclient_version());
			value.add(account.getclient_type());
			value.add(account.getclient_mcode());
			value.add(account.getlocation());
			value.add(account.getgeo_lng());
			value.add(account.getgeo_lat());
			// link_profile is always sent as the string "true" and is not read from the account.
			value.add("true");
			// A new RequestDao is made for each call from the stored Context and this call's
			// callback. The final argument 0 is the same in every method of this class.
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			// isshowdialog is forwarded exactly as the caller gave it, together with the progress
			// text "正在登录..." ("Logging in...").
			request.requestData(url, mpEntity, isshowdialog, "正在登录...");
		} catch (Exception e) {
			// The method returns normally after printing, so the caller gets no exception and no
			// return value that signals the failure.
			e.printStackTrace();

		}		
	}

	/**
	 * QQ登陆
	 */
	@Override
	public void LoginByQQ(Account account, boolean isshowdialog,
			UICallBackDao callback) {
		
		// Same ten-field layout and order as LoginByWeibo, posted to LOGINBYQQ with qq_id and
		// qq_token as the first two keys.
		try {
			String url = MyConstants.LOGINBYQQ;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("qq_id");
			key.add("qq_token");
			key.add("client_os");
			key.add("client_version");
			key.add("client_type");
			key.add("client_mcode");
			key.add("location");
			key.add("geo_lng");
			key.add("geo_lat");
			key.add("link_profile");
			value.add(account.getweibo_id());
			value.add(account.getaccess_token());
			value.add(account.getclient_os());
			value.add(account.getclient_version());
			value.add(account.getclient_type());
			value.add(account.getclient_mcode());
			value.add(account.getlocation());
			value.add(account.getgeo_lng());
			value.add(account.getgeo_lat());
			value.add("true");
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, isshowdialog, "正在登录...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	/**
	 * 手机登陆
	 */
	@Override
	public void LoginByPhone(Account account, boolean isshowdialog,
			UICallBackDao callback) {
		
		// The mobile number is sent under the key "mark", not "mobile". The other nine fields
		// match the social logins, and the LOGINBYACCOUNT URL is shared with LoginByEmail.
		try {
			String url = MyConstants.LOGINBYACCOUNT;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("mark");
			key.add("password");
			key.add("client_os");
			key.add("client_version");
			key.add("client_type");
			key.add("client_mcode");
			key.add("location");
			key.add("geo_lng");
			key.add("geo_lat");
			key.add("link_profile");
			value.add(account.getmobile());
			value.add(account.getpassword());
			value.add(account.getclient_os());
			value.add(account.getclient_version());
			value.add(account.getclient_type());
			value.add(account.getclient_mcode());
			value.add(account.getlocation());
			value.add(account.getgeo_lng());
			value.add(account.getgeo_lat());
			value.add("true");
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, isshowdialog, "正在登录...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	/**
	 * 退出登录
	 */
	@Override
	public void AccountOut(String access_token, UICallBackDao callback) {
		
		// Only the token is sent. The dialog flag is fixed to true here, while the login methods
		// let the caller choose it.
		try {
			String url = MyConstants.ACCOUNTOUT;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在退出登录...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void RegisterByPhone(Account account, UICallBackDao callback) {
		
		// Sends thirteen fields in all. The first and last keys, link_login and link_profile, both
		// carry the literal "true" instead of account data.
		try {
			String url = MyConstants.REGISTERMOBILE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("link_login");
			key.add("mobile");
			key.add("nickname");
			key.add("password");
			key.add("gender");
			key.add("client_os");
			key.add("client_version");
			key.add("client_type");
			key.add("client_mcode");
			key.add("location");
			key.add("geo_lng");
			key.add("geo_lat");
			// This "true" is the first value appended, so it sits at index 0 beside link_login,
			// even though it appears among the key lines. If it moved below the account values,
			// every pair would shift by one; for example, the mobile number would then be sent
			// under link_login.
			value.add("true");
			key.add("link_profile");
			value.add(account.getmobile());
			value.add(account.getnickname());
			value.add(account.getpassword());
			value.add(account.getgender());
			value.add(account.getclient_os());
			value.add(account.getclient_version());
			value.add(account.getclient_type());
			value.add(account.getclient_mcode());
			value.add(account.getlocation());
			value.add(account.getgeo_lng());
			value.add(account.getgeo_lat());
			value.add("true");
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			// There is no dialog parameter, so a dialog is always requested, with the text
			// "正在注册..." ("Registering...").
			request.requestData(url, mpEntity, true, "正在注册...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void RegistergetCode(String account, UICallBackDao callback) {
		
		// Sends a single field, the account string, under the key "account" to REGISTERGETCODE.
		try {
			String url = MyConstants.REGISTERGETCODE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("account");
			value.add(account);
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在发送验证码...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void RegistercheckCode(String account, String code,
			UICallBackDao callback) {
		
		// Both keys are appended before both values, so the order of the two key.add lines must
		// match the order of the two value.add lines, or account and code would be swapped.
		try {
			String url = MyConstants.REGISTERCHECKCODE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("account");
			key.add("code");
			value.add(account);
			value.add(code);
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在验证验证码...");
		} catch (Exception e) {
			e.printStackTrace();

		}			

		
	}

	@Override
	public void getForgetCode(String account, UICallBackDao callback) {
		
		// Same one-field shape as RegistergetCode, but posted to FORGETGETCODE with the text
		// "正在获取验证码..." ("Getting verification code...").
		try {
			String url = MyConstants.FORGETGETCODE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("account");
			value.add(account);
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在获取验证码...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void checkForgetCode(String phone, String code,
			UICallBackDao callback) {
		
		// The phone number goes under the key "account", as in getForgetCode. resetMoiblePsw sends
		// the same number under "mobile" instead.
		try {
			String url = MyConstants.FORGETCHECKCODE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("account");
			value.add(phone);
			key.add("code");
			value.add(code);
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在验证验证码...");
		} catch (Exception e) {
			e.printStackTrace();

		}			

		
	}

	@Override
	public void resetMoiblePsw(String phone, String password, String code,
			UICallBackDao callback) {
		
		// Sends mobile, password and code in that order. The dialog flag is false, although a
		// message string is still supplied.
		try {
			String url = MyConstants.FORGETMOBILE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("mobile");
			value.add(phone);
			key.add("password");
			value.add(password);
			key.add("code");
			value.add(code);
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, false, "正在验证验证码...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void BindGetCode(String access_token, String account,
			UICallBackDao callback) {
		
		// access_token comes first, then the account to verify. Like resetMoiblePsw, this passes
		// false for the dialog flag.
		try {
			String url = MyConstants.BINDGETCODE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("account");
			value.add(account);	
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, false, "正在验证验证码...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void BindCheckCode(String access_token, String account,
			String code, UICallBackDao callback) {
		
		// Extends BindGetCode's two fields with the code as a third pair, and requests a dialog.
		try {
			String url = MyConstants.BINDCHECKCODE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("account");
			value.add(account);
			key.add("code");
			value.add(code);			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在验证验证码...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void BindMobile(String access_token, String mobile,
			String password, String code,UICallBackDao callback) {
		
		// Four fields in the order access_token, mobile, password, code. BindChangeMobile sends
		// the same four in the same order and differs only in URL and message.
		try {
			String url = MyConstants.BINDMOBILE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("mobile");
			value.add(mobile);
			key.add("password");
			value.add(password);
			key.add("code");
			value.add(code);			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在绑定手机...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void BindChangeMobile(String access_token, String mobile,
			String password, String code, UICallBackDao callback) {
		
		// Identical to BindMobile except for the BINDCHANGEMOBILE URL and the text "正在更绑手机..."
		// ("Rebinding phone...").
		try {
			String url = MyConstants.BINDCHANGEMOBILE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("mobile");
			value.add(mobile);
			key.add("password");
			value.add(password);
			key.add("code");
			value.add(code);			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在更绑手机...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void BindEmail(String access_token, String email, String password,
			String code, UICallBackDao callback) {
		
		// Same four-field shape as BindMobile, with email in place of mobile.
		try {
			String url = MyConstants.BINDEMAIL;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("email");
			value.add(email);
			key.add("password");
			value.add(password);
			key.add("code");
			value.add(code);			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在绑定邮箱...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void BindWeibo(String access_token, String weibo_id,
			String weibo_token, UICallBackDao callback) {
		
		// Links an external account to the logged-in user with three fields: the user's
		// access_token, then the external id and its token. BindQQ has the same shape with qq_
		// keys.
		try {
			String url = MyConstants.BINDWEIBO;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("weibo_id");
			value.add(weibo_id);
			key.add("weibo_token");
			value.add(weibo_token);			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在 绑定微博...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void BindQQ(String access_token, String qq_id, String qq_token,
			UICallBackDao callback) {
		
		// Mirrors BindWeibo, with qq_id and qq_token sent after access_token to BINDQQ.
		try {
			String url = MyConstants.BINDQQ;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("qq_id");
			value.add(qq_id);
			key.add("qq_token");
			value.add(qq_token);			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在绑定QQ...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void UnbindMobile(String access_token, UICallBackDao callback) {
		
		// The four unbind methods are identical apart from URL and message. Each sends only
		// access_token, so the endpoint alone decides which binding is removed.
		try {
			String url = MyConstants.UNBINDMOBILE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);				
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在取消手机绑定...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void UnbindEmail(String access_token, UICallBackDao callback) {
		
		try {
			String url = MyConstants.UNBINDEMAIL;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);				
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在取消邮箱绑定...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void UnbindWeibo(String access_token, UICallBackDao callback) {
		
		try {
			String url = MyConstants.UNBINDWEIBO;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);				
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在取消微博绑定...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void UnbindQQ(String access_token, UICallBackDao callback) {
		
		try {
			String url = MyConstants.UNBINDQQ;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);				
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在取消QQ绑定...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void RegisterEmail(Account account, UICallBackDao callback) {
		
		// Sends only four fields: email, nickname, password and gender. Unlike RegisterByPhone, it
		// sends no client, location or link_ fields.
		try {
			String url = MyConstants.REGISTEREMAIL;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("email");
			value.add(account.getEmail());
			key.add("nickname");
			value.add(account.getnickname());
			key.add("password");
			value.add(account.getpassword());
			key.add("gender");
			value.add(account.getgender());	
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在注册...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void LoginByEmail(Account account, UICallBackDao callback) {
		
		try {
			// Shares the LOGINBYACCOUNT URL with LoginByPhone and differs only in the fields sent:
			// email and password here, mark and password there. Each key is appended next to its
			// value, so this order differs from the phone variant.
			String url = MyConstants.LOGINBYACCOUNT;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("email");
			value.add(account.getEmail());
			key.add("password");
			value.add(account.getpassword());
			key.add("client_os");
			value.add(account.getclient_os());
			key.add("client_type");
			value.add(account.getclient_type());
			key.add("location");
			value.add(account.getlocation());
			key.add("client_version");
			value.add(account.getclient_version());
			key.add("geo_lng");
			value.add(account.getgeo_lng());
			key.add("geo_lat");
			value.add(account.getgeo_lat());
			key.add("client_mcode");
			value.add(account.getclient_mcode());			
			key.add("link_profile");
			// link_profile is again the last pair, at index 9, the same position it has in the
			// other login methods.
			value.add("true");
			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在注册...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
		
	}

	@Override
	public void Weibofollow(String access_token, UICallBackDao callback) {
	
		// Sends only the token to WEIBOFOLLOW, with the dialog flag false.
		try {
			String url = MyConstants.WEIBOFOLLOW;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, false, "正在验证验证码...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
	}

	/**
	 * 设置推送开关
	 */
	@Override
	public void AccountPush(String access_token, String open_push,
			UICallBackDao callback) {
		
		// Four methods post to the same ACCOUNTPUSH URL. They differ only in the keys sent after
		// access_token: open_push here, open_private, or open_quiet with start_time and end_time,
		// while getAccountPush sends none.
		try {
			String url = MyConstants.ACCOUNTPUSH;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("open_push");
			value.add(open_push);			
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在设置...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
	}

	/**
	 * 获取推送设置
	 */
	@Override
	public void getAccountPush(String access_token, UICallBackDao callback) {
		
		// Sends access_token alone to ACCOUNTPUSH, with no setting key. The dialog flag is false,
		// and the message string is shared with the setters.
		try {
			String url = MyConstants.ACCOUNTPUSH;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);		
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, false, "正在设置...");
		} catch (Exception e) {
			e.printStackTrace();

		}		
	}

	/**
	 * 设置私密状态
	 */
	@Override
	public void AccountPushPrivate(String access_token, String open_private,
			UICallBackDao callback) {
		
		// open_private is forwarded as the caller's string, with no conversion or check on its
		// value.
		try {
			String url = MyConstants.ACCOUNTPUSH;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			key.add("open_private");
			value.add(open_private);		
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在设置...");
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 设置免打扰
	 */
	@Override
	public void AccountPushDisturb(String access_token, String open_quiet,
			String start_time, String end_time, UICallBackDao callback) {
		
		// open_quiet, start_time and end_time are passed as raw strings. Nothing here checks their
		// format or that start comes before end.
		try {
			String url = MyConstants.ACCOUNTPUSH;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);			
			key.add("open_quiet");
			value.add(open_quiet);	
			key.add("start_time");
			value.add(start_time);	
			key.add("end_time");
			value.add(end_time);	
			RequestDao request = new RequestDao(mContext, callback,0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, true, "正在保存...");
		} catch (Exception e) {
			e.printStackTrace();

		}			
	}
}
