// Stand-in for the "salvage" RecyclingPagerAdapter: a PagerAdapter that reuses the views of destroyed pages.
package com.ad.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final ArrayDeque<View> mScrap = new ArrayDeque<View>();

	/** Like Adapter.getView: convertView is a page view no longer shown, or null. */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, mScrap.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mScrap.push(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
