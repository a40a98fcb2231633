package com.quavevex.CustomView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The guide's pager: a ScrollLayout whose listener is com.quavevex.Class.OnViewChangeListener.
 */
public class MyScrollLayout extends ScrollLayout {

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
