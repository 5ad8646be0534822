/*
 * Builds a visitor pass screen from intent extras and stored preferences, and shares its QR code
 * as an image to a WeChat chat. onCreate fills in the sharer, purpose, expiry and use count, and
 * turns the waveUrl extra into a QR bitmap kept in mQRBitmap. onClick depends on that bitmap, so
 * sharing can only go ahead when a non-empty waveUrl was given and produced an image.
 */
package com.elrotor.dongyuan.activity.guard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.util.BitmapUtil;
import com.elrotor.dongyuan.util.QRImage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 访客通行证：通行码的二维码与有效期、次数、事由，可分享给访客
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate only when waveUrl is non-empty; while it is null, onClick shows a failure
	 * toast and sends nothing.
	 */
	private Bitmap mQRBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_share);
		setTitleStr("访客通行证");
		setLeftBtnClick();
		String waveUrl = getIntent().getStringExtra("waveUrl");
		// When no share user name is saved, the stored phone number is shown as the source
		// instead.
		String userName = mPreferences.getStringValue(CommonData.SHARE_USER_NAME);
		((TextView) findViewById(R.id.tvActShare_source)).setText(TextUtils.isEmpty(userName)
				? mPreferences.getStringValue(CommonData.SHARE_USER_PHONE) : userName);
		((TextView) findViewById(R.id.tvActShare_target)).setText(getIntent().getStringExtra("useTarget"));
		((TextView) findViewById(R.id.tvActShare_expaire)).setText(getIntent().getStringExtra("expiredTime"));
		((TextView) findViewById(R.id.tvActShare_times)).setText(getIntent().getIntExtra("useTimes", 1) + "次");
		if (!TextUtils.isEmpty(waveUrl)) {
			mQRBitmap = QRImage.createQRImage(waveUrl);
			((ImageView) findViewById(R.id.ivActShare_image)).setImageBitmap(mQRBitmap);
		}
		findViewById(R.id.btnActShare_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mQRBitmap == null) {
			showToast("通行证生成失败");
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, CommonData.WECHAT_KEY, true);
		api.registerApp(CommonData.WECHAT_KEY);
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(mQRBitmap));
		// The thumbnail is a 200 by 200 scaled copy of the QR bitmap; the full-size bitmap travels
		// in the image object.
		msg.thumbData = BitmapUtil.bmpToByteArray(Bitmap.createScaledBitmap(mQRBitmap, 200, 200, true), true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Appending the current time in milliseconds gives each send its own transaction id.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		// WXSceneSession sends to a single chat rather than to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// A false return from sendReq is reported to the user as WeChat not being installed.
		if (!api.sendReq(req)) {
			showToast("请先安装微信");
		}
	}
}
