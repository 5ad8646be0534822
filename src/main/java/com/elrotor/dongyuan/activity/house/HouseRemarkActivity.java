/*
 * Shows a remark form with name, phone and remark fields. The title's left view closes the screen,
 * and the submit view shows a "提交备注" toast.
 */
package com.elrotor.dongyuan.activity.house;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;

/** 房屋备注 **/
public class HouseRemarkActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEdtName;
	private EditText mEdtPhone;
	private EditText mEdtRemark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_house_remark);

		mEdtName = (EditText) findViewById(R.id.edtActHouseRemark_name);
		mEdtPhone = (EditText) findViewById(R.id.edtActHouseRemark_phone);
		mEdtRemark = (EditText) findViewById(R.id.edtActHouseRemark_remark);

		// Both clickable views are handled by onClick, which branches on the view id.
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		findViewById(R.id.tvActHouseRemark_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvActHouseRemark_submit:
			showToast("提交备注");
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		default:
			break;
		}
	}

}
