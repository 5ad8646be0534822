/*
 * Page of house-sale listings: saleList holds SaleInfo entries and total holds the overall count.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleHouseInfo extends DataClass {
	public ArrayList<SaleInfo> saleList;
	public int total;
	
	/**
	 * Static nested and Serializable, so it can be created without an outer SaleHouseInfo. Most
	 * fields are strings, while saleHalls and hireType are ints.
	 */
	public static class SaleInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		public String tel;
		public String linkName;
		public String amountType;
		public String floor;
		public String commName;
		public String totalbathrooms;
		public String linkPhone;
		public String title;
		public String salePicture;
		public int saleHalls;
		public String enteringMember;
		public int hireType;
		public String provinceName;
		public String saleArea;
		public String totalfloor;
		public String saleAmount;
		public String saleRooms;
		public String cityName;
		public String saleId;
		public String cityId;
	}
}
