/*
 * Forwards the Info from a wave deletion to the caller's ObjectCallback. A failure passes on only
 * its error code. When the callback is null, neither path calls anything.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.Info;

final class DeleteWaveCallback implements ResultCallback<Info> {
    final ObjectCallback callback;

    DeleteWaveCallback(final ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final  Info info) {
        if (this.callback != null) {
            this.callback.success(info);
        }
    }

    @Override
    public void failure(final int errorCode, final Throwable error) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
