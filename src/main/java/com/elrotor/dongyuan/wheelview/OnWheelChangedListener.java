package com.elrotor.dongyuan.wheelview;

/**
 * 滚轮状态监听事件
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮当前值改变时回调
	 * @param wheel 滚轮
	 * @param oldValue 原值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
