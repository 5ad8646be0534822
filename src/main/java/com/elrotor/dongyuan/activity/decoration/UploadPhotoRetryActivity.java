/*
 * Lets the user re-upload the images that failed review for the record given by the "renId" intent
 * extra. onCreate fills the code-to-drawable map and the photo dialog, then loads the record; its
 * response builds mList from failed slots, existing other images and at most one empty other slot,
 * and binds the grid. Tapping a cell remembers its position and ImageView and opens the picker
 * dialog. A camera or gallery result is uploaded, and the returned url is stored on that
 * remembered entry. Submitting sends every filled url as a draft or as final, and the type decides
 * where the user goes next.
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
* 上传审核失败图纸
 */
public class UploadPhotoRetryActivity extends BaseActivity {
	
	@Bind(R.id.btnSaveDraft) Button mBtnSaveDraft;
	@Bind(R.id.btnSaveInformation) Button mBtnSaveInformation;
	@Bind(R.id.gvPhotos) GridView mGvPhotos;
	
	/**
	 * One entry per grid cell in display order, so adapter positions and mCurrClickPos index this
	 * list directly.
	 */
	ArrayList<UploadImgInfo> mList = new ArrayList<UploadImgInfo>();
	CommonAdapter mCommonAdapter;
	PhotoDialog mPhotoDialog;
	/**
	 * Maps a failed image code such as "img3" to the example drawable shown in the picker dialog;
	 * it is filled in initTitle before the load starts, so initData can look codes up.
	 */
	HashMap<String,Integer> mResMap = new HashMap<String,Integer>();
	
