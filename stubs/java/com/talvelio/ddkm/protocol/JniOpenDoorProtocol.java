package com.talvelio.ddkm.protocol;

/**
 * Stand-in for the door vendor's native open-door protocol library (JNI), which is not available.
 * A frame here is 0xA5, the payload length in two bytes, the payload and an XOR check byte. The
 * open command carries the bytes it is given; a reply whose payload starts with 0x06 means opened.
 */
public class JniOpenDoorProtocol {

	private static final byte HEAD = (byte) 0xA5;
	private static final byte ACK = 0x06;

	/**
	 * Frames in[0..inLen) into out; returns the frame length, or -1 when it does not fit.
	 */
	public static int BulidOpenDoorCMD(byte[] in, int inLen, byte[] out) {
		if (in == null || out == null || inLen <= 0 || inLen > in.length || inLen + 4 > out.length) {
			return -1;
		}
		byte check = 0;
		out[0] = HEAD;
		out[1] = (byte) (inLen >> 8);
		out[2] = (byte) inLen;
		for (int i = 0; i < inLen; i++) {
			out[3 + i] = in[i];
			check ^= in[i];
		}
		out[3 + inLen] = check;
		return inLen + 4;
	}

	/**
	 * Reads a reply frame: result 0 when it is whole and its payload starts with 0x06, else 1.
	 */
	public static OpenDoorResult HandlerCMD(byte[] resp, int len) {
		if (resp == null || len < 5 || len > resp.length || resp[0] != HEAD) {
			return new OpenDoorResult(-1, 1);
		}
		int payloadLen = ((resp[1] & 0xff) << 8) | (resp[2] & 0xff);
		if (payloadLen + 4 != len) {
			return new OpenDoorResult(-1, 1);
		}
		byte check = 0;
		for (int i = 0; i < payloadLen; i++) {
			check ^= resp[3 + i];
		}
		if (check != resp[3 + payloadLen]) {
			return new OpenDoorResult(-1, 1);
		}
		return new OpenDoorResult(resp[3] & 0xff, resp[3] == ACK ? 0 : 1);
	}
}
