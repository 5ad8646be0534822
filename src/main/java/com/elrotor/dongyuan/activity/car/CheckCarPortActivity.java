/*
 * Collects a six-digit SMS code for the phone number passed in the intent, checks it with the
 * server and hands any returned carports to ChooseCarPortActivity. A 60-second countdown on the
 * resend label starts in onCreate. timeRunnable drives it once a second through the inherited
 * handler, and timerCode either schedules the next tick or re-enables the label. sendCode asks for
 * a new code and restarts the countdown only when the server reports success. When the chooser
 * returns RESULT_OK, this activity passes RESULT_OK to its own caller and finishes.
 */
package com.elrotor.dongyuan.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CarOnlineInfo;
import com.elrotor.dongyuan.util.PreferencesUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证手机号时，已经有车位
 */
public class CheckCarPortActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for ChooseCarPortActivity; onActivityResult only reacts when the result comes
	 * back under this code.
	 */
	public static final int REQUEST_CODE_ADD_CARPORT = 10001;

	private TextView mTvCode;
	private EditText mEdtCode;
	private Button mBtnSubmit;

	/**
	 * Seconds left before a resend is allowed. onCreate shows 60, each tick lowers it by one, and
	 * the label is re-enabled once it reaches 0.
	 */
	private int mSecond = 60;
	private String mUserPhone;
	private String mRoomId;

	/**
	 * One tick: decrement, then redraw through timerCode, which posts this runnable again while
	 * the count is above zero, forming a one-second loop.
	 */
	Runnable timeRunnable = new Runnable() {
		public void run() {
			mSecond--;
			timerCode();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_car_port);

		((TextView) findViewById(R.id.tvTitle_title)).setText("输入验证码");

		mUserPhone = getIntent().getStringExtra("phone");
		mRoomId = getIntent().getStringExtra("roomId");

		TextView tvPhone = (TextView) findViewById(R.id.tvActCode_phone);
		mEdtCode = (EditText) findViewById(R.id.edtActCode_code);
		mTvCode = (TextView) findViewById(R.id.tvActCode_code);
		mBtnSubmit = (Button) findViewById(R.id.btnActCode_submit);

		tvPhone.setText(mUserPhone);

		mTvCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);

		findViewById(R.id.tvTitle_left).setOnClickListener(this);

		timerCode();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the runnable cannot touch views after the activity is
		// destroyed.
		handler.removeCallbacks(timeRunnable);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful chooser result is passed on; a cancelled chooser leaves the user on
		// this screen to try again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_CARPORT:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 短信验证码校验
	 */
	private void checkSmsCode(final String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tel", mUserPhone);
		map.put("validateCode", code);
		// The room id sent comes from the stored "house_id" preference, not from the roomId extra
		// read in onCreate.
		map.put("roomId", new PreferencesUtil(this).getStringValue("house_id"));

		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(result);
					// A respCode of "0" marks success; any other value shows the server's message.
					if ("0".equals(object.optString("respCode"))) {
						Type type = new TypeToken<ArrayList<CarOnlineInfo>>() {
						}.getType();
						List<CarOnlineInfo> carportList = new Gson().fromJson(object.optString("data"), type);
						// A null or empty list ends here with no message, and the progress dialog
						// has already been dismissed.
						if (carportList != null && carportList.size() > 0) {
							Intent intent = new Intent(mContext, ChooseCarPortActivity.class);
							// The cast holds because Gson builds an ArrayList for this TypeToken,
							// and ArrayList is Serializable.
							intent.putExtra("carportList", (Serializable) carportList);
							intent.putExtra("tel", mUserPhone);
							// The verified code goes along because the chooser sends it again with
							// its bind request.
							intent.putExtra("code", code);
							startActivityForResult(intent, REQUEST_CODE_ADD_CARPORT);
						}
					} else {
						String reason = object.optString("respMsg");
						// Falls back to a generic network message when the server gives no reason.
						if (TextUtils.isEmpty(reason)) {
							reason = "网络开小差了";
						}
						showToast(reason);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};

		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.CAR_ONLINE_SMS_CHECK, map, null, NwConnect.HttpMethod.POST, listener);
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		// The label is clickable only when the count is 0, so this call keeps it enabled; the
		// countdown restarts only in the success branch below.
		timerCode();

		Map<String, String> map = new HashMap<String, String>();
		map.put("tel", mUserPhone);
		map.put("type", "3");
		map.put("roomId", new PreferencesUtil(this).getStringValue("house_id"));
		map.put("userId", CommonData.sUserId);

		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(result);
					if ("0".equals(object.optString("respCode"))) {
						// Resetting to 60 before timerCode starts a fresh countdown after the code
						// is sent.
						mSecond = 60;
						timerCode();
						showToast("你的手机会收到一条6位数字的验证码短信");
					} else {
						String reason = object.optString("respMsg");
						if (TextUtils.isEmpty(reason)) {
							reason = "网络开小差了";
						}
						showToast(reason);
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};

		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.SendCodeUrl, map, null, NwConnect.HttpMethod.POST, listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvActCode_code:
			// The dialog is dismissed inside the network callback of sendCode.
			showProgressDialog("发送中...");
			sendCode();
			break;
		case R.id.btnActCode_submit:
			String code = mEdtCode.getText().toString();
			// Only the length is checked, so six characters of any kind pass on to the server.
			if (TextUtils.isEmpty(code) || code.length() != 6) {
				showToast("请输入6位验证码");
				return;
			}
			showProgressDialog("提交中...");
			checkSmsCode(code);
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		}
	}

	private void timerCode() {
		if (mSecond > 0) {
			mTvCode.setTextColor(getResourceColor(R.color.gray));
			mTvCode.setText(mSecond + "秒后可重新发送");
			// Schedules the next decrement one second from now and disables the label while
			// waiting.
			handler.postDelayed(timeRunnable, 1000);
			mTvCode.setEnabled(false);
		} else {
			// At zero, removes any pending tick so the loop stops and the label becomes clickable
			// again.
			handler.removeCallbacks(timeRunnable);
			mTvCode.setTextColor(getResourceColor(R.color.green));
			mTvCode.setText("重新获取验证码");
			mTvCode.setEnabled(true);
		}
	}

}
