/*
 * A Gallery that takes a touch gesture away from its children once the finger moves more than 5
 * pixels on either axis from where it went down.
 */
package com.quavevex.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class AlbumGallery extends Gallery {
	private MotionEvent downEvent;
	private int distance = 5;
	public AlbumGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			if(downEvent != null){
				downEvent.recycle();
			}
			downEvent = MotionEvent.obtain(ev);
			// The down event is also fed to the gallery's own handler, so it has the start point
			// if a later move is taken over.
			super.onTouchEvent(ev);
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			if(Math.abs(ev.getX()-downEvent.getX()) > distance || Math.abs(ev.getY()-downEvent.getY()) > distance){
				flag = true;
			}
		}
		return flag;
	}
}
