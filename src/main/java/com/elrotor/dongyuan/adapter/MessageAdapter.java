/*
 * Lists messages (MessageInfo) with their text, the creation time after a "时间: " prefix, and a
 * thin colored bar on the left. Rows are recycled through a Holder in the view tag. The bar color
 * cycles through the four colors in the colors array by position: rows 0 to 3 take the orange,
 * green, purple and blue entries in turn, and row 4 starts over with orange, since 4 % 4 = 0.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.MessageInfo;

import java.util.List;

/**
 * 通知
 * 
 * 
 */
public class MessageAdapter extends BaseAdapter {

	private List<MessageInfo> mHouseList;
	private Context mContext;
	/**存放左边View的颜色*/
	private int [] colors = {R.color.notice_orane,R.color.notice_green,R.color.notice_purple,R.color.notice_blue};

	public MessageAdapter(Context c, List<MessageInfo> recordList) {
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
		MessageInfo notice = mHouseList.get(position);
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.item_notice, null);
			holder.tvTitle = (TextView) view
					.findViewById(R.id.tvItemNotice_title);
			holder.tvTime = (TextView) view.findViewById(R.id.tvItemNotice_time);
			holder.viewLeft =  view.findViewById(R.id.viewItemNotice_left);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.tvTitle.setText(notice.context);
		// createTime is shown exactly as stored, with no formatting.
		holder.tvTime.setText("时间: " + notice.createTime);
		
		//控制左边小竖线的颜色
		holder.viewLeft.setBackgroundResource(colors[position % colors.length]);
		return view;
	}

	private class Holder {
		TextView tvTitle;
		TextView tvTime;
		View viewLeft;
	}

}
