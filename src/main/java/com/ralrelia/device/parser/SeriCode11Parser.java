/*
 * Parses 11-character serial codes. Two decimal digits pick a two-octet MAC prefix from a fixed
 * list, and the last eight hex digits are de-keyed byte by byte against keyHex to give the
 * remaining four octets. buildKey packs the MAC into the 26-digit key layout.
 */
package com.ralrelia.device.parser;

import java.util.ArrayList;

public class SeriCode11Parser extends SeriCodeParser {

    private String keyHex = "13524678";
    /**
     * Indexed by the decimal value of code characters 1-2, so only "00" to "09" are in range.
     */
    private ArrayList<String> starterMacHexList = new ArrayList<String>();
    private int[] excludeIndex = new int[]{17, 34, 51, 68};
    public SeriCode11Parser() {
        starterMacHexList.add("AE:A2");
        starterMacHexList.add("44:33");
        starterMacHexList.add("46:33");
        starterMacHexList.add("00:0E");
        starterMacHexList.add("00:29");
        starterMacHexList.add("A0:C1");
        starterMacHexList.add("00:99");
        starterMacHexList.add("A0:01");
        starterMacHexList.add("B0:01");
        starterMacHexList.add("20:F4");
    }

	private byte hexValue(char hex) {
		// Only uppercase hex digits map to 0-15; any other character gives -1.
		return (byte) "0123456789ABCDEF".indexOf(hex);
	}
    
	private byte [] hexToBytes(String seriCode) {
        // An odd-length input drops its final character.
        byte[] byteArray = new byte[seriCode.length() / 2];
        char[] hexArray = seriCode.toCharArray();
        for (int i = 0; i < byteArray.length; i++) {
			byteArray[i] = (byte) ((hexValue(hexArray[i * 2]) << 4) | (hexValue(hexArray[i * 2 + 1])));
		}
		return byteArray;
    }

    @Override
    int getCodeLength() {
        return 11;
    }
    
    @Override
    String buildMac(int type, String seriCode) {
    	int index = Integer.valueOf(seriCode.substring(1, 3));
    	StringBuilder sb = new StringBuilder(starterMacHexList.get(index));
    	sb.append(":");
        byte[] keyByteArray = hexToBytes(keyHex);
        byte[] macByteArray = hexToBytes(seriCode.substring(3));

    	for (int i = 0; i < keyByteArray.length; i++) {
    		// Subtraction is done in int and then masked, so it wraps. Code byte 0x05 minus key
    		// byte 0x10 gives -11, which is written as "f5" before the final uppercasing.
    		sb.append(padHex((macByteArray[i] - keyByteArray[i]) & 0xFF, 2));
    		sb.append(":");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString().toUpperCase();
    }

    @Override
    String buildKey(String mac, String checksum) {
    	StringBuilder sb = new StringBuilder();

    	// Example: MAC "12:34:56:78:9A:BC" with checksum "48282" gives
    	// "001"+"018"+"13398"+"048282"+"0120"+"39612". Each octet group is converted from hex to
    	// zero-padded decimal.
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
