/*
 * Drives any ListView from a layout id, a holder class and a callback. On first inflation a row
 * gets a holder built reflectively from the holder class's single-View constructor and stored in
 * the view tag. Every bind passes that holder and the shared list to HandleCallBack, which fills
 * the row. The list is the caller's own, so callers edit it and then call notifyDataSetChanged.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 通用列表适配器：每行由 layoutRes 生成，行的 holder 由 holderClass 的 (View) 构造方法生成并随行复用，
 * 内容交给 HandleCallBack 填写。数据就是调用方的 list，调用方改动后 notifyDataSetChanged 即可
 */
public class CommonAdapter extends BaseAdapter {

	/**
	 * Receives the row's holder as Object, so the callback must cast it to the holder class given
	 * to the constructor.
	 */
	public interface HandleCallBack {
		void handle(int position, View convertView, ViewGroup parent, Object holder, List list);
	}

	private LayoutInflater mInflater;
	private List<?> mList;
	private int mLayoutRes;
	private Class<?> mHolderClass;
	private HandleCallBack mCallBack;

	public CommonAdapter(Context context, List<?> list, int layoutRes, Class<?> holderClass, HandleCallBack callBack) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mLayoutRes = layoutRes;
		mHolderClass = holderClass;
		mCallBack = callBack;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutRes, parent, false);
			// Runs only for new rows; a reflection failure here surfaces as
			// IllegalArgumentException while the list is drawing.
			holder = newHolder(mHolderClass, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder made when it was first inflated.
			holder = convertView.getTag();
		}
		// With no callback the rows stay as inflated, showing the layout's default content.
		if (mCallBack != null) {
			mCallBack.handle(position, convertView, parent, holder, mList);
		}
		return convertView;
	}

	/**
	 * 用 holderClass 的 (View) 构造方法生成 holder
	 */
	public static Object newHolder(Class<?> holderClass, View view) {
		try {
			// Needs a constructor taking exactly View; setAccessible lets private nested holder
			// classes work too.
			Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
			constructor.setAccessible(true);
			return constructor.newInstance(view);
		} catch (Exception e) {
			throw new IllegalArgumentException(holderClass.getName() + " needs a (View) constructor", e);
		}
	}
}
