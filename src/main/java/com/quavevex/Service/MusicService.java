/*
 * Plays a looping sound, from either an app resource or a recorded file, and stops it on every
 * start command and on destroy. Each startMusic sets the audio mode from the user_isshowheadphone
 * preference and builds the player on a new thread, storing it in mediaPlayer. stopMusic releases
 * that player and restores MODE_RINGTONE.
 */
package com.quavevex.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MusicService extends Service {

	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The type and value extras are read but not kept, and every start command stops playback.
		if (intent != null && intent.getExtras() != null) {
			intent.getExtras().getInt("type");
			intent.getExtras().getString("value");
		}
		stopMusic();
	}

	@Override
	public void onDestroy() {
		stopMusic();
		super.onDestroy();
	}

	public void startMusic(final Context context, final Integer resid) {
		boolean isshowheadphone = SharedPreferencesUtil.getBoolean(this,"user_isshowheadphone", false);
		// true selects MODE_IN_CALL, otherwise MODE_RINGTONE; stopMusic later resets the mode to
		// MODE_RINGTONE.
		if (isshowheadphone) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			audioManager.setMode(AudioManager.MODE_RINGTONE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The field is set from this worker thread, so stopMusic sees the player only
				// after this assignment.
				mediaPlayer = MediaPlayer.create(context, resid);
				mediaPlayer.setLooping(true);
				try {
					if(mediaPlayer != null) {
						// MediaPlayer.create returns an already prepared player, so after stop it
						// has to be prepared again before start.
						mediaPlayer.stop(); 
					}
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void startMusic(final String filename) {
		boolean isshowheadphone = SharedPreferencesUtil.getBoolean(this,"user_isshowheadphone", false);
		if (isshowheadphone) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			audioManager.setMode(AudioManager.MODE_RINGTONE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInputStream fis = null;
				try {
					// The file name is resolved under MyConstants.path_record.
					File file = new File(MyConstants.path_record+filename);
					fis = new FileInputStream(file);
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setLooping(true);
					mediaPlayer.setDataSource(fis.getFD());
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// MediaPlayer lets the caller close the descriptor once setDataSource returns,
					// so playback continues after this close.
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	public void stopMusic() {
		try {
			// Does nothing when no player exists, so the service can call it before any start and
			// again on destroy.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				audioManager.setMode(AudioManager.MODE_RINGTONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
