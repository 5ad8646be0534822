package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the Wi-Fi broadcasts an opener registered for, on the dispatch thread.
 */
interface StateCallback {
    /**
     * Gets every action registered; implementations check the action themselves.
     */
    void onStateChanged(Context context, Intent intent);
}
