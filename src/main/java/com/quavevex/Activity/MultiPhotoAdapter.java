/*
 * Builds MultiPhotoActivity's pages from the shared MultiPhoto list, inflating a fresh view for
 * each page on every instantiateItem call. An item's status picks the page's look. Status 0 shows
 * the thumbnail and starts FileDownload of the big picture, which reports through mHandler with
 * what codes 3 (progress) and 4 (done) plus the position. Status 1 shows the big picture with no
 * overlay, and status 2 shows the thumbnail with the progress overlay. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged recreates the pages and picks up new statuses.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.LoadImage.FileDownload;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.MultiPhoto;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;

import java.util.List;

public class MultiPhotoAdapter extends PagerAdapter {
	/**
	 * Overwritten for every page built; it only groups that page's views while it is being set up.
	 */
	ViewHolder holder = null;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Activity mActivity;
	private List<MultiPhoto> list;
	ImageLoader imageloader;

	/**
	 * The activity's handler. It receives 2 when a picture is tapped and the download messages 3
	 * and 4.
	 */
	public Handler mHandler;

	public MultiPhotoAdapter(Context context, List<MultiPhoto> list, Activity activty, Handler mHandler,
			ImageLoader imageloader) {
		mContext = context;
		mActivity = activty;
		mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.mHandler = mHandler;
		this.imageloader = imageloader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(View collection, final int position) {

		final MultiPhoto object;
		View view = null;
		try {
			object = list.get(position);
			// A null list entry returns null without adding anything to the pager.
			if (object == null)
				return view;
			view = mLayoutInflater.inflate(R.layout.multihoto_item, null);
			holder = new ViewHolder();
			holder.imageview = (ImageView) view.findViewById(R.id.imageview);
			holder.progressbar_text = (TextView) view.findViewById(R.id.progressbar_text);
			holder.progress_layout = (LinearLayout) view.findViewById(R.id.progress_layout);
			// A tap on the picture sends 2, which makes the activity exit.
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(2);
				}
			});

			// The overlay text is the stored percentage, for example progress 45 shows "45%".
			holder.progressbar_text.setText(object.getprogress() + "%");

			switch (object.getstatus()) {
			case 0: {
				imageloader.loadingImage(view, holder.imageview, object.getpicture_url(), 0,
						R.drawable.default_picture);
				// 3 and 4 are the what codes used for progress and completion. The position lets
				// the handler update the matching list item.
				FileDownload.down_file(object.getpicture_url_big(), MyConstants.path_image, mHandler, 3, 4,
						position);
				holder.progress_layout.setVisibility(View.VISIBLE);
			}
				break;
			case 1: {
				imageloader.loadingImage(view, holder.imageview, object.getpicture_url_big(), 0,
						R.drawable.default_picture);
				holder.progress_layout.setVisibility(View.GONE);
			}
				break;
			case 2: {
				imageloader.loadingImage(view, holder.imageview, object.getpicture_url(), 0,
						R.drawable.default_picture);
				holder.progress_layout.setVisibility(View.VISIBLE);
			}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		((ViewPager) collection).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its view itself, so identity is the match.
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so the pager destroys and re-instantiates them all on
		// notifyDataSetChanged.
		return PagerAdapter.POSITION_NONE;
	}

	public final class ViewHolder {
		ImageView imageview;
		TextView progressbar_text;
		LinearLayout progress_layout;
	}

}
