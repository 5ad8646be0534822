/*
 * Shows area choices (HouseSelectInfo) as single text rows, using the same item_text layout as the
 * house lists. Recycled rows carry their TextView in a Holder tag, and each bind writes the text
 * anew.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.HouseSelectInfo;

import java.util.List;

/**
 * 小区适配器
 * 
 */
public class HouseSelectAdapter extends BaseAdapter {

	private List<HouseSelectInfo> mPropertyList;
	private Context mContext;

	public HouseSelectAdapter(Context c, List<HouseSelectInfo> recordList) {
		this.mContext = c;
		this.mPropertyList = recordList;
	}

	@Override
	public int getCount() {
		return mPropertyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPropertyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		HouseSelectInfo detail = mPropertyList.get(position);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.item_text, null);
			holder.tvName = (TextView) view.findViewById(R.id.tvItemHouse_name);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// An entry whose name is exactly "市辖区" shows its province field instead, and every other
		// name, null included, is shown as is. Calling equals on the literal means a null name
		// needs no separate check.
		if ("市辖区".equals(detail.name)) {
			holder.tvName.setText(detail.province);
		} else {
			holder.tvName.setText(detail.name);
		}

		return view;
	}

	private class Holder {
		TextView tvName;
	}

}
