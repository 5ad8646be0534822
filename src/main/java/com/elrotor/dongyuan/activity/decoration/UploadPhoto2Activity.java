/*
 * Lets the user attach photos to a renovation record, one tile per image slot, and then submit the
 * slot URLs as a draft or as final. The record is loaded by the "renId" intent extra. initData
 * turns the response into mList, which feeds the grid adapter. A tile click records mCurrClickPos
 * and mIvCurrClick and opens the picker dialog. onActivityResult then uploads the photo and writes
 * the returned URL into that slot, and submitInfo reads every slot's URL. A "GO2NEXT" tag on the
 * save button switches to next-step mode, which shows only the required slot and submits toward
 * the next screen.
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

public class UploadPhoto2Activity extends BaseActivity {

	@Bind(R.id.btnSaveDraft) Button mBtnSaveDraft;
	@Bind(R.id.btnSaveInformation) Button mBtnSaveInformation;
	@Bind(R.id.gvPhotos) GridView mGvPhotos;

	/**
	 * Shared slot list. Each entry's titleFlag becomes the request key for its imgUrl when
	 * submitting.
	 */
	ArrayList<UploadImgInfo> mList = new ArrayList<UploadImgInfo>();
	CommonAdapter mCommonAdapter;
	private ImageView mIvCurrClick; //当前点击
	/**
	 * Stays -1 until a tile is clicked, and onActivityResult ignores results while it is negative.
	 */
	private int mCurrClickPos = -1; //点击图片索引
	/**
	 * Number of the next empty "other" slot. initData and uploadImage stop adding such slots past
	 * 6.
	 */
	private int mOtherImgIndexStart = 1; //其它图片默认的起始序号
	/**
	 * Cleared once a draft saves, so back then goes straight to the list without asking.
	 */
	private boolean mIsShowSaveDlg = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_photo);
		initTitle();
		String renId = getIntent().getStringExtra("renId");
		loadDecorationInfo(renId);
	}

	public void initTitle() {
		setTitleStr("上传洋房图纸");
	}

	public void initData(DecorationDetailDataClass dc) {
		// With no record data, the submit bar is hidden and the grid gets no adapter.
		if (dc == null || dc.data == null) {
	    	findViewById(R.id.llUploadImageSubmit).setVisibility(View.GONE);
			return;
		}

		// isNext "1" relabels the button and tags it "GO2NEXT". That tag later hides the
		// other-image slots and routes the final submit to the next step.
		if ("1".equals(dc.data.isNext)) {
			mBtnSaveInformation.setText("下一步");
			mBtnSaveInformation.setTag("GO2NEXT");
		}

		mList.clear();
		UploadImgInfo imgInfo = new UploadImgInfo("", "", "", -1);
		final String img5 = "img5";
		imgInfo.title = "私家花园装修设计图";
		imgInfo.titleFlag = img5;
		imgInfo.imgUrl = !TextUtils.isEmpty(dc.data.img5) ? dc.data.img5 : "";
		imgInfo.exampleId = R.drawable.ic_decoration_5;//例图
		// A stored URL of exactly "ok" leaves the img5 slot out of the list.
		if (!"ok".equals(imgInfo.imgUrl)) {
			mList.add(imgInfo);
		}

		if (!"GO2NEXT".equals(mBtnSaveInformation.getTag())) {//下一步则不用显示其它图片数据
			//显示其它图片
			if (dc != null && dc.data != null && dc.data.otherImgList != null) {
				// Each existing other image becomes a slot, and then one empty slot numbered after
				// them is appended. For example, 2 existing give start 3 and an empty "other3"
				// slot. With 6 existing, start becomes 7 and no empty slot is added.
				for (int i=0; i<dc.data.otherImgList.size(); i++) {
					DecorationDetailDataClass.DecorationFailImage item = dc.data.otherImgList.get(i);
					UploadImgInfo imgOther = new UploadImgInfo(item.imgName, item.imgCode, item.url, R.drawable.ic_decoration_other);
					mList.add(imgOther);
				}

				mOtherImgIndexStart = dc.data.otherImgList.size() + 1;
				if (mOtherImgIndexStart <= 6) {
					mList.add(new UploadImgInfo("其它图片" + mOtherImgIndexStart, "other" + mOtherImgIndexStart, "", R.drawable.ic_decoration_other));
				}
			}
		}

		// The adapter is rebuilt on every call over the same mList.
		mCommonAdapter = new CommonAdapter(UploadPhoto2Activity.this, mList, R.layout.item_photo_upload, ViewHolderClass.ViewHolderUploadImg.class, HandleCallBackUploadImg);
		mGvPhotos.setAdapter(mCommonAdapter);
	}

	CommonAdapter.HandleCallBack HandleCallBackUploadImg = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(final int position, View convertView, ViewGroup parent, Object holder, final List list) {
			ViewHolderClass.ViewHolderUploadImg h = (ViewHolderClass.ViewHolderUploadImg) holder;
			final UploadImgInfo item = (UploadImgInfo) list.get(position);
			ViewUtil.setViewHtml(h.tvPhotoTitle, item.title);
			h.ivImageSrc.setImageResource(R.drawable.ic_upload_image);
			if (!TextUtils.isEmpty(item.imgUrl)) {
				ImageLoaderUtils.downloadImage(mContext, CommonData.getPicUrl() + item.imgUrl, h.ivImageSrc, R.drawable.ic_loading);
			}
			h.ivImageSrc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// These two fields tell the later upload which slot and view to update.
					mCurrClickPos = position;
					mIvCurrClick = (ImageView) v;
					// Camera captures all go to the same temp.jpg under the base path, so each
					// capture overwrites the last.
					showCameraPhotoPickDialog(ImageLoaderUtils.getBaseFilePath() + "temp.jpg", item.exampleId, item.title);
				}
			});
		}
	};

	@Override
	public void onBackPressed() {
		dealBackPressed();
	}

	/**
	 * Confirming saves a draft with type 1, which returns to the list only if the save succeeds.
	 * Dismissing leaves without saving.
	 */
	private void dealBackPressed() {
		if(!mIsShowSaveDlg) {
            DecorationManageActivity.gotoDecorationManageList(mContext);
            return ;
        }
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
		}
	}

	//提交信息 2下一步 0保存草稿 1保存草稿并返回列表
	private void submitInfo(int type) {
		// Type 2 requires every slot whose titleFlag starts with "img" to have a URL. The first
		// empty one shows a toast and aborts. Other slots are optional.
		if (type == 2) {
			for (int i=0; i<mList.size(); i++) {
				if (TextUtils.isEmpty(mList.get(i).imgUrl) && mList.get(i).titleFlag.startsWith("img")) {
					showToast("请上传" + mList.get(i).title);
					return;
				}
			}
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("renId", getIntent().getStringExtra("renId"));
		// Types 0 and 1 are sent as drafts.
		map.put("isDraft", type<=1 ? "true" : "false");
		// Only slots with a URL are sent, e.g. {renId, isDraft:"false", img5:url, other1:url}.
		for (int i=0; i<mList.size(); i++) {
			if (!TextUtils.isEmpty(mList.get(i).imgUrl)) {
				map.put(mList.get(i).titleFlag, mList.get(i).imgUrl);
			}
		}
		submitGoodHouseImage(map, type);
	}

	PhotoDialog mPhotoDialog;
	private void showCameraPhotoPickDialog(String filepath, int resId, String text) {
		// The dialog is created once and reused. onActivityResult needs it non-null to read the
		// capture path.
		if (mPhotoDialog == null) {
			mPhotoDialog = new PhotoDialog(mContext, "cameraPick");
		}
		if (mPhotoDialog.isShowing()) {
			mPhotoDialog.dismiss();
		}
		mPhotoDialog.setCaptureFile(filepath);
		mPhotoDialog.setReminderImage(resId);
		mPhotoDialog.setReminderText("【" + text + "】");
		CommonUtil.showAnimatDialog(mPhotoDialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, results before any tile click, and results with no dialog are
		// ignored.
		if (resultCode != RESULT_OK || mCurrClickPos < 0 || mPhotoDialog == null) {
			return;
		}
		switch (requestCode) {
			case CommonData.PHOTO_CAMERA: //拍照
	    		// The camera result's file path comes from the dialog, not from the returned
	    		// intent.
	    		String filePath = mPhotoDialog.getCaptureFilePath();
				uploadImage(filePath);
				break;
			case CommonData.PHOTO_GALLERY: //相册
				uploadImgFromGallery(data);
				break;
		}
		return;
	}

	//这是从相册选出的数据
	private void uploadImgFromGallery(Intent data) {
        String sdPath = null;
        Cursor cursor = null;
        try {
        	Uri picUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Resolves the gallery URI to a file path through the media DATA column. Without a
            // cursor, it falls back to the URI's own path.
            cursor = getContentResolver().query(picUri, proj, null, null, null);
            int column_index;
            if (cursor != null) {
	            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            cursor.moveToFirst();
	            sdPath = cursor.getString(column_index);
            } else {
            	sdPath = picUri.getPath();
            }
	        // Re-reads the path's default-charset bytes as UTF-8.
	        sdPath = EncodingUtils.getString(sdPath.getBytes(), "utf-8");
	        // The cursor is closed here when present.
	        if (cursor != null) {
	           cursor.close();
	        }
	        uploadImage(sdPath);
        } catch (Exception e) {
        	e.printStackTrace();
        	if (cursor != null) {
        		cursor.close();
        	}
        }
	}

	private void loadDecorationInfo(String renId) {
		showProgressDialog("加载中...");
		RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
		requestObject.method = "/app/ren/renDetail";//装修详情
		requestObject.type = "url_type_decoration";
		requestObject.map.put("renId", renId);
		getRequest(requestObject, DecorationDetailDataClass.class, new OkHttpUtil.RequestGsonCallback() {
			@Override
			public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String method) {
				dismissProgressDialog();
				CommonUtil.handleResponse(mContext, isSuccess, responseObj);
				initData((DecorationDetailDataClass) responseObj);
			}
		});
	}

	//上传图片
	private void uploadImage(final String path) {
		showProgressDialog("图片上传中...");
		RequestBuilder.RequestObject request = new RequestBuilder.RequestObject();
		request.method = "/app/ren/imgUpload";
		request.type = "url_type_decoration";
		uploadFile(request, path, UploadImgDataClass.class, new OkHttpUtil.RequestGsonCallback() {
			@Override
			public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String method) {
				UploadImgDataClass response = (UploadImgDataClass) responseObj;
				if (isSuccess) {
					// The URL goes into the slot chosen at click time. The tile then shows the
					// compressed local file rather than downloading the upload back.
					mList.get(mCurrClickPos).imgUrl = response.data.url;
					ImageLoaderUtils.downloadImage(mContext, new File(ImageUtils.compressFile(path)), mIvCurrClick);
					showToast(response.respMsg);

	                if (!"GO2NEXT".equals(mBtnSaveInformation.getTag())) {
	                	//如果是其它图片 显示默认+1,显示下一个可上传图片【假如1上传了则显示2，如果6上传了则不显示任何提示字样】
		    			if (mCurrClickPos == mList.size()-1) { //最后一个
		    				if (mOtherImgIndexStart < 6) {
		    					mOtherImgIndexStart++;
		        				mList.add(new UploadImgInfo("其它图片" + mOtherImgIndexStart, "other" + mOtherImgIndexStart, "", -1));
		        				mCommonAdapter.notifyDataSetChanged();
		    				}
		    			}
	                }
				} else {
					// On failure only a toast is shown, and the slot keeps its previous URL.
					showToast("网络开小差了");
				}
				dismissProgressDialog();
			}
		});
	}

	//提交图纸 isDraft 是否草稿
	private void submitGoodHouseImage(HashMap<String, Object> map, final int type) {
		showProgressDialog("加载中...");
		RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
		requestObject.method = "/app/ren/uploadVallaImg";//上传图纸
		requestObject.type = "url_type_decoration";
		requestObject.map.putAll(map);
		getRequest(requestObject, AddRoomDataClass.class, new OkHttpUtil.RequestGsonCallback() {
			@Override
			public <T> void JsonResponse(Boolean isSuccess, T responseObj, IOException ioException, String method) {
				dismissProgressDialog();
				boolean isContinue = CommonUtil.handleResponse(mContext, isSuccess, responseObj);
				if (isContinue) {
					AddRoomDataClass dc = (AddRoomDataClass) responseObj;
					// Draft saves turn off the back prompt. Type 1 also returns to the list.
					if (type <= 1) {
						showToast("草稿保存成功");
						mIsShowSaveDlg = false;
						if (type == 1) {
							DecorationManageActivity.gotoDecorationManageList(mContext);
						}
					} else {
						// In next-step mode the response's status and renId are passed on.
						// Otherwise a success dialog is shown.
						if ("GO2NEXT".equals(mBtnSaveInformation.getTag())) {//如果是下一步才需要携带status值和传递值renId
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
