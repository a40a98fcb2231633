/*
 * Records microphone audio to a file with MediaRecorder and reports progress through one Handler.
 * recordTime starts a timer that sends the elapsed seconds once per second. startMediaRecorder
 * prepares and starts recording on a new thread, then polls the amplitude every 100 ms as a level
 * from 0 to 11. stopMediaRecorder clears isrecord, which ends that polling loop, and releases the
 * recorder. cancelTime must follow recordTime, because the timer is only created there.
 */
package com.quavevex.Class;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RecordUtil {

	private Context                mContext;

	private MediaRecorder mMediaRecorder;

	private File                   mRecAudioFile;                                                          // 录制的音频文件

	private Handler                mhandler;

	private Timer timer;

	/**
	 * Incremented on the timer thread and reset to 0 by each recordTime call.
	 */
	private int recordtime          = 0;                                                                    // 录音计时（秒）

	/**
	 * Volatile because the stop thread writes it while the polling thread reads it in its loop
	 * condition.
	 */
	private volatile boolean        isrecord        = false;

	/**
	 * Clearing the reference lets later null checks treat the recorder as gone.
	 */
	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	public RecordUtil(Context context, Handler handler) {
		this.mhandler = handler;
		this.mContext = context;
	}

	// 录音计时，每秒通知一次
	public void recordTime(final int what) {

		recordtime = 0;
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				recordtime++;

				Bundle bundle = new Bundle();
				bundle.putInt("recordtime", recordtime);

				Message msg = new Message();
				msg.setData(bundle);
				msg.what = what;
				mhandler.sendMessage(msg);

			}
		};
		// A daemon timer. The first message comes after 1 s and carries 1, then 2, 3 and so on
		// each second.
		timer = new Timer(true);
		timer.schedule(mTimerTask, 1000, 1000);
	}

	public void cancelTime() {
		// Requires a prior recordTime call; otherwise timer is null.
		timer.cancel();
	}

	/**
	 * MediaRecorder 录音
	 * 
	 * @param SDPATH
	 * @param fileName
	 *            例如 "11.amr"
	 * @param type
	 * @param what
	 *            音量通知的消息号，-1 表示不通知
	 */
	public void startMediaRecorder(final String SDPATH, final String fileName,
			final int type, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					try {
						// Any previous recorder is stopped and then released in finally, even when
						// stop throws. That failure is only printed, so a new recording still
						// starts.
						if (mMediaRecorder != null) {
							try {
								mMediaRecorder.stop();
							} finally {
								releaseRecorder();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					mMediaRecorder = new MediaRecorder(); // 音频录制
					mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音源麦克风的声音传递源
					// Type 0 uses the default format with AAC when the SDK level is above 8,
					// otherwise AMR_NB. Type 1 uses raw AMR at 6500 bps. Any other type sets no
					// format or encoder.
					if (type == 0) {
						mMediaRecorder
								.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT); // 默认输出格式
						if (Integer.parseInt(Build.VERSION.SDK) > 8) {
							mMediaRecorder
									.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 采样输出格式
						} else {
							mMediaRecorder
									.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						}
					} else if (type == 1) {
						mMediaRecorder
								.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR); // 设置输出格式amr
						mMediaRecorder.setAudioEncodingBitRate(6500);
						mMediaRecorder
								.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 采样输出格式
					}
					// The path is plain concatenation, so SDPATH must end with a separator, for
					// example "/sdcard/rec/" + "11.amr".
					mRecAudioFile = new File(SDPATH + fileName);
					mMediaRecorder.setOutputFile(mRecAudioFile
							.getAbsolutePath());

					mMediaRecorder.prepare();
					mMediaRecorder.start(); // 开始录制
					// Set only after start succeeds. On any failure the recorder is released
					// instead.
					isrecord = true;
				} catch (IOException e) {
					e.printStackTrace();
					releaseRecorder();
				} catch (Exception e) {
					e.printStackTrace();
					releaseRecorder();
				}

				// A what of -1 skips level reporting entirely; otherwise the loop runs until
				// stopMediaRecorder clears isrecord.
				while (isrecord && what != -1) {
					try {
						Thread.sleep(100);

						if (mMediaRecorder != null) {

							// Multiplying before dividing keeps integer precision. For example,
							// amplitude 16384 gives 12*16384/32768 = 6, and the maximum 32767
							// gives 11.
							int level = 12 * mMediaRecorder.getMaxAmplitude()
									/ 32768;

							Bundle bundle = new Bundle();
							bundle.putInt("level", level);
							Message msg = new Message();
							msg.setData(bundle);
							msg.what = what;
							mhandler.sendMessage(msg);
						}

					} catch (InterruptedException e) {
						e.printStackTrace();

					} catch (RuntimeException e) {
						e.printStackTrace();

					} catch (Exception e) {
						e.printStackTrace();

					}

				}

			}
		}).start();

	}

	/**
	 * 结束录音
	 */
	public void stopMediaRecorder() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The recorder is stopped only if the output file exists. Even if stop throws,
					// finally still ends the polling loop and releases the recorder.
					if (mRecAudioFile != null && mRecAudioFile.exists()) {
						try {
							mMediaRecorder.stop();
						} finally {
							isrecord = false;
							releaseRecorder();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

}
