/*
 * Holds the arguments of an unlock-list request until an InitCallback outcome arrives. success()
 * replays the stored context, token, paging values and callback into ApiRequests.listUnlocks.
 * failure() only forwards the code to the stored callback, and does nothing when that callback is
 * null.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class DeferredRequestCallback implements InitCallback {

	final Context context;
	final String accessToken;
	final int cursor;
	final Integer count;
	final long startTime;
	final ObjectCallback callback;

	DeferredRequestCallback(Context context, String accessToken, int cursor,
			Integer count, long startTime, ObjectCallback callback) {
		this.context = context;
		this.accessToken = accessToken;
		this.cursor = cursor;
		this.count = count;
		this.startTime = startTime;
		this.callback = callback;
	}

	@Override
	public void failure(int code) {
		if(callback != null){
			callback.failure(code);
		}
	}

	@Override
	public void success() {
		ApiRequests.listUnlocks(context, accessToken, cursor, count, startTime, callback);
	}
}
