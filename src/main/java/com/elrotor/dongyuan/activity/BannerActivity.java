/*
 * Shows one news or banner item, either passed in whole as the "news" extra or fetched by the
 * "newsId" extra. updateView picks the rendering by type: type 2 treats the content as a page URL
 * and opens it in a JavaScript-enabled WebView with a "userInfo" bridge, while type 1 wraps the
 * content as an HTML body. Each time a page starts loading, mTrustedPage is recomputed by
 * comparing its host with the host of the first URL loaded. getUserId on the bridge checks that
 * flag before handing out the signed-in user id. The share button sends the item to WeChat as a
 * web page, and the praise button posts a like and bumps the shown count.
 */
package com.elrotor.dongyuan.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.view.UpdateDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Set by the view binder rather than findViewById; updateView hides it for type 2 items.
	 */
	@Bind(R.id.rlBottomLayout)
	public RelativeLayout mRlBottomLayout;

	private TextView mTvTitle;
	private TextView mTvTime;
	private WebView mWvContent;
	private TextView mTvPraise;
	private TextView mTvEye;
	private TextView mTvShare;
	private IWXAPI mIwxapi;
	private NewsInfo mNewsInfo;
	/**
	 * Host of the URL given to initWebView, compared with the host of every page that later starts
	 * loading.
	 */
	private String mTrustedHost;
	/**
	 * Volatile because onPageStarted writes it on the UI thread while the JavaScript bridge method
	 * reads it on the WebView's bridge thread.
	 */
	private volatile boolean mTrustedPage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_banner);
		((TextView) findViewById(R.id.tvTitle_title)).setText("详情");
		mTvTitle = (TextView) findViewById(R.id.tvActBanner_title);
		mTvTime = (TextView) findViewById(R.id.tvActBanner_time);
		mWvContent = (WebView) findViewById(R.id.tvActBanner_content);
		mTvPraise = (TextView) findViewById(R.id.tvActBanner_praise);
		mTvEye = (TextView) findViewById(R.id.tvActBanner_eye);
		mTvShare = (TextView) findViewById(R.id.tvActBanner_share);
		// A colour of 0 makes the WebView background transparent.
		mWvContent.setBackgroundColor(0);
		mWvContent.setHorizontalScrollBarEnabled(false);
		mWvContent.setVerticalScrollBarEnabled(false);
		WebSettings settings = mWvContent.getSettings();
		settings.setSupportZoom(false);// 支持缩放
		settings.setBuiltInZoomControls(false);// 设置内置的缩放控件
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 页面内容自适应

		mTvShare.setOnClickListener(this);
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		findViewById(R.id.tvActBanner_praise).setOnClickListener(this);
		mNewsInfo = (NewsInfo) getIntent().getSerializableExtra("news");
		// A NewsInfo passed in directly skips the network and hides the praise button; otherwise
		// the detail is loaded using the newsId extra.
		if (mNewsInfo != null)
		{
			mTvPraise.setVisibility(View.GONE);
			updateView();
		} else
		{
			showProgressDialog("加载中...");
			loadDetail();
		}

	}

	/**
	 * 加入H5的头部，减去多余的空白
	 */
	private String getHtmlData(String bodyHTML)
	{
		// The viewport meta fits the page to the device width, and the img rule caps pictures at
		// the screen width so wide images do not force sideways scrolling.
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	private void shareWxWeb()
	{
		// Nothing is shared until the detail has been received or passed in.
		if (mNewsInfo == null)
		{
			return;
		}
		// Created and registered once, on the first share, then reused.
		if (mIwxapi == null)
		{
			mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			mIwxapi.registerApp("YOUR_WECHAT_APP_ID");
		}
		WXWebpageObject webpage = new WXWebpageObject();
		// A server-supplied shareUrl wins; otherwise the link is the base URL plus "/a.html?id="
		// and the publishId.
		if(!TextUtils.isEmpty(mNewsInfo.shareUrl)){
			webpage.webpageUrl =  mNewsInfo.shareUrl;
		}else{
			webpage.webpageUrl = CommonData.getUrl(false) + "/a.html?id="
					+ mNewsInfo.publishId;
		}
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mNewsInfo.title;
		msg.description = mNewsInfo.title;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_launcher);
		// The launcher icon is scaled to a 200x200 thumbnail, and the full-size bitmap is recycled
		// at once because only the scaled copy is used afterwards.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
		bmp.recycle();
		msg.thumbData = ImageUtils.bmpToByteArray(thumbBmp, true);
		req.message = msg;
		req.scene = 0;
		mIwxapi.sendReq(req);
	}

	private void loadDetail()
	{
		// The same newsId extra is sent by praise, so both requests refer to the same item.
		String newId = getIntent().getStringExtra("newsId");
		Map<String, String> map = new HashMap<>();
		map.put("publishId",newId);
		map.put("userId",CommonData.sUserId);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback()
		{
			@Override
			public void execute(final String str)
			{
				dismissProgressDialog();
				try
				{
					JSONObject json = new JSONObject(str);
					// On any other respCode mNewsInfo stays null and the views keep their layout
					// defaults.
					if ("0".equals(json.optString("respCode")))
					{
						mNewsInfo = new Gson().fromJson(json.optString("data"), NewsInfo.class);
						updateView();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.HOME_BANNER_DETAIL, map, null, NwConnect.HttpMethod.POST, listener);
	}

	private void updateView()
	{
		mTvTitle.setText(mNewsInfo.title);
		mTvTime.setText(mNewsInfo.createTime);
		// Types other than 1 and 2 load no content, but the praise and read counts are still
		// filled in.
		if ( mNewsInfo.type == 2 ) 
		{
			mTvTitle.setVisibility(View.GONE);
			mTvTime.setVisibility(View.GONE);
			mRlBottomLayout.setVisibility(View.GONE);
			// Content such as "<p>X</p>" becomes "X", so the paragraph tags do not end up inside
			// the URL passed to loadUrl.
			if (mNewsInfo.content.contains("<p>")) {
				mNewsInfo.content = mNewsInfo.content.replace("<p>", "").replace("</p>", "");
				initWebView(mNewsInfo.content);
			}else{
				initWebView(mNewsInfo.content);
			}
		}else if (mNewsInfo.type == 1){
			// Using the server base URL as the base lets relative image and link paths in the HTML
			// resolve.
			mWvContent.loadDataWithBaseURL(CommonData.getUrl(false), getHtmlData(mNewsInfo.content), "text/html", "utf-8", null);
		}
		mTvPraise.setText(mNewsInfo.praiseNum + "");
		mTvEye.setText(mNewsInfo.readNum + "");

	}

	private void initWebView(String url) {
	  WebSettings webSettings=mWvContent.getSettings();
	  webSettings.setJavaScriptEnabled(true);
	  webSettings.setDomStorageEnabled(true);
	  webSettings.setDefaultTextEncodingName("utf-8");
	  webSettings.setAllowFileAccess(false);
	  webSettings.setUseWideViewPort(true);
	  webSettings.setLoadWithOverviewMode(true);
	  
	  webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	  webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	  
	  //  设置 缓存模式  
	  webSettings.setAppCacheEnabled(true);
	  webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  
	        
	  // Page scripts reach MyJavascriptInterface as window.userInfo.
	  mWvContent.addJavascriptInterface(new MyJavascriptInterface(),"userInfo");
	  mWvContent.setWebChromeClient(new MyWebChromeClient());
	  
	  // Taken before loadUrl so the first onPageStarted already has a host to compare against; a
	  // navigation to another host sets mTrustedPage to false.
	  mTrustedHost = Uri.parse(url).getHost();
	  mWvContent.setWebViewClient(new WebViewClient() {
		  @Override
		  public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
			  super.onPageStarted(view, pageUrl, favicon);
			  mTrustedPage = mTrustedHost != null && pageUrl != null
					  && mTrustedHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
		  }
	  });
	  
	  // Loads the content string itself as the page address.
	  mWvContent.loadUrl(url);
	}
	
	private void showWindow(final String message){
		final UpdateDialog updateDialog = new UpdateDialog(mContext);
		updateDialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
			@Override
			public void ondismiss() {
				updateDialog.dismiss();
			}
			@Override
			public void onConfirm(String result) {
				updateDialog.dismiss();
			}
		});
		updateDialog.show();
		// Both buttons only close the dialog.
		updateDialog.setContent("提示", message, "登    陆", "取    消");
	}
	
	public class MyJavascriptInterface{
		   @JavascriptInterface
		   public String getUserId() {
			String userId = "";
			// Returns an empty string unless the page now loading has the same host as the URL
			// first loaded.
			if (!mTrustedPage) {
				return userId;
			}
		    if(!TextUtils.isEmpty(CommonData.sUserId)){
		    	userId = CommonData.sUserId;
		    }else{
		    	// When nobody is signed in the page still gets an empty string, while the app
		    	// shows a toast and opens the login screen.
		    	showToast("请登陆后访问");
		    	goToActivity(LoginActivity.class);
		    }
		    return userId;
		   }
		}
	
	class MyWebChromeClient extends WebChromeClient {  
	    @Override
	    public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
	    	// The dialog is posted to the UI thread, and result.confirm() runs straight away, so
	    	// the page's script continues without waiting for the user.
	    	BannerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showWindow(message);
				}
			});
	    	result.confirm();
	        // Returning true stops the WebView from showing its own alert.
	        return true;
	    }
    }
	
	/**
	 * Each tap sends a new request, so the button is disabled after the first success to keep the
	 * count from rising again on this screen.
	 */
	private void praise(){
		showProgressDialog("加载中...");
		String newId = getIntent().getStringExtra("newsId");
		Map<String, String> map = new HashMap<>();
		map.put("publishId",newId);
		map.put("userId",CommonData.sUserId);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback()
		{
			@Override
			public void execute(final String str)
			{
				dismissProgressDialog();
				// Shown when the body cannot be parsed; a readable failure response replaces it
				// with the server's respMsg.
				String msg = "网络开小差了";
				try
				{
					JSONObject json = new JSONObject(str);
					if ("0".equals(json.optString("respCode")))
					{
						// Only the local count is incremented by one; it is not re-read from the
						// server.
						mNewsInfo.praiseNum = mNewsInfo.praiseNum + 1;
						mTvPraise.setText(mNewsInfo.praiseNum + "");
						showToast("点赞成功");
						mTvPraise.setEnabled(false);
						// Returning here skips the failure toast at the end.
						return;
					}
					msg = json.optString("respMsg");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				showToast(msg);
			}
		};
		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.HOME_BANNER_PRAISE, map, null, NwConnect.HttpMethod.POST, listener);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tvActBanner_share:
			// 微信分享
			shareWxWeb();
			break;
		case R.id.tvActBanner_praise:
			praise();
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		}
	}
}
