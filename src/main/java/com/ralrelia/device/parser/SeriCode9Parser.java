/*
 * Parses 9-character serial codes. The type digit chooses a fixed three-octet MAC prefix, and the
 * decimal digits supply the last three octets. The 26-digit key starts with eleven zeros.
 */
package com.ralrelia.device.parser;

public class SeriCode9Parser extends SeriCodeParser {

    @Override
    int getCodeLength() {
        return 9;
    }

    @Override
    String buildMac(int type, String seriCode) throws SeriCodeException {
        StringBuilder sb = null;

        switch (type) {
        case 0x01:
        case 0x04:
            sb = new StringBuilder("00:0E:0B:");
            break;
        case 0x02:
        case 0x03:
            sb = new StringBuilder("44:33:4C:");
            break;
        default:
            break;
        }

        // Example: "112345678" is type 1. 45678 is 0xB26E, stored low byte first, and 123 is 0x7B,
        // giving "00:0E:0B:6E:B2:7B". Values above 65535 need more than four hex digits and are
        // rejected.
        String hex = padHex(Integer.valueOf(seriCode.substring(seriCode.length() - 5)), 4);
        if (hex.length() > 4) {
            throw new SeriCodeException(this, "seriCode error!!!" + seriCode);
        }
        sb.append(hex.substring(hex.length() - 2)).append(":");
        sb.append(hex.substring(0, 2)).append(":");
        sb.append(padHex(Integer.valueOf(seriCode.substring(1, 4)), 2));

        return sb.toString().toUpperCase();
    }

    @Override
    String buildKey(String mac, String checksum) {
        StringBuilder sb = new StringBuilder();
        sb.append("0" + checksum);
        sb.append("0").append(padDecimal(mac.substring(mac.length() - 8, mac.length() - 6), 3));
        sb.append(padDecimal(mac.substring(mac.length() - 5).replace(":", ""), 5));

        return "00000000000" + sb.toString();
    }

}
