/*
 * Lists past fee records in the property row layout. The checkbox drawable is cleared, so the date
 * column reads as plain text. Each row's amount is summed from the record's feeInfos string and
 * shown as both the owed and the total value. The date column shows createTime up to its first
 * space.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.FeeRecordInfo;
import com.elrotor.dongyuan.util.DigitUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PropertyRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<FeeRecordInfo> mPropertyList;
    private DecimalFormat mDataFormat;

    public PropertyRecordAdapter(Context context, List<FeeRecordInfo> recordList) {
        mContext = context;
        mPropertyList = recordList;
        mDataFormat = new DecimalFormat("0.00");
    }

    @Override
    public int getCount() {
        return mPropertyList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPropertyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        FeeRecordInfo order = mPropertyList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_property, null);
            holder.tvOwe = (TextView) convertView.findViewById(R.id.tvItemProperty_owe);
            holder.cbTime = (CheckBox) convertView.findViewById(R.id.cbItemProperty_date);
            holder.tvAll = (TextView) convertView.findViewById(R.id.tvItemProperty_all);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String fee = getFee(order.feeInfos);
        // Removes the checkbox icon on every bind, so the date column shows text only.
        holder.cbTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.tvOwe.setText("￥" + fee);
        holder.tvAll.setText("￥" + fee);
        // Only the part before the first space is shown: "A B" shows "A", and a createTime with no
        // space is shown whole.
        String[] dates = order.createTime.split(" ");
        holder.cbTime.setText(dates[0]);
        return convertView;
    }

    // feeInfos is a comma-separated list of "id|amount" pairs
    private String getFee(String feeInfos) {
        double fee = 0;
        if (!TextUtils.isEmpty(feeInfos)) {
            String[] infos = feeInfos.split(",");
            for (int i = 0; i < infos.length; i++) {
                // The bar is escaped because split takes a regular expression, and a bare "|"
                // would split between every character.
                String[] ids = infos[i].split("\\|");
                if (ids.length == 2) {
                    fee += DigitUtil.StringToDouble(ids[1]);
                }
            }
        }
        return mDataFormat.format(fee);
    }

    private class Holder {
        TextView tvOwe;
        TextView tvAll;
        CheckBox cbTime;
    }
}
