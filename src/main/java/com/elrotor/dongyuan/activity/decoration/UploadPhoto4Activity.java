/*
 * Lets a decoration company upload its required document photos for one renovation record, which
 * the renId intent extra identifies. onCreate fetches the record, and initData builds at most two
 * upload slots (img10 and img11) for a grid. Tapping a slot's image remembers that position and
 * view, then opens a photo dialog. onActivityResult uploads the chosen file, and the upload
 * callback writes the returned url into the remembered slot. Submitting sends each slot's
 * titleFlag-to-imgUrl pair as a draft or a final save, and mIsShowSaveDlg decides whether leaving
 * first offers to save a draft.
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
 * @description:    装修公司上传照片
 * @fileName:       UploadPhoto4Activity
 */
public class UploadPhoto4Activity extends BaseActivity {

    @Bind(R.id.gvPhotos)
    GridView mGvPhotos;
    @Bind(R.id.btnSaveInformation)
    Button mBtnSaveInformation;
    @Bind(R.id.btnSaveDraft)
    Button mBtnSaveDraft;

    PhotoDialog mPhotoDialog;       //照相对话框

    /**
     * Each entry's imgUrl starts as the server value or empty, is overwritten by a successful
     * upload, and is sent as-is on submit.
     */
    ArrayList<UploadImgInfo> mList = new ArrayList<>(); //上传图片内容目录
    CommonAdapter mCommonAdapter;

    private ImageView mIvCurrClick; //当前点击图片
    /**
     * Stays -1 until an image is tapped; uploadImage's callback uses it as the index into mList.
     */
    private int mCurrClickPos = -1;

    /**
     * True until a draft save succeeds; after that, back navigation leaves without asking.
     */
    private boolean mIsShowSaveDlg = true;  //是否显示保存草稿对话框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);

