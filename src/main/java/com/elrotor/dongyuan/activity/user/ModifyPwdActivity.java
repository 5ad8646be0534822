/*
 * Changes the login password. It checks three fields locally, then posts the old and new
 * passwords, each converted by ShaUtil.toSha1String, together with the user id. A successful reply
 * sets RESULT_OK and finishes; any failure shows the server's message or a generic one.
 */
package com.elrotor.dongyuan.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.util.ShaUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码；成功后返回 RESULT_OK，由调用方要求重新登录
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdtPwd;
    private EditText mEdtNewPwd;
    private EditText mEdtAgainPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_pwd);
        setTitleStr("修改密码");
        setLeftBtnClick();
        mEdtPwd = (EditText) findViewById(R.id.edtActModifyPwd_pwd);
        mEdtNewPwd = (EditText) findViewById(R.id.edtActModifyPwd_newpwd);
        mEdtAgainPwd = (EditText) findViewById(R.id.edtActModifyPwd_againpwd);
        findViewById(R.id.btnActModifyPwd_modify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passwords are not trimmed, so leading and trailing spaces are part of the value.
        String pwd = mEdtPwd.getText().toString();
        String newPwd = mEdtNewPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入原密码");
        } else if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
        } else if (!newPwd.equals(mEdtAgainPwd.getText().toString())) {
            showToast("输入密码不一致，请重新输入");
        } else {
            // modify declares IOException; here it is caught and printed.
            try {
                modify(pwd, newPwd);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void modify(String pwd, String newPwd) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", CommonData.sUserId);
        // Both conversions run before the progress dialog is shown, so an exception thrown here
        // leaves no dialog open.
        map.put("oldPwd", ShaUtil.toSha1String(pwd));
        map.put("loginPwd", ShaUtil.toSha1String(newPwd));
        showProgressDialog("提交中...");
        new NwConnect(mContext).asyncConnect(UrlManager.updatePassword, map, null, NwConnect.HttpMethod.POST,
                new NwConnect.HttpConnectionCallback() {
                    @Override
                    public void execute(String response) {
                        dismissProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            if ("0".equals(obj.optString("respCode"))) {
                                showToast("密码修改成功，请重新登录");
                                // The toast asks the user to log in again, but this screen itself
                                // only returns RESULT_OK and closes.
                                setResult(RESULT_OK);
                                finish();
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
