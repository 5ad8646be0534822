/*
 * Shows a single-use visitor QR code for a house and lets the user share it. onCreate requests a
 * code for the house ids stored in preferences, and a house picked in HouseActivity requests a new
 * one. Each successful reply is kept in mQRCode and drawn into mIvQrcode. The share button
 * rebuilds the image from mQRCode and sends it to a WeChat chat.
 */
package com.elrotor.dongyuan.activity.guard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.HouseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.LLKeyInfo;
import com.elrotor.dongyuan.util.BitmapUtil;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.QRImage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GuardOnceActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_HOUSE = 10;

	private TextView mTvChooseHouse;
	private IWXAPI mIwxapi;
	private Handler mHandler = new Handler();
	private ImageView mIvQrcode;
	private String mQRCode;
	/**
	 * Holds today's date as yyyy-MM-dd; it is set once in onCreate and sent as the validity date
	 * with every request.
	 */
	private String mExpiredTime;// 访客二维码的过期时间


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guard_once);
		setLeftBtnClick();
		
		((TextView) findViewById(R.id.tvTitle_title)).setText("门禁通行");
		TextView tvTitleRight = (TextView) findViewById(R.id.tvTitle_right);
		mTvChooseHouse = (TextView) findViewById(R.id.tvChooseHouse);
		mIvQrcode = (ImageView) findViewById(R.id.ivQrcode);


		mTvChooseHouse.setText(HouseUtil.findLocalHouseName(mContext));
		tvTitleRight.setText("分享");
		tvTitleRight.setOnClickListener(this);
		mTvChooseHouse.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance(); //得到当前时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		mExpiredTime = format.format(calendar.getTime());

		PreferencesUtil preferencesUtil = new PreferencesUtil(mContext);
		// The first request uses the house saved in preferences, not the picker.
		llingVisitorsPass(preferencesUtil.getStringValue("house_community_id"), preferencesUtil.getStringValue("house_id"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle_left:
			finish();
			break;
		case R.id.tvTitle_right: // 点击分享图片
			// Nothing is shared until a request has succeeded and set mQRCode.
			if(!TextUtils.isEmpty(mQRCode))
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The WeChat API object is created and registered on the first share and
						// reused afterwards.
						if (mIwxapi == null) {
							mIwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
							mIwxapi.registerApp("YOUR_WECHAT_APP_ID");// 注册到微信
						}

						Bitmap bitmap = QRImage.createQRImage(mQRCode);
						WXImageObject imgObj = new WXImageObject(bitmap);
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = imgObj;
						// The thumbnail is a 200x200 scaled copy of the full QR image.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
						bitmap.recycle();
						msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = "img";
						req.message = msg;
						// WXSceneSession sends the image to a chat session rather than to the
						// timeline.
						req.scene = SendMessageToWX.Req.WXSceneSession;
						mIwxapi.sendReq(req);
					}
				});

			break;
			
		case R.id.tvChooseHouse:
			Intent intent = new Intent(mContext, HouseActivity.class);
			intent.putExtra("guardType", 2); // 门禁型房间列表
			startActivityForResult(intent, REQUEST_CODE_HOUSE);
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_HOUSE && resultCode == RESULT_OK && data != null) {
			HouseInfo houseInfo = (HouseInfo) data.getSerializableExtra("houseInfo");
			mTvChooseHouse.setText((HouseUtil.findHouseName(houseInfo)));

			// The label changes at once, but the image changes only when this new request
			// succeeds.
			llingVisitorsPass(houseInfo.commId, houseInfo.roomId);
		}
	}


	/**
	 * 领领的访客密码
	 * @param commId
	 * @param roomId
	 */
	private void llingVisitorsPass(String commId, String roomId) {
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		// Requests a QR unlock (type 2) usable once (visitnum 1) until mExpiredTime.
		map.put("type", "2");// 开锁方式：二维码
		map.put("visitnum", "1");// 使用次数
		map.put("validate", mExpiredTime);// 有效期：yyyy-MM-dd
		map.put("commId", commId);
		map.put("userId", CommonData.sUserId);
		map.put("roomId", roomId);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String connResult) {
				// Dismissed first so the dialog closes whatever the reply.
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					LLKeyInfo llKeyInfo = gson.fromJson(connResult, LLKeyInfo.class);

					// respCode "0" means success. Any other code, or a reply Gson reads as null,
					// shows a toast and keeps the previous code and image; exceptions such as
					// malformed JSON are only printed.
					if (llKeyInfo != null && llKeyInfo.respCode.equals("0")) {
						mQRCode = llKeyInfo.data.QRCode;
						mIvQrcode.setImageBitmap(QRImage.createQRImage(llKeyInfo.data.QRCode));
					} else {
						showToast("生成数据失败，请稍后重试");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		NwConnect conn = new NwConnect(this);
		conn.asyncConnect(UrlManager.LLING_SDK_OPEN_PASSWORD_NEW, map, null, NwConnect.HttpMethod.POST, listener);
	}

}
