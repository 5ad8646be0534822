/*
 * Shows one property listing fetched from the server using the "saleId" intent extra. onCreate
 * binds the views, sizes the picture to half the screen width, shows a progress dialog and calls
 * publishData. publishData posts the id and, when the response's respCode is "0", fills the text
 * views from its "data" object. The image URL built there is kept in mImagePath so that onDestroy
 * can release the picture under the same tag it was loaded with. The header back button closes the
 * screen and the phone row starts a call through SystemUtil.
 */
package com.elrotor.dongyuan.activity.sale;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.SaleSelectAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.SaleSelectInfo;
import com.elrotor.dongyuan.util.DigitUtil;
import com.elrotor.dongyuan.util.PicLoad;
import com.elrotor.dongyuan.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：房产详情
 * 
 */
public class SaleDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvImage; // 房子图
    private TextView mTvTitle; // 标题
    private TextView mTvPrice; // 价格
    private TextView mTvCity; // 省份
    private TextView mTvRegion; // 城市
    private TextView mTvProject; // 项目
    private TextView mTvBuild; // 楼栋
    private TextView mTvFloor; // 楼层
    private TextView mTvFloorAll; // 总楼层
    private TextView mTvSize; // 户型
    private TextView mTvArea; // 面积
    private TextView mTvDirection; // 房子朝向
    private TextView mTvType; // 房子类型
    private TextView mTvStyle; // 房子风格
    private TextView mTvFurniture; // 家具
    private TextView mTvConfigure; // 家电
    /**
     * Shared header title view; it gets a fixed heading that does not depend on the loaded
     * listing.
     */
    private TextView tvTitle_title;

    /**
     * Stays null until a successful response sets it, and is then handed to PicLoad.releaseImage
     * in onDestroy.
     */
    private String mImagePath; // 房子图绝对地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sale_detail);
        mIvImage = (ImageView) findViewById(R.id.ivActSaleDetail_image);
        mTvTitle = (TextView) findViewById(R.id.tvActSaleDetail_title);
        mTvPrice = (TextView) findViewById(R.id.tvActSaleDetail_price);
        mTvCity = (TextView) findViewById(R.id.tvActSaleDetail_city);
        mTvRegion = (TextView) findViewById(R.id.tvActSaleDetail_region);
        mTvProject = (TextView) findViewById(R.id.tvActSaleDetail_project);
        mTvBuild = (TextView) findViewById(R.id.tvActSaleDetail_build);
        mTvFloor = (TextView) findViewById(R.id.tvActSaleDetail_floor);
        mTvFloorAll = (TextView) findViewById(R.id.tvActSaleDetail_floorall);
        mTvSize = (TextView) findViewById(R.id.tvActSaleDetail_size);
        mTvArea = (TextView) findViewById(R.id.tvActSaleDetail_area);
        mTvDirection = (TextView) findViewById(R.id.tvActSaleDetail_direction);
        mTvType = (TextView) findViewById(R.id.tvActSaleDetail_type);
        mTvStyle = (TextView) findViewById(R.id.tvActSaleDetail_style);
        mTvFurniture = (TextView) findViewById(R.id.tvActSaleDetail_furniture);
        mTvConfigure = (TextView) findViewById(R.id.tvActSaleDetail_configure);
        tvTitle_title = (TextView) findViewById(R.id.tvTitle_title);
        tvTitle_title.setText("小区详情");
        String saleId = getIntent().getStringExtra("saleId");
        showProgressDialog("加载中...");
        // Concatenating the empty string turns a missing extra into the text "null", so the
        // request is still sent and the server's respCode decides the outcome.
        publishData(saleId + "");
        // The params object is changed in place during onCreate, before the first layout pass, so
        // the new size applies when the view is first measured; on a 1080-pixel-wide screen the
        // image becomes 1080 by 540.
        LinearLayout.LayoutParams mIvImageParams = (LinearLayout.LayoutParams) mIvImage.getLayoutParams();
        mIvImageParams.width = getResources().getDisplayMetrics().widthPixels;
        mIvImageParams.height = getResources().getDisplayMetrics().widthPixels / 2;

        findViewById(R.id.tvTitle_left).setOnClickListener(this);
        findViewById(R.id.rlActSaleDetail_phone).setOnClickListener(this);

    }

    /**
     * Posts the id to SALE_HOUSE_DETAIL and writes the parsed fields into the views from the
     * callback; nothing is returned to the caller.
     */
    private void publishData(String saleId) {
        Map<String, String> strMap = new HashMap<>();
        strMap.put("saleId", saleId);
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

            @Override
            public void execute(String response) {
                // Dismissed before parsing, so the dialog also closes when respCode is not "0" or
                // parsing throws.
                dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // Any other code leaves every view with its layout text and shows no message.
                    if ("0".equals(object.optString("respCode"))) {
                        // getJSONObject throws when "data" is missing or is not an object; the
                        // catch below logs this and the screen stays unfilled.
                        JSONObject data = object.getJSONObject("data");
                        // 价格
                        String price = data.optString("saleAmount");
                        // Price and unit are joined only when both are non-empty, e.g. "120" and
                        // "万元/套" give "120万元/套"; otherwise the price view keeps its layout text.
                        String unit = data.optString("amountType");
                        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(unit))
                            mTvPrice.setText(String.valueOf(price) + unit);
                        // 省份
                        mTvCity.setText(data.optString("province").replace("null", ""));
                        // 城市
                        mTvRegion.setText(data.optString("city").replace("null", ""));
                        // 项目名称
                        mTvProject.setText(data.optString("commName").replace("null", ""));
                        // 楼栋
                        mTvBuild.setText(data.optString("buildingNo").replace("null", ""));
                        // 多少楼层
                        mTvFloor.setText(data.optString("floor").replace("null", ""));
                        // 总共多少楼
                        mTvFloorAll.setText(data.optString("totalFloor").replace("null", ""));
                        // 多少室多少厅
                        SaleSelectInfo selectInfo = new SaleSelectInfo();
                        // optString yields the text "null" for a JSON null, which replace removes,
                        // along with "null" anywhere inside a value. Room and hall counts are
                        // wrapped in a SaleSelectInfo because SaleSelectAdapter.getHouse takes
                        // that type, the same formatter SaleFindActivity uses for its picker
                        // result.
                        selectInfo.firstStr = data.optString("saleRooms").replace("null", "");
                        selectInfo.secStr = data.optString("saleHalls").replace("null", "");
                        mTvSize.setText(SaleSelectAdapter.getHouse(selectInfo));
                        // 面积
                        mTvArea.setText(data.optString("saleArea").replace("null", ""));
                        // 楼房朝向
                        mTvDirection.setText(data.optString("orientations").replace("null", ""));
                        // houseTag is compared as a string: "1" to "5" map to the residential,
                        // shop, villa, office and SOHO labels, and any other value leaves the type
                        // view unchanged.
                        String typeStr = data.optString("houseTag");
                        if ("1".equals(typeStr)) {
                            mTvType.setText("住宅");
                        } else if ("2".equals(typeStr)) {
                            mTvType.setText("商铺");
                        } else if ("3".equals(typeStr)) {
                            mTvType.setText("别墅");
                        } else if ("4".equals(typeStr)) {
                            mTvType.setText("写字楼");
                        } else if ("5".equals(typeStr)) {
                            mTvType.setText("SOHO");
                        }
                        // 装修风格
                        String type = data.optString("decorate");
                        // Only the values 1 to 5 pick a decoration label; every other value falls
                        // to default and leaves the style view unchanged.
                        int style = DigitUtil.StringToInt(type);
                        switch (style) {
                        case 1:
                            mTvStyle.setText("清水");
                            break;
                        case 2:
                            mTvStyle.setText("简装");
                            break;
                        case 3:
                            mTvStyle.setText("精装");
                            break;
                        case 4:
                            mTvStyle.setText("豪装");
                            break;
                        case 5:
                            mTvStyle.setText("毛坯");
                            break;

                        default:
                            break;
                        }

                        // 家具
                        mTvFurniture.setText(data.optString("furniture").replace("null", ""));
                        // 家电
                        mTvConfigure.setText(data.optString("household").replace("null", ""));
                        // 标题
                        mTvTitle.setText(data.optString("title").replace("null", ""));
                        // 图片
                        mImagePath = CommonData.getPicUrl() + data.optString("salePicture");
                        // The tag passed here must match the one in onDestroy so that the release
                        // refers to this load.
                        PicLoad.getImage(mIvImage, "SaleDetailActivity", mImagePath);
                    }
                } catch (Exception e) {
                    // A JSON error only prints a stack trace; fields set before the error keep
                    // their values.
                    e.printStackTrace();
                }
            }
        };
        NwConnect nwConnect = new NwConnect(mContext);
        nwConnect.asyncConnect(UrlManager.SALE_HOUSE_DETAIL, strMap, null, NwConnect.HttpMethod.POST, listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs when no successful response arrived, in which case mImagePath is still null.
        PicLoad.releaseImage(mImagePath, "SaleDetailActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlActSaleDetail_phone:
            SystemUtil.sendPhone(mContext, "4000000000");
            break;
        case R.id.tvTitle_left:
            finish();
            break;
        default:
            break;
        }
    }

}
