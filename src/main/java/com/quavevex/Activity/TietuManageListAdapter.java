/*
 * Binds each StoreProduct to a row of the sticker management list and reports delete taps to the
 * owning activity. The list is the activity's own object, so the adapter sees adds, removes and
 * moves once it is notified. The edit flag is pushed in through setisedit before a refresh. Delete
 * icons change no data here; they send message 3 with the row position through the handler the
 * activity supplied.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.StoreProduct;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TietuManageListAdapter extends BaseAdapter {

	public Handler mHandler;
	private Context mContext;
	private Activity mActivity;
	private List<StoreProduct> list = new ArrayList<StoreProduct>();
	private LayoutInflater mLayoutInflater;
	ImageLoader imageloading;
	boolean isedit;

	ViewHolder holder = null;

	public TietuManageListAdapter(Context context, List<StoreProduct> data,
			ImageLoader imageloader, Activity activty, Handler mHandler) {
		this.mContext = context;
		this.mActivity = activty;
		this.imageloading = imageloader;
		this.mLayoutInflater = LayoutInflater.from(context);
		// Kept by reference, so the activity's edits to its list are what this adapter shows.
		this.list = data;
		this.mHandler = mHandler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final StoreProduct object = list.get(position);
			// A null entry returns no view for that row.
			if (object == null) {
				return null;
			}
			// Rows are recycled. A new row is inflated and its views cached in a ViewHolder tag,
			// while a reused row takes its cached holder back.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.tietumanage_list_item, null);
				holder = new ViewHolder();
				holder.product_thumbnail = (ImageView) convertView
						.findViewById(R.id.product_thumbnail);
				holder.product_delete = (ImageView) convertView
						.findViewById(R.id.product_delete);
				holder.product_move = (ImageView) convertView
						.findViewById(R.id.product_move);
				holder.item_devider = (ImageView) convertView
						.findViewById(R.id.item_devider);
				holder.product_owner = (TextView) convertView
						.findViewById(R.id.product_owner);
				holder.product_title = (TextView) convertView
						.findViewById(R.id.product_title);
				holder.product_price = (TextView) convertView
						.findViewById(R.id.product_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageloading.loadingImage(convertView, holder.product_thumbnail,
					object.getproduct_thumbnail(), 2, R.color.transparent);

			// The icons follow isedit as last set, so a notify after setisedit is needed to show
			// or hide them.
			if (isedit) {
				holder.product_delete.setVisibility(View.VISIBLE);
				holder.product_move.setVisibility(View.VISIBLE);
			} else {
				holder.product_delete.setVisibility(View.GONE);
				holder.product_move.setVisibility(View.GONE);
			}

			// Set again on every bind because a recycled row may now stand for another position.
			// The message carries the position from this call.
			holder.product_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.arg1 = position;
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			});

			holder.product_owner.setText(object.getproduct_owner());
			holder.product_title.setText(object.getproduct_title());
			// Checks the disk on every bind: for code 12_tt it looks for path_tietu + 12.zip. The
			// code 3_tt is also shown as downloaded.
			if (new File(MyConstants.path_tietu
					+ object.getproduct_code().replace("_tt",
							"") + ".zip").exists()
					|| object.getproduct_code().equals(
							"3_tt")) {
				holder.product_price.setText("已下载");
				holder.product_price.setTextColor(mContext.getResources()
						.getColor(R.color.gray));
			} else {
				// Only the exact string 0.00 gives the free label. Any other price shows the unit
				// followed by the price text.
				if (object.getproduct_price().equals("0.00")) {
					holder.product_price.setText("免费下载");
					holder.product_price.setTextColor(mContext.getResources()
							.getColor(R.color.red));
				} else {
					holder.product_price.setText(object.getproduct_unit()
							+ object.getproduct_price());
					holder.product_price.setTextColor(mContext.getResources()
							.getColor(R.color.red));
				}
			}
			holder.item_devider.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void setisedit(boolean isedit) {
		this.isedit = isedit;
	}

	public final class ViewHolder {
		ImageView product_thumbnail, product_delete, product_move,
				item_devider;
		TextView product_owner, product_title, product_price;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever rows are removed or moved.
		return position;
	}

}
