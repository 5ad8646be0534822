/*
 * Exposes a list of strings to a wheel view. A null or empty list counts as zero items and getItem
 * then returns an empty string. getMaximumLength reports the length of the longest string.
 */
package com.elrotor.dongyuan.adapter;

import com.elrotor.dongyuan.wheelview.WheelAdapter;

import java.util.List;

/**
 * 字符串列表的滚轮适配器
 */
public class TargetAdapter implements WheelAdapter {
	private List<String> mDataList;

	public TargetAdapter(List<String> dataList) {
		mDataList = dataList;
	}

	@Override
	public String getItem(int index) {
		if (mDataList != null && !mDataList.isEmpty()) {
			// Concatenating with "" turns a null element into the text "null".
			return mDataList.get(index) + "";
		}
		return "";
	}

	@Override
	public int getItemsCount() {

		return mDataList != null && !mDataList.isEmpty() ? mDataList.size() : 0;
	}

	/**
	 * 返回最长条目的长度
	 */
	@Override
	public int getMaximumLength() {
		int max = 0;
		for(String dateInfo : mDataList){
			max = Math.max(dateInfo.length(), max);
		}
		return max;
	}
}
