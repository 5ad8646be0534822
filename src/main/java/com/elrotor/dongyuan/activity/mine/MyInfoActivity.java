/*
 * Shows the signed-in user's profile from saved preferences and lets the user edit the avatar,
 * nickname, sex and birthday on screen, then sends them to the server with the modify button.
 * Avatar results arriving under PhotoWindow's gallery and camera request codes go to
 * startPhotoZoom, and the cropped bitmap is saved to mHeadPath. When the modify button is pressed
 * with mHeadPath set, uploadImage posts the file first and then calls modifyInfo with the returned
 * url; otherwise modifyInfo runs directly. Phone and password changes open other activities, and a
 * successful password change ends the session.
 */
package com.elrotor.dongyuan.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.MainActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.user.ChangePhoneActivity;
import com.elrotor.dongyuan.activity.user.ModifyPwdActivity;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.DateInfo;
import com.elrotor.dongyuan.util.ImageUtils;
import com.elrotor.dongyuan.util.MyApplication;
import com.elrotor.dongyuan.util.PicLoad;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.view.NameDialog;
import com.elrotor.dongyuan.view.PhotoWindow;
import com.elrotor.dongyuan.view.SexDialog;
import com.elrotor.dongyuan.view.TimerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置 -> 我的资料
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTvName,mTvSex,mTvBirthday,mTvPhone;
	private ImageView mIvHead;
	/**
	 * Relative avatar path from preferences, appended to CommonData.getPicUrl() for loading and
	 * reused as the release key in onDestroy.
	 */
	private String mImageUrl;
	private PreferencesUtil mPreferencesUtil;
	/**
	 * The request codes must differ from PhotoWindow's gallery and camera codes, because
	 * onActivityResult tests them all in one if/else chain.
	 */
	private static final int REQUEST_CODE_CHANGE_PHONE = 22;
	private static final int REQUEST_CODE_JIANQIE_PICTURE = 21;
	/**
	 * Set on each avatar click and passed to PhotoWindow; the camera branch rebuilds the temp file
	 * name from it, so it must not change between the click and the result.
	 */
	private String currentTimeMillis;
	/**
	 * Local file of the cropped avatar; when it is non-empty, the modify button uploads it before
	 * sending the other fields.
	 */
	private String mHeadPath;
	private static final int REQUEST_CODE_CHANGE_PWD = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info);

		((TextView)findViewById(R.id.tvTitle_title)).setText("我的资料");
		mPreferencesUtil = new PreferencesUtil(mContext);
		String userName = mPreferencesUtil.getStringValue("user_name");
		mPreferencesUtil.getStringValue("real_name");
		mImageUrl = mPreferencesUtil.getStringValue("header_url");
		String userBirthday = mPreferencesUtil.getStringValue("user_birthday");
		String userSex = mPreferencesUtil.getStringValue("user_sex");
		String userPhone = mPreferencesUtil.getStringValue("user_phone");
		mIvHead = (ImageView) findViewById(R.id.ivActUserInfo_head);
		mTvName = (TextView) findViewById(R.id.tvActUserInfo_name);
		mTvSex = (TextView) findViewById(R.id.tvActUserInfo_sex);
		mTvBirthday = (TextView) findViewById(R.id.tvActUserInfo_birthday);
		mTvPhone = (TextView) findViewById(R.id.tvActUserInfo_phone);
		mTvName.setText(userName);
		// 登录保存的是 "1"/"0"（LoginInfo），显示为男/女
		mTvSex.setText("1".equals(userSex) ? "男" : "0".equals(userSex) ? "女" : userSex);
		mTvPhone.setText(userPhone);
		mTvBirthday.setText(userBirthday);
		// The "MyInfoActivity" tag and url given here are the same pair onDestroy releases;
		// without a stored url the default drawable is rounded locally instead.
		if(!TextUtils.isEmpty(mImageUrl)){
			PicLoad.getRoundedImage(mIvHead, "MyInfoActivity", CommonData.getPicUrl()+mImageUrl);
		}else{
			BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.head_default);
			Bitmap bm = ImageUtils.getRoundedCornerBitmap(bd.getBitmap());
			mIvHead.setImageBitmap(bm);
		}

		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		findViewById(R.id.rlActUserInfo_head).setOnClickListener(this);
		findViewById(R.id.rlActUserInfo_name).setOnClickListener(this);
		findViewById(R.id.rlActUserInfo_sex).setOnClickListener(this);
		findViewById(R.id.rlActUserInfo_birthday).setOnClickListener(this);
		findViewById(R.id.rlActUserInfo_pwd).setOnClickListener(this);
		findViewById(R.id.rlActUserInfo_phone).setOnClickListener(this);
		findViewById(R.id.btnActUserInfo_modify).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return here, so closing a picker or the crop screen leaves
		// the avatar and fields as they were.
		if(resultCode!=RESULT_OK){
			return;
		}
		if(requestCode == REQUEST_CODE_CHANGE_PHONE){
			String phone = data.getStringExtra("phone");
			mTvPhone.setText(phone);
			// The new phone is saved so this screen shows it on its next launch.
			new PreferencesUtil(mContext).putStringValue("user_phone", phone);
		}else if(requestCode == PhotoWindow.REQUEST_GALLERY){
			startPhotoZoom(data .getData());
		}else if(requestCode == PhotoWindow.REQUEST_CAMERA){
			// 从相机返回的数据
			String fileName = ImageUtils.IMAGE_POSITION+"temp/"+currentTimeMillis+".jpg";
			// Same timestamp as the click, so a value of 123 gives ImageUtils.IMAGE_POSITION +
			// "temp/123.jpg".
			Uri uri = Uri.fromFile(new File(fileName));
			startPhotoZoom(uri);
		}else if(requestCode ==REQUEST_CODE_JIANQIE_PICTURE){//截取完成后返回
			Bundle extras = data.getExtras();
			if(extras != null) {
				// The crop screen puts the bitmap in the "data" extra because startPhotoZoom
				// requests return-data.
				Bitmap bitmap = (Bitmap)extras.getParcelable("data");
				// 保存为本地文件，点击修改时上传
				mHeadPath = ImageUtils.bitmap2File(bitmap,System.currentTimeMillis()+ ".jpg");
				// 替换显示按钮图片
				Bitmap bm = ImageUtils.getRoundedCornerBitmap(bitmap);
				mIvHead.setImageBitmap(bm);
			}
		}else if(requestCode == REQUEST_CODE_CHANGE_PWD){
			//修改密码成功，返回到首页
			CommonData.sMemberType = 0;
			CommonData.sUserId = "";
			CommonData.sEntranceCmd = 0;
			PreferencesUtil preferencesUtil = new PreferencesUtil(mContext);
			preferencesUtil.clear();
			MainActivity instance = (MainActivity)MyApplication.getInstance().getActivity(MainActivity.class);
			instance.toHome();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When mImageUrl is empty, this releases the bare base url under the same tag.
		PicLoad.releaseImage(CommonData.getPicUrl()+mImageUrl, "MyInfoActivity");
	}
	
	/**
	 * Preselects the current sex text; the chosen text is only shown here and is sent later by the
	 * modify button.
	 */
	private void showSexDialog(String mSex){
		SexDialog sexDialog = new SexDialog(mContext);
		sexDialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
			
			@Override
			public void ondismiss() {}
			
			@Override
			public void onConfirm(String response) {
				mTvSex.setText(response);
			}
		});
		sexDialog.show();
		// setSex is called on the dialog after it is shown.
		sexDialog.setSex(mSex);
	}
	
	/**
	 * The nickname changes only in the view until the modify button sends it.
	 */
	private void showNameDialog(){
		NameDialog nameDialog = new NameDialog(mContext);
		nameDialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
			
			@Override
			public void ondismiss() {}
			
			@Override
			public void onConfirm(String response) {
				mTvName.setText(response);
			}
		});
		nameDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Read once before the switch; the sex dialog and the modify branch both use it.
		String sex = mTvSex.getText().toString();
		switch (v.getId()) {
		case R.id.rlActUserInfo_head:
			// 头像
			currentTimeMillis = System.currentTimeMillis()+"";
			PhotoWindow photoWindow = new PhotoWindow(mContext, currentTimeMillis);
			photoWindow.showAtLocation((View) findViewById(R.id.llActUserInfo_parent), Gravity.BOTTOM, 0, 0);
			photoWindow.backgroundAlpha(0.7f);
			break;
		case R.id.rlActUserInfo_name:
			// 昵称
			showNameDialog();
			break;
		case R.id.rlActUserInfo_sex:
			// 性别
			showSexDialog(sex);
			break;
		case R.id.rlActUserInfo_birthday:
			// 生日
			showBirthdayTime();
			break;
		case R.id.rlActUserInfo_pwd:
			Intent i = new Intent(mContext,ModifyPwdActivity.class);
			// A RESULT_OK reply under this code makes onActivityResult log the user out.
			startActivityForResult(i, REQUEST_CODE_CHANGE_PWD);
			break;
		case R.id.rlActUserInfo_phone:
			Intent intent = new Intent(mContext, ChangePhoneActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CHANGE_PHONE);
			break;
			/*修改按钮，返回到个人中心*/
		case R.id.btnActUserInfo_modify:
			String name = mTvName.getText().toString();
			String birthday = mTvBirthday.getText().toString();
			// Maps the shown text back to the stored code, for example "女" becomes "0"; any other
			// text, including empty, is sent as it is.
			sex = "男".equals(sex) ? "1" : "女".equals(sex) ? "0" : sex;
			// Failure paths in uploadImage dismiss this dialog, and the modifyInfo callback
			// dismisses it for every reply.
			showProgressDialog("上传中...");
			if (!TextUtils.isEmpty(mHeadPath)) {
				// Uploading first lets modifyInfo include the server's avatar url.
				uploadImage(name, sex, birthday);
			} else {
				modifyInfo("", name, sex, birthday);
			}
			break;
		case R.id.tvTitle_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends mHeadPath as the file field "imgFile" named after the user id. On respCode "0" it
	 * parses the "data" string as JSON, stores its url as header_url and chains modifyInfo while
	 * the progress dialog is still shown. Error codes, missing fields and parse errors dismiss the
	 * dialog and show respMsg or a fallback toast.
	 */
	private void uploadImage(final String name, final String sex, final String birthday) {
		Map<String, String> fileMap = new HashMap<String, String>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("imgFile", CommonData.sUserId + ".jpg");
		fileMap.put("imgFile", mHeadPath);
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String str) {
				try {
					JSONObject obj = new JSONObject(str);
					if ("0".equals(obj.optString("respCode"))) {
						JSONObject object = new JSONObject(obj.optString("data"));
						String picName = object.getString("url");
						new PreferencesUtil(mContext).putStringValue("header_url", picName);
						modifyInfo(picName, name, sex, birthday);
					} else {
						dismissProgressDialog();
						String msg = obj.optString("respMsg");
						if (TextUtils.isEmpty(msg)) {
							msg = "网络开小差了";
						}
						showToast(msg);
					}
				} catch (Exception e) {
					dismissProgressDialog();
					showToast("网络开小差了");
					e.printStackTrace();
				}
			}
		};
		new NwConnect(mContext).asyncConnect(UrlManager.uploadPic, map, fileMap, NwConnect.HttpMethod.POST, listener);
	}

	/**
	 * Sends the user id plus only the non-empty fields, so an empty field is neither sent nor
	 * written to preferences. On success each sent value is saved, "DynamicReceiver" is broadcast
	 * and the screen closes. On failure it shows a toast and stays open for a retry.
	 */
	private void modifyInfo(String headUrl, String name, String sex, String birthday) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", CommonData.sUserId);
		if (!TextUtils.isEmpty(headUrl)) {
			map.put("headUrl", headUrl);
		}
		if (!TextUtils.isEmpty(name)) {
			map.put("nick", name);
		}
		if (!TextUtils.isEmpty(sex)) {
			map.put("sex", sex);
		}
		if (!TextUtils.isEmpty(birthday)) {
			map.put("birthday", birthday);
		}
		if (map.isEmpty()) {
			showToast("修改成功");
			sendBroadcast(new Intent("DynamicReceiver"));
			finish();
		} else {
			NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
				@Override
				public void execute(String str) {
					// Dismissed before parsing, so every reply, including a malformed one, clears
					// the dialog.
					dismissProgressDialog();
					try {
						JSONObject object = new JSONObject(str);
						if ("0".equals(object.optString("respCode"))) {
							showToast("修改成功");
							sendBroadcast(new Intent("DynamicReceiver"));
							// header_url was already written in uploadImage; this writes the same
							// value again.
							if (!TextUtils.isEmpty(headUrl)) {
								mPreferencesUtil.putStringValue("header_url", headUrl);
							}
							if (!TextUtils.isEmpty(name)) {
								mPreferencesUtil.putStringValue("user_name", name);
							}
							if (!TextUtils.isEmpty(sex)) {
								mPreferencesUtil.putStringValue("user_sex", sex);
							}
							if (!TextUtils.isEmpty(birthday)) {
								mPreferencesUtil.putStringValue("user_birthday", birthday);
							}
							finish();
						} else {
							String msg = object.optString("respMsg");
							if (TextUtils.isEmpty(msg)) {
								msg = "网络开小差了";
							}
							showToast(msg);
						}
					} catch (Exception e) {
						showToast("网络开小差了");
						e.printStackTrace();
					}
				}
			};
			// A null file map sends a plain form post.
			new NwConnect(mContext).asyncConnect(UrlManager.changeMyinfor, map, null, NwConnect.HttpMethod.POST, listener);
		}
	}

	/**
	 * 剪切照片
	 * @param uri 要裁剪的图片的uri
	 */
	private void startPhotoZoom(Uri uri) {
		//调用系统裁剪照片的程序进行裁剪图片
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Requests a square crop scaled to 180 by 180, with the bitmap returned in the result
		// extras rather than written to a file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, REQUEST_CODE_JIANQIE_PICTURE);
	}
	
	/*选取时间*/
	private void showBirthdayTime() {
		// Passes today and today plus two years to the dialog's constructor, then sets its year
		// fields to 1700 and 2970 before showing it.
		java.util.Calendar startDate = java.util.Calendar.getInstance();
		java.util.Calendar endDate = java.util.Calendar.getInstance();
		endDate.add(java.util.Calendar.YEAR, 2);
		TimerDialog timerDialog = new TimerDialog(mContext, startDate,
				endDate);
		timerDialog.setDateListener(new ICommonListener.IDateListener() {

			@Override
			public void onDateSelect(DateInfo dateInfo) {
					// This pattern matches the split("-") below, so a birthday picked here can be
					// parsed back when the dialog reopens.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String format = simpleDateFormat.format(dateInfo.getCalendar().getTime());
					mTvBirthday.setText(format); //显示 yyyy-MM-dd 时间的方法
			}
		});
		timerDialog.mEndYear = 2970;
		timerDialog.mStartYear = 1700;
		timerDialog.mIsEndTime = false;
		timerDialog.show();
		String curBirthday = mTvBirthday.getText().toString();
		if (TextUtils.isEmpty(curBirthday)) {
			// Calendar.MONTH counts from zero, so January (0) is passed as 1.
			timerDialog.setCurrentTime(startDate.get(java.util.Calendar.YEAR), startDate.get(java.util.Calendar.MONTH) + 1, startDate.get(java.util.Calendar.DATE));
		} else {
			// For example "1990-05-12" becomes 1990, 5, 12; text with fewer than three parts or
			// non-digits throws, and the catch ignores it, so no date is preset from it.
			String[] birthdays = curBirthday.split("-");
			try {
				timerDialog.setCurrentTime(Integer.parseInt(birthdays[0]), Integer.parseInt(birthdays[1]), Integer.parseInt(birthdays[2]));
			} catch (Exception e) {}
		}
	}
}
