/*
 * Supplies month numbers from a DateInfo list to a wheel picker as strings. A null or empty list
 * counts as zero items and yields "" for any index. getMaximumLength returns the digit count of
 * the largest month, so months 1 to 12 give 2.
 */
package com.elrotor.dongyuan.adapter;

import com.elrotor.dongyuan.model.DateInfo;
import com.elrotor.dongyuan.wheelview.WheelAdapter;

import java.util.List;

public class MonthAdapter implements WheelAdapter {

	private List<DateInfo> mDataList;
	
	public MonthAdapter(List<DateInfo> dataList) {
		this.mDataList = dataList;
	}

	@Override
	public String getItem(int index) {
		if (mDataList != null && !mDataList.isEmpty()) {
			return mDataList.get(index).month +"";
		}
		return "";
	}

	@Override
	public int getItemsCount() {
		return ((mDataList != null && !mDataList.isEmpty())) ? mDataList.size() : 0;
	}

	@Override
	public int getMaximumLength() {
			int max = 0;
			for (DateInfo d : mDataList) {
				max = Math.max(d.month, max);
			}
			int maxLen = Integer.toString(max).length();
			return maxLen;
	}

}
