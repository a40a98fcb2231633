/*
 * Scans QR codes from the camera preview. The camera opens once both the activity is resumed and
 * the surface exists. Each frame is asked for with a one-shot callback and decoded on a new
 * thread. The result comes back to mHandler on the main thread, which either acts on the text or
 * asks for the next frame, so only one frame is in flight at a time. onPause closes the camera,
 * and the null camera then stops any late result or frame request. ViewfinderView draws the scan
 * frame overlay.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Util.SkipToActivity;

import java.util.List;

/**
 * QR scanner: each camera preview frame is decoded off the main thread until a code is read.
 * A user card opens that profile, a link opens the browser, other text is shown.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private SurfaceView preview_view;
	private TextView txtResult;
	private Camera camera;
	/**
	 * Set by the surface callbacks; onResume uses it to open the camera at once when the surface
	 * outlived a pause.
	 */
	private boolean hasSurface = false;
	private SoundPool spool;
	private int sound;

	/**
	 * Runs on the main thread. A failed decode or a restart request just asks for another frame,
	 * which keeps the scan loop going.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.decode_succeeded:
				onResult((String) msg.obj);
				break;
			case R.id.decode_failed:
			case R.id.restart_preview:
				requestFrame();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		ExitManager.getInstance().addActivity(this);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		txtResult = (TextView) findViewById(R.id.txtResult);
		// A one-stream pool for the short confirmation sound; load is asynchronous, so sound is
		// only an id until loading finishes.
		spool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sound = spool.load(this, R.raw.capture_finish, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = preview_view.getHolder();
		// When the surface is already there no surfaceCreated call will come, so the camera is
		// opened here; otherwise surfaceCreated opens it later.
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
		MyMethods.MobclickAgentonPause(this);
	}

	@Override
	protected void onDestroy() {
		spool.release();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause has already released it.
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Guards against a second open when both onResume and surfaceCreated reach this point.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; the bytes handed to onPreviewFrame keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFocusModes();
			// Continuous focus is set only when the device lists it, and parameters are only
			// pushed back when they change.
			if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Starts the scan loop; every later frame comes from mHandler asking again.
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a half-opened camera and leaves camera null, so requestFrame and onResult
			// do nothing afterwards.
			closeCamera();
			MyMethods.showMsg("无法打开摄像头", this);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any pending one-shot callback so that no frame is delivered to a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		if (camera != null) {
			// A one-shot callback delivers a single frame, so frames never pile up while a decode
			// thread is still running.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The luminance plane alone needs width*height bytes, e.g. 307200 for a 640x480 preview;
		// shorter or missing data is skipped and retried after 200 ms.
		if (data == null || size == null || data.length < size.width * size.height) {
			mHandler.sendEmptyMessageDelayed(R.id.decode_failed, 200);
			return;
		}
		final int width = size.width, height = size.height;
		// Decoding happens off the main thread; data is not copied, and that is fine because no
		// new frame is requested until this result is posted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = decode(data, width, height);
				// The message what tells the handler whether to act on the text or fetch the next
				// frame.
				Message.obtain(mHandler, text != null ? R.id.decode_succeeded : R.id.decode_failed,
						text).sendToTarget();
			}
		}).start();
	}

	/**
	 * Reads a QR code from the luminance plane of an NV21 frame; null when there is none.
	 */
	private static String decode(byte[] data, int width, int height) {
		try {
			// Uses the whole frame as the crop with no horizontal flip, so it does not matter
			// where the code sits in the frame.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)))
					.getText();
		} catch (ReaderException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void onResult(String text) {
		// A result that arrives after onPause closed the camera is dropped, so nothing opens from
		// a paused scanner.
		if (camera == null) {
			return;
		}
		// The sound is on unless the user turned "user_key_audio" off.
		if (SharedPreferencesUtil.getBoolean(this, "user_key_audio", true)) {
			spool.play(sound, 1, 1, 0, 0, 1);
		}
		if (text.startsWith(MyConstants.MY_CARD_TEXTURL)) {
			// Whatever follows the card prefix is taken as the user id; prefix plus "42" opens the
			// profile of user 42.
			String user_id = text.substring(MyConstants.MY_CARD_TEXTURL.length());
			SkipToActivity.gotoProfile(this, this, user_id, "", "");
			finish();
		} else if (text.startsWith("http")) {
			SkipToActivity.gotoBrowserActivity(this, this, text, "浏览器");
			finish();
		} else {
			// Plain text: show it and scan again a little later.
			txtResult.setText(text);
			MyMethods.showMsg(text, this);
			mHandler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
		}
	}

	@Override
	public void onBackPressed() {
		SkipToActivity.Exit(this, 0);
	}

	/**
	 * Darkens the preview around a square scan frame.
	 */
	public static class ViewfinderView extends View {
		/**
		 * Reused on every draw so onDraw allocates nothing.
		 */
		private final Paint paint = new Paint();
		private final Rect frame = new Rect();

		public ViewfinderView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int width = getWidth(), height = getHeight();
			// The frame is a centred square three fifths of the shorter side; on 1080x1920 side is
			// 648, giving left 216, top 636, right 864 and bottom 1284.
			int side = Math.min(width, height) * 3 / 5;
			frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2,
					(height + side) / 2);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(R.color.viewfinder_mask));
			// Four mask strips cover the area outside the frame: full-width bands above and below,
			// and side pieces level with the frame.
			canvas.drawRect(0, 0, width, frame.top, paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
			canvas.drawRect(0, frame.bottom, width, height, paint);
			paint.setColor(getResources().getColor(R.color.viewfinder_laser));
			int middle = frame.centerY();
			// A 2 px line across the frame's vertical centre, inset 4 px from each side.
			canvas.drawRect(frame.left + 4, middle - 1, frame.right - 4, middle + 1, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(getResources().getColor(R.color.viewfinder_frame));
			canvas.drawRect(frame, paint);
		}
	}
}
