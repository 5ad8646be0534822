/*
 * Shows PraiseInfo entries in the same row pattern as the notice list. The content becomes the row
 * title, commendTime follows a publish-date label, and the left strip's colour cycles with
 * position. Rows are recycled through a Holder in the view tag. All three fields are rewritten on
 * each bind, so a reused row keeps nothing from its previous item.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.PraiseInfo;

import java.util.List;

public class PraiseAdapter extends BaseAdapter {

    /**
     * Indexed by position modulo 4, so row 6 uses index 2 and the colours repeat every four rows.
     */
    private int[] colors = new int[]{R.color.notice_orane, R.color.notice_green, R.color.notice_purple, R.color.notice_blue};

    private Context mContext;
    private List<PraiseInfo> mHouseList;

    public PraiseAdapter(Context context, List<PraiseInfo> recordList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        PraiseInfo notice = mHouseList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_praise, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvItemPraise_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvItemPraise_time);
            holder.viewLeft = convertView.findViewById(R.id.viewItemPraise_left);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tvTitle.setText(notice.content);
        // commendTime is shown as given, with no trimming as in the notice list.
        holder.tvTime.setText("发布日期: " + notice.commendTime);
        holder.viewLeft.setBackgroundResource(colors[position % colors.length]);
        return convertView;
    }

    private class Holder {
        TextView tvTitle;
        TextView tvTime;
        View viewLeft;
    }
}
