/*
 * Turns a touch gesture on a 3x3 dot grid into an ordered list of distinct cells. onTouchEvent
 * resets the pattern on each finger-down, adds cells through detectAndAdd as the finger moves, and
 * hands a copy of the list to the OnPatternListener on lift. onDraw paints links, the trailing
 * line and the dots from the shared mPattern and mDrawn state. onSizeChanged derives the cell
 * sizes that both hit testing and drawing read.
 */
package com.quavevex.Class;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavevex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad: the finger links dots into a pattern, reported to the listener when lifted.
 * Attribute aspect: "square" (default), "lock_width" or "lock_height".
 */
public class LockPatternView extends View {

	/** One dot of the grid. */
	public static class Cell {
		/**
		 * Every Cell is one of these nine shared instances, so cells can be compared by identity;
		 * of() with a row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}
		final int row, column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_RING = 0xFFCCCCCC, COLOR_CORRECT = 0xFF33B5E5, COLOR_WRONG = 0xFFE53935;
	/**
	 * Cells in the order they were joined; never more than nine, since mDrawn blocks repeats.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors mPattern as a [row][column] grid, so detectAndAdd and onDraw test membership without
	 * scanning the list.
	 */
	private final boolean[][] mDrawn = new boolean[3][3];
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String mAspect;
	private OnPatternListener mListener;
	private DisplayMode mMode = DisplayMode.Correct;
	private boolean mInProgress;
	private float mX, mY, mSquareW, mSquareH;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		String aspect = a.getString(R.styleable.LockPatternView_aspect);
		a.recycle();
		mAspect = aspect == null ? "square" : aspect;
		float density = getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(2 * density);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setAlpha(128);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		mMode = mode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		for (boolean[] row : mDrawn) {
			java.util.Arrays.fill(row, false);
		}
		mMode = DisplayMode.Correct;
		mInProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With exact specs of 600 wide by 900 high, square and lock_width give 600x600 while
		// lock_height keeps 600x900; with 900 by 600, lock_width keeps 900x600.
		int width = available(widthMeasureSpec, getSuggestedMinimumWidth());
		int height = available(heightMeasureSpec, getSuggestedMinimumHeight());
		if ("lock_width".equals(mAspect)) {
			height = Math.min(width, height);
		} else if ("lock_height".equals(mAspect)) {
			width = Math.min(width, height);
		} else {
			width = height = Math.min(width, height);
		}
		setMeasuredDimension(width, height);
	}

	private static int available(int spec, int minimum) {
		return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? minimum : MeasureSpec.getSize(spec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With a width of 300 and no padding, each column is 100 wide, putting column centres at
		// 50, 150 and 250.
		mSquareW = (w - getPaddingLeft() - getPaddingRight()) / 3f;
		mSquareH = (h - getPaddingTop() - getPaddingBottom()) / 3f;
		mPathPaint.setStrokeWidth(Math.min(mSquareW, mSquareH) * 0.08f);
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * mSquareW + mSquareW / 2;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * mSquareH + mSquareH / 2;
	}

	/** The cell whose dot area holds the point, or null. */
	private Cell hit(float x, float y) {
		// The hit circle is 0.35 of the smaller cell side, slightly larger than the 0.3 ring
		// onDraw paints. Two neighbouring circles span 0.7 of a side, so they never overlap.
		float radius = Math.min(mSquareW, mSquareH) * 0.35f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c), dy = y - centerY(r);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(r, c);
				}
			}
		}
		return null;
	}

	/** Adds the cell under the point, and first any dot it jumps over in a straight line. */
	private boolean detectAndAdd(float x, float y) {
		Cell cell = hit(x, y);
		// Points outside every dot, or on a cell already used, add nothing, so each cell appears
		// once.
		if (cell == null || mDrawn[cell.row][cell.column]) {
			return false;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// Even steps in both directions mean a straight jump over one dot. From (0,0) to (2,2)
			// the middle is (1,1), and from (2,0) to (0,0) it is (1,0). From (0,0) to (2,1) the
			// column step is odd, so no middle cell is added.
			if (dr % 2 == 0 && dc % 2 == 0) {
				Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
				if (!mDrawn[middle.row][middle.column]) {
					add(middle);
				}
			}
		}
		add(cell);
		return true;
	}

	private void add(Cell cell) {
		mDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_cell_added));
		if (mListener != null) {
			// Listeners get a copy, so they can keep it while the view goes on changing its own
			// list.
			mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		mX = ev.getX();
		mY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The cleared callback fires only when an earlier pattern existed; then start fires,
			// and the touch-down point may already add the first cell.
			boolean hadPattern = !mPattern.isEmpty();
			clearPattern();
			if (hadPattern) {
				announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_cleared));
				if (mListener != null) {
					mListener.onPatternCleared();
				}
			}
			mInProgress = true;
			announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_start));
			if (mListener != null) {
				mListener.onPatternStart();
			}
			detectAndAdd(mX, mY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInProgress) {
				// Historical points batched into this move are checked too, so a fast swipe still
				// adds the dots it passes over between frames.
				for (int i = 0; i < ev.getHistorySize(); i++) {
					detectAndAdd(ev.getHistoricalX(i), ev.getHistoricalY(i));
				}
				detectAndAdd(mX, mY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mInProgress) {
				mInProgress = false;
				if (!mPattern.isEmpty()) {
					announceForAccessibility(getContext().getString(R.string.lockscreen_access_pattern_detected));
					if (mListener != null) {
						mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is discarded and always reported as cleared, even when no cell
			// was added.
			clearPattern();
			if (mListener != null) {
				mListener.onPatternCleared();
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float radius = Math.min(mSquareW, mSquareH) * 0.3f;
		// setColor also sets alpha, so alpha is set again after it to keep the path half
		// transparent.
		mPathPaint.setColor(color);
		mPathPaint.setAlpha(128);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPathPaint);
		}
		// While the finger is down, a line trails from the last cell to the current touch point.
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mX, mY, mPathPaint);
		}
		mDotPaint.setColor(color);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				mRingPaint.setColor(mDrawn[r][c] ? color : COLOR_RING);
				canvas.drawCircle(centerX(c), centerY(r), radius, mRingPaint);
				if (mDrawn[r][c]) {
					canvas.drawCircle(centerX(c), centerY(r), radius / 3, mDotPaint);
				}
			}
		}
	}
}
