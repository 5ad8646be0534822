/*
 * Holds a bind-by-code request until a token fetch ends. On success it calls
 * ApiRequests.bindApartment with the stored code. On failure it passes the error code to the
 * stored callback, if there is one.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class BindAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;
    final String code;

    BindAfterTokenCallback(final Context context, final  String code, final ObjectCallback listCallback) {
        this.context = context;
        this.code = code;
        this.callback = listCallback;
    }

    @Override
    public void success() {
        ApiRequests.bindApartment(context, code, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
