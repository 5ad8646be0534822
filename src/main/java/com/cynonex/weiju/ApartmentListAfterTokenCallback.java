/*
 * Holds an apartment-list request until a token fetch ends. On success it replays
 * ApiRequests.listApartments with the saved paging values and callback. On failure it hands the
 * error code to that callback, unless the callback is null.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class ApartmentListAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;
    final int pageIndex;
    final Integer pageSize;
    /**
     * Seconds since the epoch, already divided from milliseconds by the caller; it is 0 when the
     * caller gave no date.
     */
    final long sinceTime;

    ApartmentListAfterTokenCallback(final Context context, final int pageIndex, final Integer pageSize, final long sinceTime, final ObjectCallback listCallback) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.sinceTime = sinceTime;
        this.callback = listCallback;
    }

    @Override
    public void success() {
        ApiRequests.listApartments(context, pageIndex, pageSize, sinceTime, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
