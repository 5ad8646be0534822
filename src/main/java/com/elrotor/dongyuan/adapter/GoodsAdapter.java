/*
 * Lists goods with a picture, name and business scope, loading each picture through PicLoad under
 * a key built from the row position. release walks the list and frees every picture with the same
 * key form, so it pairs with the loads done in getView.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.GoodsInfo;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodsInfo> mEventList;

	public GoodsAdapter(Context mContext, List<GoodsInfo> eventList) {
		this.mContext = mContext;
		this.mEventList = eventList;
	}

	@Override
	public int getCount() {
		// The list must not be null; it is used without a check.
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
		GoodsInfo goodsInfo = mEventList.get(position);
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_goods, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivItemGoods_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvItemGoods_name);
			holder.tvMain = (TextView) convertView.findViewById(R.id.tvItemGoods_main);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// The placeholder is set first so a recycled row does not show the previous item's picture
		// while the new one loads.
		holder.ivImage.setImageResource(R.drawable.food);
		PicLoad.getImage(holder.ivImage, "GoodsAdapter"+position, goodsInfo.imageUrl);
		holder.tvName.setText(goodsInfo.goodsName);
		holder.tvMain.setText(goodsInfo.businessScope);
		
		return convertView;
	}

	public void release(){
		if(mEventList!=null){
			GoodsInfo goodsInfo;
			for(int i=0; i<mEventList.size(); i++){
				goodsInfo = mEventList.get(i);
				// The key "GoodsAdapter"+i matches the one getView used only while each item stays
				// at the index it was shown at.
				PicLoad.releaseImage(goodsInfo.imageUrl, "GoodsAdapter"+i);
			}
		}
	}
	
	private class Holder{
		ImageView ivImage;
		TextView tvName;
		TextView tvMain;
	}
	
}
