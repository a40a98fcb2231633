/*
 * Binds a list of help requests to list rows, showing the group avatar, a formatted time, and the
 * group name and request text with emotion replacement. Items whose help_type is "50" also get a
 * right-hand area that shows either agree/reject buttons or a handled icon, depending on isAgree.
 * Agree asks the server through iInterest.groupJoin and only marks the item agreed when the
 * reply's error.no is "0". Reject marks the item locally. Both then redraw the list and save the
 * item under MyConstants.user_id. setIInterest must be called before any button is tapped.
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

import com.quavevex.Control.IInterest;
import com.quavevex.DataManage.EmotionContants;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.InterestHelp;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 求助请求 适配器
 */
public class InterestHelpListAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	/**
	 * Replaced by the constructor's list. getCount and getItem treat a null list as empty.
	 */
	private List<InterestHelp> list = new ArrayList<InterestHelp>();
	/**
	 * One holder field is shared by all rows and reassigned on each getView call, so it only
	 * refers to the row being bound during that call.
	 */
	private ViewHolder holder = null;
	private ImageLoader imageloader;// 加载图片
	private IInterest iInterest;

	public InterestHelpListAdapter(Context context, List<InterestHelp> data,
			Activity activty, Handler mHandler, ImageLoader imageloader) {
		this.mContext = context;
		this.mActivity = activty;
		this.list = data;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
	}

	/**
	 * Needed before any agree or reject tap, because the click handlers call iInterest directly.
	 */
	public void setIInterest(IInterest in) {
		this.iInterest = in;
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public final class ViewHolder {
		LinearLayout operate_layout;//同意拒绝
		RelativeLayout right_layout;//右侧区域
		ImageView avatar;//头像
		ImageView pass;//已处理按钮
		TextView date;
		TextView main_text;
		TextView sub_text;

		ImageView agree, reject;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listeners created below keep a reference to this row's item, not
		// whatever the row shows later.
		final InterestHelp object = list.get(position);
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder built. Otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.interesthelp_item, null);
			holder = new ViewHolder();
			holder.operate_layout = (LinearLayout) convertView
					.findViewById(R.id.operate_layout);
			holder.right_layout = (RelativeLayout) convertView
					.findViewById(R.id.right_layout);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.pass = (ImageView) convertView.findViewById(R.id.pass);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.main_text = (TextView) convertView
					.findViewById(R.id.main_text);
			holder.sub_text = (TextView) convertView.findViewById(R.id.sub_text);

			holder.agree = (ImageView) convertView.findViewById(R.id.agree);
			holder.reject = (ImageView) convertView.findViewById(R.id.reject);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 头像
		imageloader
				.loadingImage(convertView, holder.avatar, object.getgroup_avatar(), 0,
						R.drawable.interest_small01);

		//时间文字
		holder.date.setText(MyMethods.getChatRoomDate(object.gethelp_time()));
		// The title and body go through EmotionContants.replace with a size converted from dp to
		// pixels: 22dp for the group name and 18dp for the text.
		holder.main_text.setText(EmotionContants.replace(object.getgroup_name(),
				mContext, MyMethods.dip2px(mContext, 22)));
		holder.sub_text.setText(EmotionContants.replace(object.gethelp_text(),
				mContext, MyMethods.dip2px(mContext, 18f)));

		// Only type "50" shows the right-hand area. Every other type hides it in the else branch,
		// so a recycled row never keeps buttons from a previous item.
		if (object.gethelp_type().equals("50")) {// 申请加入群
			holder.right_layout.setVisibility(View.VISIBLE);
			// isAgree 1 is set by the agree handler and 2 by the reject handler. Either value
			// hides the buttons and shows the pass icon. Any other value shows the buttons.
			if (object.getisAgree() == 1 || object.getisAgree() == 2) {// 并且状态是已同意 或
																		// 拒绝 显示
																		// 图标
				holder.operate_layout.setVisibility(View.GONE);
				holder.pass.setVisibility(View.VISIBLE);
			} else {
				holder.operate_layout.setVisibility(View.VISIBLE);
				holder.pass.setVisibility(View.GONE);

				// The state changes only after the server replies with error.no "0". Any other
				// reply leaves isAgree unchanged and the buttons visible.
				holder.agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iInterest.groupJoin(object.getgroup_id(),
								object.gethelp_target(), new UICallBackDao() {

									@Override
									public void callBack(JSONObject responseJson,
											long id) {
										if (responseJson.optJSONObject("error")
												.optString("no")
												.equals("0")) {
											object.setisAgree(1);
											// Re-runs getView, so this row switches from buttons
											// to the pass icon before the change is written to the
											// database.
											notifyDataSetChanged();
											iInterest.updateInterestHelpIntoDataBase(
													object, MyConstants.user_id);
										}
									}
								});

					}
				});

				// Reject sends no server request. It sets 2, redraws and saves the item for the
				// current user.
				holder.reject.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						object.setisAgree(2);
						notifyDataSetChanged();
						iInterest.updateInterestHelpIntoDataBase(object,
								MyConstants.user_id);
					}
				});
			}
		} else {
			holder.right_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}
}
