/*
 * Shows the adapter's items as a vertical wheel of five rows, where scrollPos decides which item
 * sits in the middle band and counts as current. Dragging moves scrollPos directly, within the
 * first and last item. On lift a Scroller flings it, computeScroll copies the Scroller's position
 * each frame, and justify then snaps to the nearest item. Setting a new adapter returns to the
 * first item and remeasures, since the width depends on the longest item.
 */
package com.quavevex.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.quavevex.R;

/**
 * Vertical picker wheel: the adapter's items in a column, dragged or flung, settling with one
 * item in the middle band, which is the current item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight, normalColor, selectedColor;
	private final Scroller scroller;
	private VelocityTracker velocity;
	/** Scroll position in pixels; item i is centred at i * itemHeight. */
	private int scrollPos;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// scaledDensity makes the text and row height follow the user's font size setting.
		float density = getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (44 * density);
		normalColor = getResources().getColor(R.color.wheel_item_normal_text_color);
		selectedColor = getResources().getColor(R.color.wheel_item_selected_text_color);
		linePaint.setColor(getResources().getColor(R.color.wheel_item_line_color));
		linePaint.setStrokeWidth(Math.max(1, density));
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollPos = 0;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		// Out-of-range indexes are clamped; with no items min(index, -1) gives -1 and max gives 0.
		scrollPos = Math.max(0, Math.min(index, count() - 1)) * itemHeight;
		invalidate();
	}

	public int getCurrentItem() {
		// Rounds to the nearest item: itemHeight 88 and scrollPos 130 give 1.48, so item 1.
		return Math.max(0, Math.min(Math.round((float) scrollPos / itemHeight), count() - 1));
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int maxScroll() {
		return Math.max(0, count() - 1) * itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = adapter == null ? 0 : adapter.getMaximumLength();
		// Allows two widths of "0" per character, for at least 4 characters, plus padding.
		int width = (int) (textPaint.measureText("0") * 2 * Math.max(chars, 4)) + getPaddingLeft() + getPaddingRight();
		// Tall enough for VISIBLE_ITEMS rows plus padding.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// Two lines bound the middle band, one item high, around the vertical centre.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int current = getCurrentItem();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Offsets the baseline so each text is centred on its y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		for (int i = 0; i < count(); i++) {
			// Example: centerY 220, itemHeight 88, scrollPos 88 put item 1 at 220 in the centre
			// and item 0 at 132.
			float y = centerY + i * itemHeight - scrollPos;
			// Rows more than one item height outside the view are not drawn.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == current ? selectedColor : normalColor);
			// Items fade out towards the top and bottom edges.
			float fade = Math.min(1f, Math.abs(y - centerY) / (centerY + itemHeight));
			// Alpha runs from 255 in the centre down to 76 at centerY + itemHeight away.
			textPaint.setAlpha((int) (255 * (1 - 0.7f * fade)));
			canvas.drawText(text, centerX, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			// Keeps an enclosing scroll container from taking over vertical drags on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up raises scrollPos, bringing later items into the middle.
			scrollPos = Math.max(0, Math.min(scrollPos + (int) (lastY - event.getY()), maxScroll()));
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.computeCurrentVelocity(1000);
			int vy = (int) velocity.getYVelocity();
			velocity.recycle();
			velocity = null;
			// Velocity is negated because scrollPos grows as the finger moves up. The fling is
			// bounded to the range of items.
			scroller.fling(0, scrollPos, 0, -vy, 0, 0, 0, maxScroll());
			// When the fling ends at once, computeScroll will not run it, so the snap is started
			// here.
			if (scroller.isFinished()) {
				justify();
			}
			invalidate();
			break;
		}
		return true;
	}

	/** Settles on the nearest item. */
	private void justify() {
		// With target equal to scrollPos nothing starts, which ends the chain of snaps from
		// computeScroll.
		int target = getCurrentItem() * itemHeight;
		if (target != scrollPos) {
			scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollPos = scroller.getCurrY();
			if (scroller.isFinished()) {
				// Once a fling or snap ends, justify starts a snap to the nearest item if needed,
				// which restarts the Scroller until scrollPos lands on an item.
				justify();
			}
			postInvalidate();
		}
	}
}
