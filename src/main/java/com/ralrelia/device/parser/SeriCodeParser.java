/*
 * Template for serial-code parsers. parseSeriCode checks the length the subclass requires and
 * reads the type from the first hex digit. It then fills one DeviceInfo with the MAC from
 * buildMac, a checksum derived from that MAC, and a key from buildKey. Each step reads the
 * previous field back, so the order is fixed.
 */
package com.ralrelia.device.parser;

import com.ralrelia.device.model.DeviceInfo;

public abstract class SeriCodeParser {
    /**
     * One DeviceInfo per parser, overwritten by each parseSeriCode call; the factory creates a new
     * parser for every parse.
     */
    private DeviceInfo result = null;

    public SeriCodeParser() {
        this.result = new DeviceInfo();
    }

    private String computeChecksum(String mac) {
        StringBuilder sb = new StringBuilder();
        // Reverses the last two octets and reads them as one hex number, e.g. "...9A:BC" gives
        // BC9A = 48282, padded to five digits.
        sb.append(mac.substring(mac.length() - 2));
        sb.append(mac.substring(mac.length() - 5, mac.length() - 3));
        return padDecimal(sb.toString(), 5);
    }

    abstract int getCodeLength();

    public DeviceInfo parseSeriCode(String seriCode) throws SeriCodeException {
        if (null == seriCode || seriCode.length() != getCodeLength()) {
            throw new SeriCodeException(this, "seriCode:" + seriCode + " format error!");
        }
        result.setType(Integer.valueOf(seriCode.substring(0, 1), 16));
        result.setMac(buildMac(result.getType(), seriCode));
        result.setChecksum(computeChecksum(result.getMac()));
        result.setKey(buildKey(result.getMac(), result.getChecksum()));
        result.setSeriCode(seriCode);
        return result;
    }

    abstract String buildMac(int type, String seriCode) throws SeriCodeException;

    protected String padHex(int value, int length) {
        // toHexString gives lowercase digits, and values wider than the length are not truncated.
        StringBuilder sb = new StringBuilder(Integer.toHexString(value));
        for (int i = sb.length(); i < length; i++) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    protected String padDecimal(String strHex, int length) {
        StringBuilder sb = new StringBuilder(String.valueOf(Integer.parseInt(strHex, 16)));
        for (int i = sb.length(); i < length; i++) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    abstract String buildKey(String mac, String checksum);
}
