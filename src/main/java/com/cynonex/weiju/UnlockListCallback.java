/*
 * Sends an UnlockInfoList from the HTTP layer on to the caller's ObjectCallback. A failure
 * forwards just its error code, without the Throwable. A null callback makes both methods do
 * nothing.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.UnlockInfoList;

final class UnlockListCallback implements ResultCallback<UnlockInfoList> {
    final ObjectCallback callback;

    UnlockListCallback(final ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final UnlockInfoList unlockList) {
        if (this.callback != null) {
            this.callback.success(unlockList);
        }
    }

    @Override
    public void failure(final int errorCode, final Throwable error) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
