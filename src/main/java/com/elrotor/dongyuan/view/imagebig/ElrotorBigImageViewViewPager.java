/*
 * ViewPager that decides on each touch move whether the zoomable child keeps the gesture or the
 * pager may intercept it to change page. It decides by the horizontal speed since the finger went
 * down: slow drags stay with the child, while fast swipes and multi-finger touches let the pager
 * intercept.
 */
package com.elrotor.dongyuan.view.imagebig;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/******
 * 
 * 解决ViewPager和ZoomImageView两者的触摸事件兼容
 * 
 */
public class ElrotorBigImageViewViewPager extends ViewPager {
	private float downX;
	private long curryTime;

	public ElrotorBigImageViewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElrotorBigImageViewViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		// view 按下事件传递
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			curryTime = System.currentTimeMillis();
			this.requestDisallowInterceptTouchEvent(true);
			break;
		// view 滑动事件的处理
		case MotionEvent.ACTION_MOVE:
			// Speed in pixels per millisecond: 30 px over 200 ms gives 0.15, so the child keeps
			// the gesture, and 60 px over 200 ms gives 0.3, so the pager may page. Zero elapsed
			// time makes this Infinity or NaN, and both take the else branch.
			float abs = Math.abs(downX - ev.getX()) / Math.abs(curryTime - System.currentTimeMillis());
			if (abs < 0.2) {
				this.requestDisallowInterceptTouchEvent(true);
			} else {
				this.requestDisallowInterceptTouchEvent(false);
			}
			break;
		// 第二个手指按下事件的处理
		case MotionEvent.ACTION_POINTER_DOWN:
			this.requestDisallowInterceptTouchEvent(false);
			break;
		// 第二个手指抬起事件的处理
		case MotionEvent.ACTION_POINTER_UP:
			this.requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
