/*
 * Lets the user upload the four required decoration drawings plus up to six extra pictures for the
 * renovation record named by the "renId" intent extra, then save them as a draft or submit them.
 * onCreate fetches the record's details, and initData turns them into the grid's list of
 * UploadImgInfo entries. Tapping a cell opens a camera/gallery dialog, and onActivityResult passes
 * the chosen file to uploadImage, which writes the returned URL into the entry remembered by
 * mCurrClickPos. submitInfo collects every entry that has a URL, keyed by its flag, and
 * submitBaseImage posts them. The "GO2NEXT" tag on the save button, set only from the server's
 * isNext flag, turns off extra pictures and makes a successful submit open the next step.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.adapter.CommonAdapter;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.dataclass.AddRoomDataClass;
import com.elrotor.dongyuan.dataclass.DecorationDetailDataClass;
import com.elrotor.dongyuan.dataclass.UploadImgDataClass;
import com.elrotor.dongyuan.dataclass.UploadImgInfo;
import com.elrotor.dongyuan.dataclass.ViewHolderClass;
import com.elrotor.dongyuan.httputils.ImageLoaderUtils;
import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.util.ViewUtil;
import com.elrotor.dongyuan.view.ConfirmDialog;
import com.elrotor.dongyuan.view.PhotoDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 上传装修图纸
 */
public class UploadPhotoActivity extends BaseActivity {

    @Bind(R.id.btnSaveInformation)
    Button mBtnSaveInformation;
    @Bind(R.id.gvPhotos)
    GridView mGvPhotos;
    @Bind(R.id.btnSaveDraft)
    Button mBtnSaveDraft;

