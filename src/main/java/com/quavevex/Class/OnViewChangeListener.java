/*
 * Callback reporting a view change as an int plus the View.
 */
package com.quavevex.Class;

import android.view.View;

public interface OnViewChangeListener {
	public void OnViewChange(int view,View cuview);
}
