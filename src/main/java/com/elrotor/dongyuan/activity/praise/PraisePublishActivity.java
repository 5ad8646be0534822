/*
 * Lets the user write a praise or suggestion, choose a house and attach up to three pictures, then
 * submits it. Pictures arrive through onActivityResult from a PhotoWindow (gallery or camera), and
 * the house comes from HouseActivity the same way. updatePicData adds a path and updatePicView
 * rebuilds the thumbnail row from mImageList. On submit the text is required; with no pictures it
 * is posted at once, otherwise uploadBitmap uploads each picture and, after every upload callback
 * has returned, calls uploadData.
 */
package com.elrotor.dongyuan.activity.praise;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.HouseActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.view.PhotoWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布建议
 *
 */
public class PraisePublishActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the house picker; the photo window's results use its own codes.
	 */
	private static final int REQUEST_HOUSE_PROGRESS = 11;

	/**
	 * Counts returned upload callbacks, successful or not, and is compared with mImageList.size()
	 * to detect the last one.
	 */
	private int mUploadSize = 0;

	/**
	 * Server picture names joined with commas by the upload callbacks; the trailing comma is cut
	 * after the last callback.
	 */
	private String mImageNames = "";

	private TextView mTvHouse;

	private EditText mEdtContent;

	private LinearLayout mLlPic;

	private List<String> mImageList;

	/**
	 * Thumbnail bitmaps by path, kept so they can be recycled before the row is rebuilt.
	 */
	private HashMap<String, Bitmap> mBitmapMap;

	private String currentTimeMillis;

	private HouseInfo mHouseInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_praise_publish);
		mImageList = new ArrayList<String>();
		mBitmapMap = new HashMap<String, Bitmap>();
		// Default house; replaced when the house picker returns a result.
		mHouseInfo = HouseUtil.findHouseInfo(mContext);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle_title);
		mTvHouse = (TextView) findViewById(R.id.tvActPraisePublish_house);
		mEdtContent = (EditText) findViewById(R.id.edtActPraisePublish_content);
		mLlPic = (LinearLayout) findViewById(R.id.llActPraisePublish_pic);
		mLlPic.setVisibility(View.GONE);
		tvTitle.setText("发布表扬建议");
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		findViewById(R.id.rlActPraisePublish_house).setOnClickListener(this);
		findViewById(R.id.btnActPraisePublish_submit).setOnClickListener(this);

		mLlPic.removeAllViews();
		mLlPic.addView(createAddView());

		mTvHouse.setText(HouseUtil.findHouseName(mHouseInfo));
	}

	/**
	 * 创建添加图片按钮
	 */
	private View createAddView() {
		ImageView ivAdd = new ImageView(mContext);
		// Size is in pixels, 120 by 120.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(120, 120);
		ivAdd.setLayoutParams(lp);
		ivAdd.setScaleType(ImageView.ScaleType.FIT_XY);
		ivAdd.setImageResource(R.drawable.pic_add);
		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The soft keyboard is hidden before the popup is shown at the bottom of the
				// screen.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The timestamp is kept in a field so the camera result (REQUEST_CAMERA) saves its
				// file under the same name.
				currentTimeMillis = System.currentTimeMillis() + "";
				PhotoWindow window = new PhotoWindow(mContext, currentTimeMillis);
				window.showAtLocation((View) findViewById(R.id.llActPraisePublish_parent), Gravity.BOTTOM, 0, 0);
				window.backgroundAlpha(0.7f);
			}
		});
		return ivAdd;
	}

	/**
	 * 更新图片展示
	 */
	private void updatePicView() {
		mLlPic.removeAllViews();
		for (String path : mImageList) {
			if (!TextUtils.isEmpty(path)) {
				mLlPic.addView(createPicView(path));
			}
		}
		// The add button appears only while fewer than three paths are stored: two paths give two
		// thumbnails plus the add button, three give none.
		if (mImageList.size() < 3) {
			mLlPic.addView(createAddView());
		}
	}

	/**
	 * 创建图片展示View（带删除按钮）
	 */
	private View createPicView(final String path) {
		View view = View.inflate(mContext, R.layout.item_pic, null);
		ImageView ivPic = (ImageView) view.findViewById(R.id.ivItemPic_image);
		ImageView ivDelete = (ImageView) view.findViewById(R.id.ivItemPic_delete);
		// A fresh bitmap is decoded on each rebuild and stored by path so the next rebuild can
		// recycle it.
		Bitmap bitmap = ImageUtils.getSimplifyBitmap(path);
		mBitmapMap.put(path, bitmap);
		ivPic.setImageBitmap(bitmap);
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the row and recycles every thumbnail, then removes this path;
				// updatePicView decodes the remaining paths again.
				mLlPic.removeAllViews();
				for (String path : mImageList) {
					Bitmap b = mBitmapMap.get(path);
					b.recycle();
				}
				for (String path2 : mImageList) {
					if (path.equals(path2)) {
						// Breaking right after removal ends the loop before the list, now changed,
						// is iterated further.
						mImageList.remove(path2);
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
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PhotoWindow.REQUEST_GALLERY) {
				Uri uri = intent.getData();
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					// Column 1 of the first row of the returned content is taken as the image file
					// path.
					String imgPath = cursor.getString(1);
					cursor.close();
					updatePicData(imgPath);
				}
			} else if (requestCode == PhotoWindow.REQUEST_CAMERA) {
				// The camera returns a bitmap in the "data" extra, saved to a file named after the
				// timestamp set when the window opened.
				Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
				String imagePath = ImageUtils.bitmap2File(bitmap, currentTimeMillis + ".jpg");
				updatePicData(imagePath);
			} else if (requestCode == REQUEST_HOUSE_PROGRESS) {
				// The house picker returns its choice as a serialized HouseInfo under "houseInfo".
				mHouseInfo = (HouseInfo) intent.getSerializableExtra("houseInfo");
				mTvHouse.setText(HouseUtil.findHouseName(mHouseInfo));
			}
		}
	}

	/**
	 * 更新图片数据
	 */
	private void updatePicData(String imgPath) {
		// Old thumbnails are recycled first because updatePicView decodes every path again.
		mLlPic.removeAllViews();
		for (String path : mImageList) {
			Bitmap b = mBitmapMap.get(path);
			b.recycle();
		}
		mImageList.add(imgPath);
		updatePicView();
	}

	/**
	 * 上传提交数据
	 */
	private void uploadData(String content) {
		Map<String, String> strMap = new HashMap<String, String>();
		strMap.put("roomid", mHouseInfo.roomId);
		strMap.put("userId", CommonData.sUserId);
		strMap.put("content", content);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

			@Override
			public void execute(String httpResult) {
				dismissProgressDialog();
				try {
					JSONObject obj = new JSONObject(httpResult);
					// On respCode "0" a toast is shown and the screen closes; on any other code or
					// a parse error the progress dialog closes and the screen stays open with no
					// message.
					if ("0".equals(obj.optString("respCode"))) {
						showToast("发布成功");
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		NwConnect nwConnect = new NwConnect(mContext);
		nwConnect.asyncConnect(UrlManager.PRAISE_PUBLISH_UPLOAD, strMap, null, NwConnect.HttpMethod.POST, listener);
	}

	/**
	 * 逐张上传图片，全部返回后再提交内容
	 */
	private void uploadBitmap() {
		// With millis 1000 and user id "7", two pictures are named 71000.jpg and 71001.jpg.
		long millis = System.currentTimeMillis();
		for (String path : mImageList) {
			Map<String, String> fileMap = new HashMap<String, String>();
			Map<String, String> map = new HashMap<String, String>();
			// The server file name is user id plus current millis, one more for each later picture.
			map.put("saveFileFileName", CommonData.sUserId + millis++ + ".jpg");
			fileMap.put("saveFile", path);
			NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {

				@Override
				public void execute(String httpResult) {
					try {
						JSONObject obj = new JSONObject(httpResult);
						if ("0".equals(obj.optString("respCode"))) {
							String picName = obj.optString("data");
							mImageNames += picName + ",";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Failed uploads still count, so with three pictures the third returned
					// callback, whichever it is, triggers the submission.
					mUploadSize += 1;
					if (mUploadSize == mImageList.size()) {
						// Trims "a.jpg,b.jpg," to "a.jpg,b.jpg"; if no upload succeeded there is
						// no comma and the string is left as it is.
						int commaIndex = mImageNames.lastIndexOf(",");
						if (commaIndex >= 0) {
							mImageNames = mImageNames.substring(0, commaIndex);
						}
						String content = mEdtContent.getText().toString();
						uploadData(content);
					}
				}
			};
			NwConnect nwConnect = new NwConnect(mContext);
			nwConnect.asyncConnect(UrlManager.uploadPic, map, fileMap, NwConnect.HttpMethod.POST, listener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle_left:
			finish();
			break;
		case R.id.rlActPraisePublish_house:
			Intent mIntent = new Intent(mContext, HouseActivity.class);
			// The result comes back in onActivityResult under REQUEST_HOUSE_PROGRESS.
			startActivityForResult(mIntent, REQUEST_HOUSE_PROGRESS);
			break;
		case R.id.btnActPraisePublish_submit:
			String content = mEdtContent.getText().toString();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入内容");
				return;
			}
			// Without pictures the text is posted directly; otherwise uploadBitmap posts it after
			// the picture uploads return.
			if (mImageList == null || mImageList.isEmpty()) {
				uploadData(content);
			} else {
				uploadBitmap();
			}
			break;
		}
	}

}
