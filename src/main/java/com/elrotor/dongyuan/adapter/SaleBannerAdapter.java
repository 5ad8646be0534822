/*
 * Pages a list of sale news items in a ViewPager. It inflates a new item_new view for every page
 * instantiated and removes that view again in destroyItem. With more than one item it reports a
 * very large page count, so paging appears to wrap around.
 */
package com.elrotor.dongyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.SaleNewsInfo;

import java.util.List;

public class SaleBannerAdapter extends PagerAdapter{
	private List<SaleNewsInfo> mNewsList;
	private Context mContext ;
	public SaleBannerAdapter(Context c, List<SaleNewsInfo> newsList){
		this.mContext = c;
		mNewsList = newsList ;
	}
	@Override
	public int getCount() {
		// 多于一条时返回一个很大的数以循环滚动，否则返回List中实际长度
		return mNewsList.size() > 1 ? 2000000 : mNewsList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the ViewPager treat every page as gone after
		// notifyDataSetChanged, so all pages are rebuilt.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createView(position);
		container.addView(view);
		return view;
	}

	/**
	 * 创建当前位置的页面视图
	 */
	private View createView(int position) {
		
		// 1. 通过position 获取当前当前位置对象的model 对象
		// 2.列表的实际大小
		int index = position % mNewsList.size();
		// The modulo maps the large page count back into the list; position 7 with 3 items gives
		// index 7 % 3 = 1. An empty list reports zero pages, so this line is not reached with size
		// zero.
		SaleNewsInfo info = mNewsList.get(index);
		// 3.当前视图的初始化
		View view = View.inflate(mContext, R.layout.item_new, null);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		/**重写销毁的方式，将当前位置对应加载的View从ViewGroup对象中移除出去。*/
		container.removeView((View) object);

	}
}
