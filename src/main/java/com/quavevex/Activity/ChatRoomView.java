/*
 * Handles tap-to-play for voice messages in a chat list, where the playmusic flag marks the single
 * item playing. Each entry point stops the service first, then updates the flags and sends -2 to
 * the given handler.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quavevex.Class.SoundHttpDownloader;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Service.BindMusicService;

import java.util.List;

public class ChatRoomView {
	private Context mContext;
	private Activity mActivity;

	public ChatRoomView(Context context, Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
	}

	/**
	 * This toggles playback of the item at the message's "position". If that item was already
	 * playing, only the flags are cleared. Otherwise it is marked and its sound is played from the
	 * local file, or downloaded first and then played. Without a service, `what` is sent instead
	 * of playing.
	 */
	public void chatRoomPlayMusic(final Handler mHandler,
			List<ChatRoom> dataList, Message msg,
			SoundHttpDownloader sounddownloader,
			final BindMusicService countService, boolean issound, final int what) {
		String sound_url = "";
		int pos = msg.getData().getInt("position");

		if (countService != null) {
			countService.stop();
		}

		if (dataList.get(pos).getplaymusic()) {
			chatRoomListsetfalse(dataList);
		} else {
			chatRoomListsetfalse(dataList);
			dataList.get(pos).setplaymusic(true);
			sound_url = dataList.get(pos).getim_sound();

			if (sounddownloader.isSoundFileExist(sound_url, 0)) {
				if (countService != null) {
					countService.play(sound_url, 0, mHandler, what);
				} else {
					mHandler.sendEmptyMessage(what);
				}
			} else {
				sounddownloader.downSoundFile(sound_url, 0,
						new SoundHttpDownloader.SoundCallback() {
							@Override
							public void soundLoaded(String imageUrl) {
								mHandler.sendEmptyMessage(-2);
								if (countService != null) {
									countService.play(imageUrl, 0, mHandler, what);
								} else {
									mHandler.sendEmptyMessage(what);
								}
							}
						});
			}
		}
		// -2 is sent right after the flags change, even while a download is pending. The download
		// callback sends it again when the file arrives.
		mHandler.sendEmptyMessage(-2);
	}

	public void chatRoomPlayMusicComplete(Handler mHandler,
			List<ChatRoom> dataList, BindMusicService countService) {
		if (countService != null) {
			countService.stop();
		}
		chatRoomListsetfalse(dataList);
		mHandler.sendEmptyMessage(-2);
	}

	/**
	 * Clearing every item keeps at most one item marked as playing.
	 */
	public void chatRoomListsetfalse(List<ChatRoom> dataList) {
		for (ChatRoom chatRoom : dataList) {
			chatRoom.setplaymusic(false);
		}
	}
}
