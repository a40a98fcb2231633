/*
 * Shows one picture full screen and lets the user save a copy of it. If the picture file for the
 * intent's "url" extra is already in the image folder it is decoded at once; otherwise
 * FileDownload fetches it and reports to mHandler, which shows progress and then decodes the file.
 * Long press is detected by hand: the touch listener posts mLongPressRunnable after the system
 * long-press timeout and cancels it on a large move or on lift. The long press opens a dialog
 * whose only button copies the file into the download folder. A plain tap leaves the screen unless
 * that dialog is showing.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.CustomView.MutilTouchImageView;
import com.quavevex.DataManage.InitData;
import com.quavevex.LoadImage.FileDownload;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MutilTouchImageViewActivity extends Activity implements View.OnClickListener{

	private MutilTouchImageView imageview;
	private Bundle bundle;
	private String url = "";
	private String filename = "";
	private Bitmap bmp;
	private TextView progress_text;
	List<String> key = new ArrayList<String>();
	List<String> value = new ArrayList<String>();
	private Dialog mDialog;
	
	/**
	 * Becomes true once the finger has moved past TOUCH_SLOP on either axis since ACTION_DOWN;
	 * after that the distance is not checked again for this gesture.
	 */
	private boolean isMoved;
	private int mLastMotionX;
	private int mLastMotionY;
	private Runnable mLongPressRunnable;
	/**
	 * Pixel distance on one axis that cancels a pending long press, e.g. down at (100,100) and
	 * move to (115,125) gives deltaY -25, and 25 > 20 cancels it.
	 */
	private static final int TOUCH_SLOP = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutiltouchimageview_activity);
		ExitManager.getInstance().addActivity(this);
		initClass();
		initView();
	}
	private void initClass(){
		InitData.getProfileInfo(this);
		bundle = getIntent().getExtras();
		url = bundle.getString("url");
	}
	private void initView(){
		imageview = (MutilTouchImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(this);
		
		mLongPressRunnable = new Runnable() {               
            public void run() {
            	imageview.performLongClick();
            }
        };
        imageview.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        		int x = (int) event.getX();
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					mLastMotionX = x;
					mLastMotionY = y;
					isMoved = false;
					// Fires performLongClick after the system long-press timeout unless a move
					// past TOUCH_SLOP or ACTION_UP removes it first.
					imageview.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
					break;
				case MotionEvent.ACTION_MOVE:
					 if (!isMoved) {
                         final int deltaX = mLastMotionX - x;
                         final int deltaY = mLastMotionY - y;
                         if (Math.abs(deltaX) > TOUCH_SLOP || Math.abs(deltaY) > TOUCH_SLOP) {
                        	 isMoved = true;
                             if (mLongPressRunnable != null) {
                            	 imageview.removeCallbacks(mLongPressRunnable);
                             }
                         }
                     }
					break;
				case MotionEvent.ACTION_UP:
					if (mLongPressRunnable != null) {
						imageview.removeCallbacks(mLongPressRunnable);
                     }
					
					break;
				default:
					break;
				}
				// Returning false leaves the events unconsumed, so the view's own touch handling
				// and its click listener still receive them.
				return false;
        	}
        });
		
	
		imageview.setOnLongClickListener(new View.OnLongClickListener() {  
            @Override  
            public boolean onLongClick(View v) { 
            	mDialog = new Dialog(MutilTouchImageViewActivity.this, R.style.theme_dialog_alert);
        		mDialog.setContentView(R.layout.chatroom_dialog);
        		mDialog.setCanceledOnTouchOutside(true);
        		mDialog.show();
        		TextView first = (TextView) mDialog.findViewById(R.id.first_btn);
        		TextView second = (TextView) mDialog.findViewById(R.id.second_btn);
        		LinearLayout second_btn_line = (LinearLayout)mDialog.findViewById(R.id.second_btn_line);
        		// The shared dialog layout has two buttons; the second one and its divider are
        		// hidden, so only the save action remains.
        		second.setVisibility(View.GONE);
        		second_btn_line.setVisibility(View.GONE);
        		first.setText("保存图片");
        		first.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				// The copy reads the cached file under path_image and writes it into
        				// path_Download, with the name passed through MyMethods.replaceJPG.
        				String oldurl=MyConstants.path_image+filename;  
        				String newurl=MyConstants.path_Download+MyMethods.replaceJPG(filename);  
        				FileUtils.CopyFile(oldurl,newurl);
        				MyMethods.showMsg("保存成功,路径为："+newurl, MutilTouchImageViewActivity.this);
        				mDialog.dismiss();  
        			}
        		});
        		
        		// Returning true consumes the long click.
        		return true;
            }  
        });   
		progress_text = (TextView) findViewById(R.id.progress_text);
		// The same url and index 0 are used to name, check, download and read the file, so these
		// calls must agree on the cached name.
		filename = MyMethods.getPictrueName(url, 0);
		if(FileUtils.isPictrueFileExist(url, MyConstants.path_image, 0)){
			readImage(filename);
		}else{
			loadingImage();
		}
	}
    /**
     * Message 1 carries a "progress" int for the loading text; message 2 means the download has
     * finished, and the file is then decoded.
     */
    private Handler mHandler = new Handler(){   
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				int progress = msg.getData().getInt("progress");
				progress_text.setText("图片加载中... "+progress+"%");
			}else if(msg.what==2){
				readImage(filename);
			}
		}
    };
	private void loadingImage(){
		try {
			// Arguments 1 and 2 are the message codes that mHandler handles for progress and for
			// completion; an IOException is only printed, so the progress text stays on screen.
			FileDownload.down_file(url, MyConstants.path_image, mHandler, 1, 2, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void readImage(String filename){
		imageview.setVisibility(View.VISIBLE);
		progress_text.setVisibility(View.GONE);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory used by a large
		// picture; it has no alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		bmp = BitmapFactory.decodeFile(MyConstants.path_image+filename,opts);
		imageview.setImageRotateBitmapResetBase(bmp, true, true, 1.0f);
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.imageview:
			// The finger lifted after a long press still clicks; the save dialog keeps the screen.
			if (mDialog != null && mDialog.isShowing())
				break;
			SkipToActivity.Exit(MutilTouchImageViewActivity.this, 0);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(MutilTouchImageViewActivity.this, 0);
	}
	@Override
	public void onDestroy() {
		// The decoded bitmap is released before the activity is torn down; bmp is still null if
		// the download never finished.
		MyMethods.recycleBitmap(bmp);
		super.onDestroy();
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
