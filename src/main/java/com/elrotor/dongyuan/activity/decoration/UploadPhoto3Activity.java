/*
 * Loads one decoration record by the renId extra, builds a grid of photo slots from it, uploads
 * each image the user captures or picks into the slot that was tapped, and submits the collected
 * image paths. onCreate calls loadDecorationInfo, whose response goes to initData, which fills
 * mList and the adapter. Tapping a slot records mCurrClickPos and mIvCurrClick and opens the photo
 * dialog. onActivityResult then calls uploadImage, which writes the returned url into that slot.
 * The buttons call submitInfo with operType 0 (draft), 1 (draft, then leave) or 2 (final), and
 * submitInfo posts through submitShopImage. A "GO2NEXT" tag on the save button switches the page
 * into next-step mode.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.app.Activity;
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
 * 上传商铺图纸页面
 */
public class UploadPhoto3Activity extends BaseActivity {

    /**
     * Holds the slots behind the grid and is shared with the adapter; uploads change each slot's
     * imgUrl in place, and submitInfo sends every non-empty imgUrl keyed by its titleFlag.
     */
    ArrayList<UploadImgInfo> mList = new ArrayList<>();
    @Bind(R.id.btnSaveDraft)
    Button mBtnSaveDraft;
    @Bind(R.id.gvPhotos)
    GridView mGvPhotos;
    @Bind(R.id.btnSaveInformation)
    Button mBtnSaveInformation;
    CommonAdapter mCommonAdapter;
    PhotoDialog mPhotoDialog;
    /**
     * This view and mCurrClickPos are set together by a slot's click listener and read when the
     * upload response arrives, so the result lands in the slot tapped last; mCurrClickPos is -1
     * before any tap.
     */
    private ImageView mIvCurrClick;
    private int mCurrClickPos = -1;
    /**
     * Number of the newest "other" slot. initData sets it to the existing count plus one, and
     * uploadImage raises it while it is below 6. For example, two existing other images give 3,
     * and the blank slot "other3" is added.
     */
    private int mOtherImgIndexStart = 1;

