/*
 * Turns the HTTP layer's ApartmentInfoList result into a call on the caller's ObjectCallback. The
 * list goes through unchanged, and a failure forwards only the error code, without the Throwable.
 * With a null callback, both paths do nothing.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.ApartmentInfoList;

final class ApartmentListCallback implements ResultCallback<ApartmentInfoList> {
    final ObjectCallback callback;

    ApartmentListCallback(final  ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final ApartmentInfoList infoList) {
        if (this.callback != null) {
            this.callback.success(infoList);
        }
    }

    @Override
    public void failure(final int errorCode, final Throwable error) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
