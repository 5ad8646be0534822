/*
 * Holds a wave-list request until a token fetch ends. On success it calls ApiRequests.listWaves
 * with the stored apartment id, page index, page size and since time. On failure it reports the
 * error code to the stored callback, unless that callback is null.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class WaveListAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;
    final String apartmentId;
    final int pageIndex;
    final Integer pageSize;
    /**
     * Seconds since the epoch, truncated from the caller's Date; it is 0 when no date was given.
     */
    final long sinceTime;

    WaveListAfterTokenCallback(final Context context, final String apartmentId, final int pageIndex, final Integer pageSize, final long sinceTime, final ObjectCallback listCallback) {
        this.context = context;
        this.apartmentId = apartmentId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.sinceTime = sinceTime;
        this.callback = listCallback;
    }

    @Override
    public void success() {
        ApiRequests.listWaves(context, apartmentId, pageIndex, pageSize, sinceTime, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
