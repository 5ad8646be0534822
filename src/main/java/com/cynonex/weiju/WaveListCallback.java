/*
 * Hands a WaveInfoList from the HTTP layer to the caller's ObjectCallback. A failure passes on
 * just the error code, not the Throwable. A null callback makes both paths no-ops.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.WaveInfoList;

final class WaveListCallback implements ResultCallback<WaveInfoList> {
    final ObjectCallback callback;

    WaveListCallback(final  ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final WaveInfoList listInfo) {
        if (this.callback != null) {
            this.callback.success(listInfo);
        }
    }

    @Override
    public void failure(final int errorCode, final  Throwable error) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
