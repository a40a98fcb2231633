/*
 * Binds a list of User records to rows of the hulu_list_item layout for a list view, reusing
 * recycled rows through a ViewHolder stored in each row's tag. getView picks the gender icon and
 * age/constellation colours, loads the avatar through the shared ImageLoader, and makes a tap on
 * the avatar open that user's profile. Signature and nickname are rendered with emoticon images.
 * Visibility is set on every bind so a recycled row never keeps the state of the user it showed
 * before.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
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
import com.quavevex.Model.User;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.List;

public class HuluListAdapter extends BaseAdapter {
	private List<User> list;
	public Handler mHandler;
	private Context mContext;
	private Activity mActivity;
	private ImageLoader imageloader;
	/**
	 * Reassigned on every getView call, either to a fresh holder for a newly inflated row or to
	 * the one taken back from a recycled row's tag.
	 */
	private ViewHolder holder = null;
	private IFriends ifriends ;

	public HuluListAdapter(Context context, List<User> data,Activity activty, Handler mHandler,ImageLoader imageloader){
		this.mContext = context;
		this.mActivity = activty;
		this.list = data;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
		// Built once per adapter and passed to MyMethods.getFriendsNickname for every row's
		// nickname.
		ifriends = new IFriendsImpl(mContext);
	}

	@Override
	public int getCount() {
		// An adapter built with a null list reports zero rows instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay fixed when the list contents change.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
						ViewGroup paramViewGroup) {
		final User object = list.get(position);
		View view = convertView;
		// Only a new row inflates the layout and runs the findViewById lookups; a recycled row
		// gets its holder back from the tag set below.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.hulu_list_item, null);
			holder = new ViewHolder();
			holder.user_sex_bg = (LinearLayout) view.findViewById(R.id.user_sex_bg);
			holder.user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
			holder.user_sex = (ImageView) view.findViewById(R.id.user_sex);
			holder.user_login_type = (ImageView) view.findViewById(R.id.user_login_type);
			holder.item_devider = (ImageView) view.findViewById(R.id.item_devider);
			holder.user_stauts = (TextView) view.findViewById(R.id.user_stauts);
			holder.user_nickname = (TextView) view.findViewById(R.id.user_nickname);
			holder.user_age = (TextView) view.findViewById(R.id.user_age);
			holder.user_constellation = (TextView) view.findViewById(R.id.user_constellation);
			holder.user_content  = (TextView) view.findViewById(R.id.user_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Any gender other than "male", including an empty string, gets the female icon and pink
		// colours.
		if(object.getuser_gender().equals("male")){//男的
			holder.user_sex.setImageResource(R.drawable.hulu_male);
			holder.user_age.setTextColor(mContext.getResources().getColor(R.color.hulu_list_blue));
			holder.user_constellation.setTextColor(mContext.getResources().getColor(R.color.hulu_list_blue));
		}else{
			holder.user_sex.setImageResource(R.drawable.hulu_female);
			holder.user_age.setTextColor(mContext.getResources().getColor(R.color.hulu_list_pink));
			holder.user_constellation.setTextColor(mContext.getResources().getColor(R.color.hulu_list_pink));
		}
		// The listener is replaced on each bind, so a tap always opens the profile of the user now
		// in this row, not one captured by an earlier bind.
		holder.user_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				SkipToActivity.gotoProfile(mContext, mActivity, object.getuser_id(), object.getuser_nickname(), object.getuser_avatar());
			}
		});
		imageloader.loadingImage(view,holder.user_avatar, object.getuser_avatar(),0,R.drawable.avatar_man);
		holder.user_age.setText(object.getuser_age());
		// An age of "0" hides the age field. Both branches set visibility because a recycled row
		// may still carry the previous user's state.
		if(object.getuser_age().equals("0")){
			holder.user_age.setVisibility(View.GONE);
		}else{
			holder.user_age.setVisibility(View.VISIBLE);
		}
		holder.user_constellation.setText(object.getuser_constellation());
		if(object.getuser_constellation().equals("")){
			holder.user_constellation.setVisibility(View.GONE);
		}else{
			holder.user_constellation.setVisibility(View.VISIBLE);
		}
		// Emoticons are sized at 15dp for the signature and 19dp for the nickname, converted to
		// pixels. The nickname is first resolved by getFriendsNickname from the user id and
		// ifriends.
		holder.user_content.setText(EmotionContants.replace(object.getuser_signature(),mContext,MyMethods.dip2px(mContext, 15)));
		holder.user_nickname.setText(EmotionContants.replace(MyMethods.getFriendsNickname(object.getuser_nickname(), object.getuser_id(), ifriends),mContext,MyMethods.dip2px(mContext, 19)));
		// Hidden first so a row with neither nickname shows no icon. When both qq_nickname and
		// weibo_nickname are non-empty, the weibo icon wins because it is set last.
		holder.user_login_type.setVisibility(View.GONE);
		if(!object.getqq_nickname().equals("")){
			holder.user_login_type.setImageResource(R.drawable.qq_icon);
			holder.user_login_type.setVisibility(ImageView.VISIBLE);
		}
		if(!object.getweibo_nickname().equals("")){
			holder.user_login_type.setImageResource(R.drawable.weibo_icon);
			holder.user_login_type.setVisibility(ImageView.VISIBLE);
		}
		// Only the final row hides its divider. For example, with 5 users position 4 hides it and
		// positions 0 to 3 show it.
		if(position == list.size()-1){
			holder.item_devider.setVisibility(View.GONE);
		}else{
			holder.item_devider.setVisibility(View.VISIBLE);
		}
		return view;
	}


	/**
	 * Caches a row's child views so that rebinding a recycled row skips the findViewById lookups.
	 */
	public final class ViewHolder {
		ImageView user_avatar;
		ImageView user_sex;
		ImageView user_login_type;
		ImageView item_devider;
		TextView user_stauts;
		TextView user_nickname;
		TextView user_age;
		TextView user_constellation;
		TextView user_content;
		LinearLayout user_sex_bg;
	}
}
