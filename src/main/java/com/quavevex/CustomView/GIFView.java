/*
 * Plays a GIF by redrawing itself: a background thread posts an invalidate every 120 ms. While
 * playback is on, each draw takes the next frame from GIFDecode, stores it in the ImageLoader
 * under the path plus the frame index, then draws it centered and scaled to fit, and advances the
 * index. The thread starts in the constructor, stops on detach, and restarts on attach if it was
 * stopped. setGifPath must succeed before frames are drawn.
 */
package com.quavevex.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavevex.LoadImage.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class GIFView extends ImageView implements Runnable {
	private Bitmap bmp = null;
	private FileInputStream filesteam = null;
	private GIFDecode decode = null;
	private int gifCount;
	private int currentframe = 0;
	private boolean iscanplay = false;
	private String path="";
	private ImageLoader imageloader;
	private volatile Thread thread;
	public GIFView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public GIFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public GIFView(Context context) {
		super(context);
		initView();
	}
	public void initView() {
		thread=new Thread(this);
		thread.start();
	}
	public void setGifPath(String path,ImageLoader imageloader) {
		try {
			this.path=path;
			this.imageloader=imageloader;
			decode = new GIFDecode();
			filesteam = new FileInputStream(new File(path));
			decode.read(filesteam);
			gifCount =  decode.getFrameCount();
			// Playback is enabled only when the file opens; if it is missing, playback is switched
			// off.
			iscanplay=true;
		} catch (FileNotFoundException e) {
			iscanplay=false;
			e.printStackTrace();
		}
	}
	/**
	 * Decodes the file but leaves playback off and gifCount unchanged, so drawing falls back to
	 * ImageView's own content.
	 */
	public void setStaticGifPath(String path,ImageLoader imageloader) {
		try {
			this.path=path;
			this.imageloader=imageloader;
			decode = new GIFDecode();
			filesteam = new FileInputStream(new File(path));
			decode.read(filesteam);
			iscanplay=false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void setiscanplay(boolean iscanplay) {
		this.iscanplay = iscanplay;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Thread t = thread;
		thread = null;
		if (t != null)
			t.interrupt();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if(iscanplay) {
				// Wraps back to the first frame after the last.
				if (currentframe > gifCount - 1)
					currentframe = 0;
					bmp = decode.getFrame(currentframe);
					imageloader.addBitmap(path+currentframe, bmp);
					int left = 0;
					int right = 0;
					int top = 0;
					int bottom = 0;
		   			int w = bmp.getWidth();
		   			int h = bmp.getHeight();
		   			int W = getWidth();
		   			int H = getHeight();
		   			// Small frames are centered unscaled; otherwise the longer side is fitted. For
		   			// example, a 200x300 frame in a 100x100 view gives nw=66, drawn from x=17 to
		   			// 83 at full height.
		   			if (w <= W && h <= H) {
		   		    	left = (W - w) / 2;
		   		    	right = left + w;
		   		    	top = (H - h) / 2;
		   		    	bottom = top + h;
		   			} else if (h > w) {
		   				int nw = w * H / h;
		   				left = (W - nw) / 2;
		   				right = left + nw;
		   				top = 0;
		   				bottom = H;
		   			} else {
		   				int nh = h * W / w;
		   				top = (H - nh) / 2;
		   				bottom = top + nh;
		   				left = 0;
		   				right = W;
		   			}
		   			canvas.drawBitmap(bmp, null, new Rect(left, top, right, bottom), null);
		   			currentframe++;
		   			}
		   		else{
		   			super.onDraw(canvas);
		   		}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	  
	@Override
	public void run() {
		// Detach clears the field and interrupts the sleep. The caught exception then leads back
		// to this check, which fails and ends the loop.
		while(thread == Thread.currentThread()) {
			try {
				this.postInvalidate();
				Thread.sleep(120);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
