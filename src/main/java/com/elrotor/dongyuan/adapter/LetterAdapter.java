/*
 * Lists notices (NewsInfo) as rows with a title, an introduction and a picture. Each bind sets
 * both texts, then either starts PicLoad.getImage with the picture path joined to
 * CommonData.getPicUrl(), or, when img is null or empty, puts the fixed food drawable in the image
 * view. Rows are recycled through a Holder kept in the view tag.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.List;

/**
 * 通知
 * 
 * 
 */
public class LetterAdapter extends BaseAdapter {

	private List<NewsInfo> mHouseList;
	private Context mContext;

	public LetterAdapter(Context c, List<NewsInfo> recordList) {
		this.mContext = c;
		this.mHouseList = recordList;
	}

	@Override
	public int getCount() {
		return mHouseList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHouseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		NewsInfo order = mHouseList.get(position);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.item_letter, null);
			holder.tvTitle = (TextView) view
					.findViewById(R.id.tvItemLetter_title);
			holder.tvContent = (TextView) view
					.findViewById(R.id.tvItemLetter_content);
			holder.ivImage = (ImageView) view
					.findViewById(R.id.ivItemLetter_image);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.tvTitle.setText(order.title);
		holder.tvContent.setText(order.introduction);
		// Both branches set the image, so a recycled row never keeps an earlier notice's picture
		// when this one has none.
		if (!TextUtils.isEmpty(order.img)) {
			// The second argument is "LetterAdapter" plus the row position, for example
			// "LetterAdapter3" for row 3.
			PicLoad.getImage(
					holder.ivImage,
					"LetterAdapter" + position,
					CommonData.getPicUrl() + order.img);
		} else {
			holder.ivImage.setImageResource(R.drawable.food);
		}
		return view;
	}

	private class Holder {
		TextView tvTitle;
		TextView tvContent;
		ImageView ivImage;
	}

}
