/*
 * Lets a user file a report with text, a house and up to three pictures, and sends it to the
 * server. Name and phone come from stored preferences. The house comes from HouseUtil at first,
 * and then from the house fragment's listener or a HouseActivity result. Pictures come back from
 * the PhotoWindow through onActivityResult and are added to mImageList; updatePicView redraws them
 * and decodes previews into mBitmapMap. Publishing first uploads every picture with uploadBitmap,
 * whose callbacks collect urls in mImageNames and count successes in mUploadSize; uploadData runs
 * once the count reaches the list size, or at once when there are no pictures.
 */
package com.elrotor.dongyuan.activity.event;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.HouseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.connect.NwConnect.HttpConnectionCallback;
import com.elrotor.dongyuan.connect.NwConnect.HttpMethod;
import com.elrotor.dongyuan.fragment.HouseGridFragment;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.view.PhotoWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布报事界面
 *
 */
public class EventPublishActivity extends BaseActivity implements OnClickListener {
    /**
     * Request code for HouseActivity, whose result carries the chosen house under "houseInfo".
     */
    private final static int REQUEST_HOUSE_PROGRESS = 11;//房屋选择
    private LinearLayout mLlPic;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvHouse;
    private EditText mEdtContent;
    /**
     * Starts from HouseUtil.findHouseInfo and is replaced by each later selection; its roomId and
     * memberId go into the report.
     */
    private HouseInfo mHouseInfo;//房屋信息
    private HouseGridFragment mHouseGridFragment;
    /**
     * Decoded preview for each picture path, filled by createPicView and recycled before the
     * pictures are redrawn.
     */
    private HashMap<String, Bitmap> mBitmapMap;
    /**
     * Kept after the window is shown because onActivityResult reads its mCurrentImgPath for the
     * camera and crop results.
     */
    private PhotoWindow mPhotoWindow;
    /**
     * A fresh timestamp string is made each time the add button is tapped and handed to the new
     * PhotoWindow.
     */
    private String currentTimeMillis;// 时间戳
    /**
     * Counts the pictures of the current attempt that uploaded; compared to mImageList.size() to
     * decide when the report itself is sent.
     */
    private int mUploadSize = 0;
    /**
     * Paths of the chosen pictures in the order added; the add button is shown only while the list
     * holds fewer than three.
     */
    private List<String> mImageList;
    /**
     * Comma-joined picture urls sent as "pics", reset at the start of each uploadBitmap.
     */
    private String mImageNames = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_event_publish);
        mImageList = new ArrayList<String>();
        mBitmapMap = new HashMap<String, Bitmap>();
        mHouseInfo = HouseUtil.findHouseInfo(mContext);
        TextView tvTitle = (TextView)findViewById(R.id.tvTitle_title);
        mTvName = (TextView)findViewById(R.id.tvActEventPublish_name);
        mTvPhone = (TextView)findViewById(R.id.tvActEventPublish_phone);
        mTvHouse = (TextView)findViewById(R.id.tvActEventPublish_house);
        mEdtContent = (EditText)findViewById(R.id.edtActEventPublish_content);
        mLlPic = (LinearLayout)findViewById(R.id.llActEventPublish_pic);
        TextView tvRight = (TextView)findViewById(R.id.tvTitle_right);
        tvRight.setText("发布");
        tvTitle.setText("发布报事");
        PreferencesUtil preferencesUtil = new PreferencesUtil(mContext);
        String userName = preferencesUtil.getStringValue("user_name");
        String realName = preferencesUtil.getStringValue("real_name");
        // The stored user name is shown when present; otherwise the real name is used.
        if (!TextUtils.isEmpty(userName)) {
            mTvName.setText(userName);
        } else {
            mTvName.setText(realName);
        }
        mTvPhone.setText(preferencesUtil.getStringValue("user_phone"));
        tvRight.setOnClickListener(this);
        findViewById(R.id.tvTitle_left).setOnClickListener(this);
        // The strip starts with only the add button, since no picture is chosen yet.
        mLlPic.removeAllViews();
        mLlPic.addView(createAddView());
        mTvHouse.setText(HouseUtil.findHouseName(mHouseInfo));
        initialFragment();
    }

    /**
     * 初始化房屋选择Fragment
     */
    private void initialFragment() {
        // The fragment reports its selection through houseListener; it is the first entry of
        // mFragments, so index 0 loads it into the house container.
        mHouseGridFragment = HouseGridFragment.newInstance(0, houseListener);
        mFragments.add(mHouseGridFragment);
        loadFragment(0, R.id.flActEventPublish_house);
    }
    ICommonListener.IHouseListener houseListener = new ICommonListener.IHouseListener() {

        @Override
        public void onHouseSelect(HouseInfo houseInfo) {
            // Replaces the house that uploadData reads and updates its label.
            mHouseInfo = houseInfo;
            mTvHouse.setText(HouseUtil.findHouseName(mHouseInfo));
        }
    };

    /**
     * 创建添加照片按钮的样式
     */
    private View createAddView() {
        // The add button is a square of the px60 dimension with the image stretched to fit.
        int px60 = (int)getResources().getDimension(R.dimen.px60);
        ImageView ivAdd = new ImageView(mContext);
        LayoutParams lp = new LayoutParams(px60, px60);
        ivAdd.setLayoutParams(lp);
        ivAdd.setScaleType(ScaleType.FIT_XY);
        ivAdd.setImageResource(R.drawable.pic_add);
        ivAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // The content field's window is the screen's; no view may hold focus yet.
                imm.hideSoftInputFromWindow(mEdtContent.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
                currentTimeMillis = new StringBuilder(System.currentTimeMillis() + "").toString();
                mPhotoWindow = new PhotoWindow(mContext, currentTimeMillis);
                // The photo window opens at the bottom of the screen's root layout, and the screen
                // behind it is dimmed to 0.7 alpha.
                mPhotoWindow.showAtLocation((View) findViewById(R.id.llActEventPublish_parent), Gravity.BOTTOM, 0, 0);
                mPhotoWindow.backgroundAlpha(0.7f);
            }
        });
        return ivAdd;
    }

    /**
     * Rebuilds the strip from mImageList: one preview per non-empty path, then the add button
     * while fewer than three pictures are held. For example, two paths give two previews plus the
     * add button, and a third path hides the button.
     */
    private void updatePicView() {
        mLlPic.removeAllViews();
        for (String path : mImageList) {
            if (!TextUtils.isEmpty(path)) {
                mLlPic.addView(createPicView(path));
            }
        }
        if (mImageList.size() < 3) {
            mLlPic.addView(createAddView());
        }
    }

    /**
     * 创建图片样式
     * @param path 图片路径
     */
    private View createPicView(final String path) {
        View view = View.inflate(mContext, R.layout.item_pic, null);
        ImageView ivPic = (ImageView)view.findViewById(R.id.ivItemPic_image);
        ImageView ivDelete = (ImageView)view.findViewById(R.id.ivItemPic_delete);
        // A failed decode is not stored, and that preview stays empty.
        Bitmap bitmap = ImageUtils.getSimplifyBitmap(path);
        if(bitmap != null){
        	mBitmapMap.put(path, bitmap);
        }
        ivPic.setImageBitmap(bitmap);
        ivDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLlPic.removeAllViews();
                // Every listed picture's bitmap is recycled because updatePicView decodes fresh
                // previews for the pictures that remain.
                for (String image : mImageList) {
                	Bitmap bitmap = mBitmapMap.get(image);
                	if(bitmap != null){
                		mBitmapMap.get(image).recycle();
                	}
                }
                // Only the first matching path is removed; the break ends the loop before it
                // iterates the changed list, which would throw ConcurrentModificationException.
                for (String image : mImageList) {
                    if (path.equals(image)) {
                        mImageList.remove(image);
                        updatePicView();
                        break;
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Canceled or failed results change nothing, and intent is read only after this check.
        if (android.app.Activity.RESULT_OK != resultCode) {
            return;
        }
        // The photo window's request codes are handled here: REQUEST_GALLERY returns a picked
        // image, REQUEST_CAMERA a camera shot that is then cropped, REQUEST_CROP the crop output.
        if (requestCode == PhotoWindow.REQUEST_GALLERY) {
            // The picked image's content Uri is turned into a file path through the MediaStore
            // DATA column, so it can be decoded and uploaded like the other pictures.
            Uri originalUri = intent.getData();
            // 获取选择照片的数据视图
            String[] proj = {MediaStore.Images.Media.DATA};
            // 从系统表中查询指定Uri对应的照片
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(originalUri, proj, null, null, null);
            // 获得用户选择的照片的索引值
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
            cursor.moveToFirst();
            // 最后根据索引值获取图片路径
            String path = cursor.getString(column_index);
            updatePicData(path);
        } else if (requestCode == PhotoWindow.REQUEST_CAMERA) {
            // A camera result is cropped before it becomes a picture; the crop's result arrives
            // with REQUEST_CROP.
            Uri imageUri = Uri.parse("file://" + mPhotoWindow.mCurrentImgPath);
            mPhotoWindow.startCameraCrop(imageUri);
        } else if (requestCode == PhotoWindow.REQUEST_CROP) {
            Log.e("path", mPhotoWindow.mCurrentImgPath);
            // The cropped picture is taken from mCurrentImgPath, the same path the camera step
            // passed to startCameraCrop, not from intent.
            updatePicData(mPhotoWindow.mCurrentImgPath);
        } else if(requestCode == REQUEST_HOUSE_PROGRESS){
        	// The house chosen in HouseActivity replaces the current one and its label.
        	mHouseInfo = (HouseInfo) intent.getSerializableExtra("houseInfo");
        	mTvHouse.setText(HouseUtil.findHouseName(mHouseInfo));
        }
    }

    /**
     * Recycles and forgets all previews before adding path; updatePicView then decodes every
     * picture again into the emptied map.
     */
    private void updatePicData(String path) {
        mLlPic.removeAllViews();
        for (String image : mImageList) {
        	Bitmap bitmap = mBitmapMap.get(image);
        	if(bitmap != null){
        		mBitmapMap.get(image).recycle();
        	}
        }
        mBitmapMap.clear();
        mImageList.add(path);
        updatePicView();
    }

    /**
     * Posts the report and must run only after mImageNames is final. On respCode "0" the screen
     * closes; any other code only hides the dialog, and a response that cannot be parsed is
     * logged.
     */
    private void uploadData(String content) {
        showProgressDialog("提交中...");
        String name = mTvName.getText().toString();
        String phone = mTvPhone.getText().toString();
        Map<String, String> strMap = new HashMap<String, String>();
        strMap.put("tel", phone);
        strMap.put("pics", mImageNames);
        // roomId and memberId are read from mHouseInfo as it stands when publishing.
        strMap.put("roomId", mHouseInfo.roomId);
        strMap.put("content", content);
        strMap.put("custholdId", mHouseInfo.memberId);
        strMap.put("nick", name);
        HttpConnectionCallback listener = new HttpConnectionCallback() {

            @Override
            public void execute(String response) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(response);
                    String respCode = obj.optString("respCode");
                    if ("0".equals(respCode)) {
                        showToast("发布成功");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        NwConnect nwConnect = new NwConnect(mContext);
        nwConnect.asyncConnect(UrlManager.GET_SERVICE_REPAIRE_PUBLISH, strMap, null, HttpMethod.POST, listener);
    }

    /**
     * Starts one upload per picture at once. Each upload answered with respCode "0" adds its
     * returned url to mImageNames and counts toward mUploadSize; any other answer shows the
     * failure. When the count equals the list size, the report is sent. A retry starts afresh.
     */
    private void uploadBitmap() {
        showProgressDialog("图片上传中...");
        mUploadSize = 0;
        mImageNames = "";
        long millis = System.currentTimeMillis();
        // All uploads start without waiting for each other, so their callbacks can arrive in any
        // order.
        for (String path : mImageList) {
            Map<String, String> fileMap = new HashMap<String, String>();
            Map<String, String> map = new HashMap<String, String>();
            // The server-side file name is the user id followed by the current millis, one more
            // for each later picture, and ".jpg".
            // For example, user 12 at 1700000000000 gives "121700000000000.jpg".
            map.put("imgFile", new StringBuilder(String.valueOf(CommonData.sUserId)).append(millis++).append(".jpg").toString());
            fileMap.put("imgFile", path);

            HttpConnectionCallback listener = new HttpConnectionCallback() {

                @Override
                public void execute(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String respCode = obj.optString("respCode");
                        if ("0".equals(respCode)) {
                            JSONObject data = new JSONObject(obj.optString("data"));
                            String picName = data.getString("url");
                            // Urls are appended in the order the answers arrive, not list order,
                            // and each is followed by a comma.
                            mImageNames += picName + ",";
                        } else {
                            // Throwing routes a non-zero answer into the same failure path as a
                            // parse error.
                            throw new IllegalStateException(obj.optString("respMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed picture is not counted, so mUploadSize cannot reach the list
                        // size and the report is not sent in this attempt.
                        dismissProgressDialog();
                        showToast("图片上传失败");
                        return;
                    }
                    mUploadSize++;
                    if (mUploadSize == mImageList.size()) {
                        // Drops the trailing comma; for example "a.jpg,b.jpg," becomes
                        // "a.jpg,b.jpg".
                        mImageNames = mImageNames.substring(0, mImageNames.lastIndexOf(","));
                        // The content is read again here, so edits made during the upload are what
                        // gets sent.
                        String content = mEdtContent.getText().toString();
                        uploadData(content);
                    }
                }
            };
            NwConnect nwConnect = new NwConnect(mContext);
            nwConnect.asyncConnect(UrlManager.uploadPic, map, fileMap, HttpMethod.POST, listener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitle_left:
                finish();
                break;
            case R.id.tvTitle_right:
                String content = mEdtContent.getText().toString();
                // Empty content stops publishing with a toast.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    return;
                }
                // Without pictures the report is posted at once; otherwise it waits for all
                // uploads to finish.
                if (mImageList == null || mImageList.isEmpty()) {
                    uploadData(content);
                } else {
                    uploadBitmap();
                }
                break;
            case R.id.rlActPraisePublish_house:
            	// The chosen house comes back in onActivityResult under REQUEST_HOUSE_PROGRESS.
            	Intent intent = new Intent(mContext, HouseActivity.class);
            	startActivityForResult(intent, REQUEST_HOUSE_PROGRESS);
            	break;
            default:
                break;
        }
    }
}
