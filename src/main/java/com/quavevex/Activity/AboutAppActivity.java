/*
 * Shows the About screen: the title bar, the current version from MyConstants.version, and a
 * marker for a pending update, which is restored from the "isnewversion" preference. onClick
 * routes taps to four places: exit on the back arrow, a server version check, the guide screen, or
 * the user agreement page. The version check goes through IOther.versionCheck, and its reply
 * arrives in versioncallback. That callback shows the latest version, rewrites the "isnewversion"
 * preference, and then either opens the update dialog or shows an up-to-date message.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.Control.IOther;
import com.quavevex.Control.IOtherImpl;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Model.NewVersion;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 关于呼噜Activity
 *
 */

public class AboutAppActivity extends Activity implements View.OnClickListener{
	
	/**
	 * The included title bar; the title widgets are looked up inside this view rather than from
	 * the activity root.
	 */
	private View title_view;

	private LinearLayout title_return_layout;		//返回键布局
	private LinearLayout title_next_layout;			//下一步布局
	
	private ImageView title_return;					//返回图片
	private TextView title_text;					//title显示文字
	private TextView title_next;					//下一步文字
	
	private LinearLayout guide_layout;				//新手指导布局
	private LinearLayout check_new_version_layout;	//检查新版本布局
	private TextView check_new_version_img;			//检测新版本提示符
	private TextView about_app_text;				//呼噜软件许可及服务协议
	
	//版本信息
	private TextView about_app_version;				//当前版本
	private TextView new_app_version_text;			//最新版本
	
	private Bundle bundle;
	
	/**
	 * Holds the last update dialog so the version callback can tell whether one is still on screen
	 * before building another.
	 */
	private Dialog mDialog;
	/**
	 * Kept so the up-to-date message cancels the previous toast first, so repeated taps on the
	 * check entry do not queue messages.
	 */
	private Toast toast;
	
	private IOther iother;
	
	/**
	 * Acts on the version when error.no is "0"; any other code shows the error info it carries. A response
	 * with no error object, or any other exception, ends in the catch and is only printed.
	 */
	private UICallBackDao versioncallback = new UICallBackDao() {
		@Override
		public void callBack(JSONObject responseJson, long id) {
			try {
				if(responseJson.optJSONObject("error").optString("no").equals("0")){
					NewVersion version = ResponseDataByJson.respondCheckNewVersion(responseJson);
					if(version != null){
						// The latest version text is filled in before the comparison, so it shows
						// whether or not an update is needed.
						new_app_version_text.setText(version.getlast_version());
						String updatecontent = version.getsoft_profile();
						final String updateurl = version.getdownload_src();
						// Only a return value of 1 from checkNewVersion counts as a newer version;
						// any other value takes the up-to-date branch.
						if(MyMethods.checkNewVersion(AboutAppActivity.this,version.getlast_version()) == 1){
							
							// Persisting the flag lets initView show the marker the next time this
							// screen opens, without asking the server again.
							SharedPreferencesUtil.saveBoolean(AboutAppActivity.this, "isnewversion", true);
							check_new_version_img.setVisibility(View.VISIBLE);
							
							// mDialog is null before the first dialog; the showing check stops a
							// second tap from stacking dialogs on top of each other.
							if(mDialog == null || !mDialog.isShowing()){
								NewVersionDialog("提示", "检测到有新版本"+version.getlast_version()+"是否要升级？\n"+updatecontent, updateurl);
							}
						}else {
							SharedPreferencesUtil.saveBoolean(AboutAppActivity.this, "isnewversion", false);
							if(toast != null){
				    			toast.cancel();
				    		}
							toast = MyMethods.showMsg("现在已经是最新版了", AboutAppActivity.this);
						}
					}else {
						// A success code whose body yields no NewVersion is reported with the
						// error info from the same response.
						MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
						MyMethods.showMsg(error.getinfo(), AboutAppActivity.this);
					}
						
				}else {
					MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
					MyMethods.showMsg(error.getinfo(), AboutAppActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app_activity);
		ExitManager.getInstance().addActivity(this);
		// iother must exist before any tap reaches onClick; both init steps run here, before the
		// user can interact.
		initClass();
		initView();
	}
	
	private void initClass(){
		bundle = getIntent().getExtras();
		iother = new IOtherImpl(this);
	}
	
	private void initView(){
		title_view = (View)findViewById(R.id.title_view);
		
		title_return_layout = (LinearLayout)title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout)title_view.findViewById(R.id.title_next_layout);
		
		title_return = (ImageView)title_view.findViewById(R.id.title_return);
		
		title_text = (TextView)title_view.findViewById(R.id.title_text);
		title_next = (TextView)title_view.findViewById(R.id.title_next);
		
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		
		title_text.setText("关于呼噜");
		
		title_return.setOnClickListener(this);
		
		check_new_version_layout = (LinearLayout)findViewById(R.id.check_new_version_layout);
		guide_layout = (LinearLayout)findViewById(R.id.guide_layout);
		about_app_version = (TextView)findViewById(R.id.about_app_version);
		about_app_text = (TextView)findViewById(R.id.about_app_text);
		new_app_version_text = (TextView)findViewById(R.id.new_app_version_text);
		check_new_version_img = (TextView)findViewById(R.id.check_new_version_img);
		
		about_app_version.setText(MyConstants.version);
		
		check_new_version_layout.setOnClickListener(this);
		guide_layout.setOnClickListener(this);
		about_app_text.setOnClickListener(this);
		
		// Defaults to false, so the marker stays hidden until a version check has stored true.
		if(SharedPreferencesUtil.getBoolean(AboutAppActivity.this, "isnewversion", false)){
			check_new_version_img.setVisibility(View.VISIBLE);
		}else {
			check_new_version_img.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case  R.id.title_return:
			// The back arrow and the hardware back key both leave through SkipToActivity.Exit with
			// the same argument.
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.check_new_version_layout:
			iother.versionCheck(true,versioncallback);
			break;
		case R.id.guide_layout:
			// The key and value lists are paired by index, so "guidetype" travels to GuideActivity
			// with the value "1".
			String guidetype = "1";
			
			List<String> key = new ArrayList<String>();
			List<String> value = new ArrayList<String>();
			key.add("guidetype");
			value.add(guidetype);
			SkipToActivity.goToWhere(GuideActivity.class, key, value, this, this, 0);
			break;
		case R.id.about_app_text:
			SkipToActivity.gotoBrowserActivity(this, this, MyConstants.HTTP_USER_AGREEMENT,"用户协议");
			break;
		default:
			break;
		}
	}
	
/**
 * Builds a non-cancelable dialog from the dialog_exit layout, so only its two buttons can close
 * it; both buttons dismiss it first.
 */
private void NewVersionDialog(String title_text,String content,final String updateurl){
		
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();
		TextView text = (TextView)mDialog.findViewById(R.id.Dialog_text);
		text.setText(content);
		TextView title = (TextView)mDialog.findViewById(R.id.Dialog_title);
		title.setText(title_text);
		
		
		TextView button_yes = (TextView)mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView)mDialog.findViewById(R.id.Dialog_no);
		
		button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// An ACTION_VIEW intent on the download URL hands the download to whatever app
				// handles that URL.
				Intent downloadIntent = new Intent("android.intent.action.VIEW",Uri.parse(updateurl));
				startActivity(downloadIntent);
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
		SkipToActivity.Exit(this, 0);
	}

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
