package com.talvelio.ddkm.protocol;

/**
 * Stand-in for the door vendor's native reply result: the reply code and 0 for opened.
 */
public class OpenDoorResult {

	private final int fid;
	private final int result;

	public OpenDoorResult(int fid, int result) {
		this.fid = fid;
		this.result = result;
	}

	public int getfid() {
		return fid;
	}

	public int getResult() {
		return result;
	}
}
