/*
 * Builds each row of a group list: an alphabetical section header, the group's name, and an avatar
 * tile made from up to four member avatars. getView reads the Group at the position and the one
 * before it to decide whether the header shows, then picks an avatar layout from the member count.
 * Rows are recycled through a ViewHolder kept in the view's tag, so each visibility set here has
 * to be set again on every bind. A tap on the avatar area opens the group's settings by room id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevex.DataManage.EmotionContants;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Group;
import com.quavevex.Model.GroupMember;
import com.quavevex.R;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.List;

//群组列表适配器
public class GroupListAdapter extends BaseAdapter {
	/**
	 * Groups in display order; the header logic relies on groups that share a key name sitting
	 * next to each other.
	 */
	private List<Group> list; 
	private List<GroupMember> list0;//子数组
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	private ImageLoader imageloader;
	/**
	 * Holds the row most recently bound; it is reassigned on every getView call.
	 */
	private ViewHolder holder = null;

	public GroupListAdapter(Context context, List<Group> data, Activity activty, Handler mHandler, ImageLoader imageloader) {
		mContext = context;
		mActivity = activty;
		list = data;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Group object = list.get(position);
		// A new row is inflated and its child views are looked up once, then the holder is stored
		// as the tag so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
			holder = new ViewHolder();
			holder.list_item_divider = (TextView) convertView.findViewById(R.id.list_item_divider);
			holder.group_avater_img_lonely = (ImageView) convertView.findViewById(R.id.group_avatar_img_lonely);
			holder.group_avatar_img01 = (ImageView) convertView.findViewById(R.id.group_avatar_img01);
			holder.group_avatar_img02 = (ImageView) convertView.findViewById(R.id.group_avatar_img02);
			holder.group_avatar_img03 = (ImageView) convertView.findViewById(R.id.group_avatar_img03);
			holder.group_avatar_img04 = (ImageView) convertView.findViewById(R.id.group_avatar_img04);
			holder.group_nickname = (TextView) convertView.findViewById(R.id.group_nickname);
			holder.group_avatar_layout =  (RelativeLayout) convertView.findViewById(R.id.group_avatar_layout);
			holder.group_avatar_img_layout = (LinearLayout)convertView.findViewById(R.id.group_avatar_img_layout);
			holder.group_avatar_top_layout = (LinearLayout)convertView.findViewById(R.id.group_avatar_top_layout);
			holder.group_avatar_bottom_layout = (LinearLayout)convertView.findViewById(R.id.group_avatar_bottom_layout);
			holder.list_item_divider_line = (ImageView) convertView.findViewById(R.id.list_item_divider_line);
			holder.list_item_divider_line2 = (ImageView) convertView.findViewById(R.id.list_item_divider_line2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(position == 0){//第一个显示标题
			holder.list_item_divider.setVisibility(View.VISIBLE);
			holder.list_item_divider_line.setVisibility(View.VISIBLE);
			holder.list_item_divider_line2.setVisibility(View.GONE);
		}else{
			// Comparing with the previous group's key name shows the header only where the key
			// changes: for key names A, A, B the header is shown, then hidden with the second
			// divider line shown instead, then shown again.
			if(object.getkeyname().equals(list.get(position -1).getkeyname())){//同一字母，隐藏标题
				holder.list_item_divider.setVisibility(View.GONE);
				holder.list_item_divider_line.setVisibility(View.GONE);
				holder.list_item_divider_line2.setVisibility(View.VISIBLE);
			}else{
				holder.list_item_divider.setVisibility(View.VISIBLE);
				holder.list_item_divider_line.setVisibility(View.VISIBLE);
				holder.list_item_divider_line2.setVisibility(View.GONE);
			}
		}
		// The text is set even when the header is hidden, so a recycled row always carries the
		// current key.
		holder.list_item_divider.setText(object.getkeyname());
		
		// The listener is replaced on each bind so a recycled row opens the room of the group it
		// now shows, not an earlier one.
		holder.group_avatar_layout.setOnClickListener(new View.OnClickListener() {//群组跳转
			public void onClick(View v) {
				SkipToActivity.gotoGroupSettingActivity(mContext, mActivity, object.getroom_id());//完整群组版
			}
		});
		// The member count drives the avatar layout below; for example, three members fill the top
		// row and the bottom row, with the fourth image hidden.
		int list_size = object.getlist().size();
		holder.group_nickname.setText(EmotionContants.replace(object.getroom_name(), mContext,  MyMethods.dip2px(mContext, 20)));
		
		// Empty strings mark slots with no member, so only the first min(count, 4) avatars are
		// loaded; a group of six members loads members 0 to 3.
		String group_avatar_01 = "", group_avatar_02 = "", group_avatar_03 = "", group_avatar_04 = "";
		if(list_size > 0)
			group_avatar_01 = object.getlist().get(0).getuser_avatar();
		if(list_size > 1)
			group_avatar_02 = object.getlist().get(1).getuser_avatar();
		if(list_size > 2)
			group_avatar_03 = object.getlist().get(2).getuser_avatar();
		if(list_size > 3)
			group_avatar_04 = object.getlist().get(3).getuser_avatar();
		

		// With one member, the single large image replaces the grid.
		if(list_size == 1){
			holder.group_avater_img_lonely.setVisibility(View.VISIBLE);
			holder.group_avatar_img_layout.setVisibility(View.GONE);
			if(!group_avatar_01.equals(""))
				imageloader.loadingImage(convertView, holder.group_avater_img_lonely, group_avatar_01, 0, R.drawable.avatar_man);
		}
		// Two members use only the top row of the grid.
		if(list_size == 2){
			holder.group_avater_img_lonely.setVisibility(View.GONE);
			holder.group_avatar_img_layout.setVisibility(View.VISIBLE);
			holder.group_avatar_top_layout.setVisibility(View.VISIBLE);
			holder.group_avatar_bottom_layout.setVisibility(View.GONE);//设置底部头像为空 
		}
		
		if(list_size == 3){
			holder.group_avater_img_lonely.setVisibility(View.GONE);
			holder.group_avatar_img_layout.setVisibility(View.VISIBLE);
			holder.group_avatar_top_layout.setVisibility(View.VISIBLE);
			holder.group_avatar_bottom_layout.setVisibility(View.VISIBLE);
			
			holder.group_avatar_img04.setVisibility(View.GONE);//设置头像04为空 
		}
		
		// Four or more members show both rows with all four slots.
		if(list_size > 3){
			holder.group_avater_img_lonely.setVisibility(View.GONE);
			holder.group_avatar_img_layout.setVisibility(View.VISIBLE);
			holder.group_avatar_top_layout.setVisibility(View.VISIBLE);
			holder.group_avatar_bottom_layout.setVisibility(View.VISIBLE);
		}
		
		//加载图片
		if(!group_avatar_01.equals("")){
			imageloader.loadingImage(convertView, holder.group_avatar_img01, group_avatar_01, 0, R.drawable.avatar_man);
			holder.group_avatar_img01.setVisibility(View.VISIBLE);//设置头像01可以显示
		}
		if(!group_avatar_02.equals("")){
			imageloader.loadingImage(convertView, holder.group_avatar_img02, group_avatar_02, 0, R.drawable.avatar_man);
			holder.group_avatar_img02.setVisibility(View.VISIBLE);//设置头像02可以显示
		}
		if(!group_avatar_03.equals("")){
			imageloader.loadingImage(convertView, holder.group_avatar_img03, group_avatar_03, 0, R.drawable.avatar_man);
			holder.group_avatar_img03.setVisibility(View.VISIBLE);//设置头像03可以显示
		}
		if(!group_avatar_04.equals("")){
			imageloader.loadingImage(convertView, holder.group_avatar_img04, group_avatar_04, 0, R.drawable.avatar_man);
			holder.group_avatar_img04.setVisibility(View.VISIBLE);//设置头像04可以显示
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so getView reaches them without searching the layout again.
	 */
	public final class ViewHolder {
		public TextView list_item_divider;
		public ImageView group_avater_img_lonely;
		public ImageView group_avatar_img01,group_avatar_img02,group_avatar_img03,group_avatar_img04;
		public TextView group_nickname;
		public RelativeLayout  group_avatar_layout;
		public LinearLayout group_avatar_img_layout, group_avatar_top_layout, group_avatar_bottom_layout;
		public ImageView list_item_divider_line,list_item_divider_line2;
	}

	/**
	 * A null list counts as empty.
	 */
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	public Object getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	/**
	 * The id is only the position, so ids do not follow groups when the list changes.
	 */
	public long getItemId(int position) {
		return position;
}
}
