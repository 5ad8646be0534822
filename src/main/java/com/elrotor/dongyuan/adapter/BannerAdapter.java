/*
 * Feeds the community banner pager from a list of CommunityHomeInfo items. With two or more items
 * it reports a huge page count and folds each page position back onto the list by modulo, so
 * swiping seems endless. Each page is inflated on demand, gets its picture through Picasso and
 * opens EventDetailsActivity with the item's id when tapped.
 */
package com.elrotor.dongyuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrotor.dongyuan.activity.EventDetailsActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.CommunityHomeInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 社区banner
 */
public class BannerAdapter extends PagerAdapter {

    private Context mContext;
    private List<CommunityHomeInfo> mNewsList;

    public BannerAdapter(Context mContext, List<CommunityHomeInfo> newsList) {
        this.mContext = mContext;
        this.mNewsList = newsList;
    }

    @Override
    public int getCount() {
        // One item or none uses the real size, so a single banner does not wrap and an empty list
        // gives no pages.
        return mNewsList.size() > 1 ? 2000000 : mNewsList.size();
    }

    public void setNewData(List<CommunityHomeInfo> newsList){
        mNewsList.clear();
        mNewsList.addAll(newsList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages after setNewData instead
        // of keeping the old ones.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @SuppressLint("NewApi")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(position);
        container.addView(view);
        return view;
    }

    private View createView(int position) {
        // Example: with 3 items, position 1000001 gives 1000001 % 3 = 2, the third item; getCount
        // returns 0 for an empty list, so no page is created that could reach this modulo with a
        // zero size.
        final int index = position % mNewsList.size();
        final CommunityHomeInfo news = mNewsList.get(index);
        View view = View.inflate(mContext, R.layout.item_new, null);
        ImageView  ivImage = (ImageView) view.findViewById(R.id.ivItemNews_image);
        
        Picasso.with(mContext)
		.load(CommonData.getPicUrl() + "/bbsms-admin" + news.img)
		.error(R.drawable.food)
		.into(ivImage);
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, EventDetailsActivity.class)
                        .putExtra("articleId", news.id));
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
