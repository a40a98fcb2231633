/*
 * Draws one row per contact friend, with avatar, name, phone and a follow toggle, from the same
 * list object that ContactFriendsActivity refreshes. Rows reuse their views through ViewHolder
 * tags. A tap on the toggle calls the server to follow or unfollow that user, and on success flips
 * the row's friend_status locally and redraws. That status decides which icon the toggle shows.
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
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.Contacts;
import com.quavevex.Model.MyError;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactFriendsAdapter extends BaseAdapter {
	/**
	 * Replaced in the constructor by the caller's list, so any change the activity makes shows up
	 * here after notifyDataSetChanged.
	 */
	private List<Contacts> list = new ArrayList<Contacts>();
	private Handler mHandler;
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ViewHolder holder = null;
	private ImageLoader imageloader;// 图片加载
	private IFriends ifriends;
	private String toUserid;
	boolean isFriend;
	private Toast toast;
	private String UnConcernStr = "已经取消关注";
	private String ConcernStr = "已经添加关注";

	public ContactFriendsAdapter(Context context, List<Contacts> data, Activity activty, Handler handler, ImageLoader imageLoader) {
		mContext = context;
		mActivity = activty;
		mLayoutInflater = LayoutInflater.from(context);
		list = data;
		mHandler = handler;
		imageloader = imageLoader;
		ifriends = new IFriendsImpl(mContext);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final Contacts object = list.get(position);
			if (object == null)
				return null;

			// A new row inflates its views once and keeps them in a ViewHolder tag. A recycled row
			// takes them back from that tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.contacts_item, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.add_btn = (ImageView) convertView.findViewById(R.id.add_btn);
				holder.item_devider = (ImageView) convertView.findViewById(R.id.item_devider);
				holder.name = (TextView) convertView.findViewById(R.id.text_name);
				holder.phone = (TextView) convertView.findViewById(R.id.text_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The remark name is passed through EmotionContants.replace with a size of 20dp
			// converted to pixels.
			holder.name.setText(EmotionContants.replace(object.getuser_remarkname(), mContext, MyMethods.dip2px(mContext, 20.0F)));
			holder.phone.setText(object.getcontact_mobile());
			// avatar_man is the drawable used as the placeholder image.
			imageloader.loadingImage(convertView, holder.avatar, object.getuser_avatar(), 0, R.drawable.avatar_man);
			holder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SkipToActivity.gotoProfile(mContext, mActivity, object.getuser_id(), object.getuser_nickname(), object.getuser_avatar());
				}
			});
			holder.add_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String toUserid = object.getuser_id();
					boolean isFriend = true;
					// Any status other than "20" counts as followed, so a tap on such a row
					// unfollows.
					if (object.getfriend_status().equals("10")) {// 10 = 已关注
						isFriend = true;
					} else if (object.getfriend_status().equals("20")) {
						isFriend = false;
					}
					if (isFriend) {// true就取消关注
						ifriends.UnConcernFriend(MyConstants.user_access_token, toUserid, new UICallBackDao() {

							@Override
							public void callBack(JSONObject responseJson, long mBack) {
								try {
									// 获取error对象
									JSONObject errorJson = responseJson.optJSONObject("error");
									if (errorJson.optString("no").equals("0")) {
										// Cancels the previous toast so that quick repeated taps
										// do not queue up messages.
										if (toast != null)
											toast.cancel();
										toast = MyMethods.showMsg(UnConcernStr, mContext);
										// Only the local row object is changed.
										// notifyDataSetChanged runs getView again, which swaps the
										// icon to the add image.
										object.setfriend_status("20");
										ContactFriendsAdapter.this.notifyDataSetChanged();
									} else {
										MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
										MyMethods.showMsg(error.getinfo(), mContext);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else { // false 就是添加关注
						// Follows a single user by passing one id to the batch follow call.
						ifriends.concernMultiFriend(MyConstants.user_access_token, toUserid, new UICallBackDao() {

							@Override
							public void callBack(JSONObject responseJson, long mBack) {
								try {
									// 获取error对象
									JSONObject errorJson = responseJson.optJSONObject("error");
									if (errorJson.optString("no").equals("0")) {
										if (toast != null)
											toast.cancel();
										toast = MyMethods.showMsg(ConcernStr, mContext);
										object.setfriend_status("10");
										ContactFriendsAdapter.this.notifyDataSetChanged();
									} else {
										MyError error = ResponseDataByJson.respondgetErrorInfo(responseJson);
										MyMethods.showMsg(error.getinfo(), mContext);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			});
			// 10 显示取消关注按钮，20 显示添加关注按钮
			if (object.getfriend_status().equals("20")) {
				holder.add_btn.setImageResource(R.drawable.addbtn_contact_item_add);
			} else {
				holder.add_btn.setImageResource(R.drawable.addbtn_contact_item_minus);
			}
			// The last row hides its divider. Because views are recycled, every other row must set
			// it visible again.
			if (position == list.size() - 1) {
				holder.item_devider.setVisibility(View.GONE);
			} else {
				holder.item_devider.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the views found in a row, saved as the row's tag.
	 */
	public final class ViewHolder {
		ImageView avatar;
		ImageView add_btn;
		ImageView item_devider;
		TextView name;
		TextView phone;
	}
}
