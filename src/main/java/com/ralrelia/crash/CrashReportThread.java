package com.ralrelia.crash;

import android.os.Looper;
import android.widget.Toast;

/**
 * 崩溃时提示用户, 由 CrashHandler 在保存日志前启动
 */
public class CrashReportThread extends Thread {

	final CrashHandler handler;

	public CrashReportThread(CrashHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Toast needs a looper on this thread
		Looper.prepare();
		Toast.makeText(handler.context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
		// Keeps this thread's queue running so the toast shows; it blocks until the looper quits.
		Looper.loop();
	}
}
