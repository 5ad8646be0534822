/*
 * List adapter for community events. Each row shows an image loaded with Picasso from the picture
 * base URL, a title, and a start-to-end time. Rows reuse convertView, with a ViewHolder kept in
 * the view's tag. setNewData swaps in a different list and redraws.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.CommunityHomeInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 社区活动列表：图片、标题和活动时间
 */
public class ActivityAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommunityHomeInfo> mList;

	public ActivityAdapter(Context context, List<CommunityHomeInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 换成新的列表（保留其引用）并刷新
	 */
	public void setNewData(List<CommunityHomeInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are never asked for a position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_act_list, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageView);
			holder.title = (TextView) convertView.findViewById(R.id.event_title);
			holder.time = (TextView) convertView.findViewById(R.id.event_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityHomeInfo info = mList.get(position);
		// The URL is the base, then a fixed path segment, then info.img, for example base plus
		// /bbsms-admin plus /a.jpg; failed loads show the food drawable, and Picasso cancels any
		// earlier request on a reused ImageView.
		Picasso.with(mContext).load(CommonData.getPicUrl() + "/bbsms-admin" + info.img).error(R.drawable.food)
				.into(holder.image);
		holder.title.setText(info.title);
		holder.time.setText("活动时间：" + info.startime + " 至 " + info.endtime);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView title;
		TextView time;
	}
}
