/*
 * Runs the last step of registration or password recovery: it reads a new password typed twice,
 * then posts it with the phone number and verification code from the starting intent. The request
 * goes to the register endpoint when operationType is 1 and to the findPassword endpoint when it
 * is 0. On a "0" respCode, either callback drops three earlier screens through MyApplication and
 * calls login with the same phone and typed password. On login success it saves credentials, room
 * data, push tags and the user record, then sets RESULT_OK and finishes. All three calls are
 * asynchronous and report failures only by toast.
 */
package com.elrotor.dongyuan.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.LoginInfo;
import com.elrotor.dongyuan.util.AppUtil;
import com.elrotor.dongyuan.util.MyApplication;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.ShaUtil;
import com.elrotor.dongyuan.util.UserUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 设置密码
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared preference store: login writes credentials and user data to it, and clearHouseInfo
     * resets the room keys in it.
     */
    private PreferencesUtil mPreferencesUtil;
    private EditText mEdtPwd;
    private EditText mEdtPwdAain;
    private Button mBtnSubmit;
    /**
     * Set only from the starting intent ("phone" and "code") and sent unchanged in the register or
     * recovery request; the phone is also reused for login.
     */
    private String mUserPhone;
    private String mValidateCode;
    /**
     * Defaults to 0 when the intent has no "operationType" extra, so the screen then runs in
     * password-recovery mode. Any value other than 0 or 1 leaves the layout's button text and
     * makes a valid submit send nothing.
     */
    private int mOperationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pwd);
        ((TextView) findViewById(R.id.tvTitle_title)).setText("设置密码");
        mPreferencesUtil = new PreferencesUtil(mContext);

        mOperationType = getIntent().getIntExtra("operationType", 0);
        mValidateCode = getIntent().getStringExtra("code");
        mUserPhone = getIntent().getStringExtra("phone");

        mBtnSubmit = (Button) findViewById(R.id.btnActPwd_register);
        mEdtPwd = (EditText) findViewById(R.id.tvActPwd_pwd);
        mEdtPwdAain = (EditText) findViewById(R.id.edtActPwd_againpwd);

        // 1: register, 0: find password
        if (mOperationType == 1) {
            mBtnSubmit.setText("注册");
        } else if (mOperationType == 0) {
            mBtnSubmit.setText("找回密码");
        }
        // One listener handles both the submit button and the title-bar back item; onClick tells
        // them apart by view id.
        mBtnSubmit.setOnClickListener(this);
        findViewById(R.id.tvTitle_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitle_left:
                finish();
                break;
            case R.id.btnActPwd_register:
                String pwd = mEdtPwd.getText().toString();
                String pwdAgain = mEdtPwdAain.getText().toString();
                // Checks run in order: the first field must be non-empty, then the confirmation,
                // then both must match exactly, including case and spaces. Only the first failing
                // check shows its toast.
                if (!TextUtils.isEmpty(pwd)) {
                    if (!TextUtils.isEmpty(pwdAgain)) {

                        if (pwd.equals(pwdAgain)) {
                            try {
                                if (mOperationType == 1) {
                                    register(pwd);

                                } else if (mOperationType == 0) {
                                    findPwd(pwd);

                                }
                            } catch (IOException e) {
                                // Only logs the error; no toast is shown and the screen stays
                                // open.
                                e.printStackTrace();
                            }
                        } else {
                            showToast("输入密码不一致，请重新输入");
                        }
                    } else {
                        showToast("请输入确认密码");
                    }
                } else {
                    showToast("请输入密码");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 注册
     *
     * @throws IOException
     */
    private void register(final String passWord) throws IOException {

        // The password is sent in its ShaUtil.toSha1String form, not as typed, while the typed
        // text is kept in passWord so login can transform it again.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tel", mUserPhone);
        map.put("validateCode", mValidateCode);
        map.put("loginPwd", ShaUtil.toSha1String(passWord));

        // Runs when the asynchronous POST returns; the response is expected to be a JSON object
        // with a "respCode" string.
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only the exact string "0" counts as success; a missing respCode gives
                    // optString's empty string and takes the failure branch.
                    if ("0".equals(obj.optString("respCode"))) {

                        MyApplication.getInstance().remove(InputPhoneActivity.class);
                        MyApplication.getInstance().remove(SetCodeActivity.class);
                        MyApplication.getInstance().remove(LoginActivity.class);
                        showToast("注册成功");
                        // Logs in straight away with the new password, so a successful
                        // registration ends with a logged-in user and this screen closed by
                        // login's callback.
                        login(mUserPhone, passWord);
                    } else {
                        // Shows the server's respMsg when it has one and falls back to the generic
                        // network text when it is empty or missing.
                        String msg = obj.optString("respMsg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "网络开小差了";
                        }
                        showToast(msg);
                    }

                } catch (Exception e) {
                    // Any parse error, including a body that is not JSON, is reported with the
                    // same generic network text as an empty respMsg.
                    showToast("网络开小差了");
                    e.printStackTrace();
                }

            }
        };
        // The null argument is passed where other callers might give extra settings; the result
        // arrives only through listener.execute.
        new NwConnect(mContext).asyncConnect(
                UrlManager.register, map, null,
                NwConnect.HttpMethod.POST, listener);
    }

    /**
     * 找回密码
     *
     * @throws IOException
     */
    private void findPwd(final String passWord) throws IOException {

        // Builds the same three fields as register. It differs only in the endpoint and the
        // success toast, and success is also followed by login.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tel", mUserPhone);
        map.put("validateCode", mValidateCode);
        map.put("loginPwd", ShaUtil.toSha1String(passWord));

        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("0".equals(obj.optString("respCode"))) {

                        MyApplication.getInstance().remove(InputPhoneActivity.class);
                        MyApplication.getInstance().remove(SetCodeActivity.class);
                        MyApplication.getInstance().remove(LoginActivity.class);
                        showToast("密码修改成功");
                        login(mUserPhone, passWord);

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
        new NwConnect(mContext).asyncConnect(
                UrlManager.findPassword, map, null,
                NwConnect.HttpMethod.POST, listener);
    }

    /**
     * 登录
     *
     * @param phone
     * @param passWord
     * @throws IOException
     */
    private void login(final String phone, final String passWord) throws IOException {
        // The login request uses the key "phoneNum" rather than "tel", and adds the device id, a
        // fixed osType and the app version.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNum", phone);
        map.put("loginPwd", ShaUtil.toSha1String(passWord));
        map.put("appNumber", AppUtil.getDeviceId(mContext));
        map.put("osType", "1");
        map.put("appVersion", AppUtil.getAppVersion(mContext));
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("0".equals(obj.optString("respCode"))) {
                        // Credentials are stored before the "data" object is read. If a later step
                        // throws, they stay saved while the catch shows the network toast and the
                        // screen stays open.
                        mPreferencesUtil.putStringValue("loginname", phone);
                        mPreferencesUtil.putStringValue("loginpwd", ShaUtil.toSha1String(passWord));

                        // getJSONObject throws when "data" is missing, which sends the whole
                        // success path to the catch below.
                        JSONObject json = obj.getJSONObject("data");
                        String userInfoStr = json.optString("user");
                        LoginInfo loginInfo = new Gson().fromJson(userInfoStr, LoginInfo.class);
                        // A present but JSON-null "room" is treated like a missing one and clears
                        // the stored room keys.
                        if (json.has("room") && !json.isNull("room")) {//房屋信息
                            JSONObject houseInfo = json.getJSONObject("room");
                            PreferencesUtil preferencesUtil = new PreferencesUtil(mContext);
                            String oldRoomId = preferencesUtil.getStringValue("house_id");
                            String oldUserId = preferencesUtil.getStringValue("user_id");
                            // Room data is overwritten only when the stored user_id differs from
                            // the new userId or no house_id is stored. The same user logging in
                            // again keeps the room already held on the device.
                            if (!oldUserId.equals(loginInfo.userId) || TextUtils.isEmpty(oldRoomId)) {
                                UserUtil.saveHouseInfo(mPreferencesUtil, houseInfo);
                            }
                        } else {
                            clearHouseInfo();
                        }
                        String projectids = json.optString("commIds");//小区ID
                        if (!TextUtils.isEmpty(projectids)) {
                            // Each comma-separated id goes through set2set. An id shorter than six
                            // characters, or one without digits at positions 3 to 5, throws and
                            // aborts the rest of this success path.
                            String[] pids = projectids.split(",");
                            Set<String> set = new HashSet<String>();
                            for (String pid : pids) {
                                set.add(pid);
                            }
                            // The callback is empty, so the result of the tag registration is
                            // never checked.
                            JPushInterface.setTags(mContext, set2set(set), new TagAliasCallback() {
                                @Override
                                public void gotResult(int arg0, String arg1, Set<String> arg2) {
                                }
                            });
                        }
                        // The user record is saved last, just before the caller gets RESULT_OK and
                        // this screen closes.
                        UserUtil.saveLoginInfo(mPreferencesUtil, loginInfo);
                        setResult(RESULT_OK);
                        finish();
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
        new NwConnect(mContext).asyncConnect(
                UrlManager.LoginUrl, map, null,
                NwConnect.HttpMethod.POST, listener);

    }

    /*
     * 清除房屋信息
     */
    private void clearHouseInfo() {
        // Resets every room key that a room save writes to an empty string, and guard_type to 0.
        mPreferencesUtil.putStringValue("house_build", "");
        mPreferencesUtil.putStringValue("house_community_name", "");
        mPreferencesUtil.putStringValue("house_community_id", "");
        mPreferencesUtil.putStringValue("house_owner_id", "");
        mPreferencesUtil.putStringValue("house_unity", "");
        mPreferencesUtil.putStringValue("house_room", "");
        mPreferencesUtil.putStringValue("house_id", "");
        mPreferencesUtil.putStringValue("custHoldID", "");
        mPreferencesUtil.putIntValue("guard_type", 0);
    }

    private void saveHouseInfo(JSONObject houseInfo) {
        try {

            String houseBuildStr = houseInfo.getString("buildingName").replaceAll("栋", "");//楼栋
            mPreferencesUtil.putStringValue("house_build", houseBuildStr);//楼栋
            String communityName = houseInfo.getString("projectName");//小区名
            mPreferencesUtil.putStringValue("house_community_name", communityName);//小区名
            String communityId = houseInfo.getString("projectId");//小区Id
            mPreferencesUtil.putStringValue("house_community_id", communityId);//小区Id
            String ownerId = houseInfo.getString("ownerId");//用户id
            mPreferencesUtil.putStringValue("house_owner_id", ownerId);//用户id
            String houseUnityStr = houseInfo.getString("unitName").replaceAll("单元", "");//单元
            mPreferencesUtil.putStringValue("house_unity", houseUnityStr);//单元
            String house = houseInfo.getString("roomNo");//房间号
            mPreferencesUtil.putStringValue("house_room", house);//房间号
            String houseId = houseInfo.getString("roomId");//houseId
            mPreferencesUtil.putStringValue("house_id", houseId);
            String custHoldId = houseInfo.getString("custHoldID");
            mPreferencesUtil.putStringValue("custHoldID", custHoldId);
            CommonData.sEntranceCmd = houseInfo.getInt("guardType");
            mPreferencesUtil.putIntValue("guard_type", CommonData.sEntranceCmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds push tags: every combination within the group of four ids that contains the id itself
    static Set<String> set2set(Set<String> set) {
        // Collects the tags of all ids in one HashSet, so ids that fall in the same block of four
        // produce their shared tags only once.
        Set<String> s = new HashSet<String>();
        for (String s1 : set) {
            // Only characters 3 to 5 of each id are used. Integer.valueOf drops leading zeros, so
            // "xxx013" gives 13, and the tags are built from 13 rather than "013".
            int in = Integer.valueOf(s1.substring(3, 6));
            // The remainder places the id within its block of four consecutive numbers starting at
            // a multiple of 4. For in = 13 the block is 12 to 15, and i = 1 selects the branch
            // that looks one number back and two forward.
            int i = in % 4;
            if (i == 0) {
                s.add(in + "");
                s.add(in + "" + (in + 1));
                s.add(in + "" + (in + 2));
                s.add(in + "" + (in + 3));
                s.add(in + "" + (in + 1) + (in + 2));
                s.add(in + "" + (in + 1) + (in + 3));
                s.add(in + "" + (in + 2) + (in + 3));
                s.add(in + "" + (in + 1) + (in + 2) + (in + 3));

            } else if (i == 1) {
                // For in = 13 this branch adds "13", "1213", "1314", "1315", "121314", "121315",
                // "131415" and "12131415": numbers in ascending order, joined with no separator.
                s.add(in + "");
                s.add((in - 1) + "" + in);
                s.add(in + "" + (in + 1));
                s.add(in + "" + (in + 2));
                s.add((in - 1) + "" + in + (in + 1));
                s.add((in - 1) + "" + in + (in + 2));
                s.add(in + "" + (in + 1) + (in + 2));
                s.add((in - 1) + "" + in + (in + 1) + (in + 2));

            } else if (i == 2) {
                s.add(in + "");
                s.add((in - 2) + "" + in);
                s.add((in - 1) + "" + in);
                s.add(in + "" + (in + 1));
                s.add((in - 2) + "" + (in - 1) + in);
                s.add((in - 2) + "" + in + (in + 1));
                s.add((in - 1) + "" + in + (in + 1));
                s.add((in - 2) + "" + (in - 1) + in + (in + 1));

            } else if (i == 3) {
                // Mirror of the i == 0 case. For in = 15 the tags run from "15" up to "12131415",
                // each ending in 15.
                s.add(in + "");
                s.add((in - 2) + "" + in);
                s.add((in - 1) + "" + in);
                s.add((in - 3) + "" + in);
                s.add((in - 2) + "" + (in - 1) + in);
                s.add((in - 3) + "" + (in - 2) + in);
                s.add((in - 3) + "" + (in - 1) + in);
                s.add((in - 3) + "" + (in - 2) + (in - 1) + in);
            }
        }
        return s;
    }
}
