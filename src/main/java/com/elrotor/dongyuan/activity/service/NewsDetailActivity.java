/*
 * Shows one news item. onCreate reads the item and an optional type id from the incoming bundle,
 * then initView sets up the WebView and calls loadData. loadData posts the item id and fills the
 * title, date, counters, WebView and share fields from the JSON reply. onClick copies those share
 * fields into the bundle when a target is picked from the popup built by initSearchPopupWindow.
 * After each page finishes, MyWebViewClient injects script that sends image taps to
 * JavascriptInterface.openImage, and postZan likes the same item and shows the returned count.
 */
package com.elrotor.dongyuan.activity.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.old.BaseActivity;
import com.elrotor.dongyuan.activity.wxapi.WeixinSendActivity;
import com.elrotor.dongyuan.common.ActivityManager;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.model.NewsListEntity;
import com.elrotor.dongyuan.share.SendSinaWeiboActivity;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.LocationUtil;
import com.elrotor.dongyuan.util.MessageUtil;
import com.elrotor.dongyuan.util.ScreenUtil;
import com.elrotor.dongyuan.util.StringUtil;
import com.elrotor.dongyuan.view.CustomProgressDialog;
import com.elrotor.dongyuan.view.imagebig.BigImageViewInternet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */
@SuppressLint("JavascriptInterface")
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.news_detail_title_text_tv)
    TextView    tvTitle;

    @ViewInject(id = R.id.news_detail_time_tv)
    TextView    tvTime;

    @ViewInject(id = R.id.news_detail_district_tv)
    TextView    tvDistrcit;

    @ViewInject(id = R.id.news_detail_watch_tv)
    TextView    tvWatch;

    @ViewInject(id = R.id.news_detail_agree_tv)
    TextView    tvAgree;

    @ViewInject(id = R.id.news_detail_web)
    WebView     web;

    @ViewInject(id = R.id.news_detail_agree_ll)
    LinearLayout lineAgree;

    @ViewInject(id = R.id.news_detail_watch_ll)
    LinearLayout lineWatch;

    /**
     * Fallback panel: shown on no network, request failure, empty reply or a non-zero respCode,
     * and hidden only after a successful detail load.
     */
    @ViewInject(id = R.id.news_detail_default_rl)
    RelativeLayout defaultRl;

    @ViewInject(id = R.id.progress_bar_ll)
    private LinearLayout   progress_bar_ll;                         // 进度条
    @ViewInject(id = R.id.net_work_text_tv)
    private TextView    noNetTv;                            // 刷新文本

    @ViewInject(id = R.id.progressbar_tv)
    private TextView    progressbar_tv;                            // 进度条

    /**
     * Loading dialog: shown when the detail request starts and hidden in each branch of its
     * failure and success callbacks.
     */
    CustomProgressDialog progress;
    /**
     * Item passed in under the "type" key; its id is the communityId that loadData and postZan
     * send, so it must be present before initView runs.
     */
    private NewsListEntity news;
    /**
     * Optional list type; the value "wuye_adv" hides the read and like rows and stops loadData
     * from filling their counts.
     */
    private String         ltypeid;

    @ViewInject(id = R.id.news_detail_share_ll)
    LinearLayout news_detail_share_ll;

    @ViewInject(id=R.id.news_detail_share_tv)
    TextView news_detail_share_tv;

    /**
     * Built anew on each share tap; onClick dismisses it after starting a share screen.
     */
    private PopupWindow popupWindow = null;
    /**
     * Share fields start empty and only a successful detail load fills them, so sharing before
     * that sends empty text. shareContent holds the title, sharedescription the raw "context"
     * field (HTML or an address, per item type), shareImageUrl a path appended to the app base
     * URL, and shareUrl the link.
     */
    private String shareContent="";
    private String sharedescription="";
    private String shareImageUrl  ="";
    private String shareUrl = "";

    /**
     * Reused for each image tap; openImage clears it first, so it holds exactly one entry when the
     * viewer starts.
     */
    private ArrayList<String> picList = new ArrayList<String>();
    @ViewInject(id = R.id.news_detail_sign_btn)
    Button          btnSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_layout);
        // ltypeid stays null when the key is absent, and every later check treats null as a normal
        // news list.
        if (bundle.containsKey("ltypeid")) {
            ltypeid = bundle.getString("ltypeid");
        }
        // The extra must hold a NewsListEntity, since loadData reads its id straight away through
        // initView.
        news = (NewsListEntity) bundle.getSerializable("type");
        initView();
    }

    @SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void initView() {
        progress = new CustomProgressDialog(mActivity, null);
        WebSettings webSettings = web.getSettings();
        // Transparent background lets the layout behind show through the page.
        web.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        // JavaScript is needed for the injected image-click script and the bridge it calls.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultFontSize(14);
        // SINGLE_COLUMN fits the content into one column the width of the view.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The bridge is registered only on API 17 and later, under the name "imagelistner" that
        // the injected script calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            web.addJavascriptInterface(new JavascriptInterface(mContext), "imagelistner");
        }
        web.setWebViewClient(new MyWebViewClient());
        // On API 19 and later images load with the page; below that they are held back until
        // onPageFinished turns loading on, so text shows first.
        if (Build.VERSION.SDK_INT >= 19) {
			web.getSettings().setLoadsImagesAutomatically(true);
		} else {
			web.getSettings().setLoadsImagesAutomatically(false);
		}
        // For "wuye_adv" the like and read rows are hidden; loadData also skips their values.
        if (ltypeid != null && ltypeid.equals("wuye_adv")) {
            lineAgree.setVisibility(View.GONE);
            lineWatch.setVisibility(View.GONE);
        }
        // Starts the asynchronous fetch; the share listener is set right after, so a tap can come
        // before the reply and share empty fields.
        loadData();
        news_detail_share_ll.setOnClickListener(this);
    }

    //当webview在加载完毕时，注入JS代码
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        web.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * Turns JavaScript on again at each page start and finish. After each finish it turns image
     * loading on and injects the image-click script, so images in every page loaded here open the
     * viewer.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default result, so links load inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            // Finishes the delayed image loading that initView sets up below API 19.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            // The script is injected only after the page is done, so every img element already
            // exists; images added later get no handler.
            super.onPageFinished(view, url);
            // html加载完成之后，添加监听图片的点击js函数
            addImageClickListner();
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Page load errors get only the default handling; defaultRl is shown for request
            // failures, not for these.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    /**
     * 点击事件
     * 
     * @param v
     */
    public void myonClick(View v) {
        // Dispatches by view id. The share text opens the same popup as the share row handled in
        // onClick, refresh reruns loadData, and the like text calls postZan.
        switch (v.getId()) {
            case R.id.news_detail_share_tv:
                initSearchPopupWindow();
                break;
            case R.id.ndd_return_btn:
                // 返回
                ActivityManager.getScreenManager().exitActivity(mActivity);
                break;
            case R.id.ndd_refresh_btn:
                // 刷新
                loadData();
                break;
            case R.id.news_detail_agree_tv:
                // 点赞
                postZan();
                break;

            case R.id.news_detail_sign_btn:
                // Opens the sign-up screen with no extras.
                Intent mIntent=new Intent(mContext,NewsSignActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    private void postZan() {
        // Checked before posting, so no request is made offline and the fallback panel is shown
        // instead.
        if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
            MessageUtil.alertMessage(mContext, R.string.login_nonetwork_warn);
            defaultRl.setVisibility(View.VISIBLE);
        } else {
            List<Map<String, String>> keyList = new ArrayList<Map<String, String>>();
            Map<String, String> mymap = new HashMap<String, String>();
            // Sends the item id and the signed-in user id from CommonData; CommonUtil.getParams
            // turns the key list into request params.
            mymap.put("communityId", news.getId());
            mymap.put("userId", CommonData.sUserId);
            keyList.add(mymap);
            AjaxParams params = CommonUtil.getParams(mContext, keyList);
            finalHttp.post(UrlManager.postzan, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Rechecks connectivity so the message tells a lost connection apart from a
                    // request error.
                    if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
                        MessageUtil.alertMessage(mContext, mActivity.getString(R.string.network_error));
                    } else {
                        MessageUtil.alertMessage(mContext, mActivity.getString(R.string.request_data_error));
                    }
                    defaultRl.setVisibility(View.VISIBLE);
                }

                @SuppressLint("NewApi")
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (StringUtil.isNotEmpty(t)) {
                        Log.i("log", t);
                        try {
                            JSONObject object = new JSONObject(t);
                            // respCode "0" means success, and "data" then holds the new like count
                            // for tvAgree; any other code shows respMsg. Empty replies and JSON
                            // errors produce no message.
                            if ("0".equals(object.optString("respCode"))) {
                                MessageUtil.alertMessage(mContext, "点赞成功");
                                tvAgree.setText(object.optString("data"));
                            } else {
                                MessageUtil.alertMessage(mContext, object.optString("respMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void loadData() {
        // Same offline check as postZan: no request, alert and fallback panel.
        if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
            MessageUtil.alertMessage(mContext, R.string.login_nonetwork_warn);
            defaultRl.setVisibility(View.VISIBLE);
        } else {
            List<Map<String, String>> keyList = new ArrayList<Map<String, String>>();
            Map<String, String> mymap = new HashMap<String, String>();
            mymap.put("communityId", news.getId());
            keyList.add(mymap);
            AjaxParams params = CommonUtil.getParams(mContext, keyList);
            finalHttp.post(UrlManager.GET_NEWS_DETAIL, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Dialog shown here is hidden in every branch of onFailure and onSuccess.
                    progress.show();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    progress.hide();
                    if ("NONE".equals(LocationUtil.checkNetWork(mContext))) {
                        MessageUtil.alertMessage(mContext, mActivity.getString(R.string.network_error));
                    } else {
                        MessageUtil.alertMessage(mContext, mActivity.getString(R.string.request_data_error));
                    }
                    defaultRl.setVisibility(View.VISIBLE);
                }

                @SuppressLint("NewApi")
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (StringUtil.isNotEmpty(t)) {
                        Log.i("log", t);
                        try {
                            JSONObject object = new JSONObject(t);
                            if ("0".equals(object.optString("respCode"))) {
                                // getJSONObject throws if "data" is missing; the catch below then
                                // leaves the views unchanged and only the dialog is hidden.
                                JSONObject obj = object.getJSONObject("data");
                                tvTitle.setText(obj.optString("title"));
                                // Keeps the text before the first space, so a "day time" value
                                // shows only the day; a value with no space is kept whole.
                                tvTime.setText(obj.optString("createTime").split(" ")[0]);
                                tvDistrcit.setText(obj.optString("所属小区"));
                                // Counts are filled only for normal lists, matching the rows that
                                // initView hides.
                                if (ltypeid == null || !ltypeid.equals("wuye_adv")) {
                                    tvWatch.setText(obj.optString("readNum"));
                                    tvAgree.setText(obj.optString("praiseNum"));
                                }
                                // Type 1 means "context" is HTML, loaded against the base URL from
                                // CommonData so relative links and images resolve; any other type
                                // treats "context" as a page address.
                                if (1 == obj.optInt("type")) {
                                    web.loadDataWithBaseURL(CommonData.getUrl(false), obj.optString("context"),
                                            "text/html", "UTF-8", null);
                                } else {
                                    web.loadUrl(obj.optString("context"));
                                }
                                defaultRl.setVisibility(View.GONE);
                                // Stored for the share popup; the description is the same
                                // "context" value, whether HTML or an address.
                                shareContent=obj.optString("title");
                                sharedescription=obj.optString("context");
                                shareImageUrl=obj.optString("communityPicture");
                                shareUrl=obj.optString("shareUrl");
                            } else {
                                MessageUtil.alertMessage(mContext, object.optString("respMsg"));
                                defaultRl.setVisibility(View.VISIBLE);
                            }
                        progress.hide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progress.hide();
                    } else {
                        progress.hide();
                        defaultRl.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    @SuppressLint("InflateParams")
    private void initSearchPopupWindow() {
        // The screen width is passed as the x offset for showAtLocation.
        int w = ScreenUtil.getScreenWidth(mActivity);
        View buildingView = getLayoutInflater().inflate(R.layout.share_layout, null);
        popupWindow = new PopupWindow(buildingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the outside-touch setting takes effect and a tap outside
        // closes the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.anim_share_lay);
        popupWindow.showAtLocation(news_detail_share_ll, Gravity.BOTTOM | Gravity.RIGHT, w, 0);
        // The three share rows report to onClick, which maps each id to a target screen.
        buildingView.findViewById(R.id.share_sina_rl).setOnClickListener(this);
        buildingView.findViewById(R.id.share_circle_rl).setOnClickListener(this);
        buildingView.findViewById(R.id.share_weixin_rl).setOnClickListener(this);
        // Dims the window to 0.6 while the popup is open; the dismiss listener sets it back to 1.
        backgroundAlpha(0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window; 1 is fully opaque.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // cls stays null only for ids that return early, so the Intent below always gets a target.
        Class<?> cls = null;
        switch (v.getId()) {
            // The weibo row gets type 3 and one text made of the description followed by the share
            // link; the image key is added only when a path exists.
            case R.id.share_sina_rl:
                cls = SendSinaWeiboActivity.class;
                bundle.putInt("type", 3);
                bundle.putString("title", sharedescription+shareUrl);
                if(StringUtil.isNotEmpty(shareImageUrl)){
                    // The image path is appended to the "dongyuan.app.url" system property or its
                    // default, so "/p.jpg" becomes that base plus "/p.jpg".
                    bundle.putString("shareImageUrl", System.getProperty("dongyuan.app.url", "http://app.example:908")+shareImageUrl);
                }
                break;
            // The circle row sends shareWhere 1 with the description as title; the weixin row
            // below sends 2 with the item title. With no image path both send the literal string
            // "null".
            case R.id.share_circle_rl:
                cls = WeixinSendActivity.class;
                bundle.putInt("shareWhere", 1);
                bundle.putString("title",sharedescription);
                bundle.putString("url",shareUrl);
                bundle.putString("description", sharedescription);
                if(StringUtil.isNotEmpty(shareImageUrl)){
                    bundle.putString("shareImageUrl", System.getProperty("dongyuan.app.url", "http://app.example:908")+shareImageUrl);
                }else{
                    bundle.putString("shareImageUrl", "null");
                }
                break;
            case R.id.share_weixin_rl:
                cls = WeixinSendActivity.class;
                bundle.putInt("shareWhere", 2);
                bundle.putString("title",shareContent);
                bundle.putString("url",shareUrl);
                bundle.putString("description", sharedescription);
                if(StringUtil.isNotEmpty(shareImageUrl)){
                    bundle.putString("shareImageUrl", System.getProperty("dongyuan.app.url", "http://app.example:908")+shareImageUrl);
                }else{
                    bundle.putString("shareImageUrl", "null");
                }
                break;
            // The share row only opens the popup; returning skips the Intent and dismiss below.
            case R.id.news_detail_share_ll:
                initSearchPopupWindow();
                return;
            default:
                return;
        }
        Intent mIntent = new Intent(mContext, cls);
        // Sends the activity's own bundle, so it still carries the keys read in onCreate and any
        // share keys left from earlier taps.
        mIntent.putExtras(bundle);
        startActivity(mIntent);
        // Reached only from the three popup rows, by which time popupWindow has been built.
        popupWindow.dismiss();
    }

    /**
     * Bridge object exposed to page script under the name "imagelistner"; the injected onclick
     * handlers pass the tapped image's src to openImage.
     */
    public class JavascriptInterface {
        private Context context;
        public JavascriptInterface(Context context) {
            this.context = context;
        }
        /**
         * Called from page script on a WebView thread, not the UI thread. Removes the app base URL
         * from the tapped address when present, so base plus "/p.jpg" becomes "/p.jpg", and
         * otherwise keeps it whole. Then starts the viewer at position 0 with that single address.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            picList.clear();
            System.out.println(img);
            String  s=null;
            if(img.contains(System.getProperty("dongyuan.app.url", "http://app.example:908"))){
            	 s=img.replace(System.getProperty("dongyuan.app.url", "http://app.example:908"), "");
            }else{
            	 s=img;
            }
            picList.add(s);
            Intent intent= new Intent();
            intent.setClass(mContext,BigImageViewInternet.class);
            // Uses the same shared bundle as the share flow, so the viewer also receives the other
            // keys stored there.
            bundle.putStringArrayList("urls", picList);
            bundle.putInt("image_position",0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
