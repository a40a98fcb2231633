/*
 * Feeds the conversation list from a caller-owned list of Chat rows. getView reuses row views
 * through a ViewHolder kept in the view tag, then fills in the name (with the friend remark name
 * looked up through IFriendsImpl), content, date, unread badge and send status. It then picks
 * between a single avatar and a grid of up to four room member avatars. For partner and interest
 * rows the avatar gets a click listener that packs the row's ids into a Bundle and sends it to the
 * caller's handler.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Chat;
import com.quavevex.Model.GroupMember;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;

import java.util.List;

/**
 * 聊天列表适配器: one row per conversation (partner, room "30", interest group "40") or the
 * group-helper row (type 1). The list belongs to the caller. Avatar taps go to the handler:
 * what 2 {interest_id} for "40" rows, what 3 {user_id, user_nickname, user_avatar} for partners.
 */
public class ChatListAdapter extends BaseAdapter {
	/**
	 * Not copied; the caller must call notifyDataSetChanged after changing it.
	 */
	private List<Chat> list;
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	private ImageLoader imageloader;
	private IFriends ifriends;
	/**
	 * Holds the holder of the row being bound, and is only meaningful during the current getView
	 * call.
	 */
	private ViewHolder holder = null;

	public ChatListAdapter(Context context, List<Chat> data, ImageLoader imageloader, Activity activty, Handler mHandler) {
		mContext = context;
		list = data;
		this.imageloader = imageloader;
		mActivity = activty;
		this.mHandler = mHandler;
		ifriends = new IFriendsImpl(mContext);
	}

