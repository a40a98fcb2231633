/*
 * Adds a stretchable header cover to a ListView: setHeaderView registers the header and finds its
 * cover image, and dispatchTouchEvent watches each gesture before handing it to the normal list
 * handling. A mostly vertical drag while the header is at the top grows the cover's height. On
 * release a Scroller animates the height back through computeScroll, and a far enough release
 * calls the OnRefreshListener.
 */
package com.quavevex.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

public class ListViewPath extends ListView{

	private Context mContext;

	private Scroller mScroller;

	private OnRefreshListener refreshListener;

	/**
	 * Both must be set through setHeaderView before any touch arrives, because dispatchTouchEvent
	 * reads them on every event.
	 */
	View headView, bgView;

	float startX, startY, currentX, currentY;
	private int startmoveX, startmoveY;
	int left, top, rootW, rootH, bgViewH;
	int iv1W;
	int len = 200;

	private boolean isRefreshable;

	private boolean isScrollable;

	public ListViewPath(Context context) {
		super(context);
		mContext = context;
		mScroller = new Scroller(mContext);
	}

	public ListViewPath(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScroller = new Scroller(mContext);
	}

	public ListViewPath(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mScroller = new Scroller(mContext);
	}

	public void setHeaderView(View header) {
		headView = header;
		addHeaderView(header);
		bgView = headView.findViewById(R.id.home_cover_image);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		int action = event.getAction();
		currentX = event.getX();
		currentY = event.getY();
		
		headView.getTop();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "ACTION_DOWN!!!", 0);
			// 获得bgView原图的左边和底部坐标
			left = bgView.getLeft();
			top = bgView.getBottom();
			// 获得根布局的宽和高
			rootW = getWidth();
			rootH = getHeight();
			// 获得bgView原图的高
			bgViewH = bgView.getHeight();
			// 记录手指按下的开始位置坐标
			startX = currentX;
			startY = currentY;

			// The drag is measured from the cover's bottom edge, so getScrollY turns finger travel
			// into a target bottom coordinate.
			startmoveX = left;
			startmoveY = top;

			isRefreshable = false;
			isScrollable = false;

			break;
		case MotionEvent.ACTION_MOVE:
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "ACTION_MOVE!!!", 0);
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "currentX" + currentX, 0);
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "currentY" + currentY, 0);
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "headView.getTop()=" + headView.getTop(), 0);
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "headView.isShown()=" + headView.isShown(), 0);

			// 竖直方向移动多于水平方向时才算下拉
			if (Math.abs(currentY - startY) > Math.abs(currentX - startX)) {
				isScrollable = true;
			}
			if (headView.isShown() && headView.getTop() >= 0 && isScrollable) {
				// 按下拉距离计算bgView底部应到的位置
				int distanceY = getScrollY(currentY - startY);
				// Example: a bottom of 300 and a 100 px drag down give 300 + 100 / 2.5 = 340, so
				// the cover's height becomes 390; an upward drag gives less than 300 and leaves
				// the height unchanged.
				if (distanceY < top) {
				} else if (distanceY > headView.getBottom() + len) {

				} else {
					bgView.setLayoutParams(new RelativeLayout.LayoutParams(bgView.getWidth(), distanceY + 50));
					isRefreshable = true;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "ACTION_UP!!!", 0);

			if(refreshListener != null){
				if(isRefreshable){
					// Measured from the cover's starting bottom, not from startY: with a bottom of
					// 300, releasing at y 460 gives 160 and fires onRefresh.
					if(currentY - startmoveY >  150.0f){
						refreshListener.onRefresh();
					}
				}
			}
			
			// 松手后bgView回弹到原来的高度
			mScroller.startScroll(bgView.getLeft(), bgView.getBottom(), 0 - bgView.getLeft(), bgViewH - bgView.getBottom(), 100);
			invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
			mScroller.startScroll(bgView.getLeft(), bgView.getBottom(), 0 - bgView.getLeft(), bgViewH - bgView.getBottom(), 100);
			invalidate();
			break;

		default:
			break;

		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public void computeScroll() {

		// The scroller's current y is used directly as the cover height, and the relayout from
		// setLayoutParams brings the next frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "x=" + x, 0);
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "y=" + y, 0);
			MyMethods.showLog(MyConstants.TAG_LISTVIEWPATH, "mScroller.isFinished()=" + mScroller.isFinished(), 0);
			bgView.setLayoutParams(new RelativeLayout.LayoutParams(bgView.getWidth(), y));
		}

	}

	public int getScrollX(float x) {
		int xx = (int) (startmoveX + x / 2.5f);
		return xx;
	}

	public int getScrollY(float y) {
		// Keeps two fifths of the finger travel; the int cast truncates toward zero.
		int yy = (int) (startmoveY + y / 2.5f);
		return yy;
	}

	public void setonRefreshListener(OnRefreshListener reslistener) {
		this.refreshListener = reslistener;
	}
	
	public interface OnRefreshListener {
		public void onRefresh();
	}
}
