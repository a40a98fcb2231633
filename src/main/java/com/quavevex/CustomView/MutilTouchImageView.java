package com.quavevex.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView showing a bitmap fitted to the view, moved with one finger and zoomed with two.
 * A tap that does not move performs a click.
 */
public class MutilTouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	/** Fits the bitmap into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and pan on top of the fit. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final int touchSlop;
	private Bitmap bitmap;
	private boolean center, pendingReset, moved, zooming;
	private float startScale = 1f, lastX, lastY, downX, downY, lastDist;

	public MutilTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Shows the bitmap fitted to the view. resetSupp drops the user's zoom and pan and starts at
	 * scale times the fit; center keeps the picture centred and without gaps while moved.
	 */
	public void setImageRotateBitmapResetBase(Bitmap bitmap, boolean resetSupp, boolean center, float scale) {
		this.bitmap = bitmap;
		this.center = center;
		this.startScale = scale;
		setImageBitmap(bitmap);
		if (getWidth() > 0 && getHeight() > 0) {
			applyBase(resetSupp);
		} else {
			pendingReset |= resetSupp;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmap != null && (changed || pendingReset)) {
			applyBase(pendingReset);
		}
	}

	private void applyBase(boolean resetSupp) {
		pendingReset = false;
		baseMatrix.reset();
		float w = getWidth(), h = getHeight();
		if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			float s = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
			baseMatrix.postScale(s, s);
			baseMatrix.postTranslate((w - bitmap.getWidth() * s) / 2, (h - bitmap.getHeight() * s) / 2);
		}
		if (resetSupp) {
			suppMatrix.reset();
			suppMatrix.postScale(startScale, startScale, w / 2, h / 2);
		}
		show();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Applies the matrices, first keeping the picture centred if asked to. */
	private void show() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		if (center && bitmap != null && !bitmap.isRecycled()) {
			RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			displayMatrix.mapRect(r);
			float dx = shift(r.left, r.right, getWidth());
			float dy = shift(r.top, r.bottom, getHeight());
			suppMatrix.postTranslate(dx, dy);
			displayMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(displayMatrix);
	}

	/** The move that centres a side shorter than the view, or closes a gap at an edge. */
	private static float shift(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	private static float distance(MotionEvent ev) {
		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (bitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			moved = false;
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() == 2) {
				lastDist = distance(ev);
				zooming = lastDist > 10f;
				moved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && ev.getPointerCount() >= 2) {
				float dist = distance(ev);
				float factor = dist / lastDist;
				float scale = getScale();
				float min = Math.min(1f, startScale), max = Math.max(MAX_ZOOM, startScale);
				factor = Math.max(min / scale, Math.min(factor, max / scale));
				suppMatrix.postScale(factor, factor, (ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
				lastDist = dist;
				show();
			} else if (!zooming) {
				if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
					moved = true;
				}
				if (moved) {
					suppMatrix.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
					show();
				}
				lastX = ev.getX();
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on moving the picture.
			int keep = ev.getActionIndex() == 0 ? 1 : 0;
			lastX = ev.getX(keep);
			lastY = ev.getY(keep);
			zooming = false;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		return true;
	}
}
