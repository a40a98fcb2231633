/*
 * Pages its children sideways: each child is measured and laid out one view-width apart, and the
 * page shown is chosen by the horizontal scroll offset. A Scroller animates each snap, and
 * computeScroll moves the view a step per frame. Touch is taken from the children once a
 * horizontal move passes the touch slop. The page is then dragged and, on lift, chosen by fling
 * speed or by which page is more than half on screen. Every page change is reported to the
 * listener.
 */
package com.quavevex.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills one page, a swipe or fling moves one page, and the listener
 * hears the new page index with this view.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * A listener type of this view's own, with the same method as
	 * com.quavevex.Class.OnViewChangeListener.
	 */
	public interface OnViewChangeListener extends com.quavevex.Class.OnViewChangeListener {
	}

	/**
	 * Fling speed in pixels per second above which a lift turns the page regardless of position.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX, mDownX;
	private boolean mDragging;
	private com.quavevex.Class.OnViewChangeListener mListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child is exactly as wide as the view. The view's height is the tallest child's,
		// fitted to the height spec.
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidth, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i * width to (i + 1) * width: with width 480, child 2 covers 960 to
			// 1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// After a size change the current page is realigned to the new width, unless a snap is
		// still running.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	public void SetOnViewChangeListener(com.quavevex.Class.OnViewChangeListener listener) {
		mListener = listener;
	}

	/** Shows the page at once, without scrolling. */
	public void setToScreen(int whichScreen) {
		// Stops a running snap, which would otherwise move the view off the page on the next
		// frame.
		mScroller.forceFinished(true);
		mCurScreen = clamp(whichScreen);
		scrollTo(mCurScreen * getWidth(), 0);
		notifyChange();
	}

	/** Scrolls to the page. */
	public void snapToScreen(int whichScreen) {
		whichScreen = clamp(whichScreen);
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in px, so 480 px takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		// The listener only hears of a snap that changes page, while setToScreen always reports.
		boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		invalidate();
		if (changed) {
			notifyChange();
		}
	}

	private int clamp(int screen) {
		// With no children this gives 0.
		return Math.max(0, Math.min(screen, getChildCount() - 1));
	}

	private void notifyChange() {
		if (mListener != null) {
			mListener.OnViewChange(mCurScreen, this);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// computeScroll runs again on each redraw until the Scroller finishes.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			// A touch while a snap is running is taken at once, so the user can catch the moving
			// page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel beyond the touch slop takes the gesture from the children.
			// The last x is reset here, so dragging starts without a jump.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx and scrolls toward later pages. The offset
			// is held between the first and last page.
			int dx = (int) (mLastMotionX - x);
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			int target = Math.max(0, Math.min(getScrollX() + dx, max));
			scrollTo(target, 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// Positive velocity means the finger moves right, which goes back a page.
			if (velocity > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocity < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				int width = Math.max(1, getWidth());
				// Otherwise the page that is more than half on screen wins: width 480 and scrollX
				// 250 give (250 + 240) / 480 = 1. The width is at least 1 to avoid dividing by 0.
				snapToScreen((getScrollX() + width / 2) / width);
			}
			// The tracker is released at the end of each gesture and obtained again on the next
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
