/*
 * Feeds the home page banner pager with one page per NewsInfo. Each page is an image that opens
 * BannerActivity with the item's publishId when tapped. With two or more items the pager reports
 * 2,000,000 pages and maps each position back with a modulo, so swiping seems endless; with one
 * item or none the count is exact. Pages are built fresh in instantiateItem and removed in
 * destroyItem, and POSITION_NONE makes every page rebuild on notifyDataSetChanged.
 */
package com.elrotor.dongyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrotor.dongyuan.activity.BannerActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.List;

/**
 * 首页轮播广告适配
 * 
 */
public class NewsAdapter extends PagerAdapter {

	private List<NewsInfo> mNewsList;
	private Context mContext;
	private View[] mChildViews;

	public NewsAdapter(Context c, List<NewsInfo> newsList) {
		this.mContext = c;
		this.mNewsList = newsList;
		mChildViews = new View[newsList.size()];
	}

	@Override
	public int getCount() {
		// With 3 items the count is 200 * 10000 = 2,000,000, and position 7 shows item 7 % 3 = 1.
		return (mNewsList.size() > 1) ? 200 * 10000 : mNewsList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key object, so an identity check is
		// enough.
		return arg0 == arg1;
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createView(position);
		container.addView(view);
		return view;
	}

	private View createView(final int position) {
		// Reached only when the list is non-empty, because an empty list makes getCount return 0,
		// so this modulo never divides by zero.
		int newsPosition = position % mNewsList.size();
		final NewsInfo news = mNewsList.get(newsPosition);
		View view = View.inflate(mContext, R.layout.item_new, null);
		ImageView ivImage = (ImageView) view.findViewById(R.id.ivItemNews_image);
		ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// The key uses newsPosition, not the raw position. With 3 items, positions 1 and 4 both
		// use "NewsAdapter1".
		PicLoad.getImage(ivImage, "NewsAdapter" + newsPosition,
				CommonData.getPicUrl() + news.img);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BannerActivity.class);
				intent.putExtra("newsId", news.publishId);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
		container.removeView((View) object);
	}

}
