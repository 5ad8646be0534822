/*
 * Shows event records in a list, each row with its description, time and a status badge whose text
 * and background come from the event's stateCode. Rows are recycled through a Holder kept in the
 * view's tag.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.EventInfo;

import java.util.List;

public class EventAdapter extends BaseAdapter {

	private Context mContext;
	private List<EventInfo> mEventList;

	public EventAdapter(Context mContext, List<EventInfo> eventList) {
		this.mContext = mContext;
		this.mEventList = eventList;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, as size and get are called on it
		// directly.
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
		EventInfo eventInfo = mEventList.get(position);
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_event, null);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.tvItemEvent_detail);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvItemEvent_time);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvItemEvent_status);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.tvTime.setText(eventInfo.eventTime);
		
		// Codes 1 to 4 each set a label and a badge background; any other code matches no case, so
		// the badge keeps what the recycled view last showed.
		switch(eventInfo.stateCode){
		case 1:
			holder.tvStatus.setBackgroundResource(R.drawable.event_wait_bg);
			holder.tvStatus.setText("待处理");
			break;
		case 2:
			holder.tvStatus.setBackgroundResource(R.drawable.event_dispose_bg);
			holder.tvStatus.setText("处理中");
			break;
		case 3:
			holder.tvStatus.setBackgroundResource(R.drawable.event_end_bg);
			holder.tvStatus.setText("已处理");
			break;
		case 4:
			holder.tvStatus.setBackgroundResource(R.drawable.event_cancel_bg);
			holder.tvStatus.setText("已撤销");
			break;
		}

		holder.tvDetail.setText(eventInfo.eventDescribe);
		
		return convertView;
	}

	/**
	 * Caches the three text views so recycled rows skip findViewById.
	 */
	private class Holder{
		TextView tvDetail, tvTime, tvStatus;
	}

}
