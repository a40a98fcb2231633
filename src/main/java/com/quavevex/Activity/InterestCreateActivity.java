/*
 * Lets a user fill in and submit an application for a new interest group, or shows an already
 * submitted application read-only. initData parses the "json" extra: when data.create_enable is
 * "yes" the form stays editable, otherwise the stored fields and images are filled in and every
 * edit target is locked through the shared iscreateable flag. Text fields are edited in
 * InterestSetTextActivity and return through onActivityResult by request code. Avatar and cover go
 * through ICamera's pick-and-clip flow and end as files at avatarurl and coverurl, which mHandler
 * decodes and shows. The create button checks the four fields and sends everything through
 * IInterest.groupApply.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavevex.Control.ICamera;
import com.quavevex.Control.ICameraImpl;
import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.LoadImage.ImageUtil;
import com.quavevex.Model.Interest;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestCreateActivity extends Activity implements View.OnClickListener
{
	/**
	 * Request codes handed to ICamera for the clip step; when a result comes back with one of
	 * them, onActivityResult posts message 1 or 2 so the clipped file is shown.
	 */
	private static final int SETAVATAR = 7;
	private static final int SETCOVER = 8;
	private Bitmap bmpavatar, bmpcover;
	private Bundle bundle;
	private TextView title_text, title_next;
	private ImageView title_return;
	private LinearLayout title_return_layout, title_next_layout;
	private ScrollView scrollview;
	private ImageView cover_image, avatar_image;
	private LinearLayout name_layout, city_layout, introduction_layout, interest_layout;
	private TextView name_text, city_text, introduction_text, interest_text;
	private ImageView name_arrow, city_arrow, introduction_arrow, interest_arrow;
	private TextView create;
	private String name = "", city = "", introduction = "", interest = ""; // 组名称，城市，组介绍，兴趣标签
	/**
	 * avatar_position picks the preset avatar shown at first and the matching large preset
	 * uploaded when no photo is picked; MODE records which image was tapped (1 avatar, 2 cover, 0
	 * neither) so picker results reach the right clip flow.
	 */
	private int avatar_position, avatar_resid, MODE = 0;
	/**
	 * Set once a picked image has been decoded from its file; while false, the create button first
	 * writes a default image to the upload path.
	 */
	private boolean isavatar = false, iscover = false;
	/**
	 * Fixed paths shared by the clip flow, the default images written on submit and the upload;
	 * both files are deleted after a successful application.
	 */
	private String avatarurl = MyConstants.path_image + "camera_Interest_avatar_share.jpg";
	private String coverurl = MyConstants.path_image + "camera_Interest_cover_share.jpg";
	private FileUtils fileUtils;
	private ImageLoader imageloader;
	private ICamera icamera;
	private IInterest iinterest;
	private View title_view;
	private String json;
	private Dialog mDialog;
	/**
	 * Starts true, so a JSON parse failure in initData leaves the form editable; false makes every
	 * click target except the back arrow do nothing.
	 */
	private boolean iscreateable = true;
	/**
	 * Created with the activity, so posting to it runs image display and the success state change
	 * on that thread, including when the groupApply callback posts message 3.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				isavatar = true;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				// 将图片显示到ImageView中
				bmpavatar = BitmapFactory.decodeFile(avatarurl);
				avatar_image.setImageBitmap(ImageUtil.getRoundedBitmap(bmpavatar));
			}
			else if (msg.what == 2)
			{
				iscover = true;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				// 将图片显示到ImageView中
				bmpcover = BitmapFactory.decodeFile(coverurl);
				cover_image.setImageBitmap(bmpcover);
			}
			else if (msg.what == 3)
			{
				// Message 3 follows a successful submit: it locks the form and gives the button
				// the same gray pending state that initData shows for an existing application.
				iscreateable = false;
				create.setText("申请成功，请等待审核!");
				create.setBackgroundResource(R.drawable.repeat_gray_btn);
				// isexit is false, so the dialog only closes and the user stays on this screen.
				showHintDialog("提交成功，我们会尽快处理!", "确定", false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interestcreate_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		initData();
	}

	@SuppressWarnings("deprecation")
	private void initClass()
	{
		InitData.getProfileInfo(this);
		iinterest = new IInterestImpl(InterestCreateActivity.this);
		imageloader = new ImageLoader(InterestCreateActivity.this);
		fileUtils = new FileUtils();
		bundle = getIntent().getExtras();
		// mHandler is handed to the camera helper here.
		icamera = new ICameraImpl(InterestCreateActivity.this, this, mHandler);
		// The "json" extra must be present; initData parses it to choose between the editable and
		// the read-only state.
		json = bundle.getString("json");
		// nextInt(18) yields 0 to 17; the same index selects the small preset shown now and the
		// big preset uploaded when no avatar is picked.
		avatar_position = new Random().nextInt(18);
		avatar_resid = InitData.getInterestSmallAvatar(avatar_position);
	}

	private void initView()
	{
		title_view = (View) findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);
		title_next_layout.setVisibility(View.GONE);
		title_text.setText("创建小组");
		title_next.setText("");
		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		cover_image = (ImageView) findViewById(R.id.cover_image);
		avatar_image = (ImageView) findViewById(R.id.avatar_image);
		create = (TextView) findViewById(R.id.create);
		// Until a photo is picked, the avatar shows the random small preset, rounded.
		bmpavatar = BitmapFactory.decodeResource(this.getResources(), avatar_resid);
		avatar_image.setImageBitmap(ImageUtil.getRoundedBitmap(bmpavatar));
		ImageLoader.setImageView(cover_image, imageloader, this, R.drawable.cover_bg);
		name_layout = (LinearLayout) findViewById(R.id.name_layout);
		city_layout = (LinearLayout) findViewById(R.id.city_layout);
		introduction_layout = (LinearLayout) findViewById(R.id.introduction_layout);
		interest_layout = (LinearLayout) findViewById(R.id.interest_layout);
		name_text = (TextView) findViewById(R.id.name_text);
		city_text = (TextView) findViewById(R.id.city_text);
		introduction_text = (TextView) findViewById(R.id.introduction_text);
		interest_text = (TextView) findViewById(R.id.interest_text);
		name_arrow = (ImageView) findViewById(R.id.name_arrow);
		city_arrow = (ImageView) findViewById(R.id.city_arrow);
		introduction_arrow = (ImageView) findViewById(R.id.introduction_arrow);
		interest_arrow = (ImageView) findViewById(R.id.interest_arrow);
		name_layout.setOnClickListener(this);
		city_layout.setOnClickListener(this);
		introduction_layout.setOnClickListener(this);
		interest_layout.setOnClickListener(this);
		cover_image.setOnClickListener(this);
		avatar_image.setOnClickListener(this);
		create.setOnClickListener(this);
	}

	private void initData()
	{
		try
		{
			JSONObject jsonobject = new JSONObject(json);
			// Only the exact string "yes" keeps the form open; any other value, including a
			// missing key, takes the read-only branch.
			if (jsonobject.optJSONObject("data").optString("create_enable").equals("yes"))
			{
				iscreateable = true;
			}
			else
			{
				iscreateable = false;
				create.setText("申请成功，请等待审核!");
				create.setBackgroundResource(R.drawable.repeat_gray_btn);
				// Arrows are hidden because the rows no longer open the editor.
				name_arrow.setVisibility(View.GONE);
				city_arrow.setVisibility(View.GONE);
				introduction_arrow.setVisibility(View.GONE);
				interest_arrow.setVisibility(View.GONE);
				// When parsing yields an object, the stored application is displayed; the fields
				// and images set here are display-only, since iscreateable is already false.
				Interest object = ResponseDataByJson.respondgetInterestCreate(jsonobject);
				if (object != null)
				{
					name = object.getgroup_name();
					name_text.setText(name);
					city = object.getgroup_city();
					city_text.setText(city);
					introduction = object.getgroup_profile();
					introduction_text.setText(introduction);
					interest = object.getgroup_tag();
					interest_text.setText(interest);
					imageloader.loadingImage(avatar_image, avatar_image, object.getgroup_avatar(), 4, R.drawable.avatar_man_round);
					imageloader.loadingImage(cover_image, cover_image, object.getgroup_cover(), 0, R.drawable.cover_bg);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_return:
			InterestCreateActivity.this.onBackPressed();
			break;
		// Tapping an image records MODE before the picker dialog opens, because onActivityResult
		// needs it to route the returned picture.
		case R.id.cover_image:
			if (iscreateable)
			{
				MODE = 2;
				icamera.Dialog("camera_cover.jpg_", "上传封面");
			}
			break;
		case R.id.avatar_image:
			if (iscreateable)
			{
				MODE = 1;
				icamera.Dialog("camera_avatar.jpg_", "上传头像");
			}
			break;
		case R.id.name_layout:
			if (iscreateable)
			{
				// Each row opens the editor with its current text and length bounds; the last
				// argument is the request code matched in onActivityResult, e.g. 3 for the
				// introduction, which gets bounds 15 to 300.
				gotoEditActivity("组名称", name, 0, 20, 1);
			}
			break;
		case R.id.city_layout:
			if (iscreateable)
			{
				gotoEditActivity("城市", city, 0, 10, 2);
			}
			break;
		case R.id.introduction_layout:
			if (iscreateable)
			{
				gotoEditActivity("组介绍", introduction, 15, 300, 3);
			}
			break;
		case R.id.interest_layout:
			if (iscreateable)
			{
				gotoEditActivity("兴趣标签", interest, 0, 10, 4);
			}
			break;
		case R.id.create:
			if (iscreateable)
			{
				// Checks run in field order and stop at the first empty one, e.g. with name filled
				// and city empty only the city message appears and nothing is sent.
				if (name.equals(""))
				{
					MyMethods.showMsg("请填写组名称", InterestCreateActivity.this);
					break;
				}
				if (city.equals(""))
				{
					MyMethods.showMsg("请填写城市", InterestCreateActivity.this);
					break;
				}
				if (introduction.equals(""))
				{
					MyMethods.showMsg("请填写组介绍", InterestCreateActivity.this);
					break;
				}
				if (interest.equals(""))
				{
					MyMethods.showMsg("请填写兴趣标签", InterestCreateActivity.this);
					break;
				}
				// groupApply always receives avatarurl and coverurl, so when no photo was picked a
				// preset is written to that path first: the big avatar for avatar_position, or
				// cover_bg for the cover.
				if (!isavatar)
				{
					bmpavatar = BitmapFactory.decodeResource(this.getResources(), InitData.getInterestBigAvatar(avatar_position));
					fileUtils.writeInSDcard(bmpavatar, "camera_Interest_avatar_share.jpg", 90, MyConstants.path_image, true);
				}
				if (!iscover)
				{
					bmpcover = BitmapFactory.decodeResource(this.getResources(), R.drawable.cover_bg);
					fileUtils.writeInSDcard(bmpcover, "camera_Interest_cover_share.jpg", 90, MyConstants.path_image, true);
				}
				iinterest.groupApply(name, introduction, avatarurl, coverurl, city, interest, new UICallBackDao()
				{
					@Override
					public void callBack(JSONObject responseJson, long id)
					{
						// A null response is ignored and the form stays as it is.
						if (responseJson != null)
						{
							// An error.no of "0" means success: the temporary image files are
							// deleted and message 3 switches the screen to the pending state; any
							// other code shows the error info from the response.
							if (responseJson.optJSONObject("error").optString("no").equals("0"))
							{
								FileUtils.deleteFile(avatarurl);
								FileUtils.deleteFile(coverurl);
								mHandler.sendEmptyMessage(3);
							}
							else
							{
								MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
								MyMethods.showMsg(error.getinfo(), InterestCreateActivity.this);
							}
						}
					}
				});
			}
			break;
		}
	}

	/**
	 * 
	 * @param title 标题
	 * @param content 内容
	 * @param minlength 最小长度
	 * @param maxlength 最大长度
	 * @param where 请求码
	 */
	private void gotoEditActivity(String title, String content, int minlength, int maxlength, int where)
	{
		// Passes the title, the current content and the length bounds to InterestSetTextActivity;
		// the edited text comes back under the "text" extra.
		Intent intent = new Intent();
		intent.setClass(InterestCreateActivity.this, InterestSetTextActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("minlength", minlength);
		intent.putExtra("maxlength", maxlength);
		startActivityForResult(intent, where);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a field keeps its old value when the editor
		// is left without confirming.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				name = data.getStringExtra("text");
				name_text.setText(name);
				break;
			case 2:
				city = data.getStringExtra("text");
				city_text.setText(city);
				break;
			case 3:
				introduction = data.getStringExtra("text");
				introduction_text.setText(introduction);
				break;
			case 4:
				interest = data.getStringExtra("text");
				interest_text.setText(interest);
				break;
			// 取图或裁剪返回的请求码
			case 10:
			case 20:
			case 30:
				// With MODE still 0 a picker result is dropped; MODE 1 continues to clipping with
				// SETAVATAR as the follow-up request code, MODE 2 with SETCOVER.
				if (MODE == 1)
				{
					icamera.AvatarCoverOnActivityResult(requestCode, resultCode, data, InterestClipPictureActivity.class, MODE, SETAVATAR, 1);
				}
				else if (MODE == 2)
				{
					icamera.AvatarCoverOnActivityResult(requestCode, resultCode, data, InterestClipPictureActivity.class, MODE, SETCOVER, 2);
				}
				break;
			// The clipped file is now on disk, so the handler decodes and shows it.
			case SETAVATAR:
				mHandler.sendEmptyMessage(1);
				break;
			case SETCOVER:
				mHandler.sendEmptyMessage(2);
				break;
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		SkipToActivity.Exit(InterestCreateActivity.this, 0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	public void onDestroy()
	{
		// Releases the loader's images and both bitmaps before super.onDestroy; these may hold a
		// preset, a picked image or a default written on submit.
		imageloader.clearBitmap();
		MyMethods.recycleBitmap(bmpavatar);
		MyMethods.recycleBitmap(bmpcover);
		super.onDestroy();
	}

	/**
	 * 
	 * @param content 提示内容
	 * @param btn_text 按钮文字
	 * @param isexit 点击后是否退出
	 */
	public void showHintDialog(String content, String btn_text, final boolean isexit)
	{
		// Not cancelable, so it closes only through its button; show() runs before setContentView,
		// and the views are looked up in that layout afterwards.
		mDialog = new Dialog(InterestCreateActivity.this, R.style.theme_dialog_alert);
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setContentView(R.layout.dialog_lock);
		TextView Dialog_text = (TextView) mDialog.findViewById(R.id.Dialog_text);
		Dialog_text.setText(content);
		TextView Dialog_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		Dialog_yes.setText(btn_text);
		Dialog_yes.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
				// With isexit true, the button also leaves the screen through onBackPressed.
				if (isexit)
				{
					InterestCreateActivity.this.onBackPressed();
				}
			}
		});
	}
}
