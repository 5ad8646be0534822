/*
 * Runs on a thread started by StateReceiver and forwards one broadcast to the opener's current
 * stateListener. It skips the broadcast when the listener has been cleared.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;

class StateDispatchTask implements Runnable {


    final StateReceiver receiver;

    private final Context context;
    private final Intent intent;

    StateDispatchTask(StateReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (null != receiver.opener.stateListener) {
            receiver.opener.stateListener.onStateChanged(context, intent);
        }
    }
}
