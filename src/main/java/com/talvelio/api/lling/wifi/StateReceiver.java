/*
 * One receiver per BaseOpener. Each broadcast is handed to a new thread, so onReceive returns at
 * once and the callback does not run on the thread that delivered the broadcast.
 */
package com.talvelio.api.lling.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StateReceiver extends BroadcastReceiver {

    final BaseOpener opener;

    StateReceiver(BaseOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        new Thread(new StateDispatchTask(this, context, intent), "THREAD_V3_STATE_RECEIVER").start();

    }
}
