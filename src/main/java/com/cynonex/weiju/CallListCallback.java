/*
 * Passes a CallInfoList from the HTTP layer to the caller's ObjectCallback. A failure forwards
 * only its error code, not the Throwable. A null callback turns both methods into no-ops.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.CallInfoList;

final class CallListCallback implements ResultCallback<CallInfoList> {
    final ObjectCallback callback;

    CallListCallback(final ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final CallInfoList listInfo) {
        if (this.callback != null) {
            this.callback.success(listInfo);
        }
    }

    @Override
    public void failure(final int errorCode, final Throwable error) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
