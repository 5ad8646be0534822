/*
 * Shows each ShopTitleInfo's content string as a single text row. Rows reuse the item_text layout,
 * with a Holder tag so recycled rows skip the view lookup. The position doubles as the item id.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.ShopTitleInfo;

import java.util.List;

public class ShopTypeAdapter extends BaseAdapter {

   private Context mContext;
    /**
     * The list is held by reference from the constructor, so later changes show only after the
     * caller notifies the adapter.
     */
    private List<ShopTitleInfo> mPropertyList;

    public ShopTypeAdapter(Context c, List<ShopTitleInfo> recordList) {
        mContext = c;
        mPropertyList = recordList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopTitleInfo order = mPropertyList.get(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_text, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvItemHouse_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every row is rebound from content, so a recycled view never keeps the previous row's
        // text.
        holder.tvName.setText(order.content);
        return convertView;
    }

    private class Holder {
        private TextView tvName;
    }
}
