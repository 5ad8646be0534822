/*
 * Binds a list of NewsInfo notices to list rows. Each row shows a title, a publish-date label and
 * a left strip whose colour cycles with position. getView inflates item_notice only when no row is
 * handed in for reuse, caches the row's views in a Holder kept in the view tag, and then fills the
 * fields from the notice at that position. The constructor keeps the caller's list itself, so the
 * caller changes that list and then calls notifyDataSetChanged.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.NewsInfo;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    /**
     * Colour resources picked by position modulo 4: row 5 uses index 1, the second colour.
     */
    private int[] colors = new int[]{R.color.notice_orane, R.color.notice_green, R.color.notice_purple, R.color.notice_blue};

    private Context mContext;
    private List<NewsInfo> mHouseList;

    public NoticeAdapter(Context context, List<NewsInfo> recordList) {
        mContext = context;
        mHouseList = recordList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final NewsInfo notice = mHouseList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_notice, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvItemNotice_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvItemNotice_time);
            holder.viewLeft = convertView.findViewById(R.id.viewItemNotice_left);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tvTitle.setText(notice.title);
        // Cuts at the last colon, so a time of "12:30:45" is shown as "12:30".
        if (!TextUtils.isEmpty(notice.createTime)) {
            // drop the seconds part of the timestamp
            holder.tvTime.setText("发布日期: " + notice.createTime.subSequence(0, notice.createTime.lastIndexOf(":")));
        }
        // Set on every bind, so a recycled row always takes the colour of its new position.
        holder.viewLeft.setBackgroundResource(colors[position % colors.length]);
        return convertView;
    }

    /**
     * Holds the row views found once at inflation and reused on every later bind of that row.
     */
    private class Holder {
        TextView tvTitle;
        TextView tvTime;
        View viewLeft;
    }
}
