/*
 * Second step of registration or password recovery. It shows the phone number from the intent,
 * lets the user resend an SMS code of the same operation type, and checks the entered code with
 * the server. When respCode is "0" it opens SetPwdActivity, passing the type, the phone and the
 * checked code.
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
 * 注册 / 找回密码第二步：校验验证码，再设置密码
 */
public class SetCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdtCode;
    private String mPhone;
    /**
     * Type and phone come from InputPhoneActivity's extras and are passed on unchanged.
     */
    private int mOperationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_code);
        setTitleStr("输入验证码");
        setLeftBtnClick();
        mOperationType = getIntent().getIntExtra("operationType", 0);
        mPhone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.tvActCode_phone)).setText(mPhone);
        mEdtCode = (EditText) findViewById(R.id.edtActCode_code);
        findViewById(R.id.btnActCode_submit).setOnClickListener(this);
        findViewById(R.id.tvActCode_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This branch is the resend text view; any other clicked view is treated as submit.
        if (v.getId() == R.id.tvActCode_code) {
            showProgressDialog("发送中...");
            // The callback is empty, so the user stays here after a resend; sendCode dismisses the
            // dialog.
            InputPhoneActivity.sendCode(this, mPhone, mOperationType, new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }
        // Final so the success callback forwards exactly the code that was checked.
        final String code = mEdtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        // Only tel and the code are sent for checking; the operation type is not included.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tel", mPhone);
        map.put("validateCode", code);
        showProgressDialog("校验中...");
        new NwConnect(mContext).asyncConnect(UrlManager.CompareCode, map, null, NwConnect.HttpMethod.POST,
                new NwConnect.HttpConnectionCallback() {
                    @Override
                    public void execute(String response) {
                        dismissProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if ("0".equals(obj.optString("respCode"))) {
                                // finish is not called, so this screen stays in the back stack
                                // behind SetPwdActivity.
                                startActivity(new Intent(mContext, SetPwdActivity.class)
                                        .putExtra("operationType", mOperationType)
                                        .putExtra("phone", mPhone).putExtra("code", code));
                            } else {
                                String msg = obj.optString("respMsg");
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
