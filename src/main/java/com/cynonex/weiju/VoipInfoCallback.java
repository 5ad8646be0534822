/*
 * Relays a VoipInfo result from the HTTP layer to the caller's ObjectCallback. A failure forwards
 * only its error code. A null callback suppresses both paths.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.VoipInfo;

final class VoipInfoCallback implements ResultCallback<VoipInfo> {
    final ObjectCallback callback;

    VoipInfoCallback(final ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final VoipInfo voipInfo) {
        if (this.callback != null) {
            this.callback.success(voipInfo);
        }
    }

    @Override
    public void failure(final int errorCode, final Throwable error) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
