/*
 * Lists private letters, labelled by type as inbox or system notice, with time and body. Rows are
 * recycled through a ViewHolder. Each bind collapses the body to three lines and shows a details
 * link that expands it. A null list shows nothing.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.Letter;

import java.util.List;

/**
 * 私信：我的信箱（type 1）与系统通知（type 2），显示时间和内容；列表可能为 null
 */
public class PrivateLetterAdapter extends BaseAdapter {

	private Context mContext;
	private List<Letter> mList;

	public PrivateLetterAdapter(Context context, List<Letter> list) {
		mContext = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content_private);
			// Kept as a plain View because only its visibility and click listener are used.
			holder.details = convertView.findViewById(R.id.details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Letter letter = mList.get(position);
		// Only type 2 is a system notice; any other value, including 1, is labelled as the inbox.
		holder.type.setText(letter.type == 2 ? "系统通知" : "我的信箱");
		holder.time.setText(letter.createTime);
		holder.content.setText(letter.comment);
		// 内容只显示三行，点“查看详情”展开全文；复用的行恢复收起
		final ViewHolder h = holder;
		// Reset on every bind; otherwise a row recycled after being expanded would show its new
		// content in full with no details link.
		h.content.setMaxLines(3);
		h.details.setVisibility(View.VISIBLE);
		// Replaced on each bind so the listener always expands the holder of the row now shown.
		h.details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				h.content.setMaxLines(Integer.MAX_VALUE);
				h.details.setVisibility(View.GONE);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView type;
		TextView time;
		TextView content;
		View details;
	}
}
