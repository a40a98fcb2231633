/*
 * Serves a fixed list of ready-made page views to a ViewPager, using each view itself as the
 * page's key object, so isViewFromObject compares by identity.
 */
package com.quavevex.Activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图册翻页: one prepared page view per picture; MultiGalleryActivity fills the pages.
 */
public class MultiGalleryAdapter extends PagerAdapter {
	private List<View> mListViews;

	public MultiGalleryAdapter(List<View> views) {
		mListViews = views;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view can have only one parent, so it is attached only when it is not already in a
		// container.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
