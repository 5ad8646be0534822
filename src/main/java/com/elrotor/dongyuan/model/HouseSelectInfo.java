/*
 * Holds one selectable residential area with id, name, province, room id and the ids lastId and
 * lastLastId.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/*
 * 小区信息
 */
public class HouseSelectInfo extends DataClass {
	public String id;
	public String name;
	public String province;
	public String lastId;
	public String lastLastId;
	public String roomId;

	/**
	 * Leaves every field null.
	 */
	public HouseSelectInfo() {
	}

	/**
	 * Prints a one-line summary; roomId is not part of it.
	 */
	@Override
	public String toString() {
		return "HouseSelectInfo [id=" + id + ", name=" + name + ", lastName="
				+ province + ", lastId=" + lastId + ", lastLastId="
				+ lastLastId + "]";
	}

}
