/*
 * Callback base class with empty methods; callers override only the ones they need.
 */
package com.elrotor.dongyuan.share;

public class WeiboListener {
	public void onResult(){
		
	}
	public void init(boolean isExsit){
		
	}
}
