/*
 * Picks an image for the app and saves or uploads it. The dialogs, selectCamera and selectPhoto
 * launch the system camera or gallery through the host activity. The activity hands the result
 * back to one of the result methods, and the save methods write the chosen bitmap to the image
 * folder and send it to the profile or interest layer. Camerapath is shared state: a dialog or
 * selectCamera sets it before the camera starts, and OnActivityResult reads it afterwards, so the
 * same instance must handle both calls. Outcomes reach the caller either as a new activity started
 * for a result or as a Message on the handler given to the constructor, with a code the caller
 * chooses.
 */
package com.quavevex.Control;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Model.Album;
import com.quavevex.Model.InterestAlbum;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class ICameraImpl implements ICamera {
	private Context mContext;
	private Activity mActivity;
	private Dialog mDialog;
	public Handler mHandler;
	/**
	 * Request codes passed to startActivityForResult. The result methods compare requestCode
	 * against PHOTOCAMERA and PHOTOGALLERY to decide whether to read a file path or a content URI.
	 */
	public static final int NONE = -10;
	public static final int PHOTOCAMERA = 10;// 拍照
	public static final int PHOTOGALLERY = 20;// 从相册中选择
	/**
	 * Request code used only by startPhotoZoom.
	 */
	public static final int PHOTORESOULT = 30;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Full path the camera is told to write to. selectCamera, Dialog and replaceAlbumDialog set
	 * it, and the camera branch of OnActivityResult decodes from it; it stays empty until one of
	 * those runs.
	 */
	public String Camerapath = "";
	public String CamerafileName = "";
	/**
	 * Set only by replaceAlbumDialog and never reset in this class. Once set, every later call to
	 * AvatarCoverOnActivityResult or InterestInfoOnActivityResult on this instance forwards it as
	 * picture_id.
	 */
	public String relace_picture_id = "";
	/**
	 * Shared helper for every bitmap write and file copy in this class.
	 */
	FileUtils fileUtils;

	public ICameraImpl(Context mContext, Activity mActivity, Handler mHandler) {
		this.mContext = mContext;
		this.mActivity = mActivity;
		this.mHandler = mHandler;
		fileUtils = new FileUtils();
	}

	@Override
	public void selectCamera(String fileName) {
		// Stored before launching so that OnActivityResult later decodes the same file the camera
		// writes.
		Camerapath = MyConstants.path_image + fileName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera save the full image at this file URI. That is why the
		// result handler reads the file rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile((new File(Camerapath))));
		mActivity.startActivityForResult(intent, PHOTOCAMERA);
	}

	@Override
	public void selectPhoto() {
		// ACTION_PICK over external images, filtered to image MIME types. The chosen item comes
		// back as data.getData(), which OnActivityResult opens through the ContentResolver.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		mActivity.startActivityForResult(intent, PHOTOGALLERY);
	}

	@Override
	public void Dialog(String fileName, String title) {
		// Set when the dialog opens, before any button is pressed, so the camera button and the
		// later decode use the same path; the gallery choice simply ignores it.
		Camerapath = MyConstants.path_image + fileName;
		mDialog = new Dialog(mContext, R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.dialog2);
		mDialog.setCancelable(true);
		mDialog.show();
		// Views are looked up on the dialog after setContentView, since they belong to the dialog2
		// layout and not to the activity.
		TextView cameraDialog_title = (TextView) mDialog.findViewById(R.id.title);
		TextView cameraDialog_first = (TextView) mDialog
				.findViewById(R.id.first_btn);
		TextView cameraDialog_second = (TextView) mDialog
				.findViewById(R.id.second_btn);
		TextView cameraDialog_third = (TextView) mDialog
				.findViewById(R.id.third_btn);

		cameraDialog_title.setText(title);
		cameraDialog_first.setText("拍照");
		cameraDialog_second.setText("从相册中选择");
		cameraDialog_third.setText("取消");

		cameraDialog_first.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Each choice dismisses the dialog first so it is not left on screen when the
				// other activity returns.
				mDialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile((new File(Camerapath))));
				mActivity.startActivityForResult(intent, PHOTOCAMERA);
			}
		});
		cameraDialog_second.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				mActivity.startActivityForResult(intent, PHOTOGALLERY);
			}
		});
		cameraDialog_third.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});

	}

	@Override
	public void replaceAlbumDialog(String fileName, String title,
			final String picture_id, final Handler mhandler) {
		// Kept on the instance so the later result methods can pass the id of the picture being
		// replaced to the next screen.
		relace_picture_id = picture_id;
		Camerapath = MyConstants.path_image + fileName;
		mDialog = new Dialog(mContext, R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.dialog2);
		mDialog.setCancelable(true);
		mDialog.show();
		TextView cameraDialog_title = (TextView) mDialog.findViewById(R.id.title);
		TextView cameraDialog_first = (TextView) mDialog
				.findViewById(R.id.first_btn);
		TextView cameraDialog_second = (TextView) mDialog
				.findViewById(R.id.second_btn);
		TextView cameraDialog_third = (TextView) mDialog
				.findViewById(R.id.third_btn);
		TextView cameraDialog_fourth = (TextView) mDialog
				.findViewById(R.id.fourth_btn);
		LinearLayout cameraDialog_fourth_line = (LinearLayout) mDialog
				.findViewById(R.id.fourth_btn_line);

		cameraDialog_title.setText(title);
		cameraDialog_first.setText("拍照");
		cameraDialog_second.setText("从相册中选择");
		// Unlike Dialog, the third button here deletes, and cancel moves to a fourth button that
		// is made visible together with its divider line.
		cameraDialog_third.setText("删除");
		cameraDialog_fourth.setText("取消");
		cameraDialog_fourth.setVisibility(View.VISIBLE);
		cameraDialog_fourth_line.setVisibility(View.VISIBLE);
		cameraDialog_first.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mDialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile((new File(Camerapath))));
				mActivity.startActivityForResult(intent, PHOTOCAMERA);
			}
		});
		cameraDialog_second.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				mActivity.startActivityForResult(intent, PHOTOGALLERY);
			}
		});
		cameraDialog_third.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mDialog.dismiss();
				// Delete does not start any activity; it posts message code 7 carrying picture_id
				// to the handler from the constructor.
				Bundle bundle = new Bundle();
				bundle.putString("picture_id", picture_id);
				Message msg = new Message();
				msg.what = 7;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		cameraDialog_fourth.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void OnActivityResult(int requestCode, int resultCode, Intent data,
			List<String> key, List<String> value, Class<?> clazz) {
		// One try covers both decodes, so a failure anywhere lands in the catches at the end and
		// nothing is sent to the caller.
		try {
			// 先以很大的采样率粗略读取图片尺寸
			Bitmap bigbmp = null;
			int Scalesize = 1;
			BitmapFactory.Options dst = new BitmapFactory.Options();
			// A real bitmap is decoded (bounds-only mode is off), but at sample size 100 it is
			// tiny, so reading its size costs little memory before it is recycled.
			dst.inJustDecodeBounds = false;
			dst.inPreferredConfig = Bitmap.Config.RGB_565;
			dst.inPurgeable = true;
			dst.inInputShareable = true; // 可以共享一个参考的输入数据 stream，file descriptor
			dst.inSampleSize = 100;
			if (requestCode == PHOTOCAMERA) {
				bigbmp = BitmapFactory.decodeFile(Camerapath, dst);// 获取第一次的bitmap
			} else if (requestCode == PHOTOGALLERY) {
				// A gallery result without data returns before the key and value lists are
				// touched.
				if (data == null)
					return;
				Uri uri = data.getData();
				try {
					ContentResolver cr = mContext.getContentResolver();
					InputStream in = cr.openInputStream(uri);
					bigbmp = BitmapFactory.decodeStream(in, null, dst);
					in.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (bigbmp == null)
				return;
			// Multiplying by 100 reverses the sampling to estimate the original size. For example,
			// a sampled 40x30 bitmap gives an estimate of 4000x3000.
			int originHeight = bigbmp.getHeight() * 100;
			int originWidth = bigbmp.getWidth() * 100;
			// Only the dimensions were needed, so the sample bitmap's pixels are released at once.
			if (bigbmp != null && !bigbmp.isRecycled()) {
				bigbmp.recycle();
			}
			// If either estimate is zero, Scalesize stays 1 and no width or height entries are
			// added.
			if ((originWidth != 0) && (originHeight != 0)) {
				int originSize = (originWidth >= originHeight) ? originWidth
						: originHeight;
				// The longer side is divided by 800 so the final decode lands near 800 px on that
				// side. For example, 4000x3000 gives 4000/800 = 5; a long side under 800 gives 0,
				// which is forced to 1, meaning full size.
				Scalesize = originSize / 800;
				if (Scalesize == 0) {
					Scalesize = 1;
				}
				// Appends the width and height keys to the caller's lists as a pair; index 0 of
				// the helper's result goes with "width" and index 1 with "height".
				key.add("width");
				key.add("height");
				value.add(String.valueOf(MyMethods.getChatRommPicWidth(
						mContext, originWidth, originHeight)[0]));
				value.add(String.valueOf(MyMethods.getChatRommPicWidth(
						mContext, originWidth, originHeight)[1]));
			}

			// Second decode at the computed sample size, producing the bitmap that is actually
			// saved.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true; // 可以共享一个参考的输入数据 stream，file descriptor
			options.inJustDecodeBounds = false;
			options.inSampleSize = Scalesize;

			// 第二次调用时的bitmap
			Bitmap bitmap = null;
			if (requestCode == PHOTOCAMERA) {
				bitmap = BitmapFactory.decodeFile(Camerapath, options);
			} else if (requestCode == PHOTOGALLERY) {
				if (data == null)
					return;
				Uri uri = data.getData();
				try {
					ContentResolver cr = mContext.getContentResolver();
					InputStream in = cr.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			// The caller's first value is read as the output file name. Width and height were
			// appended at the end, so entries the caller placed before the call keep indices 0 and
			// 1.
			String share_name = value.get(0);
			fileUtils.writeInSDcard(bitmap, share_name, 80,
					MyConstants.path_image, true);
			// With a target class, key and value are paired by index into string extras, so value
			// must hold at least as many entries as key. The screen is started with request code
			// 1.
			if (clazz != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, clazz);
				for (int i = 0; i < key.size(); i++) {
					intent.putExtra(key.get(i), value.get(i));
				}
				mActivity.startActivityForResult(intent, 1);
				mActivity.overridePendingTransition(R.anim.push_down_in,
						R.anim.none);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("share_name", share_name);
				Message msg = new Message();
				// Without a target class, the second value must be a number, because it becomes
				// the message code. A non-numeric value throws here after the file is already
				// written, and the catch below swallows it.
				msg.what = Integer.parseInt(value.get(1));
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	@Override
	public void AvatarCoverOnActivityResult(int requestCode, int resultCode,
			Intent data, Class<?> clazz, int MODE, int callback, int what) {
		// Defaults are type -1, empty path and null URI. They are forwarded unchanged when
		// requestCode is neither camera nor gallery.
		int type = -1;
		Uri uri = null;
		String strFilePath = "";
		if (requestCode == PHOTOCAMERA) {
			// MODE selects a fixed camera file name, with modes 3 and 4 sharing the album name.
			// That name is the image the next screen gets only if the caller passed the same name
			// to selectCamera or the dialog.
			if (MODE == 1) {
				strFilePath = MyConstants.path_image + "camera_avatar.jpg_";
			} else if (MODE == 2) {
				strFilePath = MyConstants.path_image + "camera_cover.jpg_";
			} else if (MODE == 3) {
				strFilePath = MyConstants.path_image + "camera_album.jpg_";
			} else if (MODE == 4) {
				strFilePath = MyConstants.path_image + "camera_album.jpg_";
			}
			type = 0;
		}
		if (requestCode == PHOTOGALLERY) {
			// Expects a gallery result to carry data, because it is dereferenced here without a
			// check.
			uri = data.getData();
			type = 1;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, clazz);
		intent.putExtra("type", type);
		intent.putExtra("MODE", MODE);
		intent.putExtra("what", what);
		if (!relace_picture_id.equals("")) {
			intent.putExtra("picture_id", relace_picture_id);
		}
		// For camera results the URI stays null, and the next screen receives the file path in
		// strFilePath instead.
		intent.setData(uri);
		intent.putExtra("strFilePath", strFilePath);
		// callback is used as the request code, so the caller's onActivityResult can recognise the
		// returning screen.
		mActivity.startActivityForResult(intent, callback);
	}

	
	
	@Override
	public void savePictrue(Bitmap showmap, int MODE, final int what,String relace_picture_id) {
		try {
			// A fresh IProfileImpl is made per call. Every mode first writes the bitmap at quality
			// 90 under a fixed share name, then uploads that same path.
			IProfile iprofile = new IProfileImpl(mContext);
			if (MODE == 1) {// 设置头像
				fileUtils.writeInSDcard(showmap, "camera_avatar_share.jpg_", 90,
						MyConstants.path_image, true);
				iprofile.setAvatar(MyConstants.user_access_token,
						MyConstants.path_image + "camera_avatar_share.jpg_",
						new UICallBackDao() {
							@Override
							public void callBack(JSONObject responseJson, long id) {
								// A null response is ignored silently. Success means error.no
								// equals "0"; any other value shows the server's error info and
								// sends no message.
								if (responseJson != null) {
									if (responseJson.optJSONObject("error")
											.optString("no").equals("0")) {
										String newavatar = responseJson
												.optJSONObject("data")
												.optString("user_avatar");
										FileUtils.deleteFile(MyMethods
												.replaceJPG(MyConstants.path_image
														+ "camera_avatar_share.jpg_")); // 删除上一张图片
																			// （后缀名为JPG的图片）
										MyConstants.user_avatar = newavatar; // 修改MyConstants的缓存数据
										SharedPreferencesUtil.saveString(
												mContext, "user_avatar",
												MyConstants.user_avatar); // 修改SharedPreferences缓存数据
										// The avatar branch signals success with an empty message,
										// so the handler gets only the what code and reads the new
										// avatar from MyConstants.
										mHandler.sendEmptyMessage(what);
									} else {
										MyError error = ResponseDataByJson
												.respondgetErrorInfo(responseJson);
										MyMethods.showMsg(error.getinfo(),
												mContext);
									}
								}
							}
						});
			} else if (MODE == 2) {// 设置封面
				fileUtils.writeInSDcard(showmap, "camera_cover_share.jpg_", 90,
						MyConstants.path_image, true);
				iprofile.setCover(MyConstants.user_access_token,
						MyConstants.path_image + "camera_cover_share.jpg_",
						new UICallBackDao() {
							@Override
							public void callBack(JSONObject responseJson, long id) {
								if (responseJson != null) {
									if (responseJson.optJSONObject("error")
											.optString("no").equals("0")) {
										String newcover = responseJson
												.optJSONObject("data")
												.optString("user_cover");
										// Unlike the avatar branch, the cover branch also copies
										// the share file under the returned cover name before
										// deleting.
										fileUtils
												.CopyPictrueFile(
														MyConstants.path_image
																+ "camera_cover_share.jpg_",
														newcover); // 拷贝上传得到图片地址以newcover命名
																	// (后缀名为JPG的图片)
										FileUtils.deleteFile(MyMethods
												.replaceJPG(MyConstants.path_image
														+ "camera_cover_share.jpg_")); // 删除上一张图片
																			// （后缀名为JPG的图片）
										MyConstants.user_cover = newcover; // 修改MyConstants的缓存数据
										SharedPreferencesUtil.saveString(
												mContext, "user_cover",
												MyConstants.user_cover); // 修改SharedPreferences缓存数据
										mHandler.sendEmptyMessage(what);
									} else {
										MyError error = ResponseDataByJson
												.respondgetErrorInfo(responseJson);
										MyMethods.showMsg(error.getinfo(),
												mContext);
									}
								}
							}
						});
			} else if (MODE == 3) {// 上传照片
				fileUtils.writeInSDcard(showmap, "camera_album_share.jpg_", 90,
						MyConstants.path_image, true);
				// On success the response is parsed into an Album and delivered under the bundle
				// key "album" with the caller's what code.
				iprofile.uploadAlbum(MyConstants.user_access_token,
						MyConstants.path_image + "camera_album_share.jpg_",
						new UICallBackDao() {
							@Override
							public void callBack(JSONObject responseJson, long id) {
								if (responseJson != null) {
									if (responseJson.optJSONObject("error")
											.optString("no").equals("0")) {
										FileUtils.deleteFile(MyMethods
												.replaceJPG(MyConstants.path_image
														+ "camera_album_share.jpg_"));
										Album object = ResponseDataByJson
												.respondAlbum(responseJson);
										Bundle bundle = new Bundle();
										bundle.putSerializable("album", object);
										Message msg = new Message();
										msg.what = what;
										msg.setData(bundle);
										mHandler.sendMessage(msg);
									} else {
										MyError error = ResponseDataByJson
												.respondgetErrorInfo(responseJson);
										MyMethods.showMsg(error.getinfo(),
												mContext);
									}
								}
							}
						});
			} else if (MODE == 4) {// 替换照片
				fileUtils.writeInSDcard(showmap, "camera_album_share.jpg_", 90,
						MyConstants.path_image, true);
				// Uses the relace_picture_id parameter, which hides the field of the same name, so
				// the dialog's stored id has no effect here.
				iprofile.replaceAlbum(MyConstants.user_access_token,
						relace_picture_id,
						MyConstants.path_image + "camera_album_share.jpg_",
						new UICallBackDao() {
							@Override
							public void callBack(JSONObject responseJson, long id) {
								if (responseJson != null) {
									if (responseJson.optJSONObject("error")
											.optString("no").equals("0")) {
										FileUtils.deleteFile(MyMethods
												.replaceJPG(MyConstants.path_image
														+ "camera_album_share.jpg_"));
										Album object = ResponseDataByJson
												.respondAlbum(responseJson);
										Bundle bundle = new Bundle();
										bundle.putSerializable("album", object);
										Message msg = new Message();
										msg.what = what;
										msg.setData(bundle);
										mHandler.sendMessage(msg);
									} else {
										MyError error = ResponseDataByJson
												.respondgetErrorInfo(responseJson);
										MyMethods.showMsg(error.getinfo(),
												mContext);
									}
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void InterestInfoOnActivityResult(int requestCode, int resultCode,
			Intent data, Class<?> clazz, int MODE, int callback, int what,
			String group_id) {
		// Builds the same intent as AvatarCoverOnActivityResult, plus the group_id extra.
		int type = -1;
		Uri uri = null;
		String strFilePath = "";
		if (requestCode == PHOTOCAMERA) {
			if (MODE == 1) {
				strFilePath = MyConstants.path_image + "camera_avatar.jpg_";
			} else if (MODE == 2) {
				strFilePath = MyConstants.path_image + "camera_cover.jpg_";
			} else if (MODE == 3) {
				strFilePath = MyConstants.path_image + "camera_album.jpg_";
			} else if (MODE == 4) {
				strFilePath = MyConstants.path_image + "camera_album.jpg_";
			}
			type = 0;
		}
		if (requestCode == PHOTOGALLERY) {
			uri = data.getData();
			type = 1;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, clazz);
		intent.putExtra("type", type);
		intent.putExtra("MODE", MODE);
		intent.putExtra("what", what);
		// group_id is always added, even when it is null.
		intent.putExtra("group_id", group_id);
		if (!relace_picture_id.equals("")) {
			intent.putExtra("picture_id", relace_picture_id);
		}
		intent.setData(uri);
		intent.putExtra("strFilePath", strFilePath);
		mActivity.startActivityForResult(intent, callback);
	}

	@Override
	public void saveInterestInfoPictrue(Bitmap showmap, int MODE,
			final int what, String relace_picture_id, final String group_id) {
		try {
			// Same write-then-upload flow as savePictrue, but each request goes to the interest
			// layer with group_id.
			IInterest iinterest = new IInterestImpl(mContext);
			if (MODE == 1) {// 设置头像
				fileUtils.writeInSDcard(showmap, "camera_avatar_share.jpg_", 90,
						MyConstants.path_image, true);
				iinterest.setGroupAvatar(group_id, MyConstants.path_image+"camera_avatar_share.jpg_", new UICallBackDao() {

					@Override
					public void callBack(JSONObject responseJson, long id) {
						if (responseJson != null) {
							if (responseJson.optJSONObject("error")
									.optString("no").equals("0")) {
								// The returned avatar name is used both as the copy target and as
								// the "group_avatar" bundle value sent to the handler.
								String group_avatar = responseJson.optJSONObject("data").optString("group_avatar");
								fileUtils
								.CopyPictrueFile(
										MyConstants.path_image
										+ "camera_avatar_share.jpg_",
										group_avatar); 
								FileUtils.deleteFile(MyMethods
										.replaceJPG(MyConstants.path_image
												+ "camera_avatar_share.jpg_")); 
								Bundle bundle = new Bundle();
								bundle.putString("group_avatar", group_avatar);
								Message msg = new Message();
								msg.what = what;
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							} else {
								MyError error = ResponseDataByJson
										.respondgetErrorInfo(responseJson);
								MyMethods.showMsg(error.getinfo(),
										mContext);
							}
						}
					}

				});
			} else if (MODE == 2) {// 设置封面
				fileUtils.writeInSDcard(showmap, "camera_cover_share.jpg_", 90,
						MyConstants.path_image, true);
				iinterest.setGroupCover(group_id, MyConstants.path_image+"camera_cover_share.jpg_", new UICallBackDao() {

					@Override
					public void callBack(JSONObject responseJson, long id) {
						if (responseJson != null) {
							if (responseJson.optJSONObject("error")
									.optString("no").equals("0")) {
								// Same as the avatar branch, with the value sent under
								// "group_cover".
								String group_cover = responseJson.optJSONObject("data").optString("group_cover");
								fileUtils
								.CopyPictrueFile(
										MyConstants.path_image
										+ "camera_cover_share.jpg_",
										group_cover);
								FileUtils.deleteFile(MyMethods
										.replaceJPG(MyConstants.path_image
												+ "camera_cover_share.jpg_"));
								Bundle bundle = new Bundle();
								bundle.putString("group_cover", group_cover);
								Message msg = new Message();
								msg.what = what;
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							} else {
								MyError error = ResponseDataByJson
										.respondgetErrorInfo(responseJson);
								MyMethods.showMsg(error.getinfo(),
										mContext);
							}
						}
					}

				});
			} else if (MODE == 3) {// 上传照片
				fileUtils.writeInSDcard(showmap, "camera_album_share.jpg_", 90,
						MyConstants.path_image, true);
				iinterest.setGroupUpload(group_id, MyConstants.path_image+"camera_album_share.jpg_", new UICallBackDao() {
					@Override
					public void callBack(JSONObject responseJson, long id) {
						if (responseJson != null) {
							if (responseJson.optJSONObject("error")
									.optString("no").equals("0")) {
								FileUtils.deleteFile(MyMethods
										.replaceJPG(MyConstants.path_image
												+ "camera_album_share.jpg_"));
								// Parsed with group_id so the resulting InterestAlbum is tied to
								// that group.
								InterestAlbum object = ResponseDataByJson
										.respondInterestAlbum(responseJson,group_id);
								Bundle bundle = new Bundle();
								bundle.putSerializable("album", object);
								Message msg = new Message();
								msg.what = what;
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							} else {
								MyError error = ResponseDataByJson
										.respondgetErrorInfo(responseJson);
								MyMethods.showMsg(error.getinfo(),
										mContext);
							}
						}
					}
				});
			} else if (MODE == 4) {// 替换照片
				fileUtils.writeInSDcard(showmap, "camera_album_share.jpg_", 90,
						MyConstants.path_image, true);
				// Passes the method's own picture id parameter, not the field set by
				// replaceAlbumDialog.
				iinterest.replaceGroupUpload(group_id,relace_picture_id,MyConstants.path_image + "camera_album_share.jpg_", new UICallBackDao() {
					@Override
					public void callBack(JSONObject responseJson, long id) {
						if (responseJson != null) {
							if (responseJson.optJSONObject("error")
									.optString("no").equals("0")) {
								FileUtils.deleteFile(MyMethods
										.replaceJPG(MyConstants.path_image
												+ "camera_album_share.jpg_"));
								InterestAlbum object = ResponseDataByJson
										.respondInterestAlbum(responseJson,group_id);
								Bundle bundle = new Bundle();
								bundle.putSerializable("album", object);
								Message msg = new Message();
								msg.what = what;
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							} else {
								MyError error = ResponseDataByJson
										.respondgetErrorInfo(responseJson);
								MyMethods.showMsg(error.getinfo(),
										mContext);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void saveInterestPictrue(Bitmap showmap, int MODE, final int what) {
		try {
			if (MODE == 1) {// 设置头像
				fileUtils.writeInSDcard(showmap, "camera_Interest_avatar_share.jpg", 90,
						MyConstants.path_image, true);		
				mHandler.sendEmptyMessage(what);
			} else if (MODE == 2) {// 设置封面
				fileUtils.writeInSDcard(showmap, "camera_Interest_cover_share.jpg", 90,
						MyConstants.path_image, true);		
				mHandler.sendEmptyMessage(what);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	public void startPhotoZoom(Uri uri) {
		// Starts the crop activity on the given image; its result returns with request code
		// PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Requests a square 1:1 crop scaled to 360x360, and with return-data set, asks for the
		// cropped image in the result intent rather than in a file.
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, PHOTORESOULT);
	}

}