	public int getCount() {
		// A null list shows an empty list instead of crashing the ListView.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so they shift whenever the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes a non-null list; getView is only asked for when getCount is above zero.
		final Chat object = list.get(position);
		if (convertView == null) {
			// Inflated without a parent, so the root layout params of the item layout are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_list_item, null);
			holder = new ViewHolder();
			holder.user_avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.group_avatar_img_layout = (LinearLayout) convertView.findViewById(R.id.group_avatar_img_layout);
			holder.group_avatar_bottom_layout = (LinearLayout) convertView.findViewById(R.id.group_avatar_bottom_layout);
			holder.group_avatar_img[0] = (ImageView) convertView.findViewById(R.id.group_avatar_img01);
			holder.group_avatar_img[1] = (ImageView) convertView.findViewById(R.id.group_avatar_img02);
			holder.group_avatar_img[2] = (ImageView) convertView.findViewById(R.id.group_avatar_img03);
			holder.group_avatar_img[3] = (ImageView) convertView.findViewById(R.id.group_avatar_img04);
			holder.unread_num = (TextView) convertView.findViewById(R.id.unread_num);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.item_devider = (ImageView) convertView.findViewById(R.id.item_devider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Null fields become "" so the equals checks and EmotionContants.replace below never see
		// null.
		String from = object.getmessage_from() == null ? "" : object.getmessage_from();
		String nickname = object.getnickname() == null ? "" : object.getnickname();
		// Partners show their remark name when one is saved.
		if (object.gettype() == 0 && !from.equals("30") && !from.equals("40") && object.getuser_id() != null) {
			nickname = MyMethods.getFriendsNickname(nickname, object.getuser_id(), ifriends);
		}
		// Emotion codes become images, sized at 18 dp for names and 15 dp for the message preview.
		holder.nickname.setText(EmotionContants.replace(nickname, mContext, MyMethods.dip2px(mContext, 18)));
		holder.content.setText(EmotionContants.replace(object.getcontent() == null ? "" : object.getcontent(), mContext, MyMethods.dip2px(mContext, 15)));
		holder.date.setText(object.getdate() == null ? "" : object.getdate());
		// Unread badge, hidden at 0.
		if (object.getunread_num() > 0) {
			// Counts above 99 are capped, e.g. 150 shows "99+" and 7 shows "7".
			holder.unread_num.setText(object.getunread_num() > 99 ? "99+" : String.valueOf(object.getunread_num()));
			holder.unread_num.setVisibility(View.VISIBLE);
		} else {
			holder.unread_num.setVisibility(View.GONE);
		}
		// Upload state of the last message: 1 sending, 3 failed.
		if (object.gettype() == 0 && object.getstatus() == 1) {
			holder.status.setImageResource(R.drawable.chatroom_sending);
			holder.status.setVisibility(View.VISIBLE);
		} else if (object.gettype() == 0 && object.getstatus() == 3) {
			holder.status.setImageResource(R.drawable.chatroom_sendfailure);
			holder.status.setVisibility(View.VISIBLE);
		} else {
			holder.status.setVisibility(View.GONE);
		}
		// Avatar: rooms show up to four member avatars in a grid, the rest one picture.
		List<GroupMember> members = (object.gettype() == 0 && from.equals("30") && object.getgroup() != null) ? object.getgroup().getlist() : null;
		int size = members == null ? 0 : Math.min(members.size(), 4);
		// Two or more members give the grid. With 2 the bottom row is hidden; with 3 the bottom
		// row shows and the fourth slot is hidden; with 6 all four slots show.
		if (size > 1) {
			holder.user_avatar.setVisibility(View.GONE);
			holder.group_avatar_img_layout.setVisibility(View.VISIBLE);
			holder.group_avatar_bottom_layout.setVisibility(size > 2 ? View.VISIBLE : View.GONE);
			for (int i = 0; i < 4; i++) {
				if (i < size) {
					// Each slot gets its own image load keyed to this row view, so a recycled row
					// shows its new members.
					imageloader.loadingImage(convertView, holder.group_avatar_img[i], members.get(i).getuser_avatar(), 0, R.drawable.avatar_man);
					holder.group_avatar_img[i].setVisibility(View.VISIBLE);
				} else {
					holder.group_avatar_img[i].setVisibility(i < 2 ? View.INVISIBLE : View.GONE);
				}
			}
		} else {
			holder.group_avatar_img_layout.setVisibility(View.GONE);
			holder.user_avatar.setVisibility(View.VISIBLE);
			// The group-helper row uses its own placeholder icon.
			if (object.gettype() == 1) {
				imageloader.loadingImage(convertView, holder.user_avatar, object.getavatar(), 0, R.drawable.interest_help_chat_icon);
			} else if (size == 1) {
				imageloader.loadingImage(convertView, holder.user_avatar, members.get(0).getuser_avatar(), 0, R.drawable.avatar_man);
			} else if (from.equals("30")) {
				imageloader.loadingImage(convertView, holder.user_avatar, object.getavatar(), 0, R.drawable.group_avatar_default);
			} else {
				imageloader.loadingImage(convertView, holder.user_avatar, object.getavatar(), 0, R.drawable.avatar_man);
			}
		}
		// Rooms and the helper row leave the tap to the row itself.
		if (object.gettype() == 1 || from.equals("30")) {
			holder.user_avatar.setOnClickListener(null);
			// The listener is cleared as well as made unclickable, because a recycled view may
			// still hold one from a partner row.
			holder.user_avatar.setClickable(false);
		} else {
			// A new listener is made on each bind so it captures this row's Chat, not the one the
			// recycled view showed before.
			holder.user_avatar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					// Reads message_from again; a null value counts as a partner and sends what 3.
					if ("40".equals(object.getmessage_from())) {
						msg.what = 2;
						bundle.putString("interest_id", object.getim_interest_id());
					} else {
						msg.what = 3;
						bundle.putString("user_id", object.getuser_id());
						bundle.putString("user_nickname", object.getnickname());
						bundle.putString("user_avatar", object.getavatar());
					}
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
		}
		// The divider is hidden under the last row only.
		holder.item_devider.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * The four grid images are indexed 0 to 3 in the same order as the first four members.
	 */
	public final class ViewHolder {
		ImageView user_avatar, status, item_devider;
		ImageView[] group_avatar_img = new ImageView[4];
		LinearLayout group_avatar_img_layout, group_avatar_bottom_layout;
		TextView unread_num, nickname, content, date;
	}
}
