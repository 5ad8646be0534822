/*
 * Feeds a grid of interactive posts, each cell showing the post image, text and praise count.
 * Cells are recycled through a ViewHolder kept in the view tag. The list can be replaced through
 * setNewData, and callers look up clicked posts in that same list.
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
import com.elrotor.dongyuan.model.DynamicEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 互动帖子的宫格：图片、内容和赞数
 */
public class DynamicAdapter extends BaseAdapter {

	private Context mContext;
	private List<DynamicEntity> mList;

	public DynamicAdapter(Context context, List<DynamicEntity> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 换成新的列表（保留其引用）并刷新；调用方的点击按同一个列表取帖子
	 */
	public void setNewData(List<DynamicEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list draws an empty grid rather than throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.praise = (TextView) convertView.findViewById(R.id.praise_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DynamicEntity entity = mList.get(position);
		// The relative img path is appended to the picture server base; a load failure shows the
		// food drawable.
		Picasso.with(mContext).load(CommonData.getPicUrl() + entity.img).error(R.drawable.food).into(holder.image);
		holder.content.setText(entity.content);
		// Concatenating with an empty string turns the count into text; for example upCount 12
		// shows "12". Passing the int itself to setText would be read as a resource id.
		holder.praise.setText(entity.upCount + "");
		return convertView;
	}

	/**
	 * Holds the three cell views found once when the cell is inflated.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView content;
		TextView praise;
	}
}
