/*
 * Collects the owner's name and ID number, checks that both are non-empty, and passes them to
 * HouseOweActivity. It also sets the global member type, so later bind requests in this flow are
 * sent as an owner.
 */
package com.elrotor.dongyuan.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;

/** 业主认证：输入业主姓名和身份证号，查找登记的房屋 **/
public class HouseOweIdentityActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEdtName;
	private EditText mEdtNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_oweidentity);
		setTitleStr("业主认证");
		setLeftBtnClick();
		mEdtName = (EditText) findViewById(R.id.edtActOweIdentity_name);
		mEdtNum = (EditText) findViewById(R.id.edtActOweIdentity_num);
		findViewById(R.id.tvActOweIdentity_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = mEdtName.getText().toString().trim();
		String num = mEdtNum.getText().toString().trim();
		// Name is checked first, so when both fields are empty only the name prompt appears; the
		// ID number's format is not checked here.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入业主姓名");
		} else if (TextUtils.isEmpty(num)) {
			showToast("请输入身份证号码");
		} else {
			// 以业主身份绑定
			CommonData.sMemberType = 3;
			// Name and number travel only as intent extras; nothing is sent to the server from
			// this screen.
			startActivity(new Intent(mContext, HouseOweActivity.class).putExtra("name", name).putExtra("identityCode", num));
		}
	}
}
