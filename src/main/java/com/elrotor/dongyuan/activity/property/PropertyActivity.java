/*
 * Property fee payment screen. A house grid fragment reports the selected house through
 * houseListener, which resets the chosen total and asks PropertyFragmet to load that house's
 * unpaid months. changeFee and changeTitleContent update the selected total and the balance
 * summary text. Paying takes the selected ids from the fragment, asks for confirmation first when
 * the fragment sets mIsNeedShowDlg, then hands the money, ids, house and selected entries to
 * PropertyPayActivity.
 */
package com.elrotor.dongyuan.activity.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.fragment.HouseGridFragment;
import com.elrotor.dongyuan.fragment.PropertyFragmet;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.PropertyInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.view.SimpleDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 物业缴费：选择房屋，查看未缴的月份，勾选后支付
 */
public class PropertyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Public fields, so code outside this class can reach the select-all box and the fee fragment.
	 */
	public CheckBox mCbSelect;
	public PropertyFragmet mPropertyFragmet;

	private TextView mTvHouse;
	private TextView mTvShow;
	private TextView mTvAll;
	private HouseInfo mHouseInfo;
	/**
	 * Last total given to changeFee; gotoPay sends this value as money, so the amount paid matches
	 * the amount shown.
	 */
	private double mMoney;
	/**
	 * Two-decimal format; for example, 125.5 is shown as 125.50 and 0 as 0.00.
	 */
	private DecimalFormat mFormat = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_property_home);
		setTitleStr("物业缴费");
		setLeftBtnClick();
		TextView tvRight = (TextView) findViewById(R.id.tvTitle_right);
		tvRight.setText("缴费记录");
		tvRight.setOnClickListener(this);
		mTvHouse = (TextView) findViewById(R.id.tvActPropertyHome_city);
		mTvShow = (TextView) findViewById(R.id.tvActPropertyHome_show);
		mTvAll = (TextView) findViewById(R.id.tvActProperty_all);
		findViewById(R.id.btnActProperty_advance).setVisibility(View.GONE);
		findViewById(R.id.tvActProperty_pay).setOnClickListener(this);
		mCbSelect = (CheckBox) findViewById(R.id.cbActProperty_select);
		// Select-all forwards the new state to the fee fragment; mPropertyFragmet is assigned
		// further down in onCreate, before any user tap can fire this listener.
		mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mPropertyFragmet.allSelect(isChecked);
			}
		});
		// Shows ￥0.00 before any house has been chosen.
		changeFee(0);

		mPropertyFragmet = PropertyFragmet.newInstance(0, false);
		loadFragmentNoAnim(R.id.flActProperty_content, mPropertyFragmet, true);
		// 房屋列表加载后会回调当前房屋
		loadFragmentNoAnim(R.id.flActProperty_house, HouseGridFragment.newInstance(1, houseListener), true);
	}

	/**
	 * A field initializer, so the listener already exists in onCreate when it is passed to
	 * HouseGridFragment.newInstance.
	 */
	ICommonListener.IHouseListener houseListener = new ICommonListener.IHouseListener() {
		@Override
		public void onHouseSelect(HouseInfo houseInfo) {
			mHouseInfo = houseInfo;
			mTvHouse.setText(HouseUtil.findHouseName(houseInfo));
			// The total is reset on each house change, because selections made for the previous
			// house no longer apply.
			changeFee(0);
			mPropertyFragmet.loadData(houseInfo);
		}
	};

	/**
	 * 已选月份的合计
	 */
	public void changeFee(double selectedTotal) {
		mMoney = selectedTotal;
		mTvAll.setText("￥" + mFormat.format(selectedTotal));
	}

	/**
	 * 预存余额和应缴总额
	 */
	public void changeTitleContent(double advance, double allFee) {
		// Both amounts use the same two-decimal format, joined into one line of text.
		mTvShow.setText("预存余额 ￥" + mFormat.format(advance) + "    共欠 ￥" + mFormat.format(allFee));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle_right:
			// Tapping the record button does nothing until a house has been selected.
			if (mHouseInfo != null) {
				startActivity(new Intent(mContext, PayFeeRecordActivity.class).putExtra("roomId", mHouseInfo.roomId));
			}
			break;
		case R.id.tvActProperty_pay:
			final String ids = mPropertyFragmet.getAllIds();
			if (TextUtils.isEmpty(ids)) {
				showToast("请选择缴费月份");
			} else if (mPropertyFragmet.mIsNeedShowDlg) {
				SimpleDialog dialog = new SimpleDialog(mContext);
				dialog.setMessage("您当前仍有欠费未结清，是否继续跳转支付？");
				// Only onConfirm goes on to payment; dismissing the dialog leaves the screen as it
				// is.
				dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
					@Override
					public void ondismiss() {
					}

					@Override
					public void onConfirm(String response) {
						gotoPay(ids);
					}
				});
				dialog.show();
			} else {
				gotoPay(ids);
			}
			break;
		default:
			break;
		}
	}

	private void gotoPay(String ids) {
		List<PropertyInfo> selected = new ArrayList<PropertyInfo>();
		// The selected entries are rebuilt from the fragment's list by their isSelected flag.
		for (PropertyInfo info : mPropertyFragmet.mList) {
			if (info.isSelected) {
				selected.add(info);
			}
		}
		Intent intent = new Intent(mContext, PropertyPayActivity.class);
		intent.putExtra("money", mMoney);
		intent.putExtra("orderIds", ids);
		intent.putExtra("houseInfo", mHouseInfo);
		// The cast chooses the Serializable overload of putExtra; ArrayList itself implements
		// Serializable.
		intent.putExtra("list", (Serializable) selected);
		intent.putExtra("orderType", "1");
		startActivity(intent);
	}
}
