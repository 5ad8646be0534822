/*
 * Thrown when a serial code is rejected; it keeps a reference to the parser that raised it.
 */
package com.ralrelia.device.parser;

import java.io.IOException;

public class SeriCodeException extends IOException {

    final SeriCodeParser parser;

    public SeriCodeException(SeriCodeParser parser, String detailMessage) {
        super(detailMessage);
        this.parser = parser;
    }
}
