/*
 * Final step of binding a house. It shows the phone from the intent and lets the user either
 * resend the SMS code or submit it together with room and user data. One onClick handles both
 * buttons: it picks the URL and parameters by view id, then the respCode of the reply decides
 * which toast appears. After a successful bind it calls MyApplication.remove on the four earlier
 * activities of the binding flow, then finishes.
 */
package com.elrotor.dongyuan.activity.house;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 绑定房屋最后一步：输入短信验证码 **/
public class HouseBindActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEdtCode;
	private String mPhone;
	/**
	 * Intent extras from the previous step; roomCode goes with both requests, while roomId is sent
	 * only with the bind request.
	 */
	private String mRoomId;
	private String mRoomCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_code);
		setTitleStr("绑定房屋");
		setLeftBtnClick();
		mPhone = getIntent().getStringExtra("phone");
		mRoomId = getIntent().getStringExtra("roomId");
		mRoomCode = getIntent().getStringExtra("roomCode");
		((TextView) findViewById(R.id.tvActCode_phone)).setText(mPhone);
		mEdtCode = (EditText) findViewById(R.id.edtActCode_code);
		((TextView) findViewById(R.id.btnActCode_submit)).setText("绑定");
		findViewById(R.id.btnActCode_submit).setOnClickListener(this);
		findViewById(R.id.tvActCode_code).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tel", mPhone);
		map.put("roomCode", mRoomCode);
		// Any click not on the resend text view counts as a bind, so the submit button takes the
		// bind path; it is final so the response callback can read it.
		final boolean isBind = v.getId() != R.id.tvActCode_code;
		String url;
		if (!isBind) {
			// 重新发送，与 HousePhoneActivity 相同的类型
			map.put("type", "2");
			url = UrlManager.SendCodeUrl;
		} else {
			String code = mEdtCode.getText().toString().trim();
			// An empty code returns here, before any progress dialog or request.
			if (TextUtils.isEmpty(code)) {
				showToast("请输入验证码");
				return;
			}
			map.put("userId", CommonData.sUserId);
			map.put("validateCode", code);
			map.put("roomId", mRoomId);
			// sMemberType is global state set by earlier screens, for example 3 when the user came
			// through owner identity verification.
			map.put("memberType", String.valueOf(CommonData.sMemberType));
			url = UrlManager.HOUSE_BIND;
		}
		showProgressDialog(isBind ? "绑定中..." : "发送中...");
		new NwConnect(mContext).asyncConnect(url, map, null, NwConnect.HttpMethod.POST, new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(response);
					// Any respCode other than the string "0", including a missing one, counts as
					// failure; the server's message is shown, or a generic one when it is empty.
					if (!"0".equals(obj.optString("respCode"))) {
						String msg = obj.optString("respMsg");
						showToast(TextUtils.isEmpty(msg) ? "网络开小差了" : msg);
					} else if (isBind) {
						showToast("绑定成功");
						// 回到房屋管理
						MyApplication.getInstance().remove(HouseSelectActivity.class);
						MyApplication.getInstance().remove(HousePhoneActivity.class);
						// These four earlier screens are dropped from the app-level activity
						// tracker so that finishing does not land back inside the binding flow.
						MyApplication.getInstance().remove(HouseOweActivity.class);
						MyApplication.getInstance().remove(HouseOweIdentityActivity.class);
						finish();
					} else {
						showToast("你的手机会收到一条6位数字的验证码短信");
					}
				} catch (Exception e) {
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		});
	}
}
