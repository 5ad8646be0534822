/*
 * Shows houses as rows with a name and a selection checkbox mirroring each HouseInfo's isSelected
 * flag. An entry whose project is "全部" shows that word as its name; others are named by
 * HouseUtil.findHouseName.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.HouseUtil;

import java.util.List;

public class HouseAdapter extends BaseAdapter {

	private Context mContext;
	private List<HouseInfo> mHouseList;

	public HouseAdapter(Context mContext, List<HouseInfo> recordList) {
		this.mContext = mContext;
		this.mHouseList = recordList;
	}

	@Override
	public int getCount() {
		// The list must be non-null.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseInfo houseInfo = mHouseList.get(position);
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_house, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvItemHouse_name);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbItemHouse_select);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		if("全部".equals(houseInfo.project)){
			holder.tvName.setText("全部");
		}else{
			holder.tvName.setText(HouseUtil.findHouseName(houseInfo));
		}
		// The checkbox is rewritten on every bind so a recycled row shows this house's flag and
		// not another's; it only displays the flag and does not listen for changes.
		holder.cbSelect.setChecked(houseInfo.isSelected);
		
		return convertView;
	}

	private class Holder{
		TextView tvName;
		CheckBox cbSelect;
	}

}
