/*
 * Forwards the WaveInfo from a create-wave response to the caller's ObjectCallback. A failure
 * sends on just the error code, without the Throwable. When the callback is null, nothing is
 * called.
 */
package com.cynonex.weiju;

import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.http.ResultCallback;
import com.cynonex.weiju.info.WaveInfo;

final class CreateWaveCallback implements ResultCallback<WaveInfo> {
    final ObjectCallback callback;

    CreateWaveCallback(final  ObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final WaveInfo waveInfo) {
        if (this.callback != null) {
            this.callback.success(waveInfo);
        }
    }

    @Override
    public void failure(final int errorCode, final Throwable error) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
