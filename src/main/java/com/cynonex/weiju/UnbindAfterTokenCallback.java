/*
 * Holds an unbind request until a token fetch ends. On success it calls
 * ApiRequests.unbindApartment with the stored apartment id. On failure it reports the error code
 * to the stored callback, unless that callback is null.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class UnbindAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;
    final String apartmentId;

    UnbindAfterTokenCallback(final Context context, final String apartmentId, final ObjectCallback unbindCallback) {
        this.context = context;
        this.apartmentId = apartmentId;
        this.callback = unbindCallback;
    }

    @Override
    public void success() {
        ApiRequests.unbindApartment(context, apartmentId, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
