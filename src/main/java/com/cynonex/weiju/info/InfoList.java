package com.cynonex.weiju.info;

/**
 * Base of ApartmentInfoList, UnlockInfoList and WaveInfoList. It adds next_cursor, count and total
 * as primitives, which stay 0 when the reply omits them.
 */
public class InfoList extends Info {

	private static final long serialVersionUID = 1L;
	private int next_cursor;
	private int count;
	private int total;

	public int getCount() {
		return count;
	}
	public int getNext_cursor() {
		return next_cursor;
	}
	public int getTotal() {
		return total;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setNext_cursor(int next_cursor) {
		this.next_cursor = next_cursor;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}
