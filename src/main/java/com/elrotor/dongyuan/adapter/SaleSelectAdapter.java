/*
 * Shows pairs of string values as one-line text rows, with the type fixed at construction choosing
 * the label format. Type 11 joins the two values with a dash, and type 12 builds a room-and-hall
 * phrase through getHouse. Any other type sets no text on the row. getHouse and int2String are
 * static, so other code can format the same pairs without an adapter.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.SaleSelectInfo;

import java.util.List;

public class SaleSelectAdapter extends BaseAdapter {
	private Context mContext;
	private List<SaleSelectInfo> mHouseList;
	private int mType;

	public SaleSelectAdapter(Context c, int type, List<SaleSelectInfo> recordList) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleSelectInfo selectInfo = mHouseList.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_text, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvItemHouse_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
			if(mType == 11){
				holder.tvName.setText(selectInfo.firstStr+"-"+selectInfo.secStr);
			}else if(mType == 12){
				holder.tvName.setText(getHouse(selectInfo));
			}
		return convertView;
	}

	private class Holder {
		private TextView tvName;
	}
	
	/**
	 * The pairs "1" with "0" and "5" with "0" have fixed labels. Any other pair is converted value
	 * by value through int2String, so "3" and "2" give "三房两厅".
	 */
	public static String getHouse(SaleSelectInfo selectInfo){
		if("1".equals(selectInfo.firstStr) && "0".equals(selectInfo.secStr)){
			return "单间配套";
		}else if("5".equals(selectInfo.firstStr) && "0".equals(selectInfo.secStr)){
			//如果第一参数为5且第二参数为0
			return "四房以上";
		}else{
			return int2String(selectInfo.firstStr)+"房"+int2String(selectInfo.secStr)+"厅";
		}
	}
	
	/**
	 * Only "1" to "4" map to a numeral, with "2" giving the form "两". Anything else, including
	 * null, gives an empty string, so "3" with "0" yields "三房厅".
	 */
	public static String int2String(String index){
		if("1".equals(index)){
			return "一";
		}else if("2".equals(index)){
			return "两";
		}else if("3".equals(index)){
			return "三";
		}else if("4".equals(index)){
			return "四";
		}else{
			return "";
		}
	}
}
