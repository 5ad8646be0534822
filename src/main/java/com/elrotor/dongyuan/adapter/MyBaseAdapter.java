/*
 * Base for list adapters: it supplies count, item and id from the given list, so subclasses only
 * write getView using inflater and bitmap.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.elrotor.dongyuan.util.GlobalUtil;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

/**
 * 列表适配器基类：子类只写 getView，用 inflater 生成行、用 bitmap 显示网络图片
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected FinalBitmap bitmap;
	/**
	 * Kept private; subclasses reach items through getItem. A null list counts as empty.
	 */
	private List<?> mList;

	public MyBaseAdapter(Context context, List<?> list) {
		this.inflater = LayoutInflater.from(context);
		// Images are cached under the app's image directory from GlobalUtil.
		this.bitmap = FinalBitmap.create(context, GlobalUtil.IMAGE_PATH);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
