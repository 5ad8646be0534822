/*
 * Shows one carport passed in the "carInfo" extra and leads to fee payment, car management and
 * parking records, handing each screen the same CarOnlineInfo object. The status text is derived
 * from the spaceStauts code. Deleting asks for confirmation through SimpleDialog, then posts the
 * carport's id. On success the screen finishes with RESULT_OK so the caller can react.
 */
package com.elrotor.dongyuan.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.CarOnlineInfo;
import com.elrotor.dongyuan.view.SimpleDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * DESC:车位详情
 * </p>
 */
public class ParkingDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvCarport, mTvStatus, mTvMonthTime;
	private TextView mTvCarInOut, mTvCurrentInfo, mTvCurrentParking, mTvDeleteCarport;
	private LinearLayout mLlPayFee, mLlCarManage, mLlParkingRecord;
	private CarOnlineInfo mCarInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_detail);

		initControls();

	}

	private void initControls() {
		setLeftBtnClick();
		setTitleStr("车位详情");

		mTvCarport = (TextView) findViewById(R.id.tvCarport);
		mTvStatus = (TextView) findViewById(R.id.tvStatus);
		mLlPayFee = (LinearLayout) findViewById(R.id.llPayFee);
		mLlCarManage = (LinearLayout) findViewById(R.id.llCarManage);
		mTvMonthTime = (TextView) findViewById(R.id.tvMonthTime);
		mTvCarInOut = (TextView) findViewById(R.id.tvCarInOut);
		mTvCurrentInfo = (TextView) findViewById(R.id.tvCurrentInfo);
		mTvCurrentParking = (TextView) findViewById(R.id.tvCurrentParking);
		mLlParkingRecord = (LinearLayout) findViewById(R.id.llParkingRecord);
		mTvDeleteCarport = (TextView) findViewById(R.id.tvDeleteCarport);

		// Callers must put a CarOnlineInfo under "carInfo"; its fields are read right away with no
		// null check.
		mCarInfo = (CarOnlineInfo) getIntent().getSerializableExtra("carInfo");
		mTvCarport.setText(mCarInfo.parkName);
		// Any spaceStauts other than "1" or "2", including null, keeps the default text; calling
		// equals on the literal never fails on null.
		String status = "未租/售";
		if ("1".equals(mCarInfo.spaceStauts)) {
			status = "已停靠";
		} else if ("2".equals(mCarInfo.spaceStauts)) {
			status = "空闲中";
		}
		mTvStatus.setText(status);
		// Plain string joining, so a missing start or end time appears as "null" in the label.
		mTvMonthTime.setText(mCarInfo.validStartTime + " - " + mCarInfo.validEndTime);
		mTvCurrentParking.setText(mCarInfo.currentPlate);

		mLlPayFee.setOnClickListener(this);
		mLlCarManage.setOnClickListener(this);
		mLlParkingRecord.setOnClickListener(this);
		mTvDeleteCarport.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llPayFee:
			Intent iFee = new Intent(this, CarPayFeeActivity.class);
			// Each target screen receives the same serialized carport object under the same
			// "carInfo" key.
			iFee.putExtra("carInfo", mCarInfo);
			startActivity(iFee);
			break;
		case R.id.llCarManage:
			Intent iCar = new Intent(this, CarManageActivity.class);
			iCar.putExtra("carInfo", mCarInfo);
			startActivity(iCar);
			break;
		case R.id.llParkingRecord:
			Intent i = new Intent(this, ParkingRecordActivity.class);
			i.putExtra("carInfo", mCarInfo);
			startActivity(i);
			break;
		case R.id.tvDeleteCarport:
			SimpleDialog dialog = new SimpleDialog(this);
			dialog.setMessage("删除当前车位？");
			// Dismissing the dialog does nothing; only confirming triggers the delete request.
			dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
				@Override
				public void ondismiss() {
				}

				@Override
				public void onConfirm(String result) {
					deleteCarPort();
				}
			});
			dialog.show();
			
			break;
		}
	}

	/**
	 * 删除车位
	 */
	private void deleteCarPort() {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		// The carport's id is the only parameter the delete request sends.
		map.put("id", mCarInfo.id);

		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(result);
					// On success, shows a toast, returns RESULT_OK and closes the screen;
					// otherwise the screen stays open with the server's message.
					if ("0".equals(object.optString("respCode"))) {
						showToast("删除成功");
						setResult(RESULT_OK);
						finish();
					} else {
						String reason = object.optString("respMsg");
						// Falls back to a generic network message when the server gives no reason.
						if (TextUtils.isEmpty(reason)) {
							reason = "网络开小差了";
						}
						showToast(reason);
					}
				} catch (Exception e) {
					// A response that cannot be parsed as JSON ends here with the generic message,
					// and the screen stays open.
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};

		NwConnect nwConnect = new NwConnect(this);
		nwConnect.asyncConnect(UrlManager.CAR_ONLINE_CARPORT_DEL, map, null, NwConnect.HttpMethod.POST, listener);
	}
}
