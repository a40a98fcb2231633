/*
 * Lets the user position, rotate and crop a picture, then saves the square crop through ICamera
 * and returns the result to the calling screen. The source is a file path when the type extra is
 * 0, otherwise the intent's Uri, and initData decodes it once into bmp. Rotating replaces bmp with
 * a rotated copy and shows it again. The crop is cut from a capture of the window, not from bmp.
 * ICameraImpl receives mHandler, and the bundle from message 1 or 2 is what goback returns as
 * RESULT_OK.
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

public class InterestClipPictureActivity extends Activity implements View.OnClickListener{

	private Bundle bundle;
	private MutilTouchImageView srcPic;
	private ImageView clip_btn_ok,clip_btn_round,clip_btn_cancle;
	private Bitmap bmp,screenShoot;
	private ClipView clipview ;
	private ICamera icamera;
	private int type,what,MODE;
	private Uri uri;
	private String strFilePath = "";
	
	/**
	 * Message types 1 and 2 are handled the same way; any other type is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				goback(msg.getData());
			} else if(msg.what == 2){
				goback(msg.getData());
			}
	        
		};
	};
	
	protected void goback(Bundle data) {
		Intent it = new Intent() ;
		it.putExtras(data) ;
		// The result is set before exiting so the caller receives the bundle.
		setResult(RESULT_OK, it);
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clippicture_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
		initData();
	}

	private void initClass() {
		icamera = new ICameraImpl(this, InterestClipPictureActivity.this, mHandler);
		bundle = this.getIntent().getExtras();
		MODE = bundle.getInt("MODE");
		type = bundle.getInt("type");
		what = bundle.getInt("what");
		// A type of 0 reads the path from the extras; any other value uses the intent's data Uri.
		if(type==0){
			strFilePath = bundle.getString("strFilePath");
		}else{
			uri = this.getIntent().getData();
		}
	}

	private void initView() {
		srcPic = (MutilTouchImageView) findViewById(R.id.src_pic);
		// The image view becomes a square as wide as the screen.
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) srcPic.getLayoutParams();
		relativeParams.height = MyConstants.screenwidth;
		relativeParams.width = MyConstants.screenwidth;
		srcPic.setLayoutParams(relativeParams);
		clip_btn_ok = (ImageView) this.findViewById(R.id.clip_btn_ok);
		clip_btn_round = (ImageView) this.findViewById(R.id.clip_btn_round);
		clip_btn_cancle = (ImageView) this.findViewById(R.id.clip_btn_cancle);
		clip_btn_ok.setOnClickListener(this);
		clip_btn_round.setOnClickListener(this);
		clip_btn_cancle.setOnClickListener(this);
	}

	private void initData() {
		final BitmapFactory.Options option = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4, and inSampleSize 1 decodes the
			// picture at full size.
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable = true;
			option.inInputShareable = true;
			option.inJustDecodeBounds = false;
		
			option.inSampleSize = 1;
			if(type==0){
				bmp = BitmapFactory.decodeFile(strFilePath, option);
			}else{
				ContentResolver cr = this.getContentResolver();
				InputStream in = null;
				try {
					in = cr.openInputStream(uri);
					// If opening the Uri fails, the exception is printed and bmp stays null.
					bmp = BitmapFactory.decodeStream(in, null,option);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clip_btn_cancle:
			SkipToActivity.Exit(this, 0);
			break;
		case R.id.clip_btn_round://旋转
			// Each tap turns the picture another 90 degrees. rotate recycles the old bitmap, so
			// bmp must take the returned bitmap before it is shown again.
			bmp = rotate(bmp, 90);
			srcPic.setImageRotateBitmapResetBase(bmp, true, true, 1.5f);
			break;
		case R.id.clip_btn_ok:
			//保存图片
			Bitmap fianBitmap = getBitmap();
			icamera.saveInterestPictrue(fianBitmap,MODE,what);
			break;
		default:
			break;
		}
	}
	
	int statusBarHeight = 0; //系统状态栏的高度
	/**
	 * Cuts the crop out of the captured window, so the result is what is drawn on screen. It
	 * starts 2px in, below the status bar, with half of the clip view's extra height added. For
	 * example, a bar of 50 and a clip view of 720 by 1000 give x 2, y 50 + 140 + 2 = 192, and a
	 * 717 by 717 square.
	 */
	private Bitmap getBitmap() {
		// statusBarHeight must be refreshed first, because the crop's y offset is built on it.
		getBarHeight();
		screenShoot = takeScreenShot(); //全屏
		clipview = (ClipView) findViewById(R.id.clipview);
		int width = clipview.getWidth();
		int height = clipview.getHeight();
		
		Bitmap finalBitmap = Bitmap.createBitmap(screenShoot, 2, statusBarHeight + (height - width) / 2+2, width-3, width-3);
		return finalBitmap;
	}
	
	private void getBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
	}

	private Bitmap takeScreenShot() {
		View view = this.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	
	public  Bitmap rotate(Bitmap b, int degrees) {  
		Bitmap bitmap = b ;
	    // Zero degrees or a null bitmap returns the input unchanged and recycles nothing.
	    if (degrees != 0 && b != null) {  
	        Matrix m = new Matrix();  
	        m.setRotate(degrees, (float) b.getWidth() / 2,(float) b.getHeight() / 2);  
	        bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);  
	        b.recycle() ;
	    }  
	    return bitmap;  
	}  

	@Override
	public void onDestroy() {
		// Releases both the window capture and the working bitmap before teardown.
		MyMethods.recycleBitmap(screenShoot);
		MyMethods.recycleBitmap(bmp);
		super.onDestroy();
	}
}
