/*
 * Shows the pictures of a reported event, one per row, loaded from paths relative to the picture
 * server.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 报事的图片，一行一张；路径是图片服务器上的相对路径
 */
public class EventInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mImages;

	public EventInfoAdapter(Context context, List<String> images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so the ImageView is looked up on each bind, including for recycled
		// rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.event_imageview, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
		// Each bind starts a new load into the row's ImageView; an error falls back to the food
		// drawable.
		Picasso.with(mContext).load(CommonData.getPicUrl() + mImages.get(position)).error(R.drawable.food).into(image);
		return convertView;
	}
}
