/*
 * Lists fee history rows of two kinds using item_property_record. A record with orderTime is a
 * payment: the sum row is shown, the paid fee appears under a paid-amount title, the order fee is
 * the total, and the date column gets weight 1. A record without orderTime but with offsetPreDate
 * is an offset: the sum row is hidden, costName titles the offset amount, and the date column
 * narrows to weight 0.6. orderTime is checked first, so it wins when both are set.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.FeeRecordInfo;
import com.elrotor.dongyuan.util.DigitUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PropertyRecordsAdapter extends BaseAdapter {

    private Context mContext;
    private List<FeeRecordInfo> mPropertyList;
    private DecimalFormat mDataFormat;

    public PropertyRecordsAdapter(Context context, List<FeeRecordInfo> recordList) {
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
            convertView = View.inflate(mContext, R.layout.item_property_record, null);
            holder.tvOwe = (TextView) convertView.findViewById(R.id.tvItemProperty_owe);
            holder.cbTime = (CheckBox) convertView.findViewById(R.id.cbItemProperty_date);
            holder.tvAll = (TextView) convertView.findViewById(R.id.tvItemProperty_all);
            holder.tvItemProperty_owetitle = (TextView) convertView.findViewById(R.id.tvItemProperty_owetitle);
            holder.llSumAmount = (LinearLayout) convertView.findViewById(R.id.llSumAmount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Checked before offsetPreDate, so a record carrying both is drawn as a payment.
        if (!TextUtils.isEmpty(order.orderTime)) {
            holder.llSumAmount.setVisibility(View.VISIBLE);
            holder.tvItemProperty_owetitle.setText("已缴费金额");
            // Clears the checkbox icon so the date column shows text only.
            holder.cbTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The amounts are concatenated as they are, without going through mDataFormat.
            holder.tvOwe.setText("￥" + order.fee);
            holder.tvOwe.setTextColor(Color.parseColor("#f84e4e"));
            holder.tvAll.setText("￥" + order.orderFee);
            // Shows only the part of orderTime before the first space.
            String[] dates = order.orderTime.split(" ");
            holder.cbTime.setText(dates[0]);
            // Each kind sets its own weight on the existing layout params and sets them back. Both
            // branches do this because a row can be recycled from the other kind.
            LinearLayout.LayoutParams contactlp = (LinearLayout.LayoutParams) holder.cbTime.getLayoutParams();
            contactlp.weight = 1f;
            holder.cbTime.setLayoutParams(contactlp);
        } else if (!TextUtils.isEmpty(order.offsetPreDate)) {
            // Hiding the sum row leaves just the date, the cost name and the offset amount.
            holder.llSumAmount.setVisibility(View.GONE);
            holder.cbTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.cbTime.setText(order.offsetPreDate);
            holder.tvItemProperty_owetitle.setText(order.costName);
            holder.tvOwe.setText("￥" + order.offsetAmount);
            // Both branches set the text colour, so a recycled payment row does not keep its
            // colour here.
            holder.tvOwe.setTextColor(Color.parseColor("#333333"));
            LinearLayout.LayoutParams contactlp = (LinearLayout.LayoutParams) holder.cbTime.getLayoutParams();
            contactlp.weight = 0.6f;
            holder.cbTime.setLayoutParams(contactlp);

        }
        return convertView;
    }

    // feeInfos is a comma-separated list of "id|amount" pairs
    private String getFee(String feeInfos) {
        double fee = 0;
        if (!TextUtils.isEmpty(feeInfos)) {
            String[] infos = feeInfos.split(",");
            for (int i = 0; i < infos.length; i++) {
                String[] ids = infos[i].split("\\|");
                if (ids.length == 2) {
                    fee += DigitUtil.StringToDouble(ids[1]);
                }
            }
        }
        return mDataFormat.format(fee);
    }

    /**
     * Holds the row views found once at inflation, including the title and sum row that change
     * between payment and offset rows.
     */
    private class Holder {
        TextView tvOwe, tvItemProperty_owetitle;
        TextView tvAll;
        CheckBox cbTime;
        LinearLayout llSumAmount;
    }
}
