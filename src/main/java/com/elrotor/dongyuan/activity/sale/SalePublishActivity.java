/*
 * Collects a contact name and phone for a SaleHouseInfo.SaleInfo received in the "houseInfo"
 * intent extra, then posts the whole listing as form fields to UrlManager.SUBMIT_HOUSE_SALE_INFO.
 * onCreate must run first so that the listing and both edit fields are set. onClick checks the
 * input and only then calls publishData, whose callback closes the progress dialog, reports the
 * outcome and finishes on success. The listing object is the shared state: the typed contact
 * fields are written into it before the request map is built from it.
 */
package com.elrotor.dongyuan.activity.sale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.SaleHouseInfo;
import com.elrotor.dongyuan.util.MyApplication;
import com.elrotor.dongyuan.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 房屋出售的发布页面
 * */
public class SalePublishActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Gets the two contact fields written on each send tap, so a tap that fails the check still
     * leaves whatever was typed stored on it.
     */
    private SaleHouseInfo.SaleInfo mSaleInfo;
    private EditText mEdtName;
    private EditText mEdtPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sale_publicsh);

        mSaleInfo = (SaleHouseInfo.SaleInfo)getIntent().getSerializableExtra("houseInfo");

        mEdtName = (EditText)findViewById(R.id.edtActSalePublish_linkname);
        mEdtPhone = (EditText)findViewById(R.id.edtActSalePublish_linkphone);

        findViewById(R.id.btnActSalePublish_send).setOnClickListener(this);
        findViewById(R.id.tvTitle_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActSalePublish_send:
                // The typed values are copied into the listing before the check, so publishData
                // reads them back from mSaleInfo rather than from the views.
                mSaleInfo.linkName = mEdtName.getText().toString();
                mSaleInfo.linkPhone = mEdtPhone.getText().toString();

                // Both must be non-empty. TextUtils.isEmpty only rejects null or zero length, so a
                // name of a single space passes the check, while an empty phone shows the toast
                // and sends nothing.
                if(!TextUtils.isEmpty(mSaleInfo.linkName)&&!TextUtils.isEmpty(mSaleInfo.linkPhone)){
                    showProgressDialog("提交中...");
                    publishData();
                }else{
                    showToast("请输入完整信息");
                }
                break;
            case R.id.tvTitle_left:
                finish();
                break;
        }
    }

    /**
     * 网络请求，提交发布信息
     * */
    private void publishData(){
        Map<String, String> strMap = new HashMap<String, String>();

        // Numeric fields such as hireType and saleHalls become strings by concatenating "", so 3
        // becomes "3". The listing's hireType value is sent under the key saleType.
        strMap.put("saleType", mSaleInfo.hireType+"");
        strMap.put("cityId", mSaleInfo.cityId);
        strMap.put("commName", mSaleInfo.commName);
        strMap.put("floor", mSaleInfo.floor);
        strMap.put("totalFloor", mSaleInfo.totalfloor);
        strMap.put("saleRooms", mSaleInfo.saleRooms);
        strMap.put("saleHalls", mSaleInfo.saleHalls+"");
        strMap.put("saleArea", mSaleInfo.saleArea);
        strMap.put("saleAmount", mSaleInfo.saleAmount);
        strMap.put("amountType", mSaleInfo.amountType);

        strMap.put("linkName", mSaleInfo.linkName);
        strMap.put("linkPhone", mSaleInfo.linkPhone);

        PreferencesUtil pu = new PreferencesUtil(mContext);
        String phone = pu.getStringValue("user_name");//这里取得的是手机号码是登陆后台系统的用户名，而不是填写的的联系电话
        // memberName comes from stored preferences, not from the form, and is sent as whatever
        // getStringValue returns for "user_name".
        strMap.put("memberName", phone);

        NwConnect.HttpConnectionCallback connection = new NwConnect.HttpConnectionCallback() {

            @Override
            public void execute(String result) {
                dismissProgressDialog();
                try {
                    JSONObject httpJSON = new JSONObject(result);
                    // Only a respCode of exactly the string "0" counts as success. optString
                    // returns "" for a missing key, so a reply without respCode takes the failure
                    // toast.
                    if("0".equals(httpJSON.optString("respCode"))){
                        showToast("提交成功");

                        // SaleFindActivity is handed to the application object's remove call
                        // before this page finishes.
                        MyApplication.getInstance().remove(SaleFindActivity.class);

                        finish();
                    }else{
                        showToast("发布失败，请检查发布信息");
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged. The dialog was already
                    // dismissed above, so the user sees no toast and stays on the page.
                    e.printStackTrace();
                }
            }
        };

        NwConnect mNwConnect = new NwConnect(mContext);
        // The request is asynchronous, and the callback above runs when the reply arrives. The
        // third argument is passed as null.
        mNwConnect.asyncConnect(
                UrlManager.SUBMIT_HOUSE_SALE_INFO,
                strMap, null, NwConnect.HttpMethod.POST,
                connection);
    }
}
