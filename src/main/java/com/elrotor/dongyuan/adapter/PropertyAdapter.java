/*
 * Lists property fee periods with a checkbox on each row and reports the owed total of the checked
 * rows to the owning PropertyActivity. Each bind shows the owed and full amounts to two decimals
 * and restores the checkbox from the item's isSelected. It then installs listeners. Checking a box
 * writes the new state back to the item and sends the recomputed sum to changeFee. The detail link
 * asks the activity's fragment to open that row's position.
 */
package com.elrotor.dongyuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.property.PropertyActivity;
import com.elrotor.dongyuan.model.PropertyInfo;

import java.text.DecimalFormat;
import java.util.List;

public class PropertyAdapter extends BaseAdapter {

    private PropertyActivity mContext;
    private List<PropertyInfo> mPropertyList;
    /**
     * Pattern "0.00" always gives two decimals, for example 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    private DecimalFormat mDataFormat;

    public PropertyAdapter(PropertyActivity context, List<PropertyInfo> recordList) {
        mContext = context;
        mPropertyList = recordList;
        mDataFormat = new DecimalFormat("0.00");
    }

    @Override
    public int getCount() {
        return mPropertyList.size();
    }

    public void setNewData(List<PropertyInfo> newList) {
        // Clears and refills the list object the adapter already holds, so other holders of that
        // reference see the new contents too.
        mPropertyList.clear();
        mPropertyList.addAll(newList);
        notifyDataSetChanged();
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
        final PropertyInfo order = mPropertyList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_property, null);
            holder.tvOwe = (TextView) convertView.findViewById(R.id.tvItemProperty_owe);
            holder.tvTime = (CheckBox) convertView.findViewById(R.id.cbItemProperty_date);
            holder.tvAll = (TextView) convertView.findViewById(R.id.tvItemProperty_all);
            holder.tvCheckDetail = (TextView) convertView.findViewById(R.id.tvCheckDetail);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvOwe.setText("￥" + mDataFormat.format(order.oweAll));
        holder.tvAll.setText("￥" + mDataFormat.format(order.feeAll));
        holder.tvTime.setText(order.feeDate);
        // The old listener is removed before setChecked. Otherwise, restoring the state on a
        // recycled row would fire the previous item's listener and change that item's selection
        // and the total.
        holder.tvTime.setOnCheckedChangeListener(null);
        holder.tvTime.setChecked(order.isSelected);
        holder.tvTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                order.isSelected = isChecked;
                // Sums over the whole list on each change: with two checked rows owing 10 and
                // 25.5, changeFee receives 35.5.
                mContext.changeFee(getFee());
            }
        });
        holder.tvCheckDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so after recycling the link opens
                // the row's current item.
                mContext.mPropertyFragmet.gotoDetail(position);
            }
        });
        return convertView;
    }

    /**
     * Adds oweAll of every selected item and ignores feeAll; returns 0 when nothing is selected.
     */
    private double getFee() {
        double fee = 0;
        for (PropertyInfo property : mPropertyList) {
            if (property.isSelected) {
                fee += property.oweAll;
            }
        }
        return fee;
    }

    private class Holder {
        TextView tvOwe;
        TextView tvAll;
        TextView tvCheckDetail;
        CheckBox tvTime;
    }
}
