/*
 * Holds a call-list request until a token fetch ends. On success it calls ApiRequests.listCalls
 * with the stored apartment id, paging values and callback. On failure it passes the error code to
 * that callback, unless the callback is null.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class CallListAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;
    final String apartmentId;
    final int pageIndex;
    final Integer pageSize;
    /**
     * Seconds since the epoch; WeijuManage divides the Date's milliseconds by 1000, for example
     * 1500 ms becomes 1, and uses 0 when no date is given.
     */
    final long sinceTime;

    CallListAfterTokenCallback(final Context context, final String apartmentId, final int pageIndex, final Integer pageSize, final long sinceTime, final ObjectCallback listCallback) {
        this.context = context;
        this.apartmentId = apartmentId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.sinceTime = sinceTime;
        this.callback = listCallback;
    }

    @Override
    public void success() {
        ApiRequests.listCalls(context, apartmentId, pageIndex, pageSize, sinceTime, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
