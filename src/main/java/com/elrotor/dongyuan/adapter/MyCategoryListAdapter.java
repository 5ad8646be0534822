/*
 * Fills a list of news categories, each row an icon and a name, from maps keyed "picUrl" and
 * "name". It extends MyBaseAdapter, which receives the same list, and uses the inflater and bitmap
 * loader that this class does not declare itself.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻分类列表的数据适配器
 * 
 * 
 */
public class MyCategoryListAdapter extends MyBaseAdapter {

	private List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();

	public MyCategoryListAdapter(Context context, List<Map<String, String>> mlist) {
		super(context, mlist);
		this.mlist = mlist;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHold holder;
		if (cv == null) {
			holder = new ViewHold();
			cv = inflater.inflate(R.layout.item_pic_text_layout, null);
			holder.img = (ImageView) cv.findViewById(R.id.type_icon);
			holder.tvTitle = (TextView) cv.findViewById(R.id.category_name);
			cv.setTag(holder);
		} else {
			holder = (ViewHold) cv.getTag();
		}
		Map<String, String> map = mlist.get(position);
		// Both values are read from the map again on every bind; a missing key gives null.
		bitmap.display(holder.img, map.get("picUrl"));
		holder.tvTitle.setText(map.get("name"));
		return cv;
	}

	private static class ViewHold {
		ImageView img;
		TextView tvTitle;
	}
}
