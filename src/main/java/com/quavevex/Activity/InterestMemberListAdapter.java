/*
 * Binds a list of InterestMember records to rows of a list view, reusing inflated rows through a
 * ViewHolder kept in each row's tag. For each row it sets gender-coloured labels, hides an empty
 * age or constellation, shows at most one login-source icon, and wires the avatar to open that
 * member's profile. When edit mode is on, the row's delete button posts a message to the caller's
 * Handler rather than removing anything itself. The caller's handler does the deletion, so the
 * list passed in stays owned by the caller and is read live on every bind.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.InterestMember;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

public class InterestMemberListAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	/**
	 * Replaced in the constructor by the caller's list itself, not a copy, so changes the caller
	 * makes show up on the next bind; if the caller passes null, getCount reports zero rows.
	 */
	private List<InterestMember> list = new ArrayList<InterestMember>();
	private IFriends ifriends;
	/**
	 * Read on every getView call, so a change made through setisEdit only affects rows bound after
	 * it.
	 */
	private boolean isEdit;
	private ImageLoader imageloader;
	/**
	 * Shared across calls and reassigned on each getView; the click listeners capture the row's
	 * member and position instead, so they do not depend on this field.
	 */
	private ViewHolder holder = null;
	/**
	 * Receives delete requests from rows as a Message with what set to 2.
	 */
	private Handler mHandler;

	public final class ViewHolder {
		LinearLayout user_sex_bg;
		ImageView user_avatar;
		ImageView user_sex;
		ImageView user_login_type;
		ImageView user_delete;
		ImageView item_devider;
		TextView user_stauts;
		TextView user_nickname;
		TextView user_age;
		TextView user_constellation;
		TextView user_content;
	}

	public InterestMemberListAdapter(Context context, List<InterestMember> data,
			Activity activty, Handler mHandler, ImageLoader imageloader) {
		this.mContext = context;
		this.mActivity = activty;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = data;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
		this.ifriends = new IFriendsImpl(mContext);
	}

	public void setisEdit(boolean status) {
		this.isEdit = status;
	}

	public boolean getisEditStatus() {
		return this.isEdit;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured as final so the listeners created below act on this row's member; a recycled
		// view gets new listeners, and so a new member, on its next bind.
		final InterestMember object = list.get(position);
		// A row is inflated and its views looked up only when there is no recycled view; otherwise
		// the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.interestmember_item, null);
			holder = new ViewHolder();
			holder.user_sex_bg = (LinearLayout) convertView
					.findViewById(R.id.user_sex_bg);
			holder.user_avatar = (ImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.user_sex = (ImageView) convertView
					.findViewById(R.id.user_sex);
			holder.user_login_type = (ImageView) convertView
					.findViewById(R.id.user_login_type);
			holder.user_delete = (ImageView) convertView
					.findViewById(R.id.user_delete);
			holder.item_devider = (ImageView) convertView
					.findViewById(R.id.item_devider);
			holder.user_stauts = (TextView) convertView
					.findViewById(R.id.user_stauts);
			holder.user_nickname = (TextView) convertView
					.findViewById(R.id.user_nickname);
			holder.user_age = (TextView) convertView.findViewById(R.id.user_age);
			holder.user_constellation = (TextView) convertView
					.findViewById(R.id.user_constellation);
			holder.user_content = (TextView) convertView
					.findViewById(R.id.user_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**************** User Sex ********************/
		if (object.getuser_gender().equals("male")) {
			holder.user_sex.setImageResource(R.drawable.hulu_male);
			holder.user_age.setTextColor(mContext.getResources().getColor(
					R.color.hulu_list_blue));
			holder.user_constellation.setTextColor(mContext.getResources()
					.getColor(R.color.hulu_list_blue));
		} else {
			holder.user_sex.setImageResource(R.drawable.hulu_female);
			holder.user_age.setTextColor(mContext.getResources().getColor(
					R.color.hulu_list_pink));
			holder.user_constellation.setTextColor(mContext.getResources()
					.getColor(R.color.hulu_list_pink));
		}
		/**************** User Avatar Click ********************/
		holder.user_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipToActivity.gotoProfile(mContext, mActivity,
						object.getuser_id(), object.getuser_nickname(),
						object.getuser_avatar());
			}
		});
		/**************** User Avatar ********************/
		this.imageloader.loadingImage(convertView, holder.user_avatar,
				object.getuser_avatar(), 0, R.drawable.avatar_man);
		/**************** User Age ********************/
		holder.user_age.setText(object.getuser_age());
		// The text is set before the visibility check, so a recycled row that was hidden for "0"
		// becomes visible again once a real age arrives.
		if (object.getuser_age().equals("0")) {
			holder.user_age.setVisibility(View.GONE);
		} else {
			holder.user_age.setVisibility(View.VISIBLE);
		}
		/**************** User Constellation ********************/
		holder.user_constellation.setText(object.getuser_constellation());
		// An empty constellation hides the label; the else branch restores it on recycled rows.
		if (object.getuser_constellation().equals("")) {
			holder.user_constellation.setVisibility(View.GONE);
		} else {
			holder.user_constellation.setVisibility(View.VISIBLE);
		}
		/**************** User Signture ********************/
		holder.user_content.setText(EmotionContants.replace(
				object.getuser_signature(), mContext,
				MyMethods.dip2px(mContext, 15f)));
		/**************** User nickname ********************/
		holder.user_nickname.setText(EmotionContants.replace(
				MyMethods.getFriendsNickname(object.getuser_nickname(),
						object.getuser_id(), ifriends), mContext,
				MyMethods.dip2px(mContext, 19f)));
		/**************** User First Login Type********************/
		holder.user_login_type.setVisibility(View.GONE);
		// The icon is hidden just above so a recycled row never keeps an old one; when both
		// nicknames are non-empty the weibo check runs last, so the weibo icon is the one shown.
		if (!object.getqq_nickname().equals("")) {
			holder.user_login_type.setImageResource(R.drawable.qq_icon);
			holder.user_login_type.setVisibility(View.VISIBLE);
		}
		if (!object.getweibo_nickname().equals("")) {
			holder.user_login_type.setImageResource(R.drawable.weibo_icon);
			holder.user_login_type.setVisibility(View.VISIBLE);
		}
		/**************** User Delete ********************/
		if (isEdit == true) {
			// In edit mode the delete button takes the place of the login icon; rows whose
			// is_admin is "20" get no delete button.
			if (object.getis_admin().equals("20")) {
				// These rows keep whatever login icon the checks above left visible.
				holder.user_delete.setVisibility(View.GONE);
			} else {
				holder.user_login_type.setVisibility(View.GONE);
				holder.user_delete.setVisibility(View.VISIBLE);
			}
		} else {
			holder.user_delete.setVisibility(View.GONE);
		}
		// Set on every bind, even when the button is hidden; the bundle carries to_user_id and the
		// row position for the handler to act on.
		holder.user_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("to_user_id", object.getuser_id());
				bundle.putInt("position", position);
				Message msg = new Message();
				msg.what = 2;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		/**************** User Divider ********************/
		if (position == list.size() - 1) {
			holder.item_devider.setVisibility(View.GONE);
		} else {
			holder.item_devider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return (this.list != null) ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (this.list == null) ? null : this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

}
