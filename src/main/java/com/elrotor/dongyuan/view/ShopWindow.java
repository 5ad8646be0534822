/*
 * Drop-down list of shop categories. The caller supplies the width and the list, and the height
 * comes from the px200 dimension. Tapping a row passes that item to the shop listener and closes
 * the window.
 */
package com.elrotor.dongyuan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.ShopTypeAdapter;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.model.ShopTitleInfo;

import java.util.List;

public class ShopWindow extends PopupWindow {
	private ICommonListener.IShopListener mIShopListener;
	private ShopTypeAdapter mShopTypeAdapter;
	/**
	 * The caller's own list, shared by the adapter and the click handler, so positions in both
	 * agree.
	 */
	private List<ShopTitleInfo> mShopTitleList;

	/**
	 * Can be set at any time before a tap; without a listener, a tap only closes the window.
	 */
	public void setShopListener(ICommonListener.IShopListener shopListener) {
		mIShopListener = shopListener;
	}

	public ShopWindow(Context context, int width, List<ShopTitleInfo> shopTitleList) {
		this.mShopTitleList = shopTitleList;
		View contentView = View.inflate(context, R.layout.layout_list, null);
		setContentView(contentView);
		setWidth(width);
		int px200 = (int) context.getResources().getDimension(R.dimen.px200);
		setHeight(px200);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new BitmapDrawable());
		ListView lvContent = (ListView) contentView.findViewById(R.id.lvLayoutList_content);
		this.mShopTypeAdapter = new ShopTypeAdapter(context, this.mShopTitleList);
		lvContent.setAdapter(this.mShopTypeAdapter);
		lvContent.setOnItemClickListener(this.itemListener);
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShopTitleInfo shopTitleInfo = (ShopTitleInfo) mShopTitleList.get(position);
			if (mIShopListener != null) {
				mIShopListener.onItemSelect(shopTitleInfo);
			}
			dismiss();
		}
	};
}
