/*
 * Pay screen for property fees: it lists the owed items grouped by month, offers a deduction of
 * Yb, submits the order and hands the result to the WeChat pay SDK. onCreate reads the intent
 * extras, builds one collapsible section per bill, shows the amount and calls loadCanUseYb. That
 * request fills mYbNumUse and the tag on mTvUseYb, which the switch listener and payInfo read
 * later. A pay tap runs payInfo, and a respCode of "0" leads to sendPay, which stores the order id
 * and sends a PayReq through mIWXAPI.
 */
package com.elrotor.dongyuan.activity.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.dataclass.YbNumDataClass;
import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.model.FeeDetailInfo;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.PropertyInfo;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.ViewUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyPayActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Created and registered in onCreate, before sendPay can use it.
	 */
	private IWXAPI mIWXAPI;
	private String mTransCode;
    private HouseInfo mHouseInfo;
    /**
     * The "id|owe" list from the calling screen, sent unchanged as feeInfos.
     */
    private String mFeeIds;
    private DecimalFormat mDateFormat = new DecimalFormat("0.00");
    
    /**
     * Still "0" if loadCanUseYb fails, and payInfo sends it only while the switch is on.
     */
    private String mYbNumUse = "0"; //需要处理的余币数
    /**
     * Replaced in onCreate by the "list" extra, which may be null.
     */
    public List<PropertyInfo> mList= new ArrayList<PropertyInfo>(); 
    @Bind(R.id.llUseYb)
    public LinearLayout mLlUseYb;
    @Bind(R.id.tvActPropertyOrder_money)
    public TextView mTvActPropertyOrder_money;
    @Bind(R.id.switchUseYb)
    public Switch mSwitchUseYb;
    @Bind(R.id.tvActPropertyOrder_pay)
    public TextView mTvActPropertyOrderPay;
    @Bind(R.id.tvUseYb)
    public TextView mTvUseYb;
    @Bind(R.id.llFeeDetails)
    public LinearLayout mLlFeeDetails;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_property_order);
    	mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    	mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        setTitleStr("支付订单");
        findViewById(R.id.tvTitle_left).setOnClickListener(this);
        mTvActPropertyOrderPay.setOnClickListener(this);

        mTransCode = getIntent().getStringExtra("code");
        mHouseInfo = (HouseInfo)getIntent().getSerializableExtra("houseInfo");
        mFeeIds = getIntent().getStringExtra("orderIds");
        mList = (List<PropertyInfo>) getIntent().getSerializableExtra("list");
        if(mList != null && mList.size()>0){
        	for (PropertyInfo info : mList) {
        		
        		View vMainItem = View.inflate(this, R.layout.fee_list_main_item, null);
        		LinearLayout llFeeItemTitle = (LinearLayout)vMainItem.findViewById(R.id.llFeeItemTitle);
        		TextView tvFeeNameTitle = (TextView)vMainItem.findViewById(R.id.tvFeeNameTitle);
        		TextView tvFeeMoneyTitle = (TextView)vMainItem.findViewById(R.id.tvFeeMoneyTitle);
        		ImageView ivDoubleArrow = (ImageView)vMainItem.findViewById(R.id.ivDoubleArrow);
        		LinearLayout llFeeItems = (LinearLayout)vMainItem.findViewById(R.id.llFeeItems);
        		
        		tvFeeNameTitle.setText(info.feeDate + "月费用");
        		// Tapping a month header toggles its item rows and flips the arrow icon.
        		llFeeItemTitle.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View view) {
        				if(llFeeItems.getVisibility() == View.GONE){
        					llFeeItems.setVisibility(View.VISIBLE);
        					ivDoubleArrow.setImageResource(R.drawable.double_arrow_up);
        				}else{
        					llFeeItems.setVisibility(View.GONE);
        					ivDoubleArrow.setImageResource(R.drawable.double_arrow_down);
        				}
        			}
        		});
        		
        		double feeNeedPay =0.00;
        		//这个值pay页面需要判断是因为订单页面也会跳转到这个页面，这时候要显示选中的item
        		String from = getIntent().getStringExtra("from");
        		for(FeeDetailInfo detailInfo : info.feeList){
        			//没有欠费就不用要显示了
        			if(detailInfo.feeOwe > 0){
        				//拿从订单页面过来的时候，只要显示那个被选中的那些费用
        				if(("PropertyOrderDetailActivity".equals(from) && detailInfo.isSelected) 
        						|| !"PropertyOrderDetailActivity".equals(from)){
        					View vItem = View.inflate(this, R.layout.fee_list_item, null);
    	    				TextView tvFeeName = (TextView)vItem.findViewById(R.id.tvFeeName);
    	    				TextView tvFeeMoney = (TextView)vItem.findViewById(R.id.tvFeeMoney);
    	    				
    	    				tvFeeName.setText(detailInfo.feeName);
    	    				// Splits the delay fee out of the owed amount, e.g. feeOwe 120 with
    	    				// feeDelay 20 shows 100.00 here and a separate 20.00 penalty row
    	    				// below.
    	    				tvFeeMoney.setText(mDateFormat.format(detailInfo.feeOwe - (detailInfo.feeDelay>0 ? detailInfo.feeDelay : 0)));
    	    				
    	    				llFeeItems.addView(vItem);
    	    				if(detailInfo.feeDelay > 0 ){
    	    					View vItemDelay = View.inflate(this, R.layout.fee_list_item, null);
    	        				TextView tvFeeNameDelay = (TextView)vItemDelay.findViewById(R.id.tvFeeName);
    	        				TextView tvFeeMoneyDelay = (TextView)vItemDelay.findViewById(R.id.tvFeeMoney);
    	        				
    	        				tvFeeNameDelay.setText("合同违约金");
    	        				tvFeeMoneyDelay.setText(mDateFormat.format(detailInfo.feeDelay));
    	        				llFeeItems.addView(vItemDelay);
    	    				}
        				} else {
        					continue;
        				}
        				
        			}
        			// Adds the full feeOwe, delay included, for each item shown and for each item
        			// with feeOwe at or below zero. Items skipped by the filter never reach this
        			// line.
        			feeNeedPay+=detailInfo.feeOwe;
                	
                }
                tvFeeMoneyTitle.setText(mDateFormat.format(feeNeedPay));
                mLlFeeDetails.addView(vMainItem);
        	}
        }
        // Works from the currently displayed amount, not from the intent value. With 120.00 shown
        // and a saving of 5, turning the switch on shows 115.00 and turning it off restores
        // 120.00.
        mSwitchUseYb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				double total =0 ;
				double saveNum=0;
				
				try {
					total = Double.parseDouble(mTvActPropertyOrder_money.getText().toString());
					// Before loadCanUseYb succeeds the tag is unset, so parsing throws, saveNum
					// stays 0 and the amount is unchanged.
					saveNum = Double.parseDouble((String)mTvUseYb.getTag());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(isChecked){
					ViewUtil.setViewText(mTvActPropertyOrder_money, mDateFormat.format((total-saveNum)));
					ViewUtil.setViewText(mTvActPropertyOrderPay, "确认支付（￥"+mDateFormat.format((total-saveNum)) + "）");
				}else{
					ViewUtil.setViewText(mTvActPropertyOrder_money, mDateFormat.format((total+saveNum)));
					ViewUtil.setViewText(mTvActPropertyOrderPay, "确认支付（￥"+mDateFormat.format((total+saveNum)) + "）");
				}
			}
		});
        // Defaults to 0 when the extra is missing.
        double money = getIntent().getDoubleExtra("money", 0);
        ViewUtil.setViewText(mTvActPropertyOrder_money, mDateFormat.format(money));
        ViewUtil.setViewText(mTvActPropertyOrderPay, "确认支付（￥"+mDateFormat.format(money) + "）");
        // Sends the double's string form, e.g. 120.0 becomes "120.0".
        loadCanUseYb(money+"");
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvActPropertyOrder_pay:
			payInfo();
			break;
		case R.id.tvTitle_left:
            finish();
			break;
		default:
			break;
		}
	}
	
	private void loadCanUseYb(String totalAmount){
		showProgressDialog("加载中...");
		RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
		requestObject.method = "/payfee/useYb";
		requestObject.map.put("roomId", mHouseInfo.roomId);
		requestObject.map.put("totalAmount", totalAmount);
		
		getRequest(requestObject, YbNumDataClass.class, new OkHttpUtil.RequestGsonCallback() {
			@Override
			public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String method) {
				dismissProgressDialog();
				boolean isContinue = CommonUtil.handleResponse(mContext, isSuccess, responseObj);
				if (isContinue) {
					YbNumDataClass dc = (YbNumDataClass)responseObj;
					// The deduction row is made visible only after a response that
					// CommonUtil.handleResponse lets through.
					mLlUseYb.setVisibility(View.VISIBLE);
					ViewUtil.setViewText(mTvUseYb, "可用"+dc.data.ybNum+"原宝抵扣"+dc.data.saveNum+"元");
					mYbNumUse = dc.data.ybNum;
					// The saving amount is kept as the tag for the switch listener to parse.
					mTvUseYb.setTag(dc.data.saveNum);
				}
			}
		});
	}
    
	/**
     * 提交支付信息
     */
	private void payInfo() {
    	showProgressDialog("加载中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("feeInfos", mFeeIds);
        map.put("roomId", mHouseInfo.roomId);
        map.put("userId", CommonData.sUserId);
        // Sends the Yb count only when the user turned the switch on.
        map.put("ybNum", mSwitchUseYb.isChecked()?mYbNumUse:"0");
        // Passed through from the caller, e.g. "1" from the bill detail screen.
        map.put("orderType", getIntent().getStringExtra("orderType"));
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            @Override
            public void execute(String response) {
            	dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only respCode "0" moves on to payment. Otherwise the server's respMsg is
                    // shown, or a default text when it is empty.
                    if ("0".equals(obj.optString("respCode"))) {
                        sendPay(obj.optString("data"));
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
        new NwConnect(mContext).asyncConnect(UrlManager.GET_PROPERTY_PRESSTORE, map, null, NwConnect.HttpMethod.POST,
                listener);
    }
    
    
    /**
     * Builds the SDK pay request from fields of the server's data object. A missing field becomes
     * an empty string through optString.
     */
    public void sendPay(String jsonStr) throws JSONException {
    	JSONObject json = new JSONObject(jsonStr);    
    	PreferencesUtil preferences = new PreferencesUtil(mContext);
    	String orderId = json.optString("orderId");
    	// Saves the order id under "orderId" before the request is handed to the SDK.
    	preferences.putStringValue("orderId", orderId);
    	PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = json.optString("partnerid");
		req.prepayId = json.optString("prepayid");
		req.nonceStr = json.optString("noncestr");
		req.timeStamp = json.optString("timestamp");
		// App payments through this SDK use the fixed package value "Sign=WXPay", not a server
		// field.
		req.packageValue = "Sign=WXPay";
		req.sign = json.optString("sign");
		mIWXAPI.sendReq(req);
    }
}
