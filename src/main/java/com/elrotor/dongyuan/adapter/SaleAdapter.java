/*
 * Binds a list of sale listings to ListView rows. Each row view is inflated from item_sale once,
 * and its five child views are cached in a Holder stored as the view's tag, so recycled rows skip
 * the lookups. Every getView call first resets the image to a default drawable. For a non-null
 * item it then starts a picture load when a picture path is present and fills in the price,
 * project, size and title text. The list is kept by reference, so callers that change it must call
 * notifyDataSetChanged themselves.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.SaleHouseInfo;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.List;

public class SaleAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is kept as given, and getCount, getItem and getView index it directly, so
	 * it must not be null.
	 */
	private List<SaleHouseInfo.SaleInfo> mEventList;

	public SaleAdapter(Context context, List<SaleHouseInfo.SaleInfo> eventList) {
		mContext = context;
		mEventList = eventList;
	}

	@Override
	public int getCount() {
		return mEventList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取当前行的model对象
		SaleHouseInfo.SaleInfo eventInfo = mEventList.get(position);
		// 声明一个对象视图的包装类
		Holder holder = null;
		// 缓存机制
		// 如果当前条目的视图对象不存在，开始生成对象，绑定数据的过程
		if (convertView == null) {
			// 创建一个该条目视图对象的包装类
			holder = new Holder();
			// 加载当前条目的布局文件
			convertView = View.inflate(mContext, R.layout.item_sale, null);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvItemSale_price);
			holder.tvProject = (TextView) convertView.findViewById(R.id.tvItemSale_project);
			holder.tvSize = (TextView) convertView.findViewById(R.id.tvItemSale_size);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvItemSale_title);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivItemSale_image);
			// 为对象缓存视图对象
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// 将数据填充到view视图中
		// 先显示默认图片
		holder.ivImage.setImageResource(R.drawable.food);
		// A null entry gets no binding and is left showing only the default image set just above.
		if (eventInfo != null) {
			if (!TextUtils.isEmpty(eventInfo.salePicture)) {
				// The second argument joins a fixed prefix with the row position, for example
				// "SaleAdapter3" for row 3. The URL is the base from CommonData with the stored
				// picture path appended.
				PicLoad.getImage(holder.ivImage, "SaleAdapter" + position, CommonData.getPicUrl() + eventInfo.salePicture);
			}
			holder.tvPrice.setText(eventInfo.saleAmount + eventInfo.amountType);
			holder.tvProject.setText(eventInfo.commName);
			// For example, area 89 with 3 rooms and 2 halls reads "89平米  3室2厅".
			holder.tvSize.setText(eventInfo.saleArea + "平米  " + eventInfo.saleRooms + "室" + eventInfo.saleHalls + "厅");
			holder.tvTitle.setText(eventInfo.title);
		}

		return convertView;
	}

	/**
	 * ListView对象的包装内部类
	 */
	private class Holder {
		private TextView tvProject, tvTitle, tvSize, tvPrice;
		private ImageView ivImage;
	}
}
