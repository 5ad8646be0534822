/*
 * Holds a create-wave request until a token fetch ends. On success it calls ApiRequests.createWave
 * with the stored apartment id, wave type and start and end times. On failure it reports the error
 * code to the stored callback, if any.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class CreateWaveAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;
    final String apartmentId;
    /**
     * These three fields are boxed Integers, so a null from the caller is kept and forwarded
     * unchanged.
     */
    final Integer waveType;
    final Integer waveStartTime;
    final Integer waveEndTime;

    CreateWaveAfterTokenCallback(final Context context, final String apartmentId, final Integer waveType, final Integer waveStartTime, final Integer waveEndTime, final ObjectCallback waveCallback) {
        this.context = context;
        this.apartmentId = apartmentId;
        this.waveType = waveType;
        this.waveStartTime = waveStartTime;
        this.waveEndTime = waveEndTime;
        this.callback = waveCallback;
    }

    @Override
    public void success() {
        ApiRequests.createWave(context, apartmentId, waveType, waveStartTime, waveEndTime, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
