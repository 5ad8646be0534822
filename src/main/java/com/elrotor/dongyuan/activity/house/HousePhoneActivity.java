/*
 * Takes a phone number for binding the chosen house and asks the server to text a verification
 * code to it. The submit button is enabled only while the field holds exactly 11 characters. When
 * CommonData.sMemberType is 3, the number must also match the stored "user_phone" preference. A
 * successful send opens HouseBindActivity with the phone, roomId and roomSign for the next step.
 * The HouseInfo extra is read in onCreate and used only when sending.
 */
package com.elrotor.dongyuan.activity.house;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.HelpActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 手机验证码 **/
public class HousePhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEdtPhone;
	private Button mBtnSubmit;
	private TextView mTvGotoHelp;
	private HouseInfo mHouseInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inputphone);
		((TextView) findViewById(R.id.tvTitle_title)).setText("绑定房屋");
		mHouseInfo = (HouseInfo) getIntent().getSerializableExtra("houseInfo");
		mEdtPhone = (EditText) findViewById(R.id.etAddCarPortMobile);
		mEdtPhone.setHint("请输入业主手机号码");
		mBtnSubmit = (Button) findViewById(R.id.btnAddCarPortSubmit);
		mEdtPhone.addTextChangedListener(phoneWatcher);
		mBtnSubmit.setOnClickListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);

		// Shows the input hint and turns the help text into an underlined link that opens
		// HelpActivity.
		findViewById(R.id.tvHintInput).setVisibility(View.VISIBLE);
		mTvGotoHelp = (TextView) findViewById(R.id.tvGotoHelp);
		mTvGotoHelp.setOnClickListener(this);
		mTvGotoHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the length is checked here: exactly 11 characters enables submit, while 10 or
			// 12 disable it again.
			if (s.length() == 11) {
				mBtnSubmit.setBackgroundResource(R.drawable.red_selector);
				mBtnSubmit.setEnabled(true);
			} else {
				mBtnSubmit.setBackgroundResource(R.color.darkred);
				mBtnSubmit.setEnabled(false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		final String phone;
		switch (v.getId()) {
		case R.id.tvGotoHelp:
			startActivity(new Intent(mContext, HelpActivity.class).putExtra("title", "帮助中心"));
			break;
		case R.id.btnAddCarPortSubmit:
			phone = mEdtPhone.getText().toString();
			String userName = new PreferencesUtil(mContext).getStringValue("user_phone");
			// With sMemberType 3, an empty number or one that differs from the saved login phone
			// is refused. For any other type, every number passes this check.
			if (CommonData.sMemberType == 3 && (TextUtils.isEmpty(phone)|| !phone.equals(userName))) {
				showToast("注册号码与登记号码一致才能绑定为业主");
			} else {
				showProgressDialog("发送中...");
				sendCode(phone);
			}
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendCode(final String phone) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tel", phone);
		map.put("type", "2");
		// The server's roomCode parameter is filled from roomSign, not roomId; roomId is passed
		// separately to HouseBindActivity on success.
		map.put("roomCode", mHouseInfo.roomSign);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String results) {
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(results);
					String code = obj.optString("respCode");
					if ("0".equals(code)) {
						// This screen stays on the back stack under HouseBindActivity, so pressing
						// back returns here with the number still entered.
						Intent intent = new Intent(HousePhoneActivity.this,HouseBindActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("roomId", mHouseInfo.roomId);
						intent.putExtra("roomCode", mHouseInfo.roomSign);
						startActivity(intent);
						showToast("你的手机会收到一条6位数字的验证码短信");
					} else {
						// Server errors show respMsg when present, otherwise the generic network
						// message.
						String msg = obj.optString("respMsg");
						if (TextUtils.isEmpty(msg)) {
							msg = "网络开小差了";
						}
						showToast(msg);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		NwConnect conn = new NwConnect(mContext);
		conn.asyncConnect(UrlManager.SendCodeUrl, map, null, NwConnect.HttpMethod.POST,listener);
	}
}
