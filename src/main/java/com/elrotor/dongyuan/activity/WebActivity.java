/*
 * Shows the detail of one article. onCreate reads the article id from the launching intent, binds
 * the title, time and WebView views, then calls loadDetail. loadDetail posts that id and
 * CommonData.sUserId to UrlManager.HOME_BANNER_DETAIL. Its callback parses the reply into
 * mNewsInfo, fills the two text views and passes the content to initWebView, which configures the
 * WebView and loads it.
 */
package com.elrotor.dongyuan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.NewsInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资讯信息详情页面
 */
public class WebActivity extends BaseActivity {

	private String newsId = "";
	private WebView webView;
	private TextView tvActBanner_time;
	private TextView tvActBanner_title;
	private NewsInfo mNewsInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		// This becomes null, replacing the empty default, if the intent has no "newsId" extra, and
		// that value goes into the request as is.
		newsId = getIntent().getStringExtra("newsId");
		webView = (WebView) findViewById(R.id.tvActBanner_content);
		tvActBanner_time = (TextView) findViewById(R.id.tvActBanner_time);
		tvActBanner_title = (TextView) findViewById(R.id.tvActBanner_title);
		findViewById(R.id.tvTitle_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The views must be bound before this call, because the response callback writes into
		// them.
		loadDetail();
	}

	private void loadDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("articleId", newsId);
		map.put("memberId", CommonData.sUserId);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				// This runs before parsing, so the dialog closes even when parsing fails or the
				// code is not "0".
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(response);
					// Only respCode "0" fills the page, and any other code leaves the views empty
					// with no message.
					if ("0".equals(object.optString("respCode"))) {
						mNewsInfo = new Gson().fromJson(object.optString("data"), NewsInfo.class);
						tvActBanner_title.setText(mNewsInfo.title);
						tvActBanner_time.setText(mNewsInfo.createTime);
						// Every <p> and </p> tag is removed, so "<p>a</p><p>b</p>" becomes "ab",
						// and both branches then pass the content to initWebView.
						if (mNewsInfo.content.contains("<p>")) {
							mNewsInfo.content = mNewsInfo.content.replace("<p>", "").replace("</p>", "");
							initWebView(mNewsInfo.content);
						} else {
							initWebView(mNewsInfo.content);
						}

					}
				} catch (Exception e) {
					// Malformed JSON, or a null content field that makes contains throw, ends up
					// here and is only logged.
					e.printStackTrace();
				}
			}
		};
		new NwConnect(mContext).asyncConnect(UrlManager.HOME_BANNER_DETAIL, map, null, NwConnect.HttpMethod.POST, listener);
	}

	private void initWebView(String content) {
		WebSettings webSettings = webView.getSettings();
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		// A wide viewport combined with overview mode scales the page to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		final WebChromeClient wvcc = new WebChromeClient();
		webView.setWebChromeClient(wvcc);
		final WebViewClient wvcl = new WebViewClient();
		webView.setWebViewClient(wvcl);
		webView.loadUrl(content);

	}
}
