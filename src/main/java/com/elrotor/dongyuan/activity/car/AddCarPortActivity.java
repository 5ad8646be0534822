/*
 * Collects a phone number, checks that it is non-empty and exactly 11 characters, and then posts a
 * verification-code request of type "3". The request carries the phone, the room id stored under
 * "house_id" in preferences and the current user id. When respCode is "0", the screen opens
 * CheckCarPortActivity for a result and passes the phone along. When that screen returns
 * RESULT_OK, this screen also sets RESULT_OK and finishes, so success passes back to whoever
 * opened it. Server or parse failures show respMsg or a fixed fallback toast.
 */
package com.elrotor.dongyuan.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 新增车位页面
 */
public class AddCarPortActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the verification screen; onActivityResult matches on it to decide whether
     * to close this screen.
     */
    public static final int REQUEST_CODE_ADD_CARPORT = 10001;
    
    private EditText mEdtPhone;
    private Button mBtnSubmit;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_port);
        
        initControls();
    }

    /**
     * 初始化
     */
    private void initControls() {
        setLeftBtnClick();
        setTitleStr("新增车位");
        
        mEdtPhone = (EditText) findViewById(R.id.etAddCarPortMobile);
        mBtnSubmit = (Button) findViewById(R.id.btnAddCarPortSubmit);
        mBtnSubmit.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btnAddCarPortSubmit:
            // Raw text is used as is, so surrounding spaces count toward the length check below.
            String phone = mEdtPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入您的手机号码");
                return;
            }
            // Only the character count is checked, not whether the characters are digits; a
            // 10-character entry is rejected here, while any 11 characters pass.
            if (phone.length() != 11) {
                showToast("您输入的手机号码位数不对");
                return;
            }
            
            // The request callback dismisses this dialog first, on success and on failure alike.
            showProgressDialog("发送中...");
            sendCode(phone);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed verification leaves this screen open, so the user can send a new
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_CARPORT:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送绑定手机的验证码请求（type=3），成功后进入验证页面
     * @param phone 手机号码
     */
    private void sendCode(final String phone) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tel", phone);
        map.put("type", "3");
        // Room id comes from the "house_id" preference.
        map.put("roomId", new PreferencesUtil(AddCarPortActivity.this).getStringValue("house_id"));
        map.put("userId", CommonData.sUserId);
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

            @Override
            public void execute(String result) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    // optString returns an empty string when respCode is absent, so a missing code
                    // falls into the failure branch.
                    if ("0".equals(obj
                            .optString("respCode"))) {
                        Intent intent = new Intent(mContext,
                                CheckCarPortActivity.class);
                        intent.putExtra("phone", phone);
                        // Started for a result so that onActivityResult can chain the verification
                        // success back through this screen.
                        startActivityForResult(intent, REQUEST_CODE_ADD_CARPORT);
                        showToast("你的手机会收到一条6位数字的验证码短信");
                    } else {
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
        NwConnect nwConnect = new NwConnect(mContext);
        nwConnect.asyncConnect(UrlManager.SendCodeUrl, map, null,
                NwConnect.HttpMethod.POST, listener);
    }
}
