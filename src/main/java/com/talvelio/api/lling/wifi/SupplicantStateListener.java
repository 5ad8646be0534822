/*
 * State callback that WifiV3Opener registers for supplicant broadcasts. It waits for a broadcast
 * in which the current SSID equals the opener's targetSsid and the new state is
 * FOUR_WAY_HANDSHAKE. Then, once per attempt, it sets handshakeDone and starts the device
 * connection on a separate thread. Other actions and states pass through without effect.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.talvelio.api.lling.utils.BleLogger;

class SupplicantStateListener implements StateCallback {

    // 外部类
    final WifiV3Opener outer;

    /**
     * 构造器
     */
    SupplicantStateListener(WifiV3Opener outer) {
        this.outer = outer;
    }

    @Override
    public void onStateChanged(Context context, Intent intent) {

        if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            SupplicantState supState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            BleLogger.logInfo("EXTRA_NEW_STATE=" + supState);
            BleLogger.logInfo("CURR SSID=" + outer.wifiManagerHelper.getCurrentSsid());
            String ssid = outer.wifiManagerHelper.getCurrentSsid();
            if (!TextUtils.isEmpty(ssid)
                    && ssid.equals(outer.targetSsid)
                    && SupplicantState.FOUR_WAY_HANDSHAKE == supState) {
                // StateReceiver starts a thread per broadcast, so several can arrive here
                // together; locking on the opener makes the check-and-set of handshakeDone atomic.
                // start2 resets the flag for the next attempt.
                synchronized (outer) {
                    if (!outer.handshakeDone) {
                        // set handshakeDone true
                        outer.handshakeDone = true;

                        // This runs only on the first matching broadcast, while handshakeDone is
                        // still unset. Repeated handshakes do not start further connect threads.
                        outer.connectInThread(outer.getTargetDevice());
                    }
                }
            }
        }
    }
}