        initTitle();
        // The same extra is read again in submitInfo, so renId must stay in the launching intent.
        loadDecorationInfo(getIntent().getStringExtra("renId"));
    }

    public void initTitle(){
        setTitleStr("上传装修公司图纸");
    }

    /**
     * A null response or null data hides the submit area and leaves the grid without an adapter.
     */
    public void initData(DecorationDetailDataClass dc){
        if(dc!=null&&dc.data!=null){
            // The tag, not the text, is what submitCompanyImage checks to choose between moving on
            // and showing the success dialog.
            if("1".equals(dc.data.isNext)){
                mBtnSaveInformation.setText("下一步");
                mBtnSaveInformation.setTag("GO2NEXT");
            }
            // Cleared first so a repeated call rebuilds the slots instead of appending duplicates.
            mList.clear();
            // The slot is shown unless auditStatus is "6" and img10State is not -1. For example,
            // "6" with state -1 shows it, "6" with state 0 hides it, and any other status shows
            // it.
            if(!"6".equals(dc.data.auditStatus)||("6".equals(dc.data.auditStatus)&&dc.data.img10State==-1)){
                UploadImgInfo imgInfo = new UploadImgInfo("","","",-1);
                imgInfo.title = "装修公司营业执照";
                imgInfo.titleFlag = "img10";
                // An empty url makes a final save stop at this slot with a "please upload" toast.
                imgInfo.imgUrl = !TextUtils.isEmpty(dc.data.img10)?dc.data.img10:"";
                imgInfo.exampleId = R.drawable.ic_decoration_10;
                // A stored url equal to "ok" drops the slot from the list entirely.
                if(!"ok".equals(imgInfo.imgUrl)){
                    mList.add(imgInfo);
                }
            }

            // Same rule as img10, using img11State.
            if(!"6".equals(dc.data.auditStatus)||("6".equals(dc.data.auditStatus)&&dc.data.img11State==-1)){
                UploadImgInfo imgInfo = new UploadImgInfo("","","",-1);
                imgInfo.title = "装修公司资质证书";
                imgInfo.titleFlag = "img11";
                imgInfo.imgUrl = !TextUtils.isEmpty(dc.data.img11)?dc.data.img11:"";
                imgInfo.exampleId = R.drawable.ic_decoration_11;
                if(!"ok".equals(imgInfo.imgUrl)){
                    mList.add(imgInfo);
                }
            }

            // The adapter reads mList directly, so slot order here is grid order and matches
            // mCurrClickPos.
            mCommonAdapter=new CommonAdapter(this,mList, R.layout.item_photo_upload, ViewHolderClass.ViewHolderUploadImg.class,HandleCallBackUploadImg);
            mGvPhotos.setAdapter(mCommonAdapter);

        }else {
            findViewById(R.id.llUploadImageSubmit).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        dealBackPressed();
    }

    /**
     * Cancelling the dialog leaves without saving; confirming calls submitInfo(1), whose callback
     * leaves only after the draft is saved.
     */
    private void dealBackPressed(){
        if(!mIsShowSaveDlg){
            DecorationManageActivity.gotoDecorationManageList(mContext);
        }else {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setDlgTitle("提示");
            dialog.setButtonText("取消", "确定");
            dialog.setMessage("您还未保存当前填写信息记录，需要保存当前记录至草稿吗？");
            dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {

                @Override
                public void ondismiss() {
                    DecorationManageActivity.gotoDecorationManageList(mContext);
                }

                @Override
                public void onConfirm(String response) {
                    submitInfo(1);
                }
            });
            dialog.show();
        }
    }

    /**
     * Type codes: 2 is a validated final save, 0 is a draft that stays on screen, and 1 (from the
     * back dialog) is a draft that then returns to the list.
     */
    @OnClick({R.id.btnSaveInformation,R.id.tvTitle_left,R.id.btnSaveDraft})
    void onclick(View v){
        switch (v.getId()){
            case R.id.btnSaveInformation:
                submitInfo(2);
                break;
            case R.id.btnSaveDraft:
                submitInfo(0);
                break;
            case R.id.tvTitle_left:
                dealBackPressed();
                break;
        }
    }

    private void submitInfo(int type){
        // Only a final save checks slots, and it reports the first empty one and sends nothing.
        if(type==2){
            for(int i=0;i<mList.size();i++){
                if(TextUtils.isEmpty(mList.get(i).imgUrl)){
                    this.showToast("请上传"+mList.get(i).title);
                    return;
                }
            }
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("renId",getIntent().getStringExtra("renId"));
        // Types 0 and 1 send isDraft "true"; type 2 sends "false".
        map.put("isDraft",type<=1?"true":"false");
        // Only slots present in mList are sent, so a slot hidden by initData adds no key.
        for(int i=0;i<mList.size();i++){
            map.put(mList.get(i).titleFlag,mList.get(i).imgUrl);
        }
        submitCompanyImage(map,type);
    }

    /**
     * Runs for each grid cell and wires its title, any stored image and its tap handler.
     */
    CommonAdapter.HandleCallBack HandleCallBackUploadImg=new CommonAdapter.HandleCallBack(){
        @Override
        public void handle(final int position, View convertView, ViewGroup parent, Object holder, List list) {
            final ViewHolderClass.ViewHolderUploadImg viewHolder=(ViewHolderClass.ViewHolderUploadImg)holder;
            final UploadImgInfo item= (UploadImgInfo) list.get(position);
            ViewUtil.setViewHtml(viewHolder.tvPhotoTitle,item.title);
            // Stored urls are relative and are prefixed with the picture base url. An empty url
            // leaves the layout's own image in place.
            if(!TextUtils.isEmpty(item.imgUrl)){
                ImageLoaderUtils.downloadImage(mContext,CommonData.getPicUrl()+item.imgUrl, viewHolder.ivImageSrc, R.drawable.ic_loading);
            }
            viewHolder.ivImageSrc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position and view are captured per tap, so the upload result goes to the
                    // most recently tapped slot.
                    mCurrClickPos = position;
                    mIvCurrClick = (ImageView)v;
                    // Every capture targets the same temp.jpg under the base file path, so each
                    // new photo overwrites the last.
                    showCameraPhotoPickDialog(ImageLoaderUtils.getBaseFilePath()+"temp.jpg",item.exampleId,item.title);
                }
            });
        }
    };

    /**
     * One dialog is created lazily and reused. It is dismissed if open, then loaded with this
     * slot's capture path, example image and bracketed title before being shown again.
     */
    private void showCameraPhotoPickDialog(String filepath,int resId,String text){
        if(mPhotoDialog==null){
            mPhotoDialog = new PhotoDialog(mContext, "cameraPick");
        }
        if(mPhotoDialog.isShowing()){
            mPhotoDialog.dismiss();
        }
        mPhotoDialog.setCaptureFile(filepath);
        mPhotoDialog.setReminderImage(resId);
        mPhotoDialog.setReminderText("【" + text + "】");
        CommonUtil.showAnimatDialog(mPhotoDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two request codes below are handled; PHOTO_GALLERY carries a gallery Uri,
        // PHOTO_CAMERA means the camera wrote to the dialog's capture file.
        if (resultCode==RESULT_OK) {
            switch (requestCode) {
                case CommonData.PHOTO_GALLERY:
                    uploadImgFromGallery(data);
                    break;
                case CommonData.PHOTO_CAMERA:
                    // mPhotoDialog is null if the activity was recreated while the camera ran.
                    if (null != mPhotoDialog) {
                        uploadImage(mPhotoDialog.getCaptureFilePath());
                    }
                    break;
            }
        }
    }

    /**
     * 图库调用
     * @param data
     */
    private void uploadImgFromGallery(Intent data){
        Cursor cursor = null;
        try {
            // The DATA column of the returned Uri gives a filesystem path. Without a cursor, the
            // Uri's own path is used instead.
            Uri picUri = data.getData();
            String fileName = null;
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(picUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                fileName = cursor.getString(column_index);
            } else {
                fileName = picUri.getPath();
            }
            // The path's bytes are re-read as UTF-8 before being handed to the upload.
            fileName = EncodingUtils.getString(fileName.getBytes(), "utf-8");
            // The cursor is closed here when present.
            if (cursor != null) {
                cursor.close();
            }
            uploadImage(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    private void loadDecorationInfo(final String renId) {
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "/app/ren/renDetail";
        requestObject.type = "url_type_decoration";
        requestObject.map.put("renId",renId);
        getRequest(requestObject, DecorationDetailDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String method) {
                // initData runs whatever handleResponse reports, so a null response goes down
                // initData's hidden-submit path.
                dismissProgressDialog();
                CommonUtil.handleResponse(mContext, isSuccess, responseObj);
                initData((DecorationDetailDataClass) responseObj);
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImage(final String path) {
        showProgressDialog("图片上传中...");
        RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
        request.method = "/app/ren/imgUpload";
        request.type = "url_type_decoration";
        uploadFile(request, path, UploadImgDataClass.class, new OkHttpUtil.RequestGsonCallback() {
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String method) {
                UploadImgDataClass response = (UploadImgDataClass) responseObj;
                if(isSuccess) {
                    // The server's url replaces the slot's value that submitInfo will send.
                    mList.get(mCurrClickPos).imgUrl = response.data.url;
                    // The clicked view shows the compressed local file rather than downloading the
                    // uploaded image.
                    ImageLoaderUtils.downloadImage(mContext, new File(ImageUtils.compressFile(path)), mIvCurrClick);
                    showToast(response.respMsg);
                }else {
                    showToast("网络开小差了");
                }
                // The progress dialog is dismissed on both branches.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 提交公司图纸信息
     */
    private void submitCompanyImage(HashMap<String,Object> map,final int type){
        showProgressDialog("加载中...");
        RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
        requestObject.method = "/app/ren/uploadCompanyImg";
        requestObject.type = "url_type_decoration";
        requestObject.map.putAll(map);
        getRequest(requestObject, AddRoomDataClass.class, new OkHttpUtil.RequestGsonCallback(){
            @Override
            public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String method) {
                dismissProgressDialog();
                // Nothing after this runs unless handleResponse reports the response as usable.
                boolean isContinue = CommonUtil.handleResponse(mContext, isSuccess, responseObj);
                if(isContinue){
                    AddRoomDataClass dc = (AddRoomDataClass)responseObj;
                    // Any draft save clears mIsShowSaveDlg. Type 1 then returns to the list, and
                    // type 0 stays on this screen.
                    if(type<=1){//草稿
                        showToast("草稿保存成功");
                        mIsShowSaveDlg = false;
                        if(type==1){
                            DecorationManageActivity.gotoDecorationManageList(mContext);
                        }
                        return;
                    }
                    // For a final save, a tagged button moves to the next step with the status and
                    // renId the server returned; otherwise the shared success dialog is shown.
                    if("GO2NEXT".equals(mBtnSaveInformation.getTag())){
                        DecorationManageActivity.gotoDecorationActivity(mContext,dc.data.status,dc.data.renId);
                    }else {
                        DecorationManageActivity.showSaveSuccessDlg(mContext);
                    }
                }
            }
        });
    }
}
