/*
 * Binds store products to rows of the store list. It holds the list instance that the activity
 * fills, so getCount and getView reflect new rows once notifyDataSetChanged is called. Each row's
 * child views are cached in a ViewHolder, kept as the view's tag, and reused when the ListView
 * recycles a row.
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

import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.StoreProduct;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends BaseAdapter{
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	ImageLoader imageloading;
    public Handler mHandler;
	private List<StoreProduct> list=new ArrayList<StoreProduct>();
	ViewHolder holder=null;
	public StoreListAdapter(Context context,List<StoreProduct> data,ImageLoader imageloader,Activity activty,Handler mHandler){
		this.mContext = context;  
		this.mActivity = activty;
		this.imageloading=imageloader;
        this.mLayoutInflater = LayoutInflater.from(context);  
        // Replaces the empty list from the field initializer with the caller's list, so both sides
        // share one list.
        this.list=data;
        this.mHandler=mHandler;
	}
	
	public int getCount() {
		return (list != null ? list.size() : 0);
	}

	public Object getItem(int position) {
		return (list == null ? null : list.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			StoreProduct object=list.get(position);
			if(object==null)
				return null;
			// Only a new row is inflated and gets its views looked up; a recycled row reads its
			// holder back from the tag.
			if(convertView==null){
				convertView=mLayoutInflater.inflate(R.layout.store_list_item, null);
				holder=new ViewHolder();
				holder.product_thumbnail=(ImageView)convertView.findViewById(R.id.product_thumbnail);
				holder.is_new=(ImageView)convertView.findViewById(R.id.is_new);
				holder.item_devider=(ImageView)convertView.findViewById(R.id.item_devider);
				holder.product_owner=(TextView)convertView.findViewById(R.id.product_owner);
				holder.product_title=(TextView)convertView.findViewById(R.id.product_title);
				holder.product_price=(TextView)convertView.findViewById(R.id.product_price);
				convertView.setTag(holder);
			}else
				holder=(ViewHolder)convertView.getTag();
			
				// The thumbnail loads by URL through the shared loader, with a transparent colour
				// as the placeholder.
				imageloading.loadingImage(convertView,holder.product_thumbnail, object.getproduct_thumbnail(),2, R.color.transparent);
				// Only "10" hides and "20" shows the new badge; any other value leaves the badge
				// as the recycled row had it.
				if(object.getis_new().equals("10"))
		        	holder.is_new.setVisibility(View.GONE);
		        else if(object.getis_new().equals("20"))
		        	holder.is_new.setVisibility(View.VISIBLE);
				holder.product_owner.setText(object.getproduct_owner());
				holder.product_title.setText(object.getproduct_title());
 				// A product counts as downloaded when path_tietu plus its code without "_tt" plus
 				// ".zip" exists, for example code "12_tt" checks path_tietu + "12.zip"; code
 				// "3_tt" always counts as downloaded.
 				if(new File(MyConstants.path_tietu+(object.getproduct_code().replace("_tt", ""))+".zip").exists()||object.getproduct_code().equals("3_tt")){
					holder.product_price.setText("已下载");
					holder.product_price.setTextColor(mContext.getResources().getColor(R.color.gray));
				}else{
					// Only the exact text "0.00" gets the free label; any other price shows the
					// unit followed by the price.
					if(object.getproduct_price().equals("0.00")){
						holder.product_price.setText("免费下载");
						holder.product_price.setTextColor(mContext.getResources().getColor(R.color.red));
					}else{
						holder.product_price.setText(object.getproduct_unit()+object.getproduct_price());
						holder.product_price.setTextColor(mContext.getResources().getColor(R.color.red));
					}
				}
				holder.item_devider.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	public final class ViewHolder{
		ImageView product_thumbnail;
		ImageView is_new;
		ImageView item_devider;
		TextView product_owner;
		TextView product_title;
		TextView product_price;
	}	

}
