package com.quavevex.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * GridView with a pull-to-refresh header. A grid cannot hold header rows, so the owner places
 * getHeaderView() in its own layout above the grid.
 */
public class ReboundGridView extends GridView {

	public interface OnRefreshListener extends ReboundListView.OnRefreshListener {
	}

	private ReboundListView.Header header;

	public ReboundGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new ReboundListView.Header(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		header.onTouch(this, ev);
		return super.onTouchEvent(ev);
	}

	public View getHeaderView() {
		return header.view;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		header.listener = listener;
	}

	public void onRefreshComplete() {
		header.complete();
	}

	public void setFirstItemIndex(int index) {
		header.firstItem = index;
	}

	public void setHeaderTextColor(int colorRes, int arrowRes) {
		header.setTextColor(colorRes, arrowRes);
	}
}
