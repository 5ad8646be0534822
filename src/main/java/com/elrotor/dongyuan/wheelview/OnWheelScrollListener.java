package com.elrotor.dongyuan.wheelview;

/**
 * 滚轮事件的监听器
 *
 */
public interface OnWheelScrollListener {
	
	/**
	 * 滚轮开始移动
	 * @param wheel 滚轮
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束
	 * @param wheel 滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
