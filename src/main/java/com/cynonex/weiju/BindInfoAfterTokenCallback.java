/*
 * Holds a bind-by-address request until a token fetch ends. On success it replays
 * ApiRequests.bindApartmentByInfo with the three stored address fields. On failure it reports the
 * error code to the stored callback, if there is one.
 */
package com.cynonex.weiju;

import android.content.Context;

import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;

final class BindInfoAfterTokenCallback implements InitCallback {
    final ObjectCallback callback;
    final Context context;
    final String buildingCode;
    final String unitCode;
    final String roomCode;

    BindInfoAfterTokenCallback(final Context context, final  String buildingCode, final String unitCode, final String floorNo, final ObjectCallback listCallback) {
        this.context = context;
        this.buildingCode = buildingCode;
        this.unitCode = unitCode;
        // The floorNo argument is stored as roomCode and later passed back as the last address
        // field.
        this.roomCode = floorNo;
        this.callback = listCallback;
    }

    @Override
    public void success() {
        ApiRequests.bindApartmentByInfo(context, buildingCode, unitCode, roomCode, callback);
    }

    @Override
    public void failure(final int errorCode) {
        if (this.callback != null) {
            this.callback.failure(errorCode);
        }
    }
}
