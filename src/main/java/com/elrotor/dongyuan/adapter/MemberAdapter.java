/*
 * Lists household members as cards: name top left, role label top right, phone below, and a head
 * icon and card background picked by the member's type. getView recycles rows through a Holder,
 * puts a placeholder into the model when the name is missing, then maps types 3, 4 and 5 to the
 * owner, owner's family and tenant styles. Padding is applied last on every bind.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.MemberInfo;

import java.util.List;

/**
 * 家庭关系
 * 
 */
public class MemberAdapter extends BaseAdapter {

	private List<MemberInfo> mHouseList;
	private Context mContext;

	public MemberAdapter(Context c, List<MemberInfo> recordList) {
		this.mContext = c;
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
	public View getView(int position, View view, ViewGroup arg2) {
		MemberInfo minfo = mHouseList.get(position);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.item_house_manager, null);
			holder.tvTopLeft = (TextView) view
					.findViewById(R.id.tvItemHouse_topleft);
			holder.tvTopRight = (TextView) view
					.findViewById(R.id.tvItemHouse_topright);
			holder.tvBottom = (TextView) view
					.findViewById(R.id.tvItemHouse_bottom);
			holder.llParent = (LinearLayout) view
					.findViewById(R.id.llItemHouse_parent);
			holder.ivHead = (ImageView) view.findViewById(R.id.ivItemHouse_head);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		// Both a null name and the literal text "null" become "暂无". The placeholder is written
		// back into the MemberInfo, so it stays in the list after this bind.
		if ("null".equals(minfo.name)  || minfo.name == null) {
			minfo.name = "暂无";
		}
		holder.tvTopLeft.setText(minfo.name);
		holder.tvBottom.setText(minfo.phone);
		// Only types 3, 4 and 5 set the label, icon and background; any other value leaves those
		// three views as they were.
		switch (minfo.type) {
		case 3:
			holder.tvTopRight.setText("业主");
			holder.ivHead.setImageResource(R.drawable.house_member_owner);
			holder.llParent.setBackgroundResource(R.drawable.house_owner);
			break;
		case 4:
			holder.tvTopRight.setText("业主家人");
			holder.ivHead.setImageResource(R.drawable.house_head_member);
			holder.llParent.setBackgroundResource(R.drawable.house_member);
			break;
		case 5:
			holder.tvTopRight.setText("租客");
			holder.llParent.setBackgroundResource(R.drawable.house_tenants);
			holder.ivHead.setImageResource(R.drawable.house_head_tenants);
			break;
		}
		// The cast turns the dimension into whole pixels and drops any fraction. Padding is set
		// after setBackgroundResource because setting a background can replace the view's padding
		// with the drawable's own.
		int px10 = (int) mContext.getResources().getDimension(R.dimen.px10);
		holder.llParent.setPadding(px10, px10, px10, px10);
		return view;
	}

	private class Holder {
		TextView tvTopLeft;
		TextView tvTopRight;
		TextView tvBottom;
		ImageView ivHead;
		LinearLayout llParent;
	}

}
