/*
 * Draws a vertical color strip: a transparent margin, then a white rounded border, then a gradient
 * through nine color stops, all sized from screen size and density in MyConstants. A touch that
 * goes down anywhere inside the outer bounds starts a drag. Each move and the final up pick a
 * color from the finger's y position alone and report it to the listener.
 */
package com.quavevex.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavevex.Util.MyConstants;

public class ColorPickerView extends View {

	private Shader rectShader;
	private int[] mRectColors;
	private boolean downInRect;
	private int selectcolor;
	/**
	 * Border and margin sizes in pixels scale with density; for example, density 3 gives 6 and 60.
	 */
	private final int LineWidth=(int)(2*MyConstants.screendensity);
	private final int BgWidth=(int)(20*MyConstants.screendensity);
	private float rectLeft;
	private float rectTop;
	private float rectRight;
	private float rectBottom;
	private Paint mRectPaint;
	private Paint mLinePaint;
	private Paint mBgPaint;
	private OnColorChangedListener mListener;
	private final String TAG = "ColorPicker";
	private int mInitialColor = 0xff000000;
	private int mWidth;
	private int mHeight;
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	public ColorPickerView(Context context) {
		super(context);
		init(context);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// Adds border and margin twice to each side, so the strip itself is a third of the screen
		// height and a thirtieth of its width. For example, density 2 and width 1080 give a 36 px
		// wide strip starting at x=44.
		initView(context,(MyConstants.screenheight/3+LineWidth*2+BgWidth*2),(MyConstants.screenwidth/30+LineWidth*2+BgWidth*2));
	}

	/**
	 * 
	 * @param context
	 * @param height 长度
	 * @param width 宽度
	 */
	public void initView(Context context,int height,int width) {
		mHeight=height;
		mWidth=width;
		setMinimumHeight(height);
		setMinimumWidth(width);

		mRectColors = new int[] { 0xFF000000, 0xFFFF0000, 0xFFFF00FF,
				0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000,
				0xFFFFFFFF };
		mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectLeft = LineWidth+BgWidth;
		rectTop = LineWidth+BgWidth;
		rectRight = rectLeft + width - LineWidth*2 - BgWidth*2;
		rectBottom = rectTop + height - LineWidth*2-BgWidth*2;
		// The gradient runs from the top-left to the bottom-right corner, but interpRectColor uses
		// only y, so picked colors match the drawn ones best when the strip is narrow.
		rectShader = new LinearGradient(rectLeft, rectTop, rectRight,rectBottom, mRectColors, null, Shader.TileMode.MIRROR);
		mRectPaint.setShader(rectShader);
		
		mLinePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.parseColor("#ffffff"));
		
		mBgPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		// Fully transparent, so the margin takes touches but shows nothing.
		mBgPaint.setColor(Color.parseColor("#00000000"));

	}
	@Override
	protected void onDraw(Canvas canvas) {
		//绘制最底层的背景颜色
		canvas.drawRect(new RectF(rectLeft-LineWidth-BgWidth, rectTop-LineWidth-BgWidth, rectRight+LineWidth+BgWidth,rectBottom+LineWidth+BgWidth), mBgPaint);
		//绘制白色line
		canvas.drawRoundRect(new RectF(rectLeft-LineWidth, rectTop-LineWidth, rectRight+LineWidth,rectBottom+LineWidth), 8*MyConstants.screendensity, 8*MyConstants.screendensity, mLinePaint);
		canvas.drawRoundRect(new RectF(rectLeft, rectTop,rectRight, rectBottom), 6*MyConstants.screendensity, 6*MyConstants.screendensity, mRectPaint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// The test uses the outer bounds, border and margin included, so a press just outside the
		// colored area still starts a drag.
		boolean inRect = inRect(x, y);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downInRect = inRect;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downInRect) {
				// y is clamped in interpRectColor, so dragging past either end keeps returning the
				// end color.
				selectcolor = interpRectColor(mRectColors, y);
				if (mListener != null) {
					mListener.colorChanged(selectcolor);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downInRect) {
				downInRect = false;
				selectcolor = interpRectColor(mRectColors, y);
				if (mListener != null) {
					mListener.colorChanged(selectcolor);
				}
			}
			invalidate();
			break;
		default:
			break;
		}
		// Returning true for every event keeps move and up events coming to this view.
		return true;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The stored sizes carry no mode bits, so they act as UNSPECIFIED specs, and the view
		// measures to the minimum sizes set in initView whatever the parent asks.
		super.onMeasure(mWidth, mHeight);
	}

	private boolean inRect(float x, float y) {
		return x <= rectRight + LineWidth+BgWidth && x >= rectLeft - LineWidth-BgWidth
				&& y <= rectBottom + LineWidth+BgWidth && y >= rectTop - LineWidth-BgWidth;
	}

	private int interpRectColor(int colors[], float y) {
		int a, r, g, b, c0, c1;
		// p is y's position between rectTop and rectBottom, kept within 0..1, and p*8 picks two
		// neighbouring stops; e.g. p=0.55 gives 4.4, so stops 4 and 5. Values above 7 use stops 7
		// and 8, values up to 1 use stops 0 and 1.
		float p = Math.max(0f, Math.min(1f, (y - rectTop) / (rectBottom - rectTop)));
		int color = colors.length - 1;
		// q is the fraction within the chosen segment. For example, 4.4 gives 4.4-(5-1)=0.4, and
		// exactly 4.0 gives q=1 on stops 3 and 4, which is stop 4's color. At 0 the max keeps the
		// subtraction at 0.
		float q = color*p - Math.max((int) Math.ceil(color*p) - 1, 0);
		if (color*p > 7) {
			c0 = colors[7];
			c1 = colors[8];
		} else if(color*p > 6) {
			c0 = colors[6];
			c1 = colors[7];
		}else if(color*p > 5) {
			c0 = colors[5];
			c1 = colors[6];
		}else if(color*p > 4) {
			c0 = colors[4];
			c1 = colors[5];
		}else if(color*p > 3) {
			c0 = colors[3];
			c1 = colors[4];
		}else if(color*p > 2) {
			c0 = colors[2];
			c1 = colors[3];
		}else if(color*p > 1) {
			c0 = colors[1];
			c1 = colors[2];
		}else {
			c0 = colors[0];
			c1 = colors[1];
		}
		a = ave(Color.alpha(c0), Color.alpha(c1), q);
		r = ave(Color.red(c0), Color.red(c1), q);
		g = ave(Color.green(c0), Color.green(c1), q);
		b = ave(Color.blue(c0), Color.blue(c1), q);

		return Color.argb(a, r, g, b);
	}

	/**
	 * Linear blend, rounded; s=0, d=255, p=0.4 gives 102.
	 */
	private int ave(int s, int d, float p) {
		return s + Math.round(p * (d - s));
	}

	public int getmInitialColor() {
		return mInitialColor;
	}

	public void setmInitialColor(int mInitialColor) {
		this.mInitialColor = mInitialColor;
	}

	public OnColorChangedListener getOnColorChangedListener() {
		return mListener;
	}

	public void setOnColorChangedListener(OnColorChangedListener mListener) {
		this.mListener = mListener;
	}
}
