/*
 * Shows a list of Album entries as square thumbnails in a gallery grid, each sized to a quarter of
 * the screen width less a margin. At position 0 a type-1 entry shows an add-picture icon and a
 * type-2 entry a no-picture icon; every other cell loads its picture URL through the shared
 * ImageLoader. When PersonalInfoActivity.isEdit is set, tapping a cell posts a what-3 message to
 * the owner's handler and then opens an upload or replace dialog on ICamera. Otherwise the tap
 * serialises every entry to JSON and opens the multi-image viewer at the tapped position. Any
 * type-2 entry ignores taps.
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
import com.quavevex.Model.Album;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoGalleryAdapter extends BaseAdapter {
	
	private Context mContext;
	private Activity mActivity;
	/**
	 * The constructor replaces this empty list with the caller's list object, so the caller's
	 * later changes appear here after notifyDataSetChanged.
	 */
	private List<Album> album = new ArrayList<Album>();
	
	/**
	 * Overwritten on each getView call, so it only means something within a single call.
	 */
	private ViewHolder holder = null;
	private LayoutInflater mLayoutInflater;
	
	private Handler mHandler;
	
	private ImageLoader imageloader;
	private ICamera icamera;
	
	private LinearLayout.LayoutParams linearParams; 

	
	public PersonalInfoGalleryAdapter(Context cnt, Activity ac, List<Album> data, Handler mHandler,ImageLoader imageloader,ICamera icamera) {
		this.mContext = cnt;
		this.mActivity = ac;
		this.album = data;
		this.mHandler = mHandler;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.imageloader = imageloader;
		this.icamera = icamera;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Album object = album.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.personal_info_gallery_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.detail_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If screenwidth is 1080 and dip2px returns 24, each side is 1080 / 4 - 24 = 246 px.
		int wdith = MyConstants.screenwidth / 4 - MyMethods.dip2px(mContext, 8.0F);
		
		// The item layout must give detail_img LinearLayout params, or this cast throws.
		linearParams = (LinearLayout.LayoutParams) holder.photo.getLayoutParams();
		linearParams.height = wdith;
		linearParams.width = wdith;
		
		holder.photo.setLayoutParams(linearParams);
		
		// Only position 0 is checked for placeholder types; a type-1 entry anywhere else goes to
		// the image loader with its URL.
		if (position == 0 && object.gettype() == 1) {
			holder.photo.setImageResource(R.drawable.gallery_addpic_icon);
		}else if (position == 0 && object.gettype() == 2) {
			holder.photo.setImageResource(R.drawable.gallery_nopic_icon);
		} else {
			imageloader.loadingImage(convertView, holder.photo, object.getpicture_url(), 0, R.drawable.gallery_loadingpic_icon);
		}

		// A new listener is set on every bind, so a recycled view always captures the current
		// position and entry.
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (object.gettype() != 2) {
					// In edit mode only a type-1 entry at position 0 means adding; every other
					// tapped cell is replaced.
					if (PersonalInfoActivity.isEdit) {
						// 3 = upload a new picture, 4 = replace the existing one
						if (object.gettype() == 1 && position == 0) {
							changeAlbum(position,3);
						} else {
							changeAlbum(position,4);
						}
					} else {
						// Every entry, including a position-0 placeholder, goes into the array, so
						// the position passed to the viewer indexes this same array.
						JSONArray jsonarray = new JSONArray();
						for (Album aa : album) {
							try {
								JSONObject json = new JSONObject();
								json.put("picture_height", aa.getpicture_height());
								json.put("picture_order", aa.getpicture_order());
								json.put("picture_url", aa.getpicture_url());
								json.put("picture_url_big", aa.getpicture_url_big());
								json.put("picture_width", aa.getpicture_width());
								jsonarray.put(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						SkipToActivity.gotoMultiGalleryActivity(mContext,mActivity,jsonarray.toString(), position);
						MyMethods.MobclickAgentonEvent("viewalbum", mContext);
					}
				}

			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Sends what 3 carrying the position and mode (3 upload, 4 replace) to the owner before the
	 * dialog opens; picture_id is read in both modes but only the replace dialog uses it.
	 */
	protected void changeAlbum(int position,int MODE) {
		String picture_id = album.get(position).getpicture_id();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putInt("mode", MODE);
		Message msg = new Message();
		msg.what = 3;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		if(MODE==3){
			icamera.Dialog("camera_album.jpg_", "上传相册");
		} else if (MODE==4) {
			icamera.replaceAlbumDialog("camera_album.jpg_", "替换相册", picture_id,mHandler);
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so getView is never reached.
		return album != null ? album.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return album == null ? null : album.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	/**
	 * Stored as the cell's tag so a recycled cell skips findViewById.
	 */
	public final class ViewHolder {
		ImageView photo;
	}

}
