/*
 * Shows a group's album as square thumbnails, each a quarter of the screen width minus 8dp.
 * Position 0 can be a placeholder: type 1 shows an add-picture icon and type 2 a no-picture icon.
 * Other cells load their picture_url through the ImageLoader. Tapping a type 2 cell does nothing.
 * Outside edit mode, a tap builds a JSON array of every album entry and opens the multi-gallery
 * viewer at that position. In edit mode, a tap posts the position and mode to the handler as
 * message 3 and opens the ICamera upload (mode 3) or replace (mode 4) dialog.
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

import com.quavevex.Control.ICamera;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.InterestAlbum;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestInfoGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	/**
	 * Replaced by the constructor's list. getCount and getItem treat null as empty.
	 */
	private List<InterestAlbum> album = new ArrayList<InterestAlbum>();
	/**
	 * One holder field is shared by all cells and reassigned each time getView binds a cell.
	 */
	private ViewHolder holder = null;
	private LinearLayout.LayoutParams linearParams;
	private LayoutInflater mLayoutInflater;
	private ImageLoader imageloader;// 加载图片
	private ICamera icamera;

	public InterestInfoGalleryAdapter(Context cnt, Activity ac,
			List<InterestAlbum> data, Handler mHandler, ImageLoader imageloader,
			ICamera icamera) {
		this.mContext = cnt;
		this.mActivity = ac;
		this.album = data;
		this.mHandler = mHandler;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.imageloader = imageloader;
		this.icamera = icamera;
	}

	public final class ViewHolder {
		ImageView photo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InterestAlbum object = album.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.interest_info_gallery_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.detail_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 初始化控件高度
		int wdith = (MyConstants.screenwidth / 4) - MyMethods.dip2px(mContext, 8);
		linearParams = (LinearLayout.LayoutParams) holder.photo
				.getLayoutParams();
		linearParams.height = wdith;
		linearParams.width = wdith;
		holder.photo.setLayoutParams(linearParams);

		// 初始化数据
		if (position == 0 && object.gettype() == 1) {
			holder.photo.setImageResource(R.drawable.gallery_addpic_icon);
		} else if (position == 0 && object.gettype() == 2) {
			holder.photo.setImageResource(R.drawable.gallery_nopic_icon);
		} else {
			imageloader.loadingImage(
					convertView, holder.photo, object.getpicture_url(), 0,
					R.drawable.gallery_loadingpic_icon);
		}

		// A new listener is set on every bind, so it captures this cell's item and position rather
		// than those of the view's previous use.
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (object.gettype() == 2) {// 没上传照片状态

				} else {
					// The static isEdit flag on InterestInfoActivity decides between viewing the
					// album and editing it.
					if (!InterestInfoActivity.isEdit) {
						JSONArray jsonarray = new JSONArray();
						// The entries follow the album list order, so the tapped position indexes
						// the same picture in the viewer. A placeholder at position 0 is included
						// too.
						for (InterestAlbum aa : album) {
							try {
								JSONObject json = new JSONObject();
								// Every entry gets fixed "640" height and width strings rather
								// than values read from the item.
								json.put("picture_height", "640");
								json.put("picture_order", aa.getpicture_order());
								json.put("picture_url", aa.getpicture_url());
								json.put("picture_url_big", aa.getpicture_url_big());
								json.put("picture_width", "640");
								jsonarray.put(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						SkipToActivity.gotoMultiGalleryActivity(mContext,
								mActivity, jsonarray.toString(), position);
						MyMethods.MobclickAgentonEvent("viewalbum", mContext);
					} else {
						// Only the add placeholder at position 0 uploads (mode 3). Any other
						// tapped picture is replaced (mode 4).
						if (object.gettype() == 1 && position == 0) {// 上传相册
							changeInterestAlbum(position, 3);
						} else {// 替换相册
							changeInterestAlbum(position, 4);
						}

					}
				}
			}
		});
		return convertView;
	}

	/**
	 * 编辑 相册图片
	 * 
	 * @param position
	 * @param MODE
	 */
	protected void changeInterestAlbum(int position, int MODE) {
		// picture_id is only used by the replace dialog.
		String picture_id = album.get(position).getpicture_id();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("mode", MODE);

		// The handler receives the position and mode as message 3, and the dialog for that mode is
		// opened next.
		Message msg = new Message();
		msg.what = 3;
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		if (MODE == 3) {
			icamera.Dialog("camera_album.jpg_", "上传相册");
		} else if (MODE == 4) {
			// The replace dialog also gets the picture id and the handler, while the upload dialog
			// gets only the file name prefix and title.
			icamera.replaceAlbumDialog("camera_album.jpg_", "替换相册",
					picture_id, mHandler);
		}
	}

	@Override
	public int getCount() {
		// A null album counts as zero cells.
		return album != null ? album.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return album == null ? null : album.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
