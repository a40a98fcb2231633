/*
 * Builds the rows of the contact invite list from the activity's list, reusing recycled rows
 * through a ViewHolder stored as the row's tag. Each row shows a nickname, a number and an invite
 * button. Tapping the button flips the contact's isclick flag, opens the phone's SMS composer
 * addressed to that number with an invite text carrying MyConstants.user_id, and records the event
 * "sendContactsMsg" through MyMethods.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.Model.Contacts;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.List;

public class ContactAddAdapter extends BaseAdapter {
	private List<Contacts> list = new ArrayList<Contacts>();// 传递过来的List
	private IFriends ifriends;
	private LayoutInflater mLayoutInflater;// 作用是将xml中的定义的View实体化为对象
	private Context mContext;
	ViewHolder holder = null;
	private Handler mHandler;

	public ContactAddAdapter(Context context, List<Contacts> data, Activity activty, Handler mHandler) {// 构造函数，完成相关变量的初始化
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		ifriends = new IFriendsImpl(mContext);
		// Keeps the caller's list in place of the empty list created at the field.
		this.list = data;
		this.mHandler = mHandler;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final Contacts object = list.get(position);
			// A null entry yields a null view for that row.
			if (object == null) {
				return null;
			}

			// Only a new row inflates the layout and looks up its views; a recycled row gets back
			// the holder it was tagged with.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.contacts_add_item, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.item_devider = (ImageView) convertView.findViewById(R.id.item_devider);
				holder.add_btn = (ImageView) convertView.findViewById(R.id.add_btn);

				holder.name = (TextView) convertView.findViewById(R.id.text_name);
				holder.phone = (TextView) convertView.findViewById(R.id.text_phone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(object.getuser_nickname());
			holder.phone.setText(object.getcontact_mobile());
			// The avatar and button images are set on every bind, so a recycled row never keeps a
			// previous contact's images.
			holder.avatar.setImageResource(R.drawable.contact_phone);

			// A new listener is set on each bind, so a recycled button acts on the contact now
			// shown.
			holder.add_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					object.setisclick(!object.getisclick());
					notifyDataSetChanged();

					// 发短信
					String strNo = object.getcontact_mobile();// 从联系人列表中获取到号码
					String strContent = "我刚下载了牛逼闪闪的软件#呼噜#,下载一起玩,我的呼噜号是" + MyConstants.user_id + ",下载来试试吧~http://www.app.example";
					// smsto with ACTION_SENDTO opens a messaging app with this number as recipient
					// and sms_body as the draft text; this code does not send the message.
					Uri smsToUri = Uri.parse("smsto:" + strNo);
					Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", strContent);
					mContext.startActivity(mIntent);
					MyMethods.MobclickAgentonEvent("sendContactsMsg", mContext);

				}
			});

			holder.add_btn.setImageResource(R.drawable.invitebtn_contact_item);

			// The last row has no divider below it.
			if (position == list.size() - 1) {// 如果是最后一个
				holder.item_devider.setVisibility(View.GONE);
			} else {
				holder.item_devider.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public final class ViewHolder {
		ImageView avatar;
		ImageView item_devider;
		ImageView add_btn;

		TextView name;
		TextView phone;
	}

	public int getCount() {
		// A null list is reported as empty.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

}
