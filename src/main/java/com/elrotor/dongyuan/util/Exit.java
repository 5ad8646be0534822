/*
 * Keeps a flag that stays true for one second after doExitInOneSecond, so a caller can treat a
 * second back press inside that window as the exit.
 */
package com.elrotor.dongyuan.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 两次返回退出：第一次返回后一秒内再按一次才退出
 */
public class Exit {

	private boolean isExit = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean isExit() {
		return isExit;
	}

	public void doExitInOneSecond() {
		isExit = true;
		// The reset is posted to the main looper, so isExit changes back on the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isExit = false;
			}
		}, 1000);
	}
}
