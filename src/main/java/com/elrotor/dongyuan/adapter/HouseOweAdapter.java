/*
 * Backs a list of houses as one-line text rows, each showing the name that HouseUtil.findHouseName
 * builds from a HouseInfo. getView inflates item_text only when no recycled row is offered, and
 * stores the found TextView in a Holder tag so later binds skip the lookup.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.HouseUtil;

import java.util.List;

/**
 * 欠费查看
 */
public class HouseOweAdapter extends BaseAdapter {

	private List<HouseInfo> mPropertyList;
	private Context mContext;

	public HouseOweAdapter(Context c, List<HouseInfo> recordList) {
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
		// The row id is the position itself, so an id names a place in the list, not a house.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final HouseInfo hInfo = mPropertyList.get(position);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.item_text, null);
			holder.tvName = (TextView) view
					.findViewById(R.id.tvItemHouse_name);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// A null entry skips binding, so the row keeps whatever text it showed in its earlier use.
		if (hInfo != null) {
			holder.tvName.setText(HouseUtil.findHouseName(hInfo));

		}
		return view;
	}

	private class Holder {
		TextView tvName;
	}

}
