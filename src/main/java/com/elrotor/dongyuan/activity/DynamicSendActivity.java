/*
 * Lets the user write a post with one photo and publish it against an article whose articleId and
 * title arrive as intent extras. A photo comes from the gallery or the camera through PhotoWindow.
 * onActivityResult redraws it at the preview's size, saves it as a new JPEG and stores that path
 * in imagePath. Submitting runs two requests in a chain: uploadImage posts the file, and its
 * success callback passes the server's returned path to sendDynamic, which posts the text. One
 * progress dialog spans both requests and is closed on whichever path ends the chain.
 */
package com.elrotor.dongyuan.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.util.DisplayUtil;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.view.PhotoWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态发布
 */
public class DynamicSendActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText send_content;
    private ImageView dynamic_image;
    /**
     * Server-side path taken from the upload response's "data" field and sent as imgUrl in the
     * second request.
     */
    private String uploadPath;
    private Bitmap bitmap;
    /**
     * Set when the photo window opens; the camera branch of onActivityResult rebuilds the temp
     * file name from this same value, so it must not change in between.
     */
    private String currentTimeMillis;
    /**
     * Local file of the redrawn preview; stays null until a photo result arrives, and submit
     * refuses while it is null.
     */
    private String imagePath;
    /**
     * articleId and title are copied from the intent and forwarded unchanged to the publish
     * request; either may be null if the caller omitted the extra.
     */
    private String articleId;
    private String title;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dynamic_send);
        initView();
        
        if (getIntent() != null) {
            articleId = getIntent().getStringExtra("articleId");
            title = getIntent().getStringExtra("title");
        }
    }
    
    private void initView() {
        send_content = (EditText) findViewById(R.id.send_content);
        dynamic_image = (ImageView) findViewById(R.id.dynamic_image);
        // Makes the preview square: its height is the screen width minus a 20dp margin, e.g. a
        // 1080 px screen where 20dp converts to 60 px gives a 1020 px tall image.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dynamic_image.getLayoutParams();
        int i = this.getResources().getDisplayMetrics().widthPixels;
        i = i - DisplayUtil.dip2px(20.0f, mContext);
        layoutParams.height = i;
        dynamic_image.setLayoutParams(layoutParams);
        
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_enter).setOnClickListener(this);
        findViewById(R.id.choose_photo).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:// 发送动态
                // The check trims, so whitespace-only text is rejected, but sendDynamic sends the
                // untrimmed text.
                if (TextUtils.isEmpty(send_content.getText().toString().trim())) {
                    showToast("动态内容不能为空");
                    return;
                }
                if (imagePath == null) {// 图片地址
                    showToast("动态图片未选择");
                    return;
                }
                // The dialog stays up across both requests; each callback failure path, or the
                // final response, dismisses it.
                showProgressDialog("正在提交");
                // 上传图片：
                uploadImage();
                
                break;
            
            case R.id.choose_photo:// 动态图片
                
                hideSoftInputFromWindow(send_content);
                
                // The camera branch later reads ImageUtils.IMAGE_POSITION + "temp/" + this value +
                // ".jpg".
                currentTimeMillis = System.currentTimeMillis() + "";
                PhotoWindow photoWindow = new PhotoWindow(mContext, currentTimeMillis);
                photoWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                photoWindow.backgroundAlpha(0.7f);// 设置背景透明度
                break;
            case R.id.iv_enter:
                softInputFromWindow(send_content);
                break;
            
        }
    }
    
    /** 上传 图片 ****/
    private void uploadImage() {
        
        // fileMap sends the local file under the part name "saveFile"; map gives the server a file
        // name built from the current time.
        Map<String, String> fileMap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        map.put("saveFileFileName", System.currentTimeMillis() + ".jpg");
        fileMap.put("saveFile", imagePath);
        
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            
            @Override
            public void execute(String response) {
                try {
                    JSONObject j1 = new JSONObject(response);
                    // Only respCode "0" continues the chain; the dialog is deliberately left open
                    // for sendDynamic.
                    if ("0".equals(j1.optString("respCode"))) {
                        uploadPath = j1.optString("data");
                        sendDynamic(uploadPath);
                    } else {
                        dismissProgressDialog();
                        String respMsg = j1.optString("respMsg");
                        // Falls back to a generic network message when the server gives no
                        // respMsg.
                        if (TextUtils.isEmpty(respMsg)) {
                            respMsg = "网络开小差了";
                        }
                        showToast(respMsg);
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    showToast("网络开小差了");
                    e.printStackTrace();
                }
                
            }
        };
        NwConnect connect = new NwConnect(mContext);
        connect.asyncConnect(UrlManager.uploadPic, map, fileMap, NwConnect.HttpMethod.POST, listener);
    }
    
    /** 发送动态： ****/
    private void sendDynamic(String uploadPath) {
        
        Map<String, String> map = new HashMap<>();
        map.put("articleId", articleId);
        map.put("imgUrl", uploadPath);
        map.put("memberId", CommonData.sUserId);
        map.put("content", send_content.getText().toString());
        map.put("title", title);
        NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
            
            @Override
            public void execute(String result) {
                // Dismissed before parsing, so every outcome, including a parse failure, closes
                // the dialog.
                dismissProgressDialog();
                
                try {
                    JSONObject j1 = new JSONObject(result);
                    if ("0".equals(j1.optString("respCode"))) {
                        // Success needs both respCode "0" and data equal to 1; getInt throws when
                        // data is missing or not numeric, and that case only prints the stack
                        // trace with no toast.
                        if (1 == j1.getInt("data")) {
                            showToast("发布成功");
                            finish();
                        } else {
                            
                            showToast("发布失败");
                        }
                    } else {
                        showToast("发布失败");
                        
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        };
        NwConnect connect = new NwConnect(mContext);
        connect.asyncConnect(UrlManager.SendDynamic, map, null, NwConnect.HttpMethod.POST, listener);
        
    }
    
    @Override
    protected void onPause() {
        
        // Hides the keyboard before the activity leaves the foreground, for example when the photo
        // picker opens.
        hideSoftInputFromWindow(send_content);
        super.onPause();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks are ignored, so any earlier imagePath stays in effect.
        if (resultCode == Activity.RESULT_OK) {
            // 从相册选取的图片
            if (requestCode == PhotoWindow.REQUEST_GALLERY) {
                try {
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = intent.getData();
                    // Loads the full-size gallery image through the content resolver.
                    bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                    dynamic_image.setImageBitmap(bitmap);
                    // Enabling the drawing cache captures the image as drawn at the preview's
                    // size; createBitmap copies it because the cache is released when it is
                    // disabled again.
                    dynamic_image.setDrawingCacheEnabled(true);
                    
                    bitmap = Bitmap.createBitmap(dynamic_image.getDrawingCache());
                    dynamic_image.setDrawingCacheEnabled(false);
                    // Each pick writes a new file named by the current time; if any step throws,
                    // imagePath keeps its previous value.
                    imagePath = ImageUtils.bitmap2File(bitmap, System.currentTimeMillis() + ".jpg");
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 拍照保存的临时图片
            else if (requestCode == PhotoWindow.REQUEST_CAMERA) {
                // Must match the timestamp passed to PhotoWindow when the camera was chosen.
                String filePath = ImageUtils.IMAGE_POSITION + "temp/"
                    + currentTimeMillis + ".jpg";
                // This branch has no try block; decodeFile returns null when the file is missing.
                bitmap = BitmapFactory.decodeFile(filePath);
                dynamic_image.setImageBitmap(bitmap);
                dynamic_image.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(dynamic_image.getDrawingCache());
                dynamic_image.setDrawingCacheEnabled(false);
                imagePath = ImageUtils.bitmap2File(bitmap, System.currentTimeMillis() + ".jpg");
            }

        }

    }
    
}
