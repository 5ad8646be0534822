/*
 * Response model for replies whose data is a single string value.
 */
package com.elrotor.dongyuan.dataclass;

public class SimpleDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	public String data;
}
