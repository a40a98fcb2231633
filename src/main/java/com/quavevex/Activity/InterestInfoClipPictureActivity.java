/*
 * Lets the user crop a group info picture to a square and hands it to ICamera for saving. The
 * intent supplies MODE, type, what, group_id, an optional picture_id, and either a file path (type
 * 0) or a content URI in the intent data. The decoded bitmap is shown in a square multi-touch view
 * as wide as the screen. The rotate button turns it 90 degrees. OK screenshots the window, cuts
 * out the square under the ClipView and passes it to saveInterestInfoPictrue. ICameraImpl reports
 * back through mHandler, and messages 1, 2, 5 and 6 return the message's bundle as the result and
 * close this screen.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavevex.Control.ICamera;
import com.quavevex.Control.ICameraImpl;
import com.quavevex.CustomView.ClipView;
import com.quavevex.CustomView.MutilTouchImageView;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class InterestInfoClipPictureActivity extends Activity implements
		View.OnClickListener {
	private MutilTouchImageView srcPic;
	private ImageView clip_btn_ok, clip_btn_round, clip_btn_cancle;

	private Bitmap bmp;
	private Bundle bundle;
	/**
	 * MODE, what, picture_id and group_id are not used here beyond being passed unchanged to
	 * saveInterestInfoPictrue.
	 */
	private int MODE;
	private int type;// 拍照 还是相册选 取
	private int what;
	private String group_id;
	private ICamera icamera;
	private Uri uri;
	private String picture_id = "";
	private String strFilePath = "";

	/**
	 * Given to ICameraImpl. Messages 1, 2, 5 and 6 are handled identically, and any other what
	 * value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				goback(msg.getData());
			} else if (msg.what == 2) {
				goback(msg.getData());
			} else if (msg.what == 5) {
				goback(msg.getData());
			} else if (msg.what == 6) {
				goback(msg.getData());
			}
		}

	};

	protected void goback(Bundle bundle) {
		Intent it = new Intent();
		it.putExtras(bundle);
		// -1 is Activity.RESULT_OK. The handler message's bundle becomes the result intent's
		// extras.
		setResult(-1, it);
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clippicture_activity);
		ExitManager.getInstance().addActivity(this);

		// Order matters: initClass reads the type and source that initData decodes, and initView
		// finds srcPic, which initData fills.
		initClass();
		initView();
		initData();
	}

	/**
	 * 实例化对象
	 */
	private void initClass() {
		icamera = new ICameraImpl(this, this, mHandler);
		bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so an intent without "type" is treated as a
		// file path.
		MODE = bundle.getInt("MODE");
		type = bundle.getInt("type");
		what = bundle.getInt("what");
		group_id = bundle.getString("group_id");

		if (bundle.containsKey("picture_id")) {
			picture_id = bundle.getString("picture_id");
		}

		if (type == 0) {// 图片类型：type=0 拍照的；type=1 相册
			strFilePath = bundle.getString("strFilePath");
		} else {
			uri = getIntent().getData();
		}
	}

	/**
	 * 实例化view对象
	 */
	private void initView() {
		srcPic = (MutilTouchImageView) findViewById(R.id.src_pic);
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) srcPic
				.getLayoutParams();
		// Makes the view a square of screen width, matching the square area that getBitmap later
		// cuts out of the screenshot.
		relativeParams.height = MyConstants.screenwidth;
		relativeParams.width = MyConstants.screenwidth;
		srcPic.setLayoutParams(relativeParams);

		clip_btn_ok = (ImageView) findViewById(R.id.clip_btn_ok);
		clip_btn_round = (ImageView) findViewById(R.id.clip_btn_round);
		clip_btn_cancle = (ImageView) findViewById(R.id.clip_btn_cancle);
		clip_btn_ok.setOnClickListener(this);
		clip_btn_round.setOnClickListener(this);
		clip_btn_cancle.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4. inSampleSize 1 decodes at full
		// resolution.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		if (type == 0) {// 图片类型：type=0 拍照的；type=1 相册
			bmp = BitmapFactory.decodeFile(strFilePath, options);
		} else {
			// The stream is closed in finally whether or not decoding succeeds. A
			// FileNotFoundException leaves bmp null.
			InputStream in = null;
			try {
				ContentResolver cr = this.getContentResolver();
				in = cr.openInputStream(uri);
				bmp = BitmapFactory.decodeStream(in, null,
						options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		srcPic.setImageRotateBitmapResetBase(bmp, true, true, 1.5f);
	}

	/**
	 * 事件触发处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clip_btn_ok:// 裁切OK并保存
			// The crop is taken from what is on screen at the moment of the tap, so the current
			// pan, zoom and rotation are what gets saved.
			Bitmap fianBitmap = getBitmap();
			icamera.saveInterestInfoPictrue(fianBitmap, MODE, what, picture_id, group_id);
			break;
		case R.id.clip_btn_cancle:// 取消 返回到上一步处理
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.clip_btn_round:// 图片旋转
			// rotate recycles the old bitmap and returns a new one, so bmp must be replaced before
			// the view is refreshed.
			bmp = rotate(bmp, 90);
			srcPic.setImageRotateBitmapResetBase(bmp, true, true, 1.5f);
			break;

		default:
			break;
		}
	}

	private Bitmap screenShoot;
	private ClipView clipview;

	/**
	 * 从截屏中获取裁剪后的bitmap
	 */
	private Bitmap getBitmap() {
		// 得到状态栏高度
		getBarHeight();
		// 这个bp就是截屏的图片了
		screenShoot = takeScreenShot();
		// The arithmetic assumes the square frame is centred vertically in the clip view, which
		// starts just below the status bar. For example, a 1080x1920 clip view with a 72px bar
		// gives y = (1920-1080)/2 + 72 + 2 = 494, x = 2 and a 1077px square.
		clipview = (ClipView) findViewById(R.id.clipview);
		int width = clipview.getWidth();
		int height = clipview.getHeight();

		// 从截屏中裁出选框区域
		Bitmap finalBitmap = Bitmap.createBitmap(screenShoot, 2, (height - width)
				/ 2 + statusBarHeight + 2, width - 3, width - 3);
		return finalBitmap;
	}

	/**
	 * Set by getBarHeight on each OK press, just before the crop uses it.
	 */
	int statusBarHeight = 0;

	private void getBarHeight() {
		// 获取状况栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is the status bar's height, which is added to the
		// crop's y offset.
		statusBarHeight = frame.top;
	}

	/**
	 * 图片截屏操作
	 * 
	 * @return
	 */
	private Bitmap takeScreenShot() {
		View view = this.getWindow().getDecorView();
		// The decor view's drawing cache is the whole window as drawn, status bar included, which
		// is why the crop adds statusBarHeight.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * 旋转图片
	 * 
	 * @param b
	 * @param degrees
	 * @return
	 */
	public Bitmap rotate(Bitmap b, int degrees) {
		Bitmap bitmap;
		// Zero degrees or a null bitmap returns the input as is, without recycling it.
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			// Rotates about the centre. At 90 degrees, width and height swap, so an 800x600 bitmap
			// becomes 600x800.
			m.setRotate(degrees, (float) b.getWidth() / 2,
					(float) b.getHeight() / 2);
			bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
					b.getHeight(), m, true);
			// The source is recycled, so callers must not use b after this returns.
			b.recycle();
		} else {
			bitmap = b;
		}
		return bitmap;
	}
	@Override
	public void onDestroy() {
		// Frees the last screenshot and the current bitmap before the activity is torn down.
		MyMethods.recycleBitmap(screenShoot);
		MyMethods.recycleBitmap(bmp);
		super.onDestroy();
	}
}
