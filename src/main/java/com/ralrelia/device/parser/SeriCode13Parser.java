/*
 * Parses 13-character serial codes whose last twelve hex digits are the MAC itself, and builds
 * keys with the same layout as the 11-character parser.
 */
package com.ralrelia.device.parser;

public class SeriCode13Parser extends SeriCodeParser {

    @Override
    int getCodeLength() {
        return 13;
    }
    
    @Override
    String buildMac(int type, String seriCode) {
    	StringBuilder sb = new StringBuilder();
    	// Skips the type digit, so "1aabbccddeeff" becomes "AA:BB:CC:DD:EE:FF" after uppercasing.
    	String hex = seriCode.substring(1);
    	int length = hex.length();
    	for (int i = 0; i < length; i += 2) {
    		sb.append(hex.substring(i, i + 2)).append(":");
		}
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString().toUpperCase();
    }

    @Override
    String buildKey(String mac, String checksum) {
    	StringBuilder sb = new StringBuilder();
    	
    	// The key is "001" plus octet 1 (3 digits), octets 2-3 (5 digits), "0"+checksum (6
    	// digits), "0"+octet 4 (4 digits) and octets 5-6 (5 digits), each converted from hex to
    	// decimal.
    	String typePadding = padDecimal(mac.substring(0, 2), 3);
    	String macPadding = padDecimal(mac.substring(3, 8).replace(":", ""), 5);
    	sb.append(typePadding).append(macPadding);
    	macPadding = "0" + checksum;
    	sb.append(macPadding);
    	macPadding = padDecimal(mac.substring(mac.length() - 8, mac.length() - 6), 3);
    	sb.append("0").append(macPadding);
    	macPadding = padDecimal(mac.substring(mac.length() - 5).replace(":", ""), 5);
    	sb.append(macPadding);
    	
        return "001" + sb.toString();
    }

}
