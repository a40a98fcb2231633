/*
 * Shows the sticker packs that are recorded in the product database and also have a zip file in
 * the sticker folder, and lets the user reorder or delete them. onCreate fills the shared list
 * from the database and the file listing, then builds the adapter over that same list object, so
 * later changes to list appear after a notify. Drag and remove callbacks from the list view, and
 * delete taps from the adapter, all arrive at mHandler. The handler either refreshes the view or
 * opens the confirm dialog. The current order is written back to the database only when leaving
 * through onBackPressed.
 */
package com.quavevex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavevex.Class.TouchInterceptorListView;
import com.quavevex.Control.IStore;
import com.quavevex.Control.IStoreImpl;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.LoadImage.ImageLoader;
import com.quavevex.Model.FileInfo;
import com.quavevex.Model.StoreProduct;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SkipToActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴图管理列表Activity
 * 
 */
public class TietuManageListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TouchInterceptorListView.DropListener,
		TouchInterceptorListView.RemoveListener {

	/**
	 * The adapter holds this same object, and its index order is what onBackPressed saves.
	 */
	private List<StoreProduct> list = new ArrayList<StoreProduct>();
	/**
	 * Directory listing of MyConstants.path_tietu, read once in initData and scanned by
	 * checkIfDownload.
	 */
	private List<FileInfo> filelist_tietu = null;

	private TouchInterceptorListView listview;
	private TietuManageListAdapter Adapter;

	private View title_view;
	private ImageView title_return;
	private TextView title_text, title_next;
	private LinearLayout title_return_layout, title_next_layout;

	private ImageLoader imageloader;

	/**
	 * Toggled by the title button. While true, rows show delete and move icons and item taps do
	 * nothing.
	 */
	private boolean isedit = false;// 是否编辑
	private ProgressBar progressbar;

	private Dialog mDialog;
	private IStore istore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.tietumanage_list_activity);
		// initClass must come first because initData reads through istore. initData must come
		// before initView so the adapter is built over a list that is already filled.
		initClass();
		initData();
		initView();
		// Handled after onCreate returns, when it reveals the list and hides the progress bar.
		mHandler.sendEmptyMessage(1);
		MyMethods.MobclickAgentonEvent("1017", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Adapter != null) {
			Adapter.notifyDataSetChanged();
		}
		MyMethods.MobclickAgentonResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyMethods.MobclickAgentonPause(this);
	}

	private void initClass() {
		imageloader = new ImageLoader(this);
		istore = new IStoreImpl(this);
	}

	private void initView() {
		title_view = this.findViewById(R.id.title_view);
		title_return = (ImageView) title_view.findViewById(R.id.title_return);
		title_text = (TextView) title_view.findViewById(R.id.title_text);
		title_next = (TextView) title_view.findViewById(R.id.title_next);
		title_return_layout = (LinearLayout) title_view.findViewById(R.id.title_return_layout);
		title_next_layout = (LinearLayout) title_view.findViewById(R.id.title_next_layout);
		title_return_layout.setVisibility(View.VISIBLE);

		title_next_layout.setVisibility(View.VISIBLE);
		title_text.setText("贴图管理");
		title_next.setText("编辑");
		title_return.setOnClickListener(this);
		title_next_layout.setOnClickListener(this);

		progressbar = (ProgressBar) this.findViewById(R.id.progressbar);

		Adapter = new TietuManageListAdapter(this, list, imageloader, this, mHandler);
		Adapter.setisedit(isedit);
		listview = (TouchInterceptorListView) this.findViewById(R.id.listview);
		listview.setSelector(new ColorDrawable(0));
		listview.setAdapter(Adapter);
		listview.setOnItemClickListener(this);

		listview.setRemoveListener(this);
	}

	private void initData() {
		try {
			// Any exception here is printed, and list keeps whatever was added before it, possibly
			// nothing.
			List<StoreProduct> newlist = istore.queryProductIntoDataBase();
			if (newlist.size() != 0) {
				// Read only when the database has products, which is also the only case where
				// checkIfDownload runs.
				filelist_tietu = FileUtils.getFiles(new File(MyConstants.path_tietu));
				for (StoreProduct storeProduct : newlist) {
					if (checkIfDownload(storeProduct.getproduct_code())) {
						list.add(storeProduct);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean checkIfshow(String product_code) {
		if (product_code.equals("3_tt")
				|| product_code.equals("6_tt")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Matches a product code against the file listing: a file named 12.zip becomes 12_tt and
	 * matches code 12_tt, and directories are skipped. filelist_tietu must already be set by
	 * initData.
	 */
	public boolean checkIfDownload(String product_code) {
		for (FileInfo fileInfo : filelist_tietu) {
			String text = fileInfo.getFileName().replace(".zip", "") + "_tt";
			if (!fileInfo.getIsDir()) {
				if (text.equals(product_code)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int arg2, long arg3) {
		if (!isedit) {
			SkipToActivity.gotoStoreDownloadActivity(this, this, list.get(arg2).getproduct_id());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			onBackPressed();
			break;
		case R.id.title_next_layout:
			// Leaving edit mode detaches the drop listener so rows can no longer be reordered.
			// Entering edit mode attaches this activity so a finished drag calls drop.
			if (isedit) {
				title_next.setText("编辑");
				listview.setDropListener(null);
			} else {
				title_next.setText("保存");
				listview.setDropListener(this);
			}
			isedit = !isedit;
			Adapter.setisedit(isedit);
			// Message 1 makes the adapter rebind, so every row picks up the new isedit for its
			// icons.
			mHandler.sendEmptyMessage(1);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Saves each product's list index as its position under its code, e.g. [A,B,C] writes 0
		// for A, 1 for B and 2 for C. The title return button reaches this path too.
		for (int i = 0; i < list.size(); i++) {
			istore.updateProductInfoIntoDataBase(i, list.get(i).getproduct_code());
		}
		SkipToActivity.Exit(this, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageloader.clearBitmap();
	}

	@Override
	public void remove(int which) {
		// The adapter holds the same list, so message 2 only has to redraw.
		list.remove(which);
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void drop(int from, int to) {
		// Index to refers to the list after removal: with [A,B,C,D], drop(0,2) removes A to give
		// [B,C,D], then inserts at 2 to give [B,C,A,D].
		StoreProduct temp = list.remove(from);
		list.add(to, temp);
		mHandler.sendEmptyMessage(2);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the first reveal and the edit-toggle refresh, and 2 follows remove and
			// drop. Message 3 carries a row position from the adapter's delete icon in arg1, and 4
			// carries that position back after deletion.
			if (msg.what == 1) {
				listview.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
				Adapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				Adapter.notifyDataSetChanged();
				listview.invalidateViews();
			} else if (msg.what == 3) {
				// delete
				final int position = msg.arg1;
				// Avoids opening a second dialog while one is already showing, such as after a
				// double tap.
				if (!(mDialog != null && mDialog.isShowing())) {
					deleteDialog(position);
				}
			} else if (msg.what == 4) {
				final int position = msg.arg1;
				listview.removeView(position);
			}
		}
	};

	private void deleteDialog(final int position) {
		mDialog = new Dialog(this, R.style.theme_dialog_alert);
		// Not cancelable, so only the yes and no buttons close it.
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.dialog_exit);
		mDialog.show();
		((TextView) mDialog.findViewById(R.id.Dialog_text)).setText("是否要删除该贴图？");
		((TextView) mDialog.findViewById(R.id.Dialog_title)).setText("提示");
		TextView button_yes = (TextView) mDialog.findViewById(R.id.Dialog_yes);
		TextView button_no = (TextView) mDialog.findViewById(R.id.Dialog_no);
		button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database and file deletion run off the main thread, and the result comes
				// back through message 4 so the view is changed on the UI thread.
				// The position is the one captured when the dialog opened.
				final StoreProduct object = list.get(position);
				new Thread(new Runnable() {
					@Override
					public void run() {
						istore.deleteProductIntoDataBase(object.getproduct_code());
						// For code 12_tt this deletes path_tietu + 12.zip, then the directory
						// path_tietu + 12/.
						FileUtils.deleteFile(MyConstants.path_tietu
								+ object.getproduct_code().replace("_tt", "")
								+ ".zip");// 删除zip
						FileUtils.deleteDirectory(MyConstants.path_tietu
								+ object.getproduct_code().replace("_tt", "/"));// 删除文件
						Message msg = new Message();
						msg.arg1 = position;
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
				}).start();
				// Dismissed at once, before the background deletion finishes.
				mDialog.dismiss();
			}
		});
		button_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}
}
