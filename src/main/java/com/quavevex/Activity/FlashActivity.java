/*
 * Turns the camera flash into a steady torch while this screen is open. The SurfaceView's holder
 * callback opens the camera and lights the torch when the surface is created, and releases it when
 * the surface is destroyed. The switch icon toggles between turnOnFlash, which works on a
 * background thread, and turnOffFlash; both lock on the activity, and isopen becomes true only
 * when mHandler gets message 1 on the main thread. The flash is also turned off in onPause and
 * onDestroy.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

public class FlashActivity extends Activity implements OnClickListener {
	private ImageView flash_switch, flash_cancel;
	private SurfaceHolder sufaceHolder;
	private SurfaceView mySurfaceView;
	private Camera myCamera;
	// 闪光灯是否已打开
	private boolean isopen = false;
	// 捕获事件开关
	private boolean iscanclick = true;
	// 开关声音
	private SoundPool spool;
	/**
	 * Sound id returned by spool.load, passed to play on each switch tap.
	 */
	private int sound;
	private boolean openaudio = true;

	// 初始化
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flash_activity);
		flash_switch = (ImageView) findViewById(R.id.flash_switch);
		flash_cancel = (ImageView) findViewById(R.id.flash_cancel);
		flash_switch.setOnClickListener(this);
		flash_cancel.setOnClickListener(this);
		// 打开、关闭灯时的声音
		spool = new SoundPool(10, 3, 0);
		sound = spool.load(this, R.raw.button_click, 1);

		// 相机预览所用的画布
		mySurfaceView = (SurfaceView) findViewById(R.id.surface);
		sufaceHolder = mySurfaceView.getHolder();
		sufaceHolder.addCallback(new Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				synchronized (FlashActivity.this) {
					if (myCamera != null) {
						myCamera.stopPreview();
						myCamera.release();
						myCamera = null;
					}
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				synchronized (FlashActivity.this) {
					if (myCamera == null) {
						// Opened under the activity lock so it cannot overlap turnOnFlash's own
						// open or a release in turnOffFlash.
						myCamera = Camera.open();
					}
				}
				// isopen is false on first creation and after every turn-off, so a newly created
				// surface lights the torch again.
				if (!isopen) {
					turnOnFlash();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

			}
		});
		// Camera preview surfaces need this type on older platform versions; newer ones set it
		// automatically.
		sufaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		MyMethods.MobclickAgentonEvent("1013",
				FlashActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		turnOffFlash();
		spool.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		turnOffFlash();
		MyMethods.MobclickAgentonPause(FlashActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyMethods.MobclickAgentonResume(FlashActivity.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 关掉闪光灯返回
		case R.id.flash_cancel:
			SkipToActivity.Exit(this, 1);
			break;
		// 开关闪光灯
		case R.id.flash_switch:
			// Read on every tap so a changed setting applies at once; a missing "user_key_audio"
			// entry means sound on.
			openaudio = SharedPreferencesUtil.getBoolean(FlashActivity.this,
					"user_key_audio", true);
			if (openaudio) {// 播放声音
				// Full volume on both channels, priority 0, no loop, normal rate.
				spool.play(sound, 1, 1, 0, 0, 1);
			}
			// isopen changes only when the handler message arrives, so a tap during a pending
			// turn-on starts another turn-on.
			if (isopen) {
				turnOffFlash();
			} else {
				turnOnFlash();
			}
			break;
		}
	}

	private void turnOnFlash() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// iscanclick is false while the torch is being lit, and the activity lock makes a
				// turn-off or another tap wait until it is done.
				synchronized (FlashActivity.this) {
					if (iscanclick) {
						iscanclick = false;
						Parameters params;
						try {
							if (myCamera == null) {
								myCamera = Camera.open();
							}
							params = myCamera.getParameters();
							params.setFlashMode(Parameters.FLASH_MODE_TORCH);// 打开闪光灯
							myCamera.setParameters(params);
							// The preview is attached to this screen's surface and started;
							// because this runs off the main thread, the icon and isopen are
							// updated through mHandler.
							myCamera.setPreviewDisplay(sufaceHolder);
							myCamera.startPreview();
							mHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs after success or failure, so a failed open or parameter change
							// does not block later taps.
							iscanclick = true;
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Stops the preview and releases the camera, which ends the torch; myCamera is set to null so
	 * the next turn-on opens it again.
	 */
	private synchronized void turnOffFlash() {
		// Waits while a turn-on is in progress, because both hold the activity lock.
		if (iscanclick) {
			iscanclick = false;
			if (myCamera != null) {
				myCamera.stopPreview();
				myCamera.release();
				myCamera = null;
			}
			iscanclick = true;
			isopen = false;
			flash_switch.setImageResource(R.drawable.flash_open);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A turn-off that waited for this turn-on has already released the camera.
			if (msg.what == 1 && myCamera != null) {
				iscanclick = true;
				isopen = true;
				flash_switch.setImageResource(R.drawable.flash_close);
			}
		};
	};

	@Override
	public void onBackPressed() {
		// Back leaves the same way as the cancel icon.
		SkipToActivity.Exit(this, 1);
	}

}
