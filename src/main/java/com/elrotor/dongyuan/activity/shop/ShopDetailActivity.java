/*
 * Fetches one merchant's details by id and fills a detail screen with them. The id comes from the
 * GoodsInfo extra, and the request is posted through NwConnect while a progress dialog is shown.
 * The callback dismisses the dialog and, on respCode "0", parses the data object into a
 * ShopDetailInfo that updateView puts on screen. The free-text detail is shown as HTML in a
 * WebView, while type, address and hours get fixed labels. Any error code or parse exception is
 * shown as a toast instead.
 */
package com.elrotor.dongyuan.activity.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.GoodsInfo;
import com.elrotor.dongyuan.model.ShopDetailInfo;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBanner;

    private WebView mTvDetail;

    private TextView mTvName;

    private TextView mTvType;

    private TextView mTvAddress;

    private TextView mTvTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_detail);
        
        ((TextView) findViewById(R.id.tvTitle_title)).setText("详情");

        mIvBanner = (ImageView) findViewById(R.id.ivActShopDetail_image);
        mTvName = (TextView) findViewById(R.id.tvActShopDetail_name);
        mTvDetail = (WebView) findViewById(R.id.tvActShopDetail_info);

        mTvType = (TextView) findViewById(R.id.tvActShopDetail_type);
        mTvAddress = (TextView) findViewById(R.id.tvActShopDetail_address);
        mTvTime = (TextView) findViewById(R.id.tvActShopDetail_time);

        findViewById(R.id.tvTitle_left).setOnClickListener(this);

        // The goodsInfo extra is read without a null check, and its id becomes the "id" parameter
        // of the request.
        GoodsInfo goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
        shopDetail(goodsInfo.id);
    }

    private void shopDetail(String articleid) {
        // The dialog stays up until execute runs, which dismisses it first whatever the response
        // holds.
        showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", articleid);

        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

            @Override
            public void execute(String response) {
                dismissProgressDialog();
                Log.e("AAAAAAAAAA", response + "");
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only respCode "0" is treated as success; a missing data object makes
                    // getJSONObject throw, and the catch turns that into the fallback toast.
                    if ("0".equals(obj.optString("respCode"))) {
                        JSONObject data = obj.getJSONObject("data");
                        parserData(data);
                    } else {
                        String msg = obj.optString("respMsg");
                        // When the server sends no respMsg, or an empty one, the fixed fallback
                        // text is shown instead.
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
        new NwConnect(mContext).asyncConnect(UrlManager.GET_SALER_DETAIL, map, null, NwConnect.HttpMethod.POST, listener);
    }

    private void parserData(JSONObject data) throws JSONException {
        ShopDetailInfo info = new ShopDetailInfo();
        info.address = data.optString("merchantAddr");
        info.detail = data.optString("merchantDet");
        info.id = data.optString("id");
        // Builds the banner URL as the shared picture base from CommonData followed by
        // merchantPic.
        info.image = CommonData.getPicUrl() + data.optString("merchantPic");
        info.name = data.optString("merchantName");
        info.type = data.optString("merchantTag");
        info.time = data.optString("merchantHour");
        updateView(info);
    }

    /**
     * Wraps an HTML fragment in a full page whose viewport meta fits the device width and whose
     * img rule caps images at 100% width; for example, "<p>Hi</p>" becomes
     * "<html><head>…</head><body><p>Hi</p></body></html>".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    private void updateView(ShopDetailInfo info) {
        PicLoad.getImage(mIvBanner, "ShopDetailActivity", info.image);
        mTvName.setText(info.name);
        // detail用webview加载
        mTvDetail.loadDataWithBaseURL(null, getHtmlData(info.detail), "text/html", "utf-8", null);

        // Each plain field gets a fixed Chinese label in front; an empty value leaves only the
        // label.
        mTvType.setText("经营范围: " + info.type);
        mTvAddress.setText("地址: " + info.address);
        mTvTime.setText("营业时间: " + info.time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title-bar button closes the screen.
            case R.id.tvTitle_left:
                finish();
                break;
        }
    }
}
