/*
 * Runnable started by BaseOpener.notifyOpenSuccess that reports success to the opener's current
 * resultListener, passing the verify key before the MAC, the reverse of the failure call.
 */
package com.talvelio.api.lling.wifi;

import com.ralrelia.device.model.LLingDevice;

class OpenSuccessNotifier implements Runnable {

    final BaseOpener opener;

    private final LLingDevice targetDevice;

    OpenSuccessNotifier(BaseOpener opener, LLingDevice targetDevice) {
        this.opener = opener;
        this.targetDevice = targetDevice;
    }

    @Override
    public void run() {
        opener.resultListener.onOpenSuccess(
                targetDevice == null ? null : targetDevice.getVerifyKey()
                , targetDevice == null ? null : targetDevice.getMac()
                , 2);
    }
}
