/*
 * Holds a VoIP-info request until a token fetch ends. On success it calls ApiRequests.getVoipInfo.
 * On failure it passes the error code to the stored callback, if it is not null.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class VoipAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;

    VoipAfterTokenCallback(final Context context, final ObjectCallback listCallback) {
        this.context = context;
        this.callback = listCallback;
    }

    @Override
    public void success() {
        ApiRequests.getVoipInfo(context, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
