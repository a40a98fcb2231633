package com.quavevex.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Crop overlay: darkens everything but a square as wide as the view, centred vertically, and
 * frames it with a 2 px line. The clip screens crop (2, (h - w) / 2 + 2, w - 3, w - 3) of it.
 */
public class ClipView extends View {
	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint();

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(0xAA000000);
		framePaint.setColor(0xFFFFFFFF);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int top = (height - width) / 2;
		canvas.drawRect(0, 0, width, top, maskPaint);
		canvas.drawRect(0, top + width, width, height, maskPaint);
		canvas.drawRect(1, top + 1, width - 1, top + width - 1, framePaint);
	}
}
