/*
 * Groups callback interfaces as nested types of a plain class, so implementers refer to them as
 * ICommonListener.IHouseListener and so on. Most carry a single method that hands a selected model
 * object, string or location fix back to the caller. The pay and dialog listeners each pair two
 * outcome methods.
 */
package com.elrotor.dongyuan.common;

import com.amap.api.location.AMapLocation;
import com.elrotor.dongyuan.model.DateInfo;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.SaleWindowInfo;
import com.elrotor.dongyuan.model.ShopTitleInfo;
import com.elrotor.dongyuan.model.TaskAccessInfo;

public class ICommonListener {

	/**
	 * 楼房选择事件
	 */
	public interface IHouseListener {
		public void onHouseSelect(HouseInfo houseInfo);
	}

	/**
	 * 商品种类选择事件
	 */
	public interface IShopListener {
		public void onItemSelect(ShopTitleInfo taskSortInfo);
	}

	/**
	 * 商品日期选择事件
	 */
	public interface IDateListener {
		public void onDateSelect(DateInfo dateInfo);
	}

	/**
	 * 接入标识符选择事件
	 */
	public interface IAccessListener {
		public void onAccessSelect(TaskAccessInfo accessInfo);
	}

	/**
	 * 开窗标识符选择事件
	 */
	public interface ISaleListener {
		/**
		 * Passes both the position and the item, so the implementer does not need to look the item
		 * up again.
		 */
		public void onItemSelect(int positon,SaleWindowInfo saleWindowInfo);
	}

	/**
	 * 定位监听器
	 */
	public interface IOnLocalListener {
		public void onLocation(AMapLocation amap);
	}

	/**
	 * 接口目标选择事件
	 */
	public interface ITargetListener {
		public void onTargetSelect(String target);
	}

	/**
	 * 支付监听器
	 */
	public interface IOnPayListener {
		public void onPaySuccess();

		public void onPayFailed();
	}
	
	/**
	 * 时间对话框
	 */
	public interface IOnDialogConfirmListener {
		public void onConfirm(String str);

		/**
		 * The lowercase name must be matched exactly by implementers.
		 */
		public void ondismiss();
	}

}
