/*
 * Pages a ViewPager through a fixed list of ready-made views, adding and removing them from the
 * container.
 */
package com.elrotor.dongyuan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 由一组现成的 View 组成的页面
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public MyPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly here.
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, so matching is by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each view can be in the container only once; it is removed again in destroyItem.
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
