/*
 * Changes the user's phone number on one screen in two steps. The send button requests an SMS code
 * of type 4 through InputPhoneActivity.sendCode, and the submit button posts the user id, the new
 * number and the code. Both paths first require an 11-character number. On a successful reply the
 * number is stored under the loginname preference before the result is returned.
 */
package com.elrotor.dongyuan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更换手机号；成功后返回 RESULT_OK 和新号码 "phone"
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    // 验证码类型：更换手机号
    private static final int CODE_TYPE_CHANGE_PHONE = 4;

    private EditText mEdtPhone;
    private EditText mEdtCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_phone);
        setTitleStr("更换手机号");
        setLeftBtnClick();
        mEdtPhone = (EditText) findViewById(R.id.edtActChangePhone_phone);
        mEdtCode = (EditText) findViewById(R.id.edtActChangePhone_code);
        findViewById(R.id.btnActChangePhone_send).setOnClickListener(this);
        findViewById(R.id.btnActChangePhone_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Final so the response callback can store and return the same number that was submitted.
        final String phone = mEdtPhone.getText().toString().trim();
        // Only the length is checked, not whether the characters are digits.
        if (phone.length() != 11) {
            showToast("请输入11位手机号码");
            return;
        }
        if (v.getId() == R.id.btnActChangePhone_send) {
            showProgressDialog("发送中...");
            // The callback is empty, so the user stays here to type the code; sendCode itself
            // dismisses the progress dialog shown above.
            InputPhoneActivity.sendCode(this, phone, CODE_TYPE_CHANGE_PHONE, new Runnable() {
                @Override
                public void run() {
                }
            });
            // Returning here keeps a send click from falling through to the submit request.
            return;
        }
        String code = mEdtCode.getText().toString().trim();
        // An empty code stops here, before any dialog or request.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // sUserId is global state read from CommonData.
        map.put("userId", CommonData.sUserId);
        map.put("phoneNum", phone);
        map.put("validateCode", code);
        showProgressDialog("提交中...");
        new NwConnect(mContext).asyncConnect(UrlManager.changeMyinfor, map, null, NwConnect.HttpMethod.POST,
                new NwConnect.HttpConnectionCallback() {
                    @Override
                    public void execute(String response) {
                        dismissProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if ("0".equals(obj.optString("respCode"))) {
                                // 下次启动用新号码自动登录
                                mPreferences.putStringValue("loginname", phone);
                                setResult(RESULT_OK, new Intent().putExtra("phone", phone));
                                finish();
                            } else {
                                String msg = obj.optString("respMsg");
                                // A failure keeps this screen open with the server's message, or a
                                // generic one when the message is empty.
                                showToast(TextUtils.isEmpty(msg) ? "网络开小差了" : msg);
                            }
                        } catch (Exception e) {
                            showToast("网络开小差了");
                            e.printStackTrace();
                        }
                    }
                });
    }
}
