/*
 * Lists the newest comments on the user's posts as rows of avatar, nickname and time. It reuses
 * the full comment row layout but hides its other parts. The caller supplies the list and can swap
 * it through setNewData. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.model.NewCommendInfo;
import com.elrotor.dongyuan.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 最新评论：谁在什么时间评论了我的帖子（头像、昵称、时间），点击进入帖子
 */
public class CommendAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewCommendInfo> mList;

	public CommendAdapter(Context context, List<NewCommendInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, then redraws; a null list shows as
	 * empty because getCount returns 0.
	 */
	public void setNewData(List<NewCommendInfo> list) {
		mList = list;
		notifyDataSetChanged();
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
			// The holder is built only for a newly inflated row; a recycled row keeps its hidden
			// sections, so they are hidden once here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_out, parent, false);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) convertView.findViewById(R.id.user_icon);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.time = (TextView) convertView.findViewById(R.id.create_time);
			// 只用评论行的头像、昵称和时间
			convertView.findViewById(R.id.ll_right).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_content).setVisibility(View.GONE);
			convertView.findViewById(R.id.child_layout).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewCommendInfo info = mList.get(position);
		// An empty or null image path shows the default head directly, with no request. Otherwise
		// the relative path is appended to the picture server base, and a failed load falls back
		// to the same default.
		if (TextUtils.isEmpty(info.memberImgUrl)) {
			holder.icon.setImageResource(R.drawable.head_default);
		} else {
			Picasso.with(mContext).load(CommonData.getPicUrl() + info.memberImgUrl).error(R.drawable.head_default)
					.into(holder.icon);
		}
		// A missing nickname is shown as the guest label instead of a blank.
		holder.name.setText(TextUtils.isEmpty(info.nickName) ? "游客" : info.nickName);
		holder.time.setText(info.createtime);
		return convertView;
	}

	/**
	 * Caches the three views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		CircleImageView icon;
		TextView name;
		TextView time;
	}
}
