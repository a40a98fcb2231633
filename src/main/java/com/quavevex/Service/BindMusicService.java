package com.quavevex.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;

/**
 * Bound player for chat voice messages: plays one cached file once and tells the caller's
 * handler when it is done. The earpiece setting routes it to the phone's receiver.
 */
public class BindMusicService extends Service {

	private final IBinder binder = new MyBinder();
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;

	public class MyBinder extends Binder {
		public BindMusicService getService() {
			return BindMusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	/**
	 * Plays path_record + getSoundName(url, type); handler gets an empty message "what" when
	 * playback ends or fails.
	 */
	public void play(String url, int type, final Handler handler, final int what) {
		stop();
		boolean isshowheadphone = SharedPreferencesUtil.getBoolean(this, "user_isshowheadphone", false);
		if (isshowheadphone) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		audioManager.setSpeakerphoneOn(!isshowheadphone);
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		try {
			player.setAudioStreamType(isshowheadphone ? AudioManager.STREAM_VOICE_CALL
					: AudioManager.STREAM_MUSIC);
			player.setDataSource(MyConstants.path_record + MyMethods.getSoundName(url, type));
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finished(player, handler, what);
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int extra1, int extra2) {
					finished(player, handler, what);
					return true;
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			finished(player, handler, what);
		}
	}

	private void finished(MediaPlayer player, Handler handler, int what) {
		// A player already replaced by a later play() or stop() reports nothing.
		if (player != mediaPlayer) {
			return;
		}
		stop();
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public void stop() {
		try {
			if (mediaPlayer != null) {
				MediaPlayer player = mediaPlayer;
				mediaPlayer = null;
				player.release();
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
