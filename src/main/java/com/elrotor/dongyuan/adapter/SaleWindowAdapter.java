/*
 * Renders options as text rows, where each item has a minimum, a maximum and a unit. The current
 * type picks one of five label formats, and setType switches the format for the same list and
 * redraws it. Types 1 and 3 add below or above wording at the ends of a range, type 2 builds room
 * and hall labels, type 0 shows a plain dash range and type 4 shows only the maximum. Rows reuse
 * item_text through a single-TextView Holder.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.SaleWindowInfo;

import java.util.List;

public class SaleWindowAdapter extends BaseAdapter {
	private Context mContext;
	private List<SaleWindowInfo> mHouseList;
	private int mType;

	public SaleWindowAdapter(Context c, int type, List<SaleWindowInfo> recordList) {
		mContext = c;
		mHouseList = recordList;
		mType = type;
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

	/**
	 * Without notifyDataSetChanged, visible rows would keep their old format until they were next
	 * rebound.
	 */
	public void setType(int type) {
		mType = type;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleWindowInfo selectInfo = mHouseList.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_text, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvItemHouse_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mType == 0) {
			holder.tvName.setText(selectInfo.minValue + "-" + selectInfo.maxValue);
		} else if (mType == 1) {
			// A minimum of "0" with any other maximum shows the maximum, the unit and "以下", for
			// example "100" followed by the unit. The "以上" case fires only for a minimum of
			// exactly "200" together with the literal "9999999999" maximum. All other pairs fall
			// through to a dash range.
			if("0".equals(selectInfo.minValue) && !"9999999999".equals(selectInfo.maxValue)){
				holder.tvName.setText(selectInfo.maxValue + selectInfo.unit+"以下");
			}else if("200".equals(selectInfo.minValue) && "9999999999".equals(selectInfo.maxValue)){
				holder.tvName.setText(selectInfo.minValue + selectInfo.unit+"以上");
			}else{
				holder.tvName.setText(selectInfo.minValue + "-" + selectInfo.maxValue + selectInfo.unit);
			}
		} else if (mType == 2) {
			if("0".equals(selectInfo.maxValue) && "1".equals(selectInfo.minValue)){
				holder.tvName.setText("单间配套");
			}else{
				// A minimum of "999" gets the fixed label whatever the maximum is. The pair "1"
				// and "0" is tested before it.
				if("999".equals(selectInfo.minValue)){
					holder.tvName.setText("四房以上");
				}else{
					holder.tvName.setText(selectInfo.minValue + "房" + selectInfo.maxValue + "厅");
				}
			}
		}else if(mType == 3){
			if("0".equals(selectInfo.minValue) && !"9999999999".equals(selectInfo.maxValue)){
				holder.tvName.setText(selectInfo.maxValue + selectInfo.unit+"以下");
			}else if("144".equals(selectInfo.minValue) && "9999999999".equals(selectInfo.maxValue)){
				holder.tvName.setText(selectInfo.minValue + selectInfo.unit+"以上");
			}else{
				holder.tvName.setText(selectInfo.minValue + "-" + selectInfo.maxValue + selectInfo.unit);
			}
		}else if(mType == 4){
			holder.tvName.setText(selectInfo.maxValue);
		}
		
		return convertView;
	}

	private class Holder {
		private TextView tvName;
	}
}
