/*
 * Shows one sticker product from the store, then downloads and unpacks its zip package. initData
 * fetches the product and fills the views, and checkPackage sets the starting download state. A
 * click on the download button starts FileDownload, which reports through mHandler. mHandler
 * updates the button text and, when the download finishes, starts UnZipFile on a worker thread;
 * that thread posts its result back to mHandler. The shared field filestatus holds the state: 0
 * idle, 1 downloading, 2 downloaded, 3 unzipping. onClick and Exit read it, and the handler and
 * checkPackage change it.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.Class.XZip;
import com.quavevex.Control.IStore;
import com.quavevex.Control.IStoreImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.AsyncImageLoading;
import com.quavevex.LoadImage.FileDownload;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.MyError;
import com.quavevex.Model.StoreProduct;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class StoreDownloadActivity extends Activity implements View.OnClickListener {
	private Bundle bundle;
	private Dialog mDialog;
	private Toast mToast;

	private IStore istore;
	private ImageLoader imageloader;
	private AsyncImageLoading asyncImageLoader;

	// 定义标题栏
	private View title_view;
	private ImageView title_return;
	private TextView title_text;
	private TextView title_next;
	private LinearLayout title_next_layout;
	private LinearLayout title_return_layout;

	private ScrollView scrollview;
	private TextView store_download_btn;

	private TextView product_title;
	private TextView product_price;
	private TextView product_profile;
	private ImageView product_thumbnail;
	private ImageView product_preview;

	private ProgressBar progressbar;

	private LinearLayout.LayoutParams linearParams;

	private StoreProduct storeproduct = null;

	private String product_id = "";
	/**
	 * Download state read by onClick and Exit. Only 0 allows a new download, and 1 or 3 makes Exit
	 * ask before leaving.
	 */
	private int filestatus = 0;
	private String packagename = "";
	/**
	 * Set in checkPackage from the product zip, and read later when unzipping and deleting. Before
	 * checkPackage runs they are empty strings.
	 */
	private String directoryname = "";
	private String fileurl = "";

	/**
	 * Created with the activity, so its messages run on the UI thread; this is why the unzip
	 * worker thread can report results here and leave the view updates to it. Message 1 carries an
	 * int "progress" in its data, 2 means the download finished, 3 means the unzip succeeded and 4
	 * means the unzip failed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int progress = msg.getData().getInt("progress");
				store_download_btn.setText("下载中... " + progress + "%");
			} else if (msg.what == 2) {
				filestatus = 3;
				store_download_btn.setText("正在解压...");
				UnZipFile();
			} else if (msg.what == 3) {
				filestatus = 2;
				store_download_btn.setText("已下载");
			} else if (msg.what == 4) {
				filestatus = 0;
				store_download_btn.setText("包已经损坏");
				// A package that fails to unpack is removed, so that checkPackage on a later visit
				// does not treat it as downloaded.
				if (new File(fileurl).exists()) {
					FileUtils.deleteFile(fileurl);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_download_activity);
		// 添加activity到list
		ExitManager.getInstance().addActivity(this);
		// The order matters: initClass sets istore and product_id, initView finds the widgets, and
		// initData's callback fills those widgets.
		initClass();
		initView();
		initData();
	}

	// 初始化类
	private void initClass() {
		// 初始化资料
		InitData.getProfileInfo(this);

		// 初始化
		imageloader = new ImageLoader(this);
		asyncImageLoader = new AsyncImageLoading();

		istore = new IStoreImpl(this);

		bundle = getIntent().getExtras();
		// If the intent was started without extras, bundle is null and this line throws.
		product_id = bundle.getString("product_id");
	}

	// 初始化组件
	private void initView() {
		// 设置标题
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

		title_text.setText("贴图下载");

		title_return.setOnClickListener(this);
		title_text.setOnClickListener(this);
		title_next.setOnClickListener(this);

		scrollview = (ScrollView) findViewById(R.id.scrollview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		store_download_btn = (TextView) findViewById(R.id.store_download_btn);
		product_title = (TextView) findViewById(R.id.product_title);
		product_price = (TextView) findViewById(R.id.product_price);
		product_profile = (TextView) findViewById(R.id.product_profile);
		product_thumbnail = (ImageView) findViewById(R.id.product_thumbnail);
		product_preview = (ImageView) findViewById(R.id.product_preview);

		store_download_btn.setOnClickListener(this);

		progressbar.setVisibility(View.VISIBLE);
		scrollview.setVisibility(View.GONE);
	}

	// 数据处理
	private void initData() {
		// The error object's "no" field equal to "0" marks success. Any exception in the callback
		// is only printed, so the progress bar then stays on screen and the content stays hidden.
		istore.getStoreGet(MyConstants.user_access_token, product_id,
				new UICallBackDao() {
					public void callBack(JSONObject responseJson, long id) {
						try {
							if (responseJson.optJSONObject("error").optString(
									"no").equals("0")) {
								storeproduct = ResponseDataByJson
										.respondgetStoreProduct(responseJson);
								if (storeproduct != null) {
									progressbar.setVisibility(View.GONE);
									scrollview.setVisibility(View.VISIBLE);

									product_title.setText(storeproduct
											.getproduct_title());
									// The price string is compared as text. For example, "0.00"
									// shows the free-download label, while "6.00" shows the
									// product unit followed by "6.00".
									if(storeproduct
											.getproduct_price().equals("0.00"))
									{
										product_price.setText("免费下载");
									}else{
										product_price.setText(storeproduct
												.getproduct_unit()
												+ storeproduct
														.getproduct_price());
									}
									product_profile.setText(storeproduct
											.getproduct_profile());

									imageloader
											.loadingImage(
													product_thumbnail,
													product_thumbnail,
													storeproduct
															.getproduct_thumbnail(),
													2,
													R.color.transparent);

									// A non-null return value is applied at once. The callback
									// applies a bitmap that arrives later, and skips null results.
									Bitmap bmp = asyncImageLoader
											.loadBitmap(
													storeproduct
															.getproduct_preview(),
													2,
													new AsyncImageLoading.ImageCallback3() {

														@Override
														public void imageLoaded(
																Bitmap imageDrawable,
																String imageUrl) {
															if (imageDrawable != null)
																setImageBitmap(imageDrawable);
														}

													}); 
									if (bmp != null) {
										setImageBitmap(bmp);
									}

									// Runs only after a product loaded, so the download state
									// depends on the server response.
									checkPackage(storeproduct);
								}
							} else {
								MyError error = ResponseDataByJson
										.respondgetErrorInfo(responseJson);
								MyMethods.showMsg(error.getinfo(),
										StoreDownloadActivity.this);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Derives the package file name and the target directory from the zip URL, then decides
	 * whether the product already counts as downloaded.
	 */
	protected void checkPackage(StoreProduct storeproduct) {
		packagename = MyMethods.getTietuPackagename(storeproduct.getzip());
		directoryname = MyMethods.getTietuDirectoryname(storeproduct.getzip());
		fileurl = MyConstants.path_tietu + packagename;

		// 能打开则视为完整的压缩包，否则删除
		if (new File(fileurl).exists()) {
			// Opening the file as a ZipFile checks that it is a complete archive. For example, a
			// truncated file left by an interrupted download throws here and is deleted.
			try {
				new ZipFile(fileurl).close();
			} catch (Exception e) {
				e.printStackTrace();
				FileUtils.deleteFile(fileurl);
			}
		}

		// A valid file on disk, or a directory name equal to "3", marks the product as downloaded.
		// With filestatus 2, onClick ignores the button.
		if (new File(fileurl).exists() || directoryname.equals("3")) {
			filestatus = 2;
			store_download_btn.setBackgroundResource(R.drawable.repeat_gray_btn);
			store_download_btn.setText("已下载");
		}
	}

	protected void setImageBitmap(Bitmap bmp) {
		product_preview.setImageBitmap(bmp);
		linearParams = (LinearLayout.LayoutParams) product_preview
				.getLayoutParams(); // 取控件product_preview当前的布局参数
		// Scales the preview to screen width and keeps the aspect ratio. Multiplying before
		// dividing keeps integer precision. For example, width 1080 and a 600×400 bitmap give
		// 1080*400/600 = 720.
		linearParams.height = MyConstants.screenwidth
				* bmp.getHeight() / bmp.getWidth();
		product_preview.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件product_preview
	}

	// 解压资料压缩包 directoryname fileurl
	protected void UnZipFile() {
		// Unzipping runs off the UI thread, so this code must not touch views. It reports back
		// only through mHandler, sending 3 on success and 4 on a false result or an exception.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Creates the target directory before extracting into path_tietu plus
					// directoryname.
					FileUtils.createTietuSDDir(directoryname);
					if (XZip.UnZipFolder(fileurl, MyConstants.path_tietu
							+ directoryname)) {
						// 解压完成处理
						mHandler.sendEmptyMessage(3);

					} else {
						mHandler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(4);
				}
			}
		}).start();

	}

	// 功能键监听函数
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.title_return:
			Exit();
			break;

		case R.id.store_download_btn:
			try {
				// The storeproduct check blocks a click that comes before the product response
				// arrives. Setting filestatus to 1 first makes repeated clicks do nothing.
				if ((filestatus == 0) && (storeproduct != null)) {
					filestatus = 1;
					store_download_btn
							.setBackgroundResource(R.drawable.repeat_gray_btn);
					store_download_btn.setText("下载中... 0%");
					// mHandler treats message 1 as progress and 2 as finished, which are the
					// numbers passed here.
					FileDownload.down_file(storeproduct.getzip(),
							MyConstants.path_tietu, mHandler, 1, 2, 0);
					MyMethods.MobclickAgentonEvent(
							"1009", this);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	// 销毁时候
	public void onDestroy() {
		// Releases the bitmaps held by both loaders before the activity goes away.
		imageloader.clearBitmap();
		asyncImageLoader.clearBitmap();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Exit();
	}

	// 退出按钮
	private void Exit() {

		// Leaving is checked only while downloading or unzipping. In the other states the activity
		// exits at once.
		if ((filestatus == 1) || (filestatus == 3)) {
			createDialog("正在下载的任务还没完成，确定要退出吗?");
		} else {
			SkipToActivity.Exit(this, 0);
		}
	}

	// 退出确认对话框
	public void createDialog(String title) {
		// Dismisses any earlier dialog first, so only one confirm dialog is showing at a time.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		mDialog.setCancelable(false);
		mDialog.show();
		// The content is set after show(), and the text views are looked up in it afterwards.
		mDialog.setContentView(R.layout.dialog_exit);
		TextView textStr = (TextView) mDialog.findViewById(R.id.Dialog_text);
		textStr.setText(MyMethods.ToDBC(title));

		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		// The view with id Dialog_no is the confirm button. It deletes the partial package so that
		// it is not later mistaken for a complete download, then exits.
		button_no.setText("确定");
		button_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				if (new File(fileurl).exists()) {
					FileUtils.deleteFile(fileurl);
				}
				SkipToActivity.Exit(StoreDownloadActivity.this, 0);
			}
		});

		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		// The view with id Dialog_yes only closes the dialog, so the download or unzip keeps
		// running.
		button_yes.setText("取消");
		button_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// These two calls are made in pairs: the resume call here and the pause call in onPause.
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

}