    /**
     * Stays true until a draft save succeeds; while true, going back asks whether to save a draft.
     */
    private boolean mIsShowSaveDlg = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        initTitle();
        // The grid stays empty until this request answers and initData builds the list.
        loadDecorationInfo(getIntent().getStringExtra("renId"));
    }

    public void initTitle() {
        setTitleStr("上传商铺图纸");
    }

    /**
     * Each fixed slot from img6 to img9 is added unless the server value is "ok". An empty server
     * value becomes "", and submitInfo(2) refuses to send while any "img" slot is still "". For
     * example, if img7 is "ok", only three fixed slots are shown.
     */
    public void initData(DecorationDetailDataClass dc) {
        if (dc != null && dc.data != null) {
            if ("1".equals(dc.data.isNext)) {
                mBtnSaveInformation.setText("下一步");
                // The tag must be set before the check on the line that skips other-image slots,
                // because that check reads it.
                mBtnSaveInformation.setTag("GO2NEXT");
            }
            mList.clear();
            UploadImgInfo img6 = new UploadImgInfo("", "", "", -1);
            img6.title = "商铺设计效果图";
            img6.titleFlag = "img6";
            img6.imgUrl = !TextUtils.isEmpty(dc.data.img6) ? dc.data.img6 : "";
            img6.exampleId = R.drawable.ic_decoration_6;
            if (!"ok".equals(img6.imgUrl)) {
                mList.add(img6);
            }
            UploadImgInfo img7 = new UploadImgInfo("", "", "", -1);
            img7.title = "消防申报资料";
            img7.titleFlag = "img7";
            img7.imgUrl = !TextUtils.isEmpty(dc.data.img7) ? dc.data.img7 : "";
            img7.exampleId = R.drawable.ic_decoration_7;
            if (!"ok".equals(img7.imgUrl)) {
                mList.add(img7);
            }
            UploadImgInfo img8 = new UploadImgInfo("", "", "", -1);
            img8.title = "烟道排污池走向图";
            img8.titleFlag = "img8";
            img8.imgUrl = !TextUtils.isEmpty(dc.data.img8) ? dc.data.img8 : "";
            img8.exampleId = R.drawable.ic_decoration_8;
            if (!"ok".equals(img8.imgUrl)) {
                mList.add(img8);
            }
            UploadImgInfo img9 = new UploadImgInfo("", "", "", -1);
            img9.title = "店招效果图";
            img9.titleFlag = "img9";
            img9.imgUrl = !TextUtils.isEmpty(dc.data.img9) ? dc.data.img9 : "";
            img9.exampleId = R.drawable.ic_decoration_9;
            if (!"ok".equals(img9.imgUrl)) {
                mList.add(img9);
            }
            // In next-step mode no "other" slots are shown, neither existing ones nor a blank one.
            if (!"GO2NEXT".equals(mBtnSaveInformation.getTag())) {
                if (dc != null && dc.data != null && dc.data.otherImgList != null) {
                    for (int i = 0; i < dc.data.otherImgList.size(); i++) {
                        DecorationDetailDataClass.DecorationFailImage item = dc.data.otherImgList.get(i);
                        UploadImgInfo uploadInfo = new UploadImgInfo(item.imgName, item.imgCode, item.url, R.drawable.ic_decoration_other);
                        mList.add(uploadInfo);
                    }
                    mOtherImgIndexStart = dc.data.otherImgList.size() + 1;
                    // With six existing other images the counter is 7, so no blank slot is added;
                    // with none it is 1 and "other1" is added.
                    if (mOtherImgIndexStart <= 6) {
                        UploadImgInfo other = new UploadImgInfo("其它图片" + mOtherImgIndexStart, "other" + mOtherImgIndexStart, "", R.drawable.ic_decoration_other);
                        mList.add(other);
                    }
                }
            }
            mCommonAdapter = new CommonAdapter(this, mList, R.layout.item_photo_upload, ViewHolderClass.ViewHolderUploadImg.class, HandleCallBackUploadImg);
            mGvPhotos.setAdapter(mCommonAdapter);
        } else {
            // A null response or null data hides the submit area.
            findViewById(R.id.llUploadImageSubmit).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        dealBackPressed();
    }

    /**
     * After a draft has been saved this goes straight to the list. Otherwise a dialog opens:
     * dismissing it leaves without saving, and confirming saves a draft with operType 1, which
     * leaves only after the save succeeds.
     */
    private void dealBackPressed() {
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
                    DecorationManageActivity.gotoDecorationManageList(mContext);
                }

                @Override
                public void onConfirm(String confirmText) {
                    submitInfo(1);
                }
            });
            dialog.show();
        }
    }

    @OnClick({R.id.tvTitle_left, R.id.btnSaveDraft, R.id.btnSaveInformation})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.tvTitle_left:
                dealBackPressed();
                break;
            case R.id.btnSaveDraft:
                submitInfo(0);
                break;
            case R.id.btnSaveInformation:
                submitInfo(2);
                break;
            default:
                break;
        }
    }

    /**
     * For operType 2, only slots whose titleFlag starts with "img" must have a url; the first
     * empty one is named in a toast and nothing is sent, so "other" slots are optional. isDraft is
     * "true" for 0 and 1. Only non-empty urls are sent, under keys such as "img6" or "other2".
     */
    private void submitInfo(int operType) {
        if (operType == 2) {
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.isEmpty(mList.get(i).imgUrl) && mList.get(i).titleFlag.startsWith("img")) {
                    showToast("请上传" + mList.get(i).title);
                    return;
                }
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("renId", getIntent().getStringExtra("renId"));
        params.put("isDraft", operType <= 1 ? "true" : "false");
        for (int i = 0; i < mList.size(); i++) {
            if (!TextUtils.isEmpty(mList.get(i).imgUrl)) {
                params.put(mList.get(i).titleFlag, mList.get(i).imgUrl);
            }
        }
        submitShopImage(params, operType);
    }

    /**
     * Runs for each grid cell. The image is reset to the placeholder first because a recycled
     * convertView may still show another slot's picture. The stored imgUrl is joined to
     * CommonData.getPicUrl() to form the address it is loaded from.
     */
    CommonAdapter.HandleCallBack HandleCallBackUploadImg = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(final int position, View convertView, ViewGroup parent, Object holderBase, List mData) {
            ViewHolderClass.ViewHolderUploadImg holder = (ViewHolderClass.ViewHolderUploadImg) holderBase;
            final UploadImgInfo item = (UploadImgInfo) mData.get(position);
            ViewUtil.setViewHtml(holder.tvPhotoTitle, item.title);
            holder.ivImageSrc.setImageResource(R.drawable.ic_upload_image);
            if (!TextUtils.isEmpty(item.imgUrl))
                ImageLoaderUtils.downloadImage(mContext, CommonData.getPicUrl() + item.imgUrl, holder.ivImageSrc, R.drawable.ic_loading);

            holder.ivImageSrc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrClickPos = position;
                    mIvCurrClick = (ImageView) v;
                    // Every pick uses the same temp.jpg capture path, which the dialog holds until
                    // onActivityResult reads it back.
                    showCameraPhotoPickDialog(ImageLoaderUtils.getBaseFilePath() + "temp.jpg", item.exampleId, item.title);
                }
            });
        }
    };

    /**
     * One dialog is created lazily and reused; a showing one is dismissed before its file, image
     * and text are set again.
     */
    private void showCameraPhotoPickDialog(String captureFilepath, int imageId, String reminderText) {
        if (null == mPhotoDialog) {
            mPhotoDialog = new PhotoDialog(mContext, "cameraPick");
        }
        if (mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        }
        mPhotoDialog.setCaptureFile(captureFilepath);
        mPhotoDialog.setReminderImage(imageId);
        mPhotoDialog.setReminderText("【" + reminderText + "】");
        CommonUtil.showAnimatDialog(mPhotoDialog);
    }

    /**
     * Turns the picked uri into a file path through the MediaStore DATA column, and uses the uri
     * path when the query returns no cursor. Any exception is printed and no upload happens; the
     * cursor is closed on both paths.
     */
    private void uploadImgFromGallery(Intent data) {
        Cursor cursor = null;
        try {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            String localFilepath = null;
            if (null != cursor) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                localFilepath = cursor.getString(column_index);
            } else {
                localFilepath = uri.getPath();
            }
            localFilepath = EncodingUtils.getString(localFilepath.getBytes(), "utf-8");
            // The cursor is closed here when present.
            if (null != cursor) {
                cursor.close();
            }
            uploadImage(localFilepath);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CommonData.PHOTO_CAMERA: // 拍照完成回调
                    // The camera result carries no data; the image is read from the capture path
                    // set on the dialog.
                    // mPhotoDialog is null if the activity was recreated while the camera ran.
                    if (null != mPhotoDialog) {
                        uploadImage(mPhotoDialog.getCaptureFilePath());
                    }
                    break;
                case CommonData.PHOTO_GALLERY: // 访问相册完成回调
                    uploadImgFromGallery(data);
                    break;
            }
        }
    }

    private void loadDecorationInfo(String renId) {
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
        request.method = "/app/ren/renDetail";
        request.type = "url_type_decoration";
        request.map.put("renId", renId);
        getRequest(request, DecorationDetailDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean succ, T response, IOException e, String id) {
                // initData runs whatever handleResponse reports, so a null response takes its else
                // branch and hides the submit area.
                dismissProgressDialog();
                CommonUtil.handleResponse(mContext, succ, response);
                initData((DecorationDetailDataClass) response);
            }
        });
    }

    /**
     * On success, the server url is stored in the slot at mCurrClickPos, and the local file is
     * shown compressed in the tapped view without downloading it again. If the last slot was
     * filled and the counter is below 6, a new "other" slot is added. For example, with the
     * counter at 3 it becomes 4 and "other4" is appended; no more slots are added once it reaches
     * 6.
     */
    private void uploadImage(final String filepath) {
        showProgressDialog("图片上传中...");
        RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
        request.method = "/app/ren/imgUpload";
        request.type = "url_type_decoration";
        uploadFile(request, filepath, UploadImgDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean succ, T response, IOException e, String id) {
                UploadImgDataClass dc = (UploadImgDataClass) response;
                if (succ) {
                    mList.get(mCurrClickPos).imgUrl = dc.data.url;
                    ImageLoaderUtils.downloadImage(mContext, new File(ImageUtils.compressFile(filepath)), mIvCurrClick);
                    showToast(dc.respMsg);
                    if (!"GO2NEXT".equals(mBtnSaveInformation.getTag())) {
                        if (mCurrClickPos == mList.size() - 1 && mOtherImgIndexStart < 6) {
                            UploadImgInfo other = new UploadImgInfo("其它图片" + (++mOtherImgIndexStart), "other" + mOtherImgIndexStart, "", -1);
                            mList.add(other);
                            mCommonAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showToast("网络开小差了");
                }
                // The progress dialog is closed on both success and failure.
                dismissProgressDialog();
            }
        });
    }

    /**
     * A successful draft save (operType 0 or 1) clears mIsShowSaveDlg so going back no longer
     * prompts, and only operType 1 then leaves for the list. A successful final save either opens
     * the next stage with the returned status and renId in next-step mode, or shows the
     * save-success dialog.
     */
    private void submitShopImage(HashMap<String, Object> params, final int operType) {
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
        request.method = "/app/ren/uploadMarchantImg";
        request.type = "url_type_decoration";
        request.map.putAll(params);
        getRequest(request, AddRoomDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean succ, T response, IOException e, String id) {
                dismissProgressDialog();
                boolean isContinue = CommonUtil.handleResponse(mContext, succ, response);
                if (isContinue) {
                    AddRoomDataClass dc = (AddRoomDataClass) response;
                    if (operType <= 1) {
                        showToast("草稿保存成功");
                        mIsShowSaveDlg = false;
                        if (operType == 1) {
                            DecorationManageActivity.gotoDecorationManageList(mContext);
                        }
                    } else {
                        if ("GO2NEXT".equals(mBtnSaveInformation.getTag())) {
                            DecorationManageActivity.gotoDecorationActivity(mContext, dc.data.status, dc.data.renId);
                        } else {
                            DecorationManageActivity.showSaveSuccessDlg(mContext);
                        }
                    }
                }
            }
        });
    }
}