	private ImageView mIvCurrClick;
	/**
	 * Set by a cell tap before any picture result arrives; uploadImage writes the returned url
	 * into mList at this index.
	 */
	private int mCurrClickPos = -1;
	/**
	 * Number of the next "other" slot: with two existing other images it becomes 3, giving the
	 * slot "other3".
	 */
	private int mOtherImgIndexStart = 1;
	/**
	 * Stays true until a draft save succeeds; after that, going back leaves without asking.
	 */
	private boolean mIsShowSaveDlg = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_upload_photo);
	    initTitle();
	    
	    // The request is asynchronous, so the list and adapter only exist once its callback has
	    // run initData.
	    loadDecorationInfo(getIntent().getStringExtra("renId"));
	}
	public void initTitle(){
		setTitleStr("上传审核失败图纸");
		mResMap.put("img1", R.drawable.ic_decoration_1);
		mResMap.put("img2", R.drawable.ic_decoration_2);
		mResMap.put("img3", R.drawable.ic_decoration_3);
		mResMap.put("img4", R.drawable.ic_decoration_4);
		mResMap.put("img5", R.drawable.ic_decoration_5);
		mResMap.put("img6", R.drawable.ic_decoration_6);
		mResMap.put("img7", R.drawable.ic_decoration_7);
		mResMap.put("img8", R.drawable.ic_decoration_8);
		mResMap.put("img9", R.drawable.ic_decoration_9);
		mResMap.put("img10", R.drawable.ic_decoration_10);
		mResMap.put("img11", R.drawable.ic_decoration_11);
		
		// The dialog is created once and reused for every cell, being reconfigured on each tap.
		if(mPhotoDialog == null){
			mPhotoDialog = new PhotoDialog(mContext,"cameraPick");
		}
	}
	
	public void initData(DecorationDetailDataClass dc){
		mList.clear();
		// With no failed images the submit area is hidden, but existing other images are still
		// listed below.
		if(dc!=null&&dc.data!=null&&dc.data.imgFailList!=null&&dc.data.imgFailList.size()>0){
			for (int i = 0; i < dc.data.imgFailList.size(); i++) {
				DecorationDetailDataClass.DecorationFailImage item = dc.data.imgFailList.get(i);
				UploadImgInfo imgInfo = new UploadImgInfo(item.imgName,item.imgCode,item.url,mResMap.get(item.imgCode)); 
				mList.add(imgInfo);
			}
		}else{
			findViewById(R.id.llUploadImageSubmit).setVisibility(View.GONE);
		}

		//其它图片
		if(dc!=null&&dc.data!=null&&dc.data.otherImgList!=null){
			for (int i = 0; i < dc.data.otherImgList.size(); i++) {
				DecorationDetailDataClass.DecorationFailImage item = dc.data.otherImgList.get(i);
				UploadImgInfo imgOther = new UploadImgInfo(item.imgName,item.imgCode,item.url,R.drawable.ic_decoration_other); 
				mList.add(imgOther);
			}
			
			// Example: two other images give 3, which is at most 6, so an empty slot "其它图片3" is
			// appended; six existing images give 7 and no empty slot.
			mOtherImgIndexStart = dc.data.otherImgList.size() + 1;
			if(mOtherImgIndexStart<=6){
				mList.add(new UploadImgInfo("其它图片"+mOtherImgIndexStart,"other"+mOtherImgIndexStart,"",R.drawable.ic_decoration_other)); 
			}
			
		}
		// A new adapter is built on each call over the same mList instance.
		mCommonAdapter = new CommonAdapter(this, mList, R.layout.item_photo_upload,ViewHolderClass.ViewHolderUploadImg.class, HandleCallBackUploadImg);
		mGvPhotos.setAdapter(mCommonAdapter);
	}
	
	//返回操作
	private void dealBackPressed() {
		// Once a draft has been saved the user leaves directly; otherwise they are asked whether
		// to save first.
		if(!mIsShowSaveDlg){
			DecorationManageActivity.gotoDecorationManageList(mContext);
		}else{
			final ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.setDlgTitle("提示");
			dialog.setButtonText("取消", "确定");
			dialog.setMessage("您还未保存当前填写信息记录，需要保存当前记录至草稿吗？");
			dialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
				@Override
				public void ondismiss() {
					// Cancelling goes to the list without saving anything.
					DecorationManageActivity.gotoDecorationManageList(mContext);
				}
				@Override
				public void onConfirm(String result) {
					// Type 1 saves a draft and, on success, goes to the list.
					submitInfo(1);
				}
			});
			dialog.show();
		}
	}
	@Override
	 public void onBackPressed() {
	  dealBackPressed();
	 }
	
	@OnClick({R.id.tvTitle_left,R.id.btnSaveDraft,R.id.btnSaveInformation})
	void onclick(View v){
		switch (v.getId()) {
		case R.id.tvTitle_left:
			dealBackPressed();
			break;
		case R.id.btnSaveDraft:
			//参数设为0时保存草稿并留在当前页
			submitInfo(0);
			break;
		case R.id.btnSaveInformation:
			// Type 2 is the final submission, the only type that checks required images.
			submitInfo(2);
			break;
		default:
			break;
		}
	}
	
	//提交资料
	private void submitInfo(int type){
		
		// Entries whose flag starts with "img" are the failed images and must each have a url;
		// "other" slots are optional. The first missing one is named in the toast and nothing is
		// sent.
		if(type==2){
			for (int i = 0; i < mList.size(); i++) {
				if(TextUtils.isEmpty(mList.get(i).imgUrl)&&mList.get(i).titleFlag.startsWith("img")){
					showToast("请上传"+mList.get(i).title);
					return;
				}
			}
		}
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("renId", getIntent().getStringExtra("renId"));
		// Types 0 and 1 send "true", type 2 sends "false".
		map.put("isDraft", type<=1?"true":"false");
		for (int i = 0; i < mList.size(); i++) {
			// Only filled entries are sent, keyed by their flag such as "img3" or "other2".
			if(!TextUtils.isEmpty(mList.get(i).imgUrl)){
				map.put(mList.get(i).titleFlag, mList.get(i).imgUrl);
			}
		}
		submitCompanyImage(map,type);
	}
	
	CommonAdapter.HandleCallBack HandleCallBackUploadImg = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(final int position, View convertView, ViewGroup parent, Object holder, List list) {
			ViewHolderClass.ViewHolderUploadImg h  = (ViewHolderClass.ViewHolderUploadImg) holder;
			final UploadImgInfo item = (UploadImgInfo) list.get(position);
			
			ViewUtil.setViewHtml(h.tvPhotoTitle,item.title);
			
			// The placeholder is set first because a recycled cell may still show the previous
			// entry's image.
			h.ivImageSrc.setImageResource(R.drawable.ic_upload_image);
			if(!TextUtils.isEmpty(item.imgUrl)){
				// Stored urls are relative and get the picture base url prepended for display.
				ImageLoaderUtils.downloadImage(mContext,CommonData.getPicUrl()+item.imgUrl,h.ivImageSrc,R.drawable.ic_loading);
			}
			
			h.ivImageSrc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position and view are kept for the upload callback, which has no other way
					// to know which cell the picture belongs to.
					mCurrClickPos = position;
					mIvCurrClick = (ImageView) v;
					// Every camera shot goes to the same temp.jpg, overwriting the last one.
					showCameraPhotoPickDialog(ImageLoaderUtils.getBaseFilePath()+"temp.jpg",item.exampleId,item.title);
				}
			});
			
		}
	};
	
	//拍照选图对话框
	private void showCameraPhotoPickDialog(String filepath,int resId,String text) {
		// A showing dialog is dismissed before it is reconfigured and shown again.
		if(mPhotoDialog.isShowing()){
			mPhotoDialog.dismiss();
		}
		mPhotoDialog.setCaptureFile(filepath);
		mPhotoDialog.setReminderImage(resId);
		mPhotoDialog.setReminderText("【"+text+"】");
		CommonUtil.showAnimatDialog(mPhotoDialog);
	}
	
	//从相册选取图片结果
	private void uploadImgFromGallery( Intent data ){
		Uri picUri = null;
		String sdPath = null;
		int column_index = -1;
		Cursor cursor = null;
		try{
			picUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// The media DATA column gives the file path behind a content uri; if the query returns
			// no cursor, the uri's own path is used.
			cursor = getContentResolver().query(picUri, proj, null, null, null);
			if (cursor != null) {
				column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				sdPath = cursor.getString(column_index);
			} else {
				sdPath = picUri.getPath();
			}
			// Re-decodes the path's default-charset bytes as UTF-8 before uploading.
			sdPath = EncodingUtils.getString(sdPath.getBytes(), "utf-8");
			if (cursor != null) {
				cursor.close();
			}
			uploadImage(sdPath);
		}catch(Exception e){
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picker results are ignored.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case CommonData.PHOTO_CAMERA:
				// mPhotoDialog is null if the activity was recreated while the camera ran.
				if (null != mPhotoDialog) {
					uploadImage(mPhotoDialog.getCaptureFilePath());
				}
				break;
			case CommonData.PHOTO_GALLERY:
				uploadImgFromGallery(data);
				break;
			default:
				break;
		}
	}
	
	//加载图纸详情
	private void loadDecorationInfo(String renId){
		showProgressDialog("加载中...");
		RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
		requestObject.method = "/app/ren/renDetail";
		requestObject.type = "url_type_decoration";
		requestObject.map.put("renId",renId);
		getRequest(requestObject, DecorationDetailDataClass.class, new OkHttpUtil.RequestGsonCallback(){
			@Override
			public <T> void JsonResponse(Boolean isSuccess,  T responseObj, IOException exception,String xmlResp) {
				dismissProgressDialog();
				// initData runs whatever the outcome; a null response leaves the grid empty and
				// hides the submit area.
				CommonUtil.handleResponse(mContext, isSuccess, responseObj);
				initData((DecorationDetailDataClass)responseObj);
			}
		});
	}
	private void uploadImage(final String path){
		showProgressDialog("图片上传中...");
		RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
		request.method = "/app/ren/imgUpload";
		request.type = "url_type_decoration";
		uploadFile(request, path, UploadImgDataClass.class,new OkHttpUtil.RequestGsonCallback() {
			@Override
			public <T> void JsonResponse(Boolean isSuccess,  T responseObj, IOException exception,String xmlResp) {
				UploadImgDataClass response = (UploadImgDataClass) responseObj;
				if(isSuccess){
					// The server url is stored for submission, while the cell preview comes from a
					// compressed copy of the local file.
					mList.get(mCurrClickPos).imgUrl = response.data.url;
					ImageLoaderUtils.downloadImage(mContext,new File( ImageUtils.compressFile(path)), mIvCurrClick);
					showToast(response.respMsg);
					// Uploading into the last cell while fewer than six other slots exist appends
					// the next empty slot: a counter of 3 becomes 4 and adds "other4".
					if(mCurrClickPos==mList.size()-1 && mOtherImgIndexStart<6){
						mOtherImgIndexStart++;
						mList.add(new UploadImgInfo("其它图片"+mOtherImgIndexStart,"other"+mOtherImgIndexStart,"",-1)); 
						mCommonAdapter.notifyDataSetChanged();
					}
				}else{
					showToast("网络开小差了");
				}
				// The progress dialog is dismissed after both the success and failure branches.
				dismissProgressDialog();
			}
		});
	}
	
	//提交装修信息
	private void submitCompanyImage(HashMap<String, Object> map,final int type) {
		showProgressDialog("加载中...");
		RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
		requestObject.method = "/app/ren/uploadSecondFailImg";
		requestObject.type = "url_type_decoration";
		requestObject.map.putAll(map);
		getRequest(requestObject, AddRoomDataClass.class, new OkHttpUtil.RequestGsonCallback(){
			@Override
			public <T> void JsonResponse(Boolean isSuccess,  T responseObj, IOException exception,String xmlResp) {
				dismissProgressDialog();
				// Only when handleResponse reports the response as usable does any of the
				// follow-up below run.
				boolean isContinue = CommonUtil.handleResponse(mContext, isSuccess, responseObj);
				if(isContinue){
					// Types 0 and 1 are drafts: both clear the save prompt, and only type 1 leaves
					// the page; type 2 shows the success dialog instead.
					if(type<=1){
						showToast("草稿保存成功");
						mIsShowSaveDlg = false;
						if(type==1){
							DecorationManageActivity.gotoDecorationManageList(mContext);
						}
					}else{
						DecorationManageActivity.showSaveSuccessDlg(mContext);
					}
				}
			}
		});
	}
}