    /**
     * Built anew on every initData call over mList, so entries added to mList later appear after
     * notifyDataSetChanged.
     */
    CommonAdapter mCommonAdapter;
    /**
     * Backing list of the grid; the index of an entry here is the adapter position stored in
     * mCurrClickPos.
     */
    ArrayList<UploadImgInfo> mList = new ArrayList<>();
    PhotoDialog mPhotoDialog;
    /**
     * Position of the last tapped cell; uploadImage's callback writes the server URL into mList at
     * this index, so it must be set by a tap before any upload finishes.
     */
    private int mCurrClickPos = -1;
    /**
     * The tapped cell's ImageView, which shows the local compressed file after a successful upload
     * instead of reloading it from the server.
     */
    private ImageView mIvCurrClick;
    /**
     * Number of the current trailing "other" entry, from 1 to at most 7; numbers above 6 never
     * produce an entry.
     */
    private int mOtherImgIndexStart = 1;
    /**
     * Stays true until a draft save succeeds; after that, back leaves without asking to save.
     */
    private boolean mIsShowSaveDlg = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        initTitle();
        // The details request is asynchronous, so the grid stays empty until initData runs in its
        // callback.
        loadDecorationInfo(getIntent().getStringExtra("renId"));
    }

    public void initTitle() {
        setTitleStr("上传装修图纸");
    }

    /**
     * 加载装修基础数据
     *
     * @param dc
     */
    public void initData(DecorationDetailDataClass dc) {
        // A null result hides the whole submit area, so no save or submit is possible without
        // loaded details.
        if (null != dc && null != dc.data) {
            if ("1".equals(dc.data.isNext)) {
                mBtnSaveInformation.setText("下一步");
                // The tag, not the label, is what later code checks for next-step mode.
                mBtnSaveInformation.setTag("GO2NEXT");
            }

            mList.clear();
            UploadImgInfo temp = new UploadImgInfo("","","",-1);
            temp.title ="房屋设计平面图";
            temp.titleFlag ="img1";
            temp.imgUrl = !TextUtils.isEmpty(dc.data.img1) ? dc.data.img1 : "";
            temp.exampleId =R.drawable.ic_decoration_1;
            // An entry whose stored value is "ok" is left out of the grid, so it is neither shown
            // nor checked by submitInfo's required-image test.
            if(!"ok".equals(temp.imgUrl)){
                mList.add(temp);
            }
            temp =new UploadImgInfo("","","",-1);
            temp.title ="房屋结构原始图";
            temp.titleFlag ="img2";
            temp.imgUrl = !TextUtils.isEmpty(dc.data.img2) ? dc.data.img2 : "";
            temp.exampleId =R.drawable.ic_decoration_2;
            if(!"ok".equals(temp.imgUrl)){
                mList.add(temp);
            }

            temp =new UploadImgInfo("","","",-1);
            temp.title ="墙体拆除新建图";
            temp.titleFlag ="img3";
            temp.imgUrl = !TextUtils.isEmpty(dc.data.img3) ? dc.data.img3 : "";
            temp.exampleId =R.drawable.ic_decoration_3;
            if(!"ok".equals(temp.imgUrl)){
                mList.add(temp);
            }

            temp =new UploadImgInfo("","","",-1);
            temp.title ="水电气装修走向图";
            temp.titleFlag ="img4";
            temp.imgUrl = !TextUtils.isEmpty(dc.data.img4) ? dc.data.img4 : "";
            temp.exampleId =R.drawable.ic_decoration_4;
            if(!"ok".equals(temp.imgUrl)){
                mList.add(temp);
            }

            // Extra pictures are only offered outside next-step mode.
            if (!"GO2NEXT".equals(mBtnSaveInformation.getTag())
                    && null != dc && null != dc.data && null != dc.data.otherImgList) {   // 非“下一步”状态时才显示其它图片
                // 加载已有的其它图片
                for (int i = 0; i < dc.data.otherImgList.size(); i++) {
                    DecorationDetailDataClass.DecorationFailImage item = dc.data.otherImgList.get(i);
                    UploadImgInfo temp2  = new UploadImgInfo(item.imgName, item.imgCode, item.url, R.drawable.ic_decoration_other) ;
                    mList.add(temp2);
                }
                // 在已有的其它图片之后追加一个空的上传项
                mOtherImgIndexStart = dc.data.otherImgList.size() + 1;
                if (mOtherImgIndexStart <= 6) {   // 其它图片最多六张
                    mList.add(new UploadImgInfo("其它图片" + mOtherImgIndexStart, "other" + mOtherImgIndexStart, "", R.drawable.ic_decoration_other));
                }
            }


            mCommonAdapter = new CommonAdapter(this, mList, R.layout.item_photo_upload, ViewHolderClass.ViewHolderUploadImg.class, HandleCallBackUploadImg);
            mGvPhotos.setAdapter(mCommonAdapter);
        } else {
            findViewById(R.id.llUploadImageSubmit).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        dealBackPressed();
    }

    /**
     * 返回键点击事件
     */
    private void dealBackPressed() {
        // When a draft was already saved, back goes straight to the management list.
        if (!mIsShowSaveDlg) {
            DecorationManageActivity.gotoDecorationManageList(mContext);
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setDlgTitle("提示");
            dialog.setButtonText("取消", "确定");
            dialog.setMessage("您还未保存当前填写信息记录，需要保存当前记录至草稿吗？");
            dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
                @Override
                public void ondismiss() {
                    // Cancelling leaves without saving anything.
                    DecorationManageActivity.gotoDecorationManageList(mContext);
                }

                @Override
                public void onConfirm(String response) {
                    // Navigation then happens only after the draft request succeeds, in
                    // submitBaseImage's callback.
                    submitInfo(1);        // 保存草稿并返回装修管理列表
                }
            });
            dialog.show();
        }
    }

    /***************************************************************************/
    /******************************   事件处理区   ******************************/
    /***************************************************************************/

    @OnClick({R.id.tvTitle_left, R.id.btnSaveDraft, R.id.btnSaveInformation})
    void onclick(View v) {
        // Each button maps to a submitInfo type: draft stays on the page, information goes to
        // submit or next step.
        switch (v.getId()) {
            case R.id.tvTitle_left:
                dealBackPressed();
                break;
            case R.id.btnSaveDraft:                                                 // 保存草稿
                submitInfo(0);
                break;
            case R.id.btnSaveInformation:                                           // 提交信息
                submitInfo(2);
                break;
        }
    }

    /**
     * 调用http请求，上传信息，并提交填写数据
     *
     * @param type 0:存草稿；1：存草稿并返回列表；2：下一步/提交，调用信息提交http请求
     */
    private void submitInfo(int type) {
        // Only entries whose flag starts with "img" are required, so extra pictures may stay
        // empty; the first empty one is reported and nothing is sent.
        if (type == 2) {                            // 如果是下一步或者提交数据的话，做个校验，因为草稿可以随意存
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(mList.get(i).imgUrl) && mList.get(i).titleFlag.startsWith("img")) {
                    showToast("请上传" + mList.get(i).title);
                    return;
                }
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("renId", getIntent().getStringExtra("renId"));              //地址：/app/ren/uploadBaseImg
        // Types 0 and 1 are drafts, so only type 2 sends "false".
        map.put("isDraft", type <= 1 ? "true" : "false");
        // Empty entries are skipped, so for example an uploaded img1 with URL "a.jpg" and an empty
        // other1 send only renId, isDraft and img1=a.jpg.
        for (int i = 0; i < mList.size(); i++) {
            if (!TextUtils.isEmpty(mList.get(i).imgUrl)) {
                map.put(mList.get(i).titleFlag, mList.get(i).imgUrl);
            }
        }
        submitBaseImage(map, type);
    }

    /***************************************************************************/
    /******************************   适配器设置   ******************************/
    /***************************************************************************/

    CommonAdapter.HandleCallBack HandleCallBackUploadImg = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(final int position, View convertView, ViewGroup parent, Object holder, List list) {
            ViewHolderClass.ViewHolderUploadImg h = (ViewHolderClass.ViewHolderUploadImg) holder;
            // data is captured as final so the click listener below uses this entry's example
            // image and title.
            final UploadImgInfo data = (UploadImgInfo) list.get(position);
            ViewUtil.setViewHtml(h.tvPhotoTitle, data.title);
            h.ivImageSrc.setImageResource(R.drawable.ic_upload_image);                                // 重置为默认图片，避免复用视图时显示旧图
            if (!TextUtils.isEmpty(data.imgUrl)) {
                // imgUrl holds the server's relative path, so the picture base URL is prepended
                // before loading.
                ImageLoaderUtils.downloadImage(mContext, CommonData.getPicUrl() + data.imgUrl, h.ivImageSrc, R.drawable.ic_loading);
            }
            h.ivImageSrc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {                                   // dialog目前两个功能：拍照、从相册选取一张图片,选择好照片则直接调用上传服务开始操作
                    // The position and view are remembered here because the dialog and the later
                    // upload callback no longer know which cell was tapped.
                    mCurrClickPos = position;
                    mIvCurrClick = (ImageView) v;
                    // Every capture goes to the same temp.jpg, so each new photo overwrites the
                    // previous one.
                    showCameraPhotoPickDialog(ImageLoaderUtils.getBaseFilePath() + "temp.jpg", data.exampleId, data.title);
                }
            });
        }
    };

    /***************************************************************************/
    /******************************   图片选取   ******************************/
    /***************************************************************************/
    /**
     * 弹出拍照/相册选取图片的dialog
     *
     * @param filePath 拍照图片保存路径
     * @param id       示例图片资源id
     * @param title    上传图片类型描述标题
     */
    private void showCameraPhotoPickDialog(String filePath, int id, String title) {
        // One dialog is created on first use and reused for all cells, so its capture path stays
        // readable in onActivityResult.
        if (null == mPhotoDialog) {
            mPhotoDialog = new PhotoDialog(mContext, "cameraPick");           // 构建照相机选取图片
        }
        if (mPhotoDialog.isShowing()) {                                     // 重新显示之前先关闭dialog
            mPhotoDialog.dismiss();
        }
        mPhotoDialog.setCaptureFile(filePath);                              // 设定拍照图片路径
        mPhotoDialog.setReminderImage(id);                                  // 显示填写规范图例
        mPhotoDialog.setReminderText("【" + title + "】");                         // 辅助标题显示
        CommonUtil.showAnimatDialog(mPhotoDialog);                          // 以动画方式展示dialog
    }

    /**
     * 调用系统图片库上传图片
     */
    private void uploadImgFromGallery(Intent data) {
        String path = null;
        Cursor cursor = null;
        try {
            // A null Intent or Uri throws here and lands in the catch block, so no upload starts.
            Uri originalUri = data.getData();
            String imgProj[] = {MediaStore.Images.Media.DATA};
            // The file path is read from the media store's DATA column; when no cursor is
            // returned, the Uri's own path is used instead.
            cursor = getContentResolver().query(originalUri, imgProj, null, null, null);
            if (null != cursor) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } else {
                path = originalUri.getPath();
            }
            // 处理乱码
            path = EncodingUtils.getString(path.getBytes(), "utf-8");
            // The cursor is closed before the upload starts; on any exception it is closed in the
            // catch block instead, and nothing is uploaded.
            if (null != cursor) {
                cursor.close();                                             // release cursor resource
            }
            uploadImage(path);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != cursor) {
                cursor.close();                                             // close the cursor
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks or photos arrive with another result code and are ignored.
        if (resultCode == RESULT_OK) {                                          // -1表示用户确认选择该图片,并返回数据
            switch (requestCode) {
                case CommonData.PHOTO_CAMERA:                                                      // 拍照获取图片
                    // mPhotoDialog is null if the activity was recreated while the camera ran; the
                    // clicked cell is then unknown, so the capture is not uploaded.
                    if (null != mPhotoDialog) {
                        uploadImage(mPhotoDialog.getCaptureFilePath());                 // 启动图片上传服务
                    }
                    break;
                case CommonData.PHOTO_GALLERY:                                                      // 从系统相册中选取图片
                    // Unlike the camera case, the gallery result carries the picked image in the
                    // returned Intent.
                    uploadImgFromGallery(data);
                    break;
            }
        }
    }

    /***************************************************************************/
    /**********************************   网络请求   ***********************************/
    /***************************************************************************/

    /**
     * 获取装修详情
     */
    private void loadDecorationInfo(String renId) {
        showProgressDialog("加载中...");

        RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
        request.method = "/app/ren/renDetail";
        request.type = "url_type_decoration";
        request.map.put("renId", renId);
        getRequest(request, DecorationDetailDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T t, IOException e, String url) {
                dismissProgressDialog();
                CommonUtil.handleResponse(mContext, isSuccess, t);
                DecorationDetailDataClass dc = (DecorationDetailDataClass) t;
                initData(dc);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param path
     */
    private void uploadImage(final String path) {
        showProgressDialog("图片上传中...");

        RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
        request.method = "/app/ren/imgUpload";
        request.type = "url_type_decoration";

        uploadFile(request, path, UploadImgDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T t, IOException e, String url) {
                UploadImgDataClass dc = (UploadImgDataClass) t;
                if (isSuccess) {
                    // Only the URL is stored; the cell image is set directly below, so the adapter
                    // does not need refreshing for this entry.
                    mList.get(mCurrClickPos).imgUrl = dc.data.url;
                    ImageLoaderUtils.downloadImage(mContext, new File(ImageUtils.compressFile(path)), mIvCurrClick);
                    showToast(dc.respMsg);

                    // Example: with the counter at 3 and the last entry ("other3") just uploaded,
                    // the counter becomes 4 and a blank "其它图片4" slot is appended; at 6 no further
                    // slot is added.
                    if (!"GO2NEXT".equals(mBtnSaveInformation.getTag())                 // 非“下一步”状态下上传了最后一项，则追加一个新的其它图片上传项
                            && mCurrClickPos == mList.size() - 1 && mOtherImgIndexStart < 6) {   // 其它图片最多六张
                        mOtherImgIndexStart = mOtherImgIndexStart + 1;
                        mList.add(new UploadImgInfo("其它图片" + mOtherImgIndexStart, "other" + mOtherImgIndexStart, "", -1));
                        mCommonAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("网络开小差了");
                }
                // The progress dialog is dismissed on both success and failure, after the list and
                // views are updated.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 上传图片信息
     *
     * @param map 请求参数集合
     */
    private void submitBaseImage(HashMap<String, Object> map, final int type) {
        showProgressDialog("加载中...");

        RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
        request.method = "/app/ren/uploadBaseImg";
        request.type = "url_type_decoration";
        request.map.putAll(map);

        getRequest(request, AddRoomDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T t, IOException e, String url) {
                dismissProgressDialog();
                // handleResponse's return value decides whether the response is used at all; when
                // it returns false, nothing below runs.
                boolean isContinue = CommonUtil.handleResponse(mContext, isSuccess, t);
                if (isContinue) {
                    AddRoomDataClass dc = (AddRoomDataClass) t;

                    if (type <= 1) {
                        showToast("草稿保存成功");
                        // Clearing the flag makes later back presses leave without the save
                        // dialog.
                        mIsShowSaveDlg = false;
                        if (type == 1) {
                            DecorationManageActivity.gotoDecorationManageList(mContext);
                        }
                    } else {
                        if ("GO2NEXT".equals(mBtnSaveInformation.getTag())) {
                            // Next-step mode opens the following step with the status and renId
                            // returned by the server.
                            DecorationManageActivity.gotoDecorationActivity(mContext, dc.data.status, dc.data.renId);
                        } else {
                            DecorationManageActivity.showSaveSuccessDlg(mContext);                  // 提交成功
                        }
                    }
                }
            }
        });
    }

}
