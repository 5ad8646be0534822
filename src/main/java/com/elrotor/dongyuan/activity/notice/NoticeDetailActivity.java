/*
 * Shows one community notice. onCreate reads the NewsInfo passed under the "notice" extra, shows a
 * progress dialog and posts its publishId with the user id. The callback fills the title, the time
 * and the web view: type 2 content goes through initWebView as an address, and type 1 content is
 * wrapped by getHtmlData and loaded as HTML. The back key and the title-left click both close the
 * screen, first opening MainActivity when the intent carried "JpushRecever". onDestroy releases
 * the image cached for the notice's img.
 */
package com.elrotor.dongyuan.activity.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.MainActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.util.PicLoad;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 社区公告
 * 详情
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvNoticeTitle;
	private TextView mTvTime;
	private WebView mWvContent;
	
	/**
	 * Only publishId and img are read from the passed-in notice; the fields on screen come from
	 * the server response instead.
	 */
	private NewsInfo mNoticeInfo;
	/**
	 * Set when the intent has a "JpushRecever" extra with any value; it makes leaving this screen
	 * open MainActivity before finishing.
	 */
	private boolean isJpushRecever = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_notice_detail);
		
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle_title);
		tvTitle.setText("公告详情");
		
		mTvNoticeTitle = (TextView) this.findViewById(R.id.tvActNoticeDetail_title);
		mTvTime = (TextView) this.findViewById(R.id.tvActNoticeDetail_time);
		mWvContent = (WebView) this.findViewById(R.id.wvActNoticeDetail_content);
		// 0 is a fully transparent ARGB colour, so the layout background shows behind the page.
		mWvContent.setBackgroundColor(0); // 设置背景色
		mWvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		if(getIntent()!=null && getIntent().hasExtra("JpushRecever")){
			isJpushRecever = true;
		}
		// This must be set before loadDetail runs, which reads publishId from it.
		mNoticeInfo = (NewsInfo) this.getIntent().getSerializableExtra("notice");
		this.findViewById(R.id.tvTitle_left).setOnClickListener(this);
		// The dialog is dismissed at the start of the request callback, whatever the response
		// holds.
		this.showProgressDialog("加载中...");
		
		loadDetail();
	}
	
	/**
	 * Wraps a body fragment in a minimal page: the viewport meta fits it to the device width, and
	 * the img rule caps images at 100% width so wide pictures scale down instead of scrolling
	 * sideways.
	 */
	private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
        		"<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
        		"</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }
	
	private void loadDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("publishId", mNoticeInfo.publishId);
		map.put("userId", CommonData.sUserId);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback(){
			@Override
			public void execute(String result) {
				// Dismissing first closes the dialog even when parsing throws or respCode is not
				// "0".
				NoticeDetailActivity.this.dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only respCode "0" fills the views; any other code leaves them empty and
					// shows no message.
					if("0".equals(jsonObject.optString("respCode"))){
						Gson gson = new Gson();
						NewsInfo info = gson.fromJson(jsonObject.optString("data"), NewsInfo.class);
						mTvNoticeTitle.setText(info.title);
						// The time is cut at its last colon, so "10:30:15" shows as "10:30";
						// without a colon the time view keeps its layout text.
						if (!TextUtils.isEmpty(info.createTime) && info.createTime.indexOf(":") != -1) {
							mTvTime.setText(info.createTime.subSequence(0,info.createTime.lastIndexOf(":")));
						}
						if (info.type == 2) { // 网页
							// <p> and </p> are removed everywhere, and the rest is passed to
							// initWebView, which loads it as a URL; content without <p> is passed
							// unchanged.
							if (info.content.contains("<p>")) {
								info.content = info.content.replace("<p>", "").replace("</p>", "");
								initWebView(info.content);
							} else {
								initWebView(info.content);
							}
						} else if (info.type == 1) { // 编辑
							// With a null base URL, the page has no origin for resolving relative
							// links.
							mWvContent.loadDataWithBaseURL(null, getHtmlData(info.content), "text/html", "utf-8", null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		NwConnect nConnect = new NwConnect(mContext);
		nConnect.asyncConnect(UrlManager.HOME_BANNER_DETAIL, map, null, NwConnect.HttpMethod.POST, listener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache key is the picture host prefix from CommonData plus the notice's img, tagged
		// with this class name.
		PicLoad.releaseImage(CommonData.getPicUrl() + mNoticeInfo.img, "NoticeDetailActivity");
	}

	@Override
	public void onClick(View v) {
		if(isJpushRecever){
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		}else{
			finish();
		}
	}

	/**
	 * Returns true for back so the default back handling does not also run; other keys return
	 * false without reaching super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isJpushRecever){
				startActivity(new Intent(mContext, MainActivity.class));
				finish();
			}else{
				finish();
			}
			isProcessed = true;
		}
		return isProcessed;
	}
	
	// 加载网页
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) {
		WebSettings webSettings = mWvContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");// 编码
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true); // 关键点
		webSettings.setLoadWithOverviewMode(true); // 自适应屏幕
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAppCacheEnabled(true);// 支持离线缓存
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWvContent.setWebChromeClient(new WebChromeClient());
		mWvContent.setWebViewClient(new WebViewClient());
		mWvContent.loadUrl(url);
	}

}
