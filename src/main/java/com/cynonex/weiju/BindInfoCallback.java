/*
 * Relays a bind-by-address ApartmentInfo result from the HTTP layer to the caller's
 * ObjectCallback. On failure only the error code goes through and the Throwable is dropped; with a
 * null callback nothing happens.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.ApartmentInfo;

final class BindInfoCallback implements ResultCallback<ApartmentInfo> {
    final ObjectCallback callback;

    BindInfoCallback(final  ObjectCallback callback) {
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
