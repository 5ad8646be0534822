/*
 * Renders a numbered list of progress steps, each marked finished or unfinished. For each row
 * getView uses isFinish to pick the strip background, the number colour, and the status icon,
 * colour and text. It then sets a circled numeral from the row position. Only positions 0 to 4
 * receive a numeral. The fifth row is hidden when its step text is empty.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.ProgressInfo;

import java.util.List;

public class ProgressAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProgressInfo> mProgressList;

    public ProgressAdapter(Context context, List<ProgressInfo> recordList) {
        mContext = context;
        mProgressList = recordList;
    }

    @Override
    public int getCount() {
        return mProgressList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProgressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        ProgressInfo progressInfo = mProgressList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_progress, null);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvItemProgres_num);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvItemProgres_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvItemProgres_status);
            holder.view = convertView.findViewById(R.id.viewItemProgress_left);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Needed because case 4 can set this view to GONE, and a view can later be reused for
        // another position; without the reset, that row would stay hidden.
        convertView.setVisibility(View.VISIBLE);
        // When the item is null, no field is rewritten and only the visibility reset applies.
        if (progressInfo != null) {
            holder.tvName.setText(progressInfo.progress);
            // Both branches set the same five properties, so a row recycled from the other state
            // is fully repainted.
            if (progressInfo.isFinish) {
                holder.view.setBackgroundResource(R.drawable.progress_finish);
                holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.progress_status_on), null, null, null);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tvStatus.setText("完成");
            } else {
                holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.color_6));
                holder.view.setBackgroundResource(R.drawable.progress_unfinish);
                holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.progress_status_off), null, null, null);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_6));
                holder.tvStatus.setText("未完成");
            }
            // The numeral comes from the position, not from the item, so position 2 always shows ③
            // whatever step it holds.
            switch (position) {
                case 0:
                    holder.tvNum.setText("①");
                    break;
                case 1:
                    holder.tvNum.setText("②");
                    break;
                case 2:
                    holder.tvNum.setText("③");
                    break;
                case 3:
                    holder.tvNum.setText("④");
                    break;
                case 4:
                    // the fifth step is optional and hidden when empty
                    if (TextUtils.isEmpty(progressInfo.progress)) {
                        convertView.setVisibility(View.GONE);
                    } else {
                        holder.tvNum.setText("⑤");
                    }
                    break;
            }
        }
        return convertView;
    }

    /**
     * Loads a drawable from the context's resources; used as the left compound drawable of
     * tvStatus.
     */
    private Drawable getDrawable(int resid) {
        return mContext.getResources().getDrawable(resid);
    }

    /**
     * Holds the row views found once at inflation; view is the left strip whose background shows
     * finished or unfinished.
     */
    private class Holder {
        TextView tvNum;
        TextView tvName;
        TextView tvStatus;
        View view;
    }
}
