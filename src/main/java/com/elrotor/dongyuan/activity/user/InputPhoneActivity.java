/*
 * First screen of registration or password recovery. It reads the operation type from the intent,
 * checks for an 11-character phone number, and requests an SMS code. sendCode is a package-level
 * helper that ChangePhoneActivity and SetCodeActivity also call: it posts the phone and type,
 * dismisses the caller's progress dialog when the reply arrives, and runs onSent only when
 * respCode is "0". Here onSent opens SetCodeActivity with the same type and phone.
 */
package com.elrotor.dongyuan.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册 / 找回密码第一步：输入手机号，获取验证码
 */
public class InputPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdtPhone;
    /**
     * Also sent as the SMS code type, so registration requests type 1 and recovery requests type
     * 0.
     */
    private int mOperationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_inputphone);
        // 1: register, 0: find password
        mOperationType = getIntent().getIntExtra("operationType", 0);
        // When the extra is missing it defaults to 0, which gives the password recovery title.
        setTitleStr(mOperationType == 1 ? "注册" : "找回密码");
        setLeftBtnClick();
        mEdtPhone = (EditText) findViewById(R.id.etAddCarPortMobile);
        ((TextView) findViewById(R.id.btnAddCarPortSubmit)).setText("获取验证码");
        findViewById(R.id.btnAddCarPortSubmit).setOnClickListener(this);
        findViewById(R.id.tvGotoHelp).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final String phone = mEdtPhone.getText().toString().trim();
        // Length is the only check; the characters are not tested as digits.
        if (phone.length() != 11) {
            showToast("请输入11位手机号码");
            return;
        }
        // This dialog is closed by sendCode's callback, whether the request succeeds or fails.
        showProgressDialog("发送中...");
        sendCode(this, phone, mOperationType, new Runnable() {
            @Override
            public void run() {
                // phone is final so this later callback opens the next step with the exact number
                // that was sent.
                startActivity(new Intent(mContext, SetCodeActivity.class)
                        .putExtra("operationType", mOperationType).putExtra("phone", phone));
            }
        });
    }

    /**
     * 发送验证码（类型为 operationType），成功后执行 onSent，失败时提示服务器的信息
     */
    static void sendCode(final BaseActivity activity, String phone, int operationType, final Runnable onSent) {
        // Both values go out as strings; the activity passed in serves as the connection context
        // and shows the dialog and toasts.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tel", phone);
        map.put("type", String.valueOf(operationType));
        new NwConnect(activity).asyncConnect(UrlManager.SendCodeUrl, map, null, NwConnect.HttpMethod.POST,
                new NwConnect.HttpConnectionCallback() {
                    @Override
                    public void execute(String response) {
                        // Dismissed before parsing, so the dialog closes whatever the reply
                        // contains.
                        activity.dismissProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if ("0".equals(obj.optString("respCode"))) {
                                activity.showToast("你的手机会收到一条6位数字的验证码短信");
                                // onSent runs only on success; any failure shows a message and
                                // leaves the caller where it is.
                                onSent.run();
                            } else {
                                String msg = obj.optString("respMsg");
                                activity.showToast(TextUtils.isEmpty(msg) ? "网络开小差了" : msg);
                            }
                        } catch (Exception e) {
                            activity.showToast("网络开小差了");
                            e.printStackTrace();
                        }
                    }
                });
    }
}
