/*
 * Adapts the HTTP layer's ResultCallback for one ApartmentInfo to the caller's ObjectCallback. A
 * result is handed on unchanged, and a failure passes on only its error code, dropping the
 * Throwable. With a null callback, both paths do nothing.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.ApartmentInfo;

final class ApartmentDetailCallback implements ResultCallback<ApartmentInfo> {
    final ObjectCallback callback;

    ApartmentDetailCallback(final ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final ApartmentInfo apartmentInfo) {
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
