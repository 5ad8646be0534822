/*
 * Passes the Info from an unbind response to the caller's ObjectCallback. A failure forwards only
 * the error code. Both paths are no-ops when the callback is null.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.Info;

final class UnbindCallback implements ResultCallback<Info> {
    final ObjectCallback callback;

    UnbindCallback(final ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final Info apartmentInfo) {
        if (this.callback != null) {
            this.callback.success(apartmentInfo);
        }
    }

    @Override
    public void failure(final int errorCode, final Throwable error) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
