/*
 * Shows one article or activity and the posts attached to it. Each onResume fetches the details by
 * articleId. The result fills the header, feeds the posts into the list adapter, and renders the
 * body in a WebView. Activities (type 2) have their content loaded as a URL, while articles have
 * their HTML wrapped for screen width. myWebViewClient reads type, number and isOnPageFinished to
 * decide whether a link stays in this view or opens WebViewActivity. isShow, set by the latest
 * fetch, decides whether the send button may open DynamicSendActivity.
 */
package com.elrotor.dongyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.adapter.EventDynamicAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.ActivityModel;
import com.elrotor.dongyuan.model.DynamicEntity;
import com.elrotor.dongyuan.util.PicLoad;
import com.elrotor.dongyuan.view.CircleImageView;
import com.elrotor.dongyuan.view.MyListView;
import com.elrotor.dongyuan.view.MyWebView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动详情
 */
public class EventDetailsActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView event_time;// 时间
    private TextView event_title;// 标题内容
    private TextView event_name;// 用户名称
    private CircleImageView event_icon;// 用户头像
    private MyWebView webView;// 文章、活动详细内容
    private ImageView top_event_image;
    private MyListView event_dynamic_content;// 动态列表
    
    private ActivityModel model;
    private String articleId;
    private EventDynamicAdapter adapter;
    
    /**
     * Copied from the loaded model; the web client uses it to decide how links are handled.
     */
    private int type;// 1文章 2是活动
    /**
     * Counts link navigations caught by the web client; reset to 0 on every reload.
     */
    private int number = 0;
    /**
     * True until the first page finishes loading, after which every link opens in WebViewActivity.
     */
    private boolean isOnPageFinished = true;
    /**
     * False when the last fetch failed, which blocks posting.
     */
    private boolean isShow = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_details_activity);
        initView();
        
        if (getIntent() != null) {
            articleId = getIntent().getStringExtra("articleId");
            // Replaces the height of two fifths of the width set in initView with half the width,
            // e.g. 432 px then 540 px on a 1080 px screen.
            int i = this.getResources().getDisplayMetrics().widthPixels / 2;
            top_event_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, i));
            
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the post list after returning from
        // DynamicSendActivity.
        initData();
    }
    
    private void initView() {
        top_event_image = (ImageView) findViewById(R.id.top_event_image);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_event_image.getLayoutParams();
        int i = this.getResources().getDisplayMetrics().widthPixels * 2 / 5;
        layoutParams.height = i;
        top_event_image.setLayoutParams(layoutParams);
        event_time = (TextView) findViewById(R.id.event_time);
        event_title = (TextView) findViewById(R.id.event_title);
        event_name = (TextView) findViewById(R.id.event_name);
        webView = (MyWebView) findViewById(R.id.webView);
        event_icon = (CircleImageView) findViewById(R.id.event_icon);
        event_dynamic_content = (MyListView) findViewById(R.id.event_dynamic_content);
        
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        
        adapter = new EventDynamicAdapter(mContext, new ArrayList<DynamicEntity>());
        event_dynamic_content.setAdapter(adapter);
        event_dynamic_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // The tapped post's id is passed under the key "articleId".
                DynamicEntity entity = (DynamicEntity) adapter.getItem(position);
                startActivity(new Intent(mContext, DynamicDetailsActivity.class)
                    .putExtra("articleId", entity.id));
            }
        });
        
    }
    
    /** 获取数据 ****/
    private void initData() {
        showProgressDialog("加载中...");
        // Resets the web client's link state and the model before each fetch, so a reload behaves
        // like a first load.
        number = 0;
        isOnPageFinished = true;
        model = null;
        Map<String, String> map = new HashMap<>();
        map.put("articleId", articleId);
        
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            
            @Override
            public void execute(String data) {
                try {
                    JSONObject objecg = new JSONObject(data);
                    if ("0".equals(objecg.optString("respCode"))) {
                        
                        isShow = true;
                        // Parses the "data" string with Gson; the dialog stays open here and is
                        // closed when the WebView finishes loading.
                        model = new Gson().fromJson(objecg.optString("data"), ActivityModel.class);
                        adapter.setNewData(model.articleDtoList);
                        setData(model);
                        
                    } else {
                        dismissProgressDialog();
                        isShow = false;
                        showToast("该活动或者文章已不存在");
                    }
                } catch (Exception e) {
                    
                    // Any parse or field failure is treated like a missing item: posting is
                    // blocked and the dialog closes.
                    isShow = false;
                    dismissProgressDialog();
                    showToast("该活动或者文章已不存在");
                    e.printStackTrace();
                }
                
            }
        };
        new NwConnect(mContext).asyncConnect(UrlManager.EventDetailsDynamic, map, null, NwConnect.HttpMethod.POST, listener);
        
    }
    
    private void setData(ActivityModel model) {
        event_time.setText(model.createtime);
        event_title.setText(model.title);
        type = model.type;
        if (TextUtils.isEmpty(model.memberImgUrl)) {
            event_icon.setImageResource(R.drawable.ic_launcher);
        } else {
            
            PicLoad.getImage(event_icon, model.memberImgUrl, CommonData.getPicUrl()
                + model.memberImgUrl);
        }
        if (TextUtils.isEmpty(model.nickName)) {
            event_name.setText("后台管理员");
        } else {
            event_name.setText(model.nickName);
            
        }
        
        // The banner URL is the picture base URL, then "/bbsms-admin", then the model's img path.
        Picasso.with(mContext).load(CommonData.getPicUrl() + "/bbsms-admin" + model.img)
            .into(top_event_image);
        
        String url;
        if (model.type == 2) {// 活动
            // For activities the content field holds a URL, possibly wrapped in paragraph tags,
            // which are stripped before loading.
            url = model.content.replace("<p>", "").replace("</p>", "");
            initWebView(url);
            
        } else {
            url = getHtmlData(model.content);
            initContent(url);
        }
        
    }
    
    /**
     * 包装为带自适应屏幕宽度样式的HTML
     */
    private String getHtmlData(String bodyHTML) {
        // The viewport meta and the img max-width rule keep article images within the screen
        // width.
        String head = "<head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
            + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
            + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }
    
    /**
     * 加载网页地址
     * 
     * @param url
     */
    private void initWebView(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8"); // 设置默认的文本编码名称
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置执行优先级，
        settings.setAppCacheEnabled(true);// 启动缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 缺省： 根据cache-control决定是否从网络上取数据。
        
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new myWebViewClient());
        webView.loadUrl(url);
        
    }
    
    /**
     * 加载HTML内容
     * 
     * @param url
     */
    private void initContent(String url) {
        
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8"); // 设置默认的文本编码名称
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置执行优先级，
        settings.setAppCacheEnabled(true);// 启动缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 缺省： 根据cache-control决定是否从网络上取数据。
        
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new myWebViewClient());
        // A null base URL means relative links in the article HTML have no site to resolve
        // against.
        webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_send:
                if (TextUtils.isEmpty(CommonData.sUserId)) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                if (!isShow) {
                    showToast("该活动或者文章已不存在，不能发布动态");
                    return;
                }
                startActivity(new Intent(mContext, DynamicSendActivity.class).putExtra("articleId",
                    articleId).putExtra("title", model.title));
                break;
        }
    }
    
    public class myWebViewClient extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For an activity, navigations stay in this view only while number is 0, 1 or 2 and
            // the first page has not finished loading. The fourth navigation, or any after the
            // first onPageFinished, opens WebViewActivity; every article link opens there.
            if (type == 2 && number <= 2 && isOnPageFinished) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(EventDetailsActivity.this, WebViewActivity.class)
                    .putExtra("url", url));
            }
            number++;
            // Returning true tells the WebView the navigation was handled here.
            return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // This is where the load dialog from initData closes on success.
            dismissProgressDialog();
            super.onPageFinished(view, url);
            isOnPageFinished = false;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
}
