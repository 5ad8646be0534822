/*
 * Identifies one house by project, building, unit and room, along with room, owner, member and
 * community ids. memberType and guardType are ints.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

/**
 * 房屋信息
 */
public class HouseInfo extends DataClass {
	public String project;//项目
	public String build;//幢号
	public String unity;//单元
	public String room;//房号
	
	public String roomId;
	public String roomSign;
	public String ownerId;//业主ID
	public String city;
	public String memberId;
	public String commId;
	public int memberType;// 1 业主， 2 家属
	public int guardType;
	
	/**客户端所需属性**/
	public String headImage;
	/**
	 * Starts false, so a new instance is unselected until client code sets it.
	 */
	public boolean isSelected = false;
	
}
