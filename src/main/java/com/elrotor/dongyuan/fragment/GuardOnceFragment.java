/*
 * Shows a one-time visitor access QR code dated today and lets the user send it as an image to a
 * WeChat chat. When the view is created, it formats today's date, reads the community and room ids
 * from preferences, and posts a pass request. A successful JSON reply stores the QRCode string in
 * mQRCode, draws it into the image view and reveals the send button. Tapping the image requests a
 * new pass for the stored ids. Sharing only starts once a code has arrived, because shareQrCode
 * checks mQRCode first.
 */
package com.elrotor.dongyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener.IOnDialogConfirmListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.connect.NwConnect.HttpConnectionCallback;
import com.elrotor.dongyuan.connect.NwConnect.HttpMethod;
import com.elrotor.dongyuan.model.LLKeyInfo;
import com.elrotor.dongyuan.util.BitmapUtil;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.QRImage;
import com.elrotor.dongyuan.view.SimpleDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * <功能描述>一次性访客<br>
 */
@SuppressLint("InflateParams")
public class GuardOnceFragment extends BaseFragment implements OnClickListener {
	
	private ImageView mIvQrcode;
	private TextView mTvWeixinSend;
	
	/**
	 * Set only by a successful pass response and empty until then, so shareQrCode shows no dialog
	 * before the first code arrives.
	 */
	private String mQRCode;
	private IWXAPI mIwxapi;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler mHandler = new Handler();
	
	private TextView mTvGuardNotify;
	/**
	 * Sent as the validate field, so each request made by this instance carries the date the view
	 * was created, not the date of the tap.
	 */
	private String mExpiredTime;
	
	private String mCommId;
	private String mRoomId;
	
	/**
	 * Puts the index into the fragment arguments; no code here reads it back.
	 */
	public static GuardOnceFragment newInstance(int index) {
		GuardOnceFragment details = new GuardOnceFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		details.setArguments(args);
		return details;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_guard_once, null);
		
		mTvGuardNotify = (TextView) view.findViewById(R.id.tvGuardNotify);
		mIvQrcode = (ImageView) view.findViewById(R.id.ivQrcode);
		mTvWeixinSend = (TextView) view.findViewById(R.id.tvWeixinSend);
		
		mIvQrcode.setOnClickListener(this);
		mTvWeixinSend.setOnClickListener(this);
		
		Calendar c = Calendar.getInstance();
		// The yyyy-MM-dd pattern sets the exact text sent to the server and shown in the notice.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		mExpiredTime = format.format(c.getTime());
		mTvGuardNotify.setText("有效日期" + mExpiredTime + "  门禁使用仅一次有效");
		
		PreferencesUtil pu = new PreferencesUtil(mContext);
		mCommId = pu.getStringValue("house_community_id");
		mRoomId = pu.getStringValue("house_id");
		// Starts the first pass request as soon as the layout is built, using the ids just read.
		llingVisitorsPass(mCommId, mRoomId);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivQrcode:
				// Empty strings make llingVisitorsPass keep the ids it already stored, so a tap
				// regenerates the pass for the same room.
				llingVisitorsPass("", "");
				break;
			case R.id.tvWeixinSend:
				shareQrCode();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	public void shareQrCode() {
		if (!TextUtils.isEmpty(mQRCode)) {
			SimpleDialog dialog = new SimpleDialog(mContext);
			dialog.setMessage("二维码当日仅一次使用有效，确认发送给好友？");
			dialog.setDialogConfirmListener(new IOnDialogConfirmListener() {
				@Override
				public void ondismiss() {
					
				}
				
				@Override
				public void onConfirm(String response) {
					// Runs the share through the handler after the dialog callback returns,
					// instead of inside it.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Creates and registers the SDK client lazily on the first share, then
							// reuses it for later shares.
							if (mIwxapi == null) {
								mIwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID", true);
								mIwxapi.registerApp("YOUR_WEIXIN_APP_ID");
							}
							
							Bitmap bitmap = QRImage.createQRImage(mQRCode);
							WXImageObject imgObj = new WXImageObject(bitmap);
							WXMediaMessage msg = new WXMediaMessage();
							msg.mediaObject = imgObj;

							// The 200x200 thumbnail is taken before the full QR bitmap is
							// recycled, and its bytes go into thumbData.
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
							bitmap.recycle();
							msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = "img";
							req.message = msg;
							// WXSceneSession targets a single chat conversation.
							req.scene = SendMessageToWX.Req.WXSceneSession;
							mIwxapi.sendReq(req);
						}
					});
				}
			});
			dialog.show();
		}
	}
	
	public void llingVisitorsPass(String commId, String roomId) {
		// An empty argument keeps the previously stored id, and a non-empty one replaces it.
		mCommId = TextUtils.isEmpty(commId) ? mCommId : commId;
		mRoomId = TextUtils.isEmpty(roomId) ? mRoomId : roomId;
		
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "2");
		map.put("visitnum", "1");
		map.put("validate", mExpiredTime);
		map.put("commId", mCommId);
		map.put("userId", CommonData.sUserId);
		map.put("roomId", mRoomId);
		
		HttpConnectionCallback listener = new HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				// The dialog is dismissed before parsing, so it closes even when parsing fails.
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					LLKeyInfo llKeyInfo = gson.fromJson(response, LLKeyInfo.class);
					// Only respCode "0" counts as success, and a null parse result or any other
					// code shows the retry toast. An exception, such as malformed JSON or a
					// missing data object, is only printed and shows no toast.
					if (llKeyInfo != null && llKeyInfo.respCode.equals("0")) {
						mQRCode = llKeyInfo.data.QRCode;
						mIvQrcode.setImageBitmap(QRImage.createQRImage(llKeyInfo.data.QRCode));
						mTvWeixinSend.setVisibility(View.VISIBLE);
					} else {
						showToast("生成数据失败，请稍后重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		
		NwConnect conn = new NwConnect(activity);
		// Sends the map as an asynchronous POST, and the callback above receives the raw response
		// text.
		conn.asyncConnect(UrlManager.LLING_SDK_OPEN_PASSWORD_NEW, map, null, HttpMethod.POST, listener);
	}
	
}
