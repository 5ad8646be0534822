/*
 * Shows the fee items of one property order, each with a checkbox and a paid or unpaid state. It
 * reports the owed sum of the checked items to PropertyOrderDetailActivity.changeFee. A row whose
 * feeOwe is zero counts as paid and is drawn in black with its full fee. Any other row is drawn in
 * dark red with the owed amount minus the late fee, and a late-fee line appears when feeDelay is
 * non-zero. Selection is kept in each item's isSelected and restored on every bind with the
 * listener detached.
 */
package com.elrotor.dongyuan.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.property.PropertyOrderDetailActivity;
import com.elrotor.dongyuan.model.FeeDetailInfo;

import java.text.DecimalFormat;
import java.util.List;

public class PropertyOrderAdapter extends BaseAdapter {

    private PropertyOrderDetailActivity mContext;
    private List<FeeDetailInfo> mPropertyList;
    /**
     * Formats money amounts with two decimal places, so 7 becomes "7.00".
     */
    private DecimalFormat mDateFormat;

    public PropertyOrderAdapter(PropertyOrderDetailActivity context, List<FeeDetailInfo> recordList) {
        mContext = context;
        mPropertyList = recordList;
        mDateFormat = new DecimalFormat("0.00");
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
        final FeeDetailInfo order = mPropertyList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_property_order, null);
            holder.tvFee = (TextView) convertView.findViewById(R.id.tvItemPropertyOrder_fee);
            holder.cbName = (CheckBox) convertView.findViewById(R.id.cbItemPropertyOrder_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvItemPropertyOrder_status);
            holder.llDelayFee = (LinearLayout) convertView.findViewById(R.id.llDelayFee);
            holder.tvDelayName = (TextView) convertView.findViewById(R.id.tvItemPropertyOrder_delayname);
            holder.tvDelayFee = (TextView) convertView.findViewById(R.id.tvItemPropertyOrder_delayee);
            holder.vLine = convertView.findViewById(R.id.vLine);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Depends only on feeDelay, not on the paid state, so a paid row with a late fee still
        // shows the late-fee line, drawn in black.
        if (order.feeDelay != 0) {
            holder.tvDelayName.setVisibility(View.VISIBLE);
            holder.tvDelayFee.setVisibility(View.VISIBLE);
            holder.llDelayFee.setVisibility(View.VISIBLE);
            holder.vLine.setVisibility(View.VISIBLE);
        } else {
            holder.tvDelayName.setVisibility(View.GONE);
            holder.tvDelayFee.setVisibility(View.GONE);
            holder.llDelayFee.setVisibility(View.GONE);
            holder.vLine.setVisibility(View.GONE);
        }
        if (order.feeOwe == 0) {
            // Paid rows use the fixed check_tr drawable instead of the check_selector used for
            // unpaid rows.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.check_tr);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvStatus.setText("已缴");
            holder.tvFee.setText("￥" + mDateFormat.format(order.fee));
            holder.tvDelayFee.setText("￥" + mDateFormat.format(order.feeDelay));
            holder.tvFee.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.tvDelayFee.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.cbName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.check_selector);
            holder.cbName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.darkred));
            holder.tvStatus.setText("未缴");
            holder.tvFee.setTextColor(mContext.getResources().getColor(R.color.darkred));
            // The owed amount is split between two lines: a feeOwe of 120 with a feeDelay of 20
            // shows 100.00 here and 20.00 on the late-fee line.
            holder.tvFee.setText("￥" + mDateFormat.format(order.feeOwe - order.feeDelay));
            // llDelayFee and vLine are switched above for every row, so a paid row recycled from
            // an unpaid one gets its own visibility.
            if (order.feeDelay != 0) {
                holder.tvDelayName.setText("合同违约金");
                holder.tvDelayFee.setTextColor(mContext.getResources().getColor(R.color.darkred));
                holder.tvDelayFee.setText("￥" + mDateFormat.format(order.feeDelay));
            }
        }
        holder.cbName.setText(order.feeName);
        // Detaching first keeps setChecked on a recycled row from firing the previous item's
        // listener and changing that item's selection.
        holder.cbName.setOnCheckedChangeListener(null);
        holder.cbName.setChecked(order.isSelected);
        holder.cbName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                order.isSelected = isChecked;
                // The total is recomputed from every item on each toggle, not adjusted by this one
                // row.
                mContext.changeFee(getFee());
            }
        });
        return convertView;
    }

    /**
     * Sums feeOwe, which includes the late fee, so the row above adds 120 rather than 100. Paid
     * rows have a feeOwe of 0 and add nothing even when checked.
     */
    private double getFee() {
        double fee = 0;
        for (FeeDetailInfo property : mPropertyList) {
            if (property.isSelected) {
                fee += property.feeOwe;
            }
        }
        return fee;
    }

    private class Holder {
        TextView tvFee;
        LinearLayout llDelayFee;
        CheckBox cbName;
        TextView tvStatus;
        TextView tvDelayName;
        TextView tvDelayFee;
        View vLine;
    }
}
