/*
 * Installs a process-wide uncaught-exception handler. On a crash it collects the app version and
 * Build fields into a shared map, logs the trace, writes the map and full trace to a timestamped
 * file on external storage, then waits and kills the process. init must run first, because it
 * supplies the Context that collectDeviceInfo reads and captures the previous default handler. The
 * singleton's map persists across calls, so later values overwrite earlier ones by key.
 */
package com.ralrelia.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.talvelio.api.lling.utils.BleLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	Context context;
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Holds versionName, versionCode and one entry per Build field name. collectDeviceInfo fills
	 * it and saveCrashInfo reads it.
	 */
	private Map<String, String> crashInfos = new HashMap<String, String>();	

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    //保证只有一个CrashHandler实例
    private CrashHandler() {
    }

	public static CrashHandler getInstance() {
		return instance;
	}
	
	public static void logStackTrace(Throwable e) {
	    StackTraceElement[] stack = e.getStackTrace();
	    for (StackTraceElement element : stack) {
	        // Logs one error line per frame with class.method and line number only; the message
	        // and causes are not logged here.
	        BleLogger.logError(" INFO: Position: "
	                + element.getClassName() + "." + element.getMethodName() + " ---" + element.getLineNumber() + " line");
	    }
    }

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		// The report thread is started before the info is gathered, so it runs alongside the file
		// write. handleException returns true for every input.
		new CrashReportThread(this).start();
		collectDeviceInfo(context);
		saveCrashInfo(ex);
		
		return true;
	}
	
	private String saveCrashInfo(Throwable ex) {
		logStackTrace(ex);
		Log.i("CrashHandler", "saveCrashInfo2File:" + ex.getMessage());
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : crashInfos.entrySet()) {
			String key = entry.getKey();			
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause is printed again with its own full trace after the top-level trace.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		
		String timestamp;
		
		try {
			long time = System.currentTimeMillis();
			// The name combines the formatted wall-clock time with the raw millisecond count, as
			// crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log.
			timestamp = "crash-" + dateFormat.format(new Date()) + "-" + time + ".log";
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = "/sdcard/crash_lling/";
				File dir = new File(path);
				if(!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + timestamp);
				System.out.println(sb.toString());
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			
			// The name is returned even when storage is not mounted and nothing was written; null
			// is returned only after an exception.
			return timestamp;
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);			
		}
		
		return null;
	}
	
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;	
				String versionCode = pi.versionCode + "";				
				crashInfos.put("versionName", versionName);
				crashInfos.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}		
		// Static fields are read with a null receiver. A field that can't be read this way, or
		// that holds null, throws on its own and is logged without stopping the loop.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				crashInfos.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info", e);
			}			
		}		
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			//Sleep一会后结束程序
			try {
				// Waits 3000 ms so the started report thread can run before killProcess ends this
				// process; System.exit(1) follows.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid()); 
			System.exit(1);
		}
		
	}
}
