/*
 * Holds a wave deletion until a token fetch ends. On success it calls ApiRequests.deleteWave with
 * the stored apartment id and wave id. On failure it passes the error code to the stored callback,
 * unless that callback is null.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class DeleteWaveAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;
    final String apartmentId;
    final int waveId;

    DeleteWaveAfterTokenCallback(final Context context, final String apartmentId, final int waveId, final ObjectCallback listCallback) {
        this.context = context;
        this.apartmentId = apartmentId;
        this.waveId = waveId;
        this.callback = listCallback;
    }

    @Override
    public void success() {
        ApiRequests.deleteWave(context, apartmentId, waveId, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
