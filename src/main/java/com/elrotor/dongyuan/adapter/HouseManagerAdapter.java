/*
 * Shows the members linked to houses, each row a card whose label, head image and background
 * depend on memberType, with the house name beneath from HouseUtil.findHouseName. Owners get their
 * uploaded head loaded rounded through PicLoad, or a rounded default head when none is set; family
 * members and tenants get fixed pictures. Rows are recycled through a Holder in the view's tag.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.List;

public class HouseManagerAdapter extends BaseAdapter {

	private Context mContext;
	private List<HouseInfo> mHouseList;

	public HouseManagerAdapter(Context mContext, List<HouseInfo> recordList) {
		this.mContext = mContext;
		this.mHouseList = recordList;
	}

	@Override
	public int getCount() {
		return mHouseList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHouseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseInfo houseInfo = mHouseList.get(position);
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_house_manager, null);
			holder.tvTopLeft = (TextView) convertView.findViewById(R.id.tvItemHouse_topleft);
			holder.llParent = (LinearLayout) convertView.findViewById(R.id.llItemHouse_parent);
			holder.tvBottom = (TextView) convertView.findViewById(R.id.tvItemHouse_bottom);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivItemHouse_head);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// Only types 3, 4 and 5 are styled; any other type gets an empty label, no image and no
		// background.
		switch(houseInfo.memberType){
		case 3:
			holder.tvTopLeft.setText("业主");
			
			if(!TextUtils.isEmpty(houseInfo.headImage)){
				// The key "HouseAdapter"+position is passed to PicLoad together with the full URL
				// built from the base picture address.
				PicLoad.getRoundedImage(holder.ivHead, "HouseAdapter"+position,
					CommonData.getPicUrl()+houseInfo.headImage);
			}else{
				// The cast needs head_default to be a bitmap drawable; its bitmap is rounded by
				// ImageUtils before being shown.
				BitmapDrawable bitmapDrawable = 
						(BitmapDrawable) mContext.getResources().getDrawable(R.drawable.head_default);
				Bitmap roundedBitmap = ImageUtils.getRoundedCornerBitmap(bitmapDrawable.getBitmap());
				holder.ivHead.setImageBitmap(roundedBitmap);
			}
			holder.llParent.setBackgroundResource(R.drawable.house_owner);
			break;
		case 4:
			holder.tvTopLeft.setText("业主家人");
			holder.ivHead.setImageResource(R.drawable.house_head_member);
			holder.llParent.setBackgroundResource(R.drawable.house_member);
			break;
		case 5:
			holder.tvTopLeft.setText("租客");
			holder.llParent.setBackgroundResource(R.drawable.house_tenants);
			holder.ivHead.setImageResource(R.drawable.house_head_tenants);
			break;
		default:
			holder.tvTopLeft.setText("");
			// Clearing image and background here stops a recycled owner, family or tenant card
			// from carrying its look into a row of another type.
			holder.ivHead.setImageDrawable(null);
			holder.llParent.setBackgroundResource(0);
			break;
		}
		// Padding is applied after the background because setting a background resource can
		// replace a view's padding with the drawable's own; getDimension returns a float,
		// truncated to whole pixels here.
		int padding = (int) mContext.getResources().getDimension(R.dimen.px10);
		holder.llParent.setPadding(padding, padding, padding, padding);
		// The house name is set for every type, including unmatched ones.
		holder.tvBottom.setText(HouseUtil.findHouseName(houseInfo));
		
		return convertView;
	}

	private class Holder{
		TextView tvTopLeft, tvBottom;
		LinearLayout llParent;
		ImageView ivHead;
	}

}
