/*
 * Shows one bill's fee items, lets the user tick single items or all of them while a running total
 * is kept, and passes the selection to PropertyPayActivity. onCreate reads the "houseInfo" and
 * "propertyInfo" extras, fills the header and binds PropertyOrderAdapter over the bill's fee list.
 * Ticks update each item's isSelected and the total through changeFee. A pay tap builds the
 * "id|owe" string with getIds, may ask for confirmation first, then starts the pay screen with the
 * total, ids, house and bill.
 */
package com.elrotor.dongyuan.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.PropertyOrderAdapter;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.model.FeeDetailInfo;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.PropertyInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.view.SimpleDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PropertyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Becomes true once getIds meets an unselected item whose feeDelay is above zero; onClick
     * resets it before each pay attempt.
     */
    public boolean mIsFeeDelay = false;
    private TextView mTvFee;
    /**
     * Same list object as the bill's feeList, so isSelected flags set here travel inside mList to
     * the pay screen.
     */
    private List<FeeDetailInfo> mFeeList;
    private DecimalFormat mDataFormat;
    private HouseInfo mHouseInfo;
    private PropertyOrderAdapter mPropertyAdapter;
    /**
     * Starts at 0 and changes only through changeFee, which the item ticks and select-all call.
     */
    private double mMoney;
    /**
     * Holds only the single bill from the intent and is sent whole as the "list" extra.
     */
    public List<PropertyInfo> mList = new ArrayList<PropertyInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_property_order_detail);

        ((TextView) findViewById(R.id.tvTitle_title)).setText("账单详情");

        // Two fixed decimals for every amount shown, e.g. 12.5 becomes "12.50".
        mDataFormat = new DecimalFormat("0.00");
        mHouseInfo = (HouseInfo) getIntent().getSerializableExtra("houseInfo");
        PropertyInfo propertyInfo = (PropertyInfo) getIntent().getSerializableExtra("propertyInfo");
        mList.add(propertyInfo);
        // The activity assumes the "propertyInfo" extra is present; it is dereferenced at once.
        mFeeList = propertyInfo.feeList;

        TextView tvHouse = (TextView) findViewById(R.id.tvActPropertyDetail_house);
        TextView tvTime = (TextView) findViewById(R.id.tvActPropertyDetail_time);
        TextView tvAll = (TextView) findViewById(R.id.tvActPropertyDetail_all);
        TextView tvOwe = (TextView) findViewById(R.id.tvActPropertyDetail_money);
        mTvFee = (TextView) findViewById(R.id.tvActPropertyOrderDetail_all);

        ListView lvContent = (ListView) findViewById(R.id.lvActPropertyOrderDetail_content);
        CheckBox cbSelect = (CheckBox) findViewById(R.id.cbActPropertyOrderDetail_select);

        tvTime.setText(propertyInfo.feeDate);
        tvAll.setText("￥" + mDataFormat.format(propertyInfo.feeAll));
        tvOwe.setText("￥" + mDataFormat.format(propertyInfo.oweAll));
        tvHouse.setText(HouseUtil.findHouseName(mHouseInfo));
        cbSelect.setOnCheckedChangeListener(itemListener);
        mPropertyAdapter = new PropertyOrderAdapter(this, mFeeList);
        lvContent.setAdapter(mPropertyAdapter);
        findViewById(R.id.tvTitle_left).setOnClickListener(this);
        findViewById(R.id.tvActPropertyOrderDetail_pay).setOnClickListener(this);
    }

    /**
     * Select-all sets every item to the checkbox state. When checked the total is the sum of all
     * feeOwe; when unchecked it is 0.00.
     */
    CompoundButton.OnCheckedChangeListener itemListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stays 0.00 on uncheck, so unticking select-all clears the total as well as every
            // item.
            double fee = 0.00;

            for (FeeDetailInfo feeDetailInfo : mFeeList) {
                feeDetailInfo.isSelected = isChecked;
                if (isChecked) {
                    fee += feeDetailInfo.feeOwe;
                }
            }
            // Rows redraw from isSelected, so the refresh is needed for their ticks to match the
            // new state.
            mPropertyAdapter.notifyDataSetChanged();
            changeFee(fee);
        }
    };

    /**
     * Stores the amount that gates the pay button and becomes the "money" extra, and shows it as ￥
     * with two decimals, e.g. 45.5 becomes ￥45.50.
     */
    public void changeFee(double fee) {
        mMoney = fee;
        mTvFee.setText("￥" + mDataFormat.format(fee));
    }

    /**
     * Joins each selected item as feeId|feeOwe with commas, e.g. ids 11 and 12 owing 30.5 and 20.0
     * give "11|30.5,12|20.0". An empty selection gives "". Unselected items only feed mIsFeeDelay.
     */
    private String getIds() {
        String result = "";
        for (FeeDetailInfo feeDetailInfo : mFeeList) {
            if (feeDetailInfo.isSelected) {
                result += feeDetailInfo.feeId + "|" + feeDetailInfo.feeOwe + ",";
            } else {
                // Once one unselected item has a delay fee the flag stays true for the rest of the
                // loop.
                if (!mIsFeeDelay) {
                    mIsFeeDelay = feeDetailInfo.feeDelay > 0.00;
                }
            }
        }
        // 防止最后有","
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitle_left:
                finish();
                break;
            case R.id.tvActPropertyOrderDetail_pay:
                // A zero total, e.g. nothing selected, makes the tap do nothing.
                if (mMoney == 0) {
                    return;
                }
                boolean isNeedShowDlg = (boolean) getIntent().getBooleanExtra("isNeedShowDlg", false);

                // getIds can only set the flag to true, so it must be cleared here or an earlier
                // attempt would keep forcing the dialog.
                mIsFeeDelay = false;
                final String orderIds = getIds();
                // The dialog appears when the caller asked for it or unpaid delay fees are left
                // out. Confirming proceeds and dismissing leaves the user here.
                if (isNeedShowDlg || mIsFeeDelay) {
                    SimpleDialog dialog = new SimpleDialog(mContext);
                    dialog.setMessage("您当前仍有欠费未结清，是否继续跳转支付？");
                    dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {

                        @Override
                        public void ondismiss() {
                        }

                        @Override
                        public void onConfirm(String response) {
                            gotoPropertyPayActivity(orderIds);
                        }
                    });
                    dialog.show();
                } else {
                    gotoPropertyPayActivity(orderIds);
                }
                break;
        }
    }

    private void gotoPropertyPayActivity(String orderIds) {
        Intent orderIntent = new Intent(mContext, PropertyPayActivity.class);
        orderIntent.putExtra("money", mMoney);
        orderIntent.putExtra("orderIds", orderIds);
        orderIntent.putExtra("houseInfo", mHouseInfo);
        // The list is an ArrayList, so the cast to Serializable holds.
        orderIntent.putExtra("list", (Serializable) mList);
        // PropertyPayActivity matches this exact string to show only the selected items.
        orderIntent.putExtra("from", "PropertyOrderDetailActivity");
        // Forwarded by the pay screen as the order type of its submit request.
        orderIntent.putExtra("orderType", "1");
        startActivity(orderIntent);
    }
}
