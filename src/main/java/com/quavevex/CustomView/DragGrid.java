/*
 * Lets the user reorder a grid of city tiles by long-press and drag. Each press point is recorded
 * in dispatchTouchEvent, because the long-click callback that follows has no coordinates. On
 * long-press the tile is copied into a bitmap and hidden, and onTouchEvent then moves that copy
 * with the finger. Each time the finger passes over another tile, the CityManageAdapter moves the
 * dragged city there, and dispatchDraw paints the copy on top of the grid until the finger lifts.
 */
package com.quavevex.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavevex.Activity.CityManageAdapter;

/**
 * Grid of city tiles reordered by long-press and drag. A picture of the tile follows the finger,
 * and each time it passes over another tile the adapter moves the dragged city there.
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener {
	/**
	 * Alpha 200 of 255 leaves the floating copy slightly see-through.
	 */
	private final Paint dragPaint = new Paint();
	private Bitmap dragBitmap;
	private int dragPosition = INVALID_POSITION;
	/**
	 * downX/downY is where the press began and dragX/dragY is where the finger is now.
	 * offsetX/offsetY is the press point inside the tile, so the copy stays under the finger at
	 * the same spot.
	 */
	private int downX, downY, dragX, dragY, offsetX, offsetY;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragPaint.setAlpha(200);
		setOnItemLongClickListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each event passes through here before onTouchEvent and the long-click, so the press
		// point is ready when the drag starts.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Dragging needs the CityManageAdapter to move items, and a tile of zero width or height
		// cannot be turned into a bitmap.
		if (!(getAdapter() instanceof CityManageAdapter) || view.getWidth() == 0 || view.getHeight() == 0) {
			return false;
		}
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		// Example: a tile whose left edge is at 100, pressed at x 130, gives offsetX 30, so the
		// copy is drawn 30 px left of the finger.
		offsetX = downX - view.getLeft();
		offsetY = downY - view.getTop();
		dragX = downX;
		dragY = downY;
		dragPosition = position;
		((CityManageAdapter) getAdapter()).showDropItem(false);
		// The real tile is hidden so that only the floating copy shows where it was.
		view.setVisibility(View.INVISIBLE);
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragBitmap == null) {
			// With no drag in progress the grid scrolls and clicks as usual.
			return super.onTouchEvent(ev);
		}
		CityManageAdapter adapter = (CityManageAdapter) getAdapter();
		dragX = (int) ev.getX();
		dragY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition(dragX, dragY);
			// pointToPosition returns INVALID_POSITION over gaps between tiles. dragPosition
			// follows the city to its new slot, so the next exchange starts from where it now
			// sits.
			if (position != INVALID_POSITION && position != dragPosition) {
				adapter.exchange(dragPosition, position);
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ending the drag frees the copy, shows the hidden item again and redraws every tile.
			dragBitmap.recycle();
			dragBitmap = null;
			dragPosition = INVALID_POSITION;
			adapter.showDropItem(true);
			adapter.notifyDataSetChanged();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children, so the copy stays above every tile.
			canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, dragPaint);
		}
	}
}
