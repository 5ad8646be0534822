/*
 * Runnable that LLingOpenDoorHandler starts on a thread named THREAD_OD.
 * OpenDoorController.openDoor and the chosen strategy's open call therefore run off the caller's
 * thread.
 */
package com.talvelio.api.lling;

class OpenDoorTask implements Runnable {

    final LLingOpenDoorHandler handler;
    private final LLingOpenDoorConfig config;
    private final LLingOpenDoorStateListener listener;

    OpenDoorTask(LLingOpenDoorHandler handler, LLingOpenDoorConfig config,
                 LLingOpenDoorStateListener listener) {
        this.handler = handler;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
        handler.controller.openDoor(config, listener);
    }

}
