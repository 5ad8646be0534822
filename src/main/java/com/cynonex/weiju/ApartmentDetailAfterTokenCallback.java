/*
 * Holds an apartment-detail request until a token fetch ends. On success it calls
 * ApiRequests.getApartmentDetail with the stored context, id and callback. On failure it passes
 * the error code to that callback, unless the callback is null.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class ApartmentDetailAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;
    final String apartmentId;

    ApartmentDetailAfterTokenCallback(final Context context, final String apartmentId, final ObjectCallback detailCallback) {
        this.context = context;
        this.apartmentId = apartmentId;
        this.callback = detailCallback;
    }

    @Override
    public void success() {
        ApiRequests.getApartmentDetail(context, apartmentId, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
