/*
 * Lets rows be reordered by dragging a handle. onInterceptTouchEvent claims a finger-down on a
 * visible handle, and startDrag snapshots that row into a bitmap. onTouchEvent moves and
 * auto-scrolls while the bitmap exists, then on release finds the target row and calls the drop
 * listener. The view only reports positions; it does not move adapter data.
 */
package com.quavevex.Class;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quavevex.R;

/**
 * ListView whose rows are dragged by their move handle (R.id.product_move) while a drop listener
 * is set; the listener hears drop(from, to) on release. removeView(which) hands a row to the
 * remove listener.
 */
public class TouchInterceptorListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private final Paint mDragPaint = new Paint();
	private Bitmap mDragBitmap;
	private int mDragFrom = INVALID_POSITION;
	private int mDragY, mOffsetY, mLastY;

	public TouchInterceptorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setAlpha(180);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	/** Removes the row at the adapter position through the remove listener. */
	public void removeView(int which) {
		if (mRemoveListener != null) {
			mRemoveListener.remove(which);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag can begin only on finger-down while a drop listener is set; returning true below
		// sends the rest of the gesture to onTouchEvent.
		if (mDropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				View handle = row.findViewById(R.id.product_move);
				if (handle != null && handle.getVisibility() == View.VISIBLE) {
					Rect r = new Rect();
					handle.getHitRect(r);
					offsetToRow(handle, row, r);
					if (r.contains(x - row.getLeft(), y - row.getTop())) {
						startDrag(row, position, y);
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Moves a hit rectangle from the handle's parent into the row's coordinates. */
	private static void offsetToRow(View handle, View row, Rect r) {
		// getHitRect is relative to the handle's parent, so each ancestor's offset up to the row
		// is added: a parent at (200, 10) turns a (0,0,40,40) rect into (200,10,240,50).
		for (View v = (View) handle.getParent(); v != null && v != row; v = (View) v.getParent()) {
			r.offset(v.getLeft(), v.getTop());
		}
	}

	private void startDrag(View row, int position, int y) {
		mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mDragBitmap));
		mDragFrom = position;
		// Keeps the finger at the same spot in the image: touching y 150 on a row whose top is 120
		// gives 30, so at y 300 the image's top is drawn at 270.
		mOffsetY = y - row.getTop();
		mDragY = mLastY = y;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A non-null bitmap marks a drag in progress; without one, normal list touch handling
		// runs.
		if (mDragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		mLastY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragY = mLastY;
			// Scrolls when the row is dragged near the top or bottom edge.
			int edge = getHeight() / 6;
			// With a height of 600 the edge band is 100 px, and each move inside it scrolls by 25
			// px.
			if (mDragY < edge) {
				smoothScrollBy(-edge / 4, 0);
			} else if (mDragY > getHeight() - edge) {
				smoothScrollBy(edge / 4, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// y is clamped into the view so a release above or below still maps to a row. If the
			// point still hits no row, a negative y picks the first visible row and any other y
			// the last.
			int to = pointToPosition(getWidth() / 2, Math.max(0, Math.min(mLastY, getHeight() - 1)));
			if (to == INVALID_POSITION) {
				to = mLastY < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			int from = mDragFrom;
			mDragBitmap.recycle();
			mDragBitmap = null;
			mDragFrom = INVALID_POSITION;
			int rows = getAdapter() == null ? 0 : getAdapter().getCount();
			// A drop is reported only on a real lift to a different row within the adapter's
			// count; CANCEL ends the drag silently.
			if (ev.getAction() == MotionEvent.ACTION_UP && mDropListener != null && to != from
					&& to >= 0 && to < rows) {
				mDropListener.drop(from, to);
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// Drawn after the children, so the translucent snapshot floats above the rows.
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mOffsetY, mDragPaint);
		}
	}
}
