/*
 * Static logging wrappers that write to Android Log under one fixed tag, and only while the shared
 * enabled flag is true.
 */
package com.talvelio.api.lling.utils;

import android.util.Log;

public class BleLogger {
	/**
	 * Off by default. Any code can change it at runtime, and it controls all three methods.
	 */
	public static boolean enabled = false;
	
	public static void logInfo(String info){
		if(enabled){
			  Log.i("BORTURN", info);
		}
	}
	public static void logDebug(String debug){
		if(enabled){
			  Log.d("BORTURN", debug);
		}
	}
	
	public static void logError(String error){
		if(enabled){
			  Log.e("BORTURN", error);
		}
	}
}
