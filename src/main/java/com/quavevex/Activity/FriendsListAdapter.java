/*
 * Binds a list of Friends into rows that carry a section header, a gender icon, an age, a
 * constellation, an avatar and emoticon-rendered text. Each getView call decides whether its row
 * opens a new section by comparing the item with the one just before it. In mode 2, consecutive
 * items with read status "10" form their own section with a fixed label. Otherwise rows are
 * grouped by equal keyname. setMode changes the grouping for rows bound from then on, and the
 * getCount and getItem accessors both answer null or empty when no list was given.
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

import com.quavevex.DataManage.EmotionContants;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Friends;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private List<Friends> list;
	public  Handler mHandler ;
	private ImageLoader imageloader ;

	/**
	 * Reassigned on every getView call; the per-row holder really lives in each row view's tag, so
	 * this field only points at the row currently being bound.
	 */
	ViewHolder holder = null;

	/**
	 * Mode 2 turns on the read-status section; any other value groups rows only by keyname.
	 */
	private int MODE = 0;

	public FriendsListAdapter(Context context, List<Friends> data, Activity activty, Handler mHandler, ImageLoader imageloader) {
		this.mContext = context;
		this.mActivity = activty;
		this.list = data;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Friends object=(Friends) list.get(position);
		// A new row inflates the layout and caches its child views in a holder stored as the tag;
		// a recycled row reuses that holder, so every visibility set below must cover both
		// branches or stale state from a previous item would show.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_list_item, null);
			holder=new ViewHolder();
			holder.list_item_divider = (TextView) convertView.findViewById(R.id.list_item_divider);
			holder.user_sex_bg = (LinearLayout) convertView.findViewById(R.id.user_sex_bg);
			holder.user_avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.user_sex = (ImageView) convertView.findViewById(R.id.user_sex);
			holder.user_login_type = (ImageView) convertView.findViewById(R.id.user_login_type);
			holder.user_stauts = (TextView) convertView.findViewById(R.id.user_stauts);
			holder.user_nickname = (TextView) convertView.findViewById(R.id.user_nickname);
			holder.user_age = (TextView) convertView.findViewById(R.id.user_age);
			holder.user_constellation = (TextView) convertView.findViewById(R.id.user_constellation);
			holder.user_content = (TextView) convertView.findViewById(R.id.user_content);
			holder.list_item_divider_line = (ImageView) convertView.findViewById(R.id.list_item_divider_line);
			holder.list_item_divider_line2 = (ImageView) convertView.findViewById(R.id.list_item_divider_line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		
		// A header is shown (label plus full divider line, short line hidden) at position 0 or
		// when this row starts a new run, and hidden (short line shown) when it continues the
		// previous row's run.
		if(object.getread_status().equals("10") && MODE == 2){
			if(position == 0){
				holder.list_item_divider.setVisibility(View.VISIBLE);
				holder.list_item_divider_line.setVisibility(View.VISIBLE);
				holder.list_item_divider_line2.setVisibility(View.GONE);
			}
			else {
				// Example in mode 2: read statuses "10","10","1" give header, no header for row 1
				// because row 0 is also "10", then the else branch below decides row 2.
				if(object.getread_status().equals("10") && list.get(position-1).getread_status().equals("10")){
					holder.list_item_divider.setVisibility(View.GONE);
					holder.list_item_divider_line.setVisibility(View.GONE);
					holder.list_item_divider_line2.setVisibility(View.VISIBLE);
				}else {
					holder.list_item_divider.setVisibility(View.VISIBLE);
					holder.list_item_divider_line.setVisibility(View.VISIBLE);
					holder.list_item_divider_line2.setVisibility(View.GONE);
				}
			}
			holder.list_item_divider.setText("新增粉丝");
		}else {
			if(position == 0){
				holder.list_item_divider.setVisibility(View.VISIBLE);
				holder.list_item_divider_line.setVisibility(View.VISIBLE);
				holder.list_item_divider_line2.setVisibility(View.GONE);
			}
			else {
				// Keyname groups: keynames A, A, B give header, hidden header, header; in mode 2 a
				// row after a "10" row always gets a header even with the same keyname, because
				// the previous row belongs to the read-status section.
				if(object.getkeyname().equals(list.get(position-1).getkeyname()) && !(MODE == 2 && list.get(position-1).getread_status().equals("10"))){
					holder.list_item_divider.setVisibility(View.GONE);
					holder.list_item_divider_line.setVisibility(View.GONE);
					holder.list_item_divider_line2.setVisibility(View.VISIBLE);
				}else {
					holder.list_item_divider.setVisibility(View.VISIBLE);
					holder.list_item_divider_line.setVisibility(View.VISIBLE);
					holder.list_item_divider_line2.setVisibility(View.GONE);
				}
			}
			holder.list_item_divider.setText(object.getkeyname());
		}
		
		// Any gender value other than "male" takes the female icon and pink colors.
		if(object.getuser_gender().equals("male")){
			holder.user_sex.setImageResource(R.drawable.hulu_male);
			holder.user_age.setTextColor(mContext.getResources().getColor(R.color.hulu_list_blue));
			holder.user_constellation.setTextColor(mContext.getResources().getColor(R.color.hulu_list_blue));
		}else {
			holder.user_sex.setImageResource(R.drawable.hulu_female);
			holder.user_age.setTextColor(mContext.getResources().getColor(R.color.hulu_list_pink));
			holder.user_constellation.setTextColor(mContext.getResources().getColor(R.color.hulu_list_pink));
		}
		
		
		
		// A fresh listener is set on every bind and captures this row's item, so a recycled view
		// never opens the profile of the item it showed before.
		holder.user_avatar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SkipToActivity.gotoProfile(mContext, mActivity, object.getuser_id(), object.getuser_nickname(), object.getuser_avatar());
			}			
		});
		
		// The avatar URL is loaded into the avatar view, with R.drawable.avatar_man as the
		// drawable argument.
		imageloader.loadingImage(convertView, holder.user_avatar, object.getuser_avatar(),0,R.drawable.avatar_man);
		
		holder.user_age.setText(object.getuser_age());
		// An age of "0" hides the age text; the constellation is hidden likewise when it is empty.
		if(object.getuser_age().equals("0")){
			holder.user_age.setVisibility(View.GONE);
		}else {
			holder.user_age.setVisibility(View.VISIBLE);
		}
		
		holder.user_constellation.setText(object.getuser_constellation());
		if(object.getuser_constellation().equals("")){
			holder.user_constellation.setVisibility(View.GONE);
		}else {
			holder.user_constellation.setVisibility(View.VISIBLE);
		}
		
		// Signature and remark name go through EmotionContants.replace with 16dp and 20dp
		// respectively, converted to pixels, as the size argument.
		holder.user_content.setText(EmotionContants.replace(object.getuser_signature(), mContext , MyMethods.dip2px(mContext, 16)));
		
		holder.user_nickname.setText(EmotionContants.replace(object.getuser_remarkname(), mContext , MyMethods.dip2px(mContext, 20)));
		
		holder.user_login_type.setVisibility(View.GONE);
		
		
		return convertView;
	}

	public final class ViewHolder{  
	    TextView list_item_divider;
	    LinearLayout user_sex_bg;
		ImageView user_avatar;
		ImageView user_sex;
		ImageView user_login_type;
		TextView user_stauts;
		TextView user_nickname;
		TextView user_age;
		TextView user_constellation;
		TextView user_content;
	    ImageView list_item_divider_line; 
		ImageView list_item_divider_line2; 
	}

	
	
	/**
	 * Takes effect only as rows are bound again through getView.
	 */
	public void setMode(int mode){
		this.MODE = mode;
	}

	@Override
	public int getCount() {
		 return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		 // With a null list this returns null; otherwise position must be within the list's range.
		 return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it does not stay attached to an item when the list
		// changes.
		return position;
	}
}
