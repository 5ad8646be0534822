/*
 * Shares a web page to WeChat without showing any content of its own. onCreate starts a background
 * thread that fetches and scales a thumbnail, then posts back through handler to send the request
 * and finish. All share fields come from intent extras, with an empty Bundle used when there are
 * none. loadThumb falls back to the launcher icon when the URL is absent, is the text null, or
 * fails to load.
 */
package com.elrotor.dongyuan.activity.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.util.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 分享网页到微信：shareWhere 1 为朋友圈，2 为好友；缩略图取 shareImageUrl，没有时用应用图标
 */
public class WeixinSendActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With an empty Bundle, missing strings read as null and shareWhere reads as 0, which
		// sends to a chat.
		final Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		showProgressDialog("分享中...");
		new Thread() {
			@Override
			public void run() {
				// The network fetch runs on this background thread, off the main thread.
				final Bitmap thumb = loadThumb(extras.getString("shareImageUrl"));
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						share(extras, thumb);
						// Finishes right after sending, so this activity exists only for the
						// length of the share.
						finish();
					}
				});
			}
		}.start();
	}

	private Bitmap loadThumb(String imageUrl) {
		Bitmap bmp = null;
		// Besides a real null, the literal text null is also treated as having no image.
		if (imageUrl != null && !"null".equals(imageUrl)) {
			try {
				InputStream in = new URL(imageUrl).openStream();
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}
		// 150 by 150 thumbnail; createScaledBitmap can return the source itself when the size
		// already matches, so the original is recycled only when a new bitmap was made.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		if (thumb != bmp) {
			bmp.recycle();
		}
		return thumb;
	}

	private void share(Bundle extras, Bitmap thumb) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, CommonData.WECHAT_KEY);
		api.registerApp(CommonData.WECHAT_KEY);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = extras.getString("url");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = extras.getString("title");
		msg.description = extras.getString("description");
		msg.thumbData = ImageUtils.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Only shareWhere 1 picks the timeline; any other value, including a missing one, goes to
		// a single chat.
		req.scene = extras.getInt("shareWhere") == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req)) {
			showToast("请先安装微信");
		}
	}
}
