/*
 * Renews a parking space: shows the space's current end time from the CarOnlineInfo passed as
 * "carInfo", lets the user pick a year and month, fetches the fee for that month and passes it to
 * PropertyPayActivity. Each fee lookup replaces mCarportPayFee, and the pay button acts only while
 * a successful lookup is held; a non-zero response code clears it.
 */
package com.elrotor.dongyuan.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.property.PropertyPayActivity;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CarOnlineInfo;
import com.elrotor.dongyuan.model.CarportPayFee;
import com.elrotor.dongyuan.model.DateInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.view.TimerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车位续费
 */
public class CarPayFeeActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mTvEndTime,mTvPayTime,mTvMoneyPay,mTvPayFee;
	private CarOnlineInfo mCarInfo;
	private CarportPayFee mCarportPayFee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_car_pay_fee); 
		initControls(); 
	}
	
	private void initControls(){
		setLeftBtnClick();
		setTitleStr("车位续费");
		// Expects the "carInfo" extra; roomId, parkId and validEndTime are all read from it.
		mCarInfo = (CarOnlineInfo) getIntent().getSerializableExtra("carInfo");
		mTvEndTime = (TextView) findViewById(R.id.tvEndTime);
		mTvPayTime = (TextView) findViewById(R.id.tvPayTime);
		mTvMoneyPay = (TextView) findViewById(R.id.tvMoneyPay);
		mTvPayFee = (TextView) findViewById(R.id.tvPayFee);
		mTvPayFee.setOnClickListener(this);
		mTvPayTime.setOnClickListener(this);
		
		mTvEndTime.setText(TextUtils.isEmpty(mCarInfo.validEndTime)?"":mCarInfo.validEndTime);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvPayTime: 
			showPayFeeTime();
			break;
		case R.id.tvPayFee: 
			// mCarportPayFee stays null until a lookup succeeds, so tapping pay before picking a
			// month does nothing.
			if(mCarportPayFee != null){
				Intent orderIntent = new Intent(mContext, PropertyPayActivity.class);
				orderIntent.putExtra("money", Double.parseDouble(mCarportPayFee.feeAmount));
				// The order id joins fee id and amount with "|"; the amount is also passed parsed
				// as a double.
				orderIntent.putExtra("orderIds",mCarportPayFee.feesId+"|"+mCarportPayFee.feeAmount);
				orderIntent.putExtra("orderType", "3");
				orderIntent.putExtra("houseInfo", HouseUtil.findHouseInfo(mContext));
				startActivity(orderIntent);
			}
			break;
		}
	}
	
	private void loadFeeInfo(String yearmonth){
		showProgressDialog("加载中...");
		Map<String,String> map = new HashMap<String,String>();
		map.put("roomId", mCarInfo.roomId);
		map.put("parkId", mCarInfo.parkId);
		// yearMonth is year followed by a two-digit month, built in showPayFeeTime.
		map.put("yearMonth", yearmonth);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			
			@Override
			public void execute(String response) { 
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(response);
					String respCode = object.optString("respCode");
					if("0".equals(respCode)){
						// A missing data object throws and is caught below, leaving the previous
						// fee and text in place.
						JSONObject data = object.getJSONObject("data");
						mCarportPayFee = new Gson().fromJson(data.toString(), CarportPayFee.class);
						mTvMoneyPay.setText("￥"+mCarportPayFee.feeAmount); 
					}else{
						// A failed lookup clears the fee so pay stays inactive until the next
						// success.
						mCarportPayFee = null;
						mTvMoneyPay.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		NwConnect conn = new NwConnect(this);
		conn.asyncConnect(UrlManager.CAR_ONLINE_CAR_FEEINFO, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	private void showPayFeeTime(){ 
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		// The picker range runs from now to 20 years ahead.
		endDate.add(Calendar.YEAR, 20);
		TimerDialog timer = new TimerDialog(this,startDate, endDate);
		timer.setDateListener(new ICommonListener.IDateListener() {
			
			@Override
			public void onDateSelect(DateInfo dateInfo) { 
				mTvPayTime.setText(dateInfo.year+"-"+dateInfo.month);
				// Pads single-digit months, so month 3 becomes "03" and month 11 stays "11".
				String month = dateInfo.month<10?("0"+dateInfo.month):(""+dateInfo.month);
				loadFeeInfo(dateInfo.year+""+month);
			} 
		});
		timer.mEndYear=2970;
		timer.mIsEndTime=false;
		timer.hideDay(); 
		timer.show();
		// Preselects the last picked year and month, or today when nothing has been picked.
		String curTime = mTvPayTime.getText().toString();
		if(TextUtils.isEmpty(curTime)){
			// Calendar.MONTH counts from 0, so +1 gives the same month numbering that tvPayTime
			// holds.
			timer.setCurrentTime(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH)+1, startDate.get(Calendar.DAY_OF_MONTH));
		}else{
			String[] times = curTime.split("-");
			try {
				// Day is fixed at 1 because the day column is hidden; a parse failure leaves the
				// picker's own default.
				timer.setCurrentTime(Integer.parseInt(times[0]), Integer.parseInt(times[1]), 1);
			} catch (Exception e) {
			}
		}  
	}

}
