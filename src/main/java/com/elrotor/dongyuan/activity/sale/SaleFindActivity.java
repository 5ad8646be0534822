/*
 * Collects the fields of a rent-out, sell or house-wanted request and hands them to
 * SalePublishActivity. mPublishType comes from the "type" extra, and changeView adapts the title,
 * price unit and visible rows to it; in the seeking modes the radio group switches it between 3
 * and 4. Location and room layout are picked in SaleSelectActivity, which is started for a result
 * with a request code that is also sent as its "type". onActivityResult stores the picked values
 * in fields, and the next button validates the form and forwards a SaleHouseInfo.SaleInfo built
 * from the views and those fields.
 */
package com.elrotor.dongyuan.activity.sale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.SaleSelectAdapter;
import com.elrotor.dongyuan.model.SaleHouseInfo;
import com.elrotor.dongyuan.model.SaleSelectInfo;

/**
 * 描述：房产帮助，帮你找房和发布房屋
 * 
 */
public class SaleFindActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;

    /**
     * These five values are set only from picker results, so they stay null until the user
     * chooses; TextUtils.isEmpty treats null as empty during validation.
     */
    private String mProvince;
    private String mCity;
    private String mCityId; // 城市ID
    private String mRoom; // 室
    private String mHall; // 厅

    private EditText mEdtProject; // 项目名称
    private EditText mEdtFloor;
    private EditText mEdtFloorAll;
    private TextView mTvSize; // 户型
    private EditText mEdtArea; // 面积
    private EditText mEdtPrice; // 金额
    private TextView mTvUnit; // 金额的单位
    private TextView mTvPriceName; // 金额名称

    private TextView mTvCity; // 城市省份

    private RadioGroup mRgSale; // 选择租或者买
    private RadioButton mRbTenement; // 租
    private RadioButton mRbSale; // 买

    /**
     * A missing extra defaults to 3; after start only the radio listener changes it, and only
     * between 3 and 4.
     */
    private int mPublishType = 0; // 发布类型 1、我要出租；2、我要出售；3、找房求租；4、找房求购

    /**
     * Each code is both the requestCode matched in onActivityResult and the "type" extra sent to
     * SaleSelectActivity.
     */
    private static final int REQUEST_CEOD_AREA = 11; // 业务区域选择
    private static final int REQUEST_CEOD_SIZE = 12; // 户型选择

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sale_help);
        mTvTitle = (TextView) findViewById(R.id.tvTitle_title);
        mTvTitle.setText("帮你找房");
        // 控件初始化
        mRgSale = (RadioGroup) findViewById(R.id.rgActSaleHelp_select);
        mTvCity = (TextView) findViewById(R.id.tvActSaleHelp_city);
        mEdtProject = (EditText) findViewById(R.id.edtActSaleHelp_project);
        mEdtFloor = (EditText) findViewById(R.id.edtActSaleHelp_floor);
        mEdtFloorAll = (EditText) findViewById(R.id.edtActSaleHelp_allfloor);
        mTvSize = (TextView) findViewById(R.id.tvActSaleHelp_size);
        mEdtArea = (EditText) findViewById(R.id.edtActSaleHelp_area);
        mEdtPrice = (EditText) findViewById(R.id.edtActSaleHelp_price);
        mTvUnit = (TextView) findViewById(R.id.tvActSaleHelp_priceunit);
        mTvPriceName = (TextView) findViewById(R.id.tvActSaleHelp_price);
        mRbTenement = (RadioButton) findViewById(R.id.rbActSaleHelp_tenement);
        mRbSale = (RadioButton) findViewById(R.id.rbActSaleHelp_buy);
        mPublishType = getIntent().getIntExtra("type", 3);
        // changeView runs before the listener is attached, so its check() call does not trigger
        // the listener; the initial radio colours and, in modes 3 and 4, the price label come from
        // the layout.
        changeView();
        mRgSale.setOnCheckedChangeListener(listener);

        findViewById(R.id.rlActSaleHelp_area).setOnClickListener(this);
        findViewById(R.id.rlActSaleHelp_size).setOnClickListener(this);
        findViewById(R.id.btnActSaleHelp_next).setOnClickListener(this);
        findViewById(R.id.tvTitle_left).setOnClickListener(this);

    }

    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The unit text set here is later read back as amountType, so it is submitted as well
            // as displayed.
            switch (checkedId) {
            case R.id.rbActSaleHelp_tenement:
                mPublishType = 3;
                mTvPriceName.setText("租价");
                mTvUnit.setText("元/月");
                mRbSale.setTextColor(getResourceColor(R.color.white));
                mRbTenement.setTextColor(getResourceColor(R.color.darkred));
                break;
            case R.id.rbActSaleHelp_buy:
                mPublishType = 4;
                mTvUnit.setText("万元/套");
                mTvPriceName.setText("售价");
                mRbSale.setTextColor(getResourceColor(R.color.darkred));
                mRbTenement.setTextColor(getResourceColor(R.color.white));
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches require RESULT_OK, so a cancelled picker changes nothing. An area pick
        // fills province, city and cityId and displays "province-city", e.g. firstStr "A" and
        // secStr "B" show "A-B".
        if (requestCode == REQUEST_CEOD_AREA && resultCode == RESULT_OK) {
            SaleSelectInfo selectInfo = (SaleSelectInfo) data.getSerializableExtra("data");
            mTvCity.setText(selectInfo.firstStr + "-" + selectInfo.secStr);
            mProvince = selectInfo.firstStr;
            mCity = selectInfo.secStr;
            mCityId = selectInfo.cityId;
        }
        // Here firstStr and secStr carry the room and hall counts, which getHouse formats for
        // display.
        if (requestCode == REQUEST_CEOD_SIZE && resultCode == RESULT_OK) {
            SaleSelectInfo selectInfo = (SaleSelectInfo) data.getSerializableExtra("data");
            mTvSize.setText(SaleSelectAdapter.getHouse(selectInfo));
            mRoom = selectInfo.firstStr;
            mHall = selectInfo.secStr;
        }
    }

    private void changeView() {
        // Types 1 and 2 hide the radio group and show the floor row; 3 and 4 do the reverse and
        // preselect the matching radio button; any other type leaves the layout as inflated.
        switch (mPublishType) {
        case 1:
            mTvTitle.setText("我要出租");
            mTvPriceName.setText("租价");
            mRgSale.setVisibility(View.GONE);
            findViewById(R.id.llActSaleHelp_floor).setVisibility(View.VISIBLE);
            mTvUnit.setText("元/月");
            break;
        case 2:
            mTvTitle.setText("我要出售");
            mTvPriceName.setText("售价");
            mRgSale.setVisibility(View.GONE);
            findViewById(R.id.llActSaleHelp_floor).setVisibility(View.VISIBLE);
            mTvUnit.setText("万元/套");
            break;
        case 3:
            mTvTitle.setText("帮你找房");
            mRgSale.setVisibility(View.VISIBLE);
            mRgSale.check(R.id.rbActSaleHelp_tenement);
            findViewById(R.id.llActSaleHelp_floor).setVisibility(View.GONE);
            mTvUnit.setText("元/月");
            break;
        case 4:
            mTvTitle.setText("帮你找房");
            mRgSale.setVisibility(View.VISIBLE);
            mRgSale.check(R.id.rbActSaleHelp_buy);
            findViewById(R.id.llActSaleHelp_floor).setVisibility(View.GONE);
            mTvUnit.setText("万元/套");
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlActSaleHelp_size:
            Intent sizeIntent = new Intent(SaleFindActivity.this, SaleSelectActivity.class);
            sizeIntent.putExtra("type", REQUEST_CEOD_SIZE);
            startActivityForResult(sizeIntent, REQUEST_CEOD_SIZE);
            break;
        case R.id.rlActSaleHelp_area:
            Intent areaIntent = new Intent(SaleFindActivity.this, SaleSelectActivity.class);
            areaIntent.putExtra("type", REQUEST_CEOD_AREA);
            startActivityForResult(areaIntent, REQUEST_CEOD_AREA);
            break;
        case R.id.btnActSaleHelp_next:
            // Fields are copied before validation and the object is discarded if it fails; floor,
            // total floor and cityId are never checked.
            SaleHouseInfo.SaleInfo saleInfo = new SaleHouseInfo.SaleInfo();
            saleInfo.hireType = mPublishType; // 出租类型
            saleInfo.saleArea = mEdtArea.getText().toString();// 面积
            saleInfo.cityName = mCity; // 城市名字
            saleInfo.cityId = mCityId; // 市级地址代码
            saleInfo.floor = mEdtFloor.getText().toString(); // 楼层
            saleInfo.saleAmount = mEdtPrice.getText().toString(); // 售价
            saleInfo.commName = mEdtProject.getText().toString(); // 项目名称
            saleInfo.provinceName = mProvince; // 省份信息
            saleInfo.saleRooms = mRoom; // 多少室
            saleInfo.totalfloor = mEdtFloorAll.getText().toString();
            // amountType is the current unit label, e.g. "元/月" in the rental modes and "万元/套" in
            // the sale modes.
            saleInfo.amountType = mTvUnit.getText().toString();
            if (TextUtils.isEmpty(saleInfo.commName) || TextUtils.isEmpty(saleInfo.saleArea)
                    || TextUtils.isEmpty(saleInfo.saleAmount) || TextUtils.isEmpty(mRoom)
                    || TextUtils.isEmpty(mHall) || TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mCity)) {
                showToast("请填写完整信息");
                return;
                
            }
            // Parsed only after validation has ensured mHall is non-empty; parseInt still throws
            // NumberFormatException for non-numeric text. "2" gives 2, while the room count stays
            // a string.
            saleInfo.saleHalls = Integer.parseInt(mHall); // 多少厅
            Intent intent = new Intent(SaleFindActivity.this, SalePublishActivity.class);
            // The whole SaleInfo travels to SalePublishActivity as a single extra under
            // "houseInfo".
            intent.putExtra("houseInfo", saleInfo);
            startActivity(intent);
            break;
        case R.id.tvTitle_left:
            finish();
            break;

        default:
            break;
        }
    }
}
