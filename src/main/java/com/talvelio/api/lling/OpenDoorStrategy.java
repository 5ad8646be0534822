/*
 * Contract for one door-opening method. OpenDoorController picks an implementation and passes its
 * relay.
 */
package com.talvelio.api.lling;

import com.ralrelia.device.model.LLingDevice;

import java.util.List;

public interface OpenDoorStrategy {
    void open(List<LLingDevice> keyInfos, int openType,
	      OpenDoorCallback listener);
}
