/*
 * Feedback screen that shows the user's stored phone number, takes free text and posts it with
 * that phone and the current user id. Tapping submit with non-empty text shows a progress dialog
 * and calls submitData. Its callback closes the dialog, then finishes the screen when respCode is
 * "0". Otherwise it shows the server's respMsg, or a fixed fallback when that is empty or the
 * reply is not JSON.
 */
package com.elrotor.dongyuan.activity.mine;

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
import com.elrotor.dongyuan.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEdtContent;
	/**
	 * Read once in onCreate from preferences key "user_phone"; it is shown on screen and reused as
	 * the "tel" field of every submission.
	 */
	private String mUserPhone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_suggest);
		((TextView)findViewById(R.id.tvTitle_title)).setText("意见反馈");
		TextView tvPhone = (TextView)findViewById(R.id.tvActSuggest_phone);
		mEdtContent = (EditText)findViewById(R.id.edtActSuggest_content);
		mUserPhone = new PreferencesUtil(mContext).getStringValue("user_phone");
		tvPhone.setText(mUserPhone);
		findViewById(R.id.btnActSuggest_submit).setOnClickListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnActSuggest_submit:
			String content=mEdtContent.getText().toString();
			// Only a zero-length string is refused here; text made only of spaces still counts as
			// content and is sent.
			if(!TextUtils.isEmpty(content)){
				showProgressDialog("提交中...");
				submitData(content);
			}else{
				showToast("请输入内容");
			}
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		}
	}

	private void submitData(String content) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("context", content);
		map.put("tel", mUserPhone);
		map.put("userId", CommonData.sUserId);
		NwConnect.HttpConnectionCallback listener=new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String result) {
				// The dialog opened in onClick is dismissed before any parsing, so it closes on
				// every reply path, including a parse exception.
				dismissProgressDialog();
				try {
					JSONObject jo=new JSONObject(result);
					String code=jo.optString("respCode");
					// respCode is compared as a string; a missing key makes optString return ""
					// and leads to the error branch with respMsg or the fallback text.
					if("0".equals(code)){
						showToast("提交成功");
						finish();
					}else{
						String msg = jo.optString("respMsg");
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
		new NwConnect(mContext).asyncConnect(UrlManager.postadvice, map, null, NwConnect.HttpMethod.POST, listener);
	}
}
