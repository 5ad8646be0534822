/*
 * Base activity for the screens. onCreate registers the activity with ActivityManager, recreates
 * the shared FinalBitmap, keeps the extras in a non-null bundle and sets a 15 s timeout on the
 * static FinalHttp. The userPost and userPostWithWait methods wrap the caller's callback in
 * NormalAjaxCallBack, which shows and hides an optional dialog, parses the JSON and passes only
 * respCode "0" on to the caller; "9001" opens login, and any other code shows respMsg. uploadImage
 * runs BitmapCompressTask, which scales the image off the main thread, writes it as a JPEG, posts
 * it, and reports to a Handler with what 0, -1 or -2.
 */
package com.elrotor.dongyuan.activity.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.user.LoginActivity;
import com.elrotor.dongyuan.common.ActivityManager;
import com.elrotor.dongyuan.util.Bimp;
import com.elrotor.dongyuan.util.CommonUtil;
import com.elrotor.dongyuan.util.GlobalUtil;
import com.elrotor.dongyuan.util.LocationUtil;
import com.elrotor.dongyuan.util.LogUtil;
import com.elrotor.dongyuan.util.MessageUtil;
import com.elrotor.dongyuan.util.StringUtil;
import com.elrotor.dongyuan.util.UrlManager;
import com.elrotor.dongyuan.view.CustomProgressDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FinalActivity {

	/**
	 * NormalAjaxCallBack treats this respCode as "login needed" and calls startLogin.
	 */
	static final String CODE_9001_LOGIN = "9001";
	/**
	 * Static and reassigned in every onCreate, so it holds the instance made by the most recently
	 * created activity.
	 */
	public static FinalBitmap finalBitmap;
	protected Dialog waitingDialog;
	/**
	 * userPostWithWait passes networkErrorView into its callback, which makes it visible when a
	 * request fails.
	 */
	public View nodataErrorView, networkErrorView;

	/**
	 * Set in onCreate to the application context, not to the activity itself.
	 */
	public Context mContext;
	public Activity mActivity;
	/**
	 * 共享的Http请求对象
	 */
	public static final FinalHttp finalHttp = new FinalHttp();

	/**
	 * 上一个进入登录界面的activity
	 */
	static String lastLoginActivity = "";
	/**
	 * 最后一次登陆时间
	 */
	public static long lastLoginTime;
	
	public CustomProgressDialog waitingBar;
	/**
	 * After onCreate this holds the intent extras, or an empty Bundle when there were none, so it
	 * is never null.
	 */
	public Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call setContentView after super.onCreate, so this request comes before any
		// content is set, as the window needs.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		mActivity = this;
		mContext = mActivity.getApplicationContext();
		finalBitmap = FinalBitmap.create(mContext, GlobalUtil.IMAGE_PATH);//IMAGE_PATH文件下找缓存
		
		// The back key handler later removes this activity through the same manager.
		ActivityManager.getScreenManager().addActivity(mActivity);

		bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}

		// Every onCreate sets the shared client's timeout to 15000 ms, and it applies to requests
		// from every activity.
		finalHttp.configTimeout(15 * 1000);
		
		// 日志：
		 LogUtil.log(this.mActivity.getClass().getName() + "=onCreate");
	}

	/**
	 * 初始化等待图标
	 * 
	 * @param msg
	 *            等待信息
	 */
	private void initWaitingBar(String msg) {
		// Built on the activity, since a dialog needs a window; it can't be cancelled by the user,
		// so only the upload code closes it.
		waitingBar = new CustomProgressDialog(this.mActivity, msg);
		waitingBar.setCancelable(false);
		waitingBar.show();
	}
	
	/**
	 * 打印log日志
	 */
	public void logMessage(String msg) {
		android.util.Log.i("tag", msg);
	}

	@Override
	protected void onResume() {
		 LogUtil.log(this.mActivity.getClass().getName() + "=onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		 LogUtil.log(this.mActivity.getClass().getName() + "=onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		 LogUtil.log(this.mActivity.getClass().getName() + "=onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		 LogUtil.log(this.mActivity.getClass().getName() + "=onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// peekDecorView returns null before the window's view exists; otherwise the soft
			// keyboard is hidden before leaving.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// The manager exits the activity, and the key is then still passed to super.
			ActivityManager.getScreenManager().exitActivity(mActivity);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 上传图片
	 * 
	 */
	public void uploadImage(File picFile,Handler h) {
		// A new task is made on each call because an AsyncTask can run only once; the argument
		// order matters, since doInBackground reads params[0] as the File and params[1] as the
		// Handler.
		BitmapCompressTask mTask = new BitmapCompressTask();
		mTask.execute(picFile,h);
	}

	/**
	 * Being static, it keeps no hidden reference to an activity, only the context it is given.
	 */
	static class NormalAjaxCallBack extends AjaxCallBack<String> {
		AjaxCallBack<JSONObject> callBack;
		Dialog waitDialog;
		Context context;
		/**
		 * Set by userPostWithWait after construction; onFailure makes it visible.
		 */
		public View networkErrorView;

		public NormalAjaxCallBack(Context cxt, AjaxCallBack<JSONObject> obj) {
			this.callBack = obj;
			this.context = cxt;
		}

		public NormalAjaxCallBack(Context cxt, AjaxCallBack<JSONObject> obj, Dialog dialog) {
			this.callBack = obj;
			this.waitDialog = dialog;
			this.context = cxt;
		}

		@Override
		public void onStart() {
			super.onStart();
			if (waitDialog != null)
				waitDialog.show();
			callBack.onStart();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// No network gives the network-error text and anything else the request-error text;
			// the dialog is then hidden and the caller's onFailure runs.
			if ("NONE".equals(LocationUtil.checkNetWork(context))) {
				MessageUtil.alertMessage(context, context.getString(R.string.network_error));
			} else {
				MessageUtil.alertMessage(context, context.getString(R.string.request_data_error));
			}
			if (waitDialog != null) {
				waitDialog.hide();
			}
			callBack.onFailure(t, errorNo, strMsg);
			if (networkErrorView != null)
				networkErrorView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			if (waitDialog != null)
				waitDialog.hide();
			// For an empty body, the dialog is hidden but the caller's callback is never invoked.
			if (StringUtil.isNotEmpty(t)) {
				Log.i("tag", "result-->" + t);
				try {
					JSONObject obj = new JSONObject(t);

					// "0" passes the parsed object on; "9001" opens login with from = 1; any other
					// code only alerts respMsg. A parse error is only printed.
					if ("0".equals(obj.optString("respCode"))) {
						callBack.onSuccess(obj);
					} else if (CODE_9001_LOGIN.compareTo(obj.optString("respCode")) == 0) {
						startLogin(context, 1);
					} else {
						MessageUtil.alertMessage(context, obj.optString("respMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 异步请求数据
	 * 
	 * @param
	 * @param url
	 * @param params
	 * @param listener
	 */
	public static void userPost(Context cxt, String url, HashMap<String, String> params,
			AjaxCallBack<JSONObject> listener) {
		// With no network a warning is shown and no request is made, so the listener is never
		// called.
		if (LocationUtil.checkNetWork(cxt).equals("NONE")) {
			MessageUtil.alertMessage(cxt, R.string.login_nonetwork_warn);
		} else {
			AjaxParams ajaxParams = CommonUtil.getParams(cxt, params);
			finalHttp.post(url, ajaxParams, new NormalAjaxCallBack(cxt, listener));
		}
	}

	/**
	 * 异步请求数据
	 * 
	 * @param
	 * @param url
	 * @param params
	 * @param listener
	 */
	protected void userPost(String url, HashMap<String, String> params, AjaxCallBack<JSONObject> listener) {
		if (LocationUtil.checkNetWork(mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.login_nonetwork_warn);
		} else {
			AjaxParams ajaxParams = CommonUtil.getParams(mContext, params);
			// The callback gets the activity as its context, while the parameters are built with
			// mContext.
			finalHttp.post(url, ajaxParams, new NormalAjaxCallBack(this, listener));
		}
	}

	/**
	 * 异步请求数据
	 * 
	 * @param
	 * @param url
	 * @param params
	 * @param listener
	 */
	protected void userPostWithWait(String url, HashMap<String, String> params, AjaxCallBack<JSONObject> listener) {
		// Unlike the overload below, this one skips the network check; the dialog is created once
		// and reused for later calls.
		AjaxParams ajaxParams = CommonUtil.getParams(mContext, params);
		if (waitingDialog == null) {
			waitingDialog = new CustomProgressDialog(this, "玩命加载中...");
		}
		NormalAjaxCallBack bk = new NormalAjaxCallBack(this, listener, waitingDialog);
		bk.networkErrorView = this.networkErrorView;
		finalHttp.post(url, ajaxParams, bk);
	}

	protected void userPostWithWait(String url, HashMap<String, String> params, AjaxCallBack<JSONObject> listener,
			Dialog waitingDialog) {
		if (LocationUtil.checkNetWork(this.mContext).equals("NONE")) {
			MessageUtil.alertMessage(mContext, R.string.login_nonetwork_warn);
		} else {
			AjaxParams ajaxParams = CommonUtil.getParams(this.mContext, params);
			NormalAjaxCallBack bk = new NormalAjaxCallBack(this, listener, waitingDialog);
			bk.networkErrorView = this.networkErrorView;
			finalHttp.post(url, ajaxParams, bk);
		}
	}


	public static void startLogin(Context cxt) {
		// from = -1 means no "from" extra is added.
		startLogin(cxt, -1, null);
	}

	public static void startLogin(Context cxt, int from) {
		startLogin(cxt, from, null);
	}

	public static void startLogin(Context cxt, int from, String targetClass) {
		// The login screen opens only when more than 2000 ms have passed since lastLoginTime,
		// which this method reads but never sets.
		if (System.currentTimeMillis() - lastLoginTime > 2000) {
			MessageUtil.alertMessage(cxt, R.string.unlogin_text);
			Intent mIntent = new Intent(cxt, LoginActivity.class);

			// "from" is added only when it is 0 or more, and "targetClass" only when it is
			// non-null.
			if (from >= 0) {
				mIntent.putExtra("from", from);
			}
			if (targetClass != null) {
				mIntent.putExtra("targetClass", targetClass);
			}
			cxt.startActivity(mIntent);
		}
	}

	/**
	 * An inner class, so it reaches the outer activity's waitingBar, mContext and
	 * getExternalFilesDir.
	 */
	public class BitmapCompressTask extends AsyncTask<Object, android.R.integer, File> {
		File myfile = null;
		Handler myHandler = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first upload creates the bar; later uploads re-show the existing one by
			// dismissing and showing it.
			if (waitingBar == null) {
				initWaitingBar(getResources().getString(R.string.msg_img_uploading));
			} else {
				waitingBar.dismiss();
				waitingBar.show();
			}
		}

		@Override
		protected File doInBackground(Object... params) {
			myHandler = (Handler) params[1];// 接收处理handler
			myfile = (File) params[0];// 文件

			Bitmap bitmap = null;
			try {
				// Scales the image by a 1600 limit. If this fails, bitmap stays null and
				// no file is returned.
				bitmap = Bimp.revitionImageSize(myfile.getAbsolutePath(), 1600);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null result makes onPostExecute call uploadFailed.
			if (bitmap == null) {
				return null;
			}
			File uploadFile = saveBitmapFile(bitmap); // 把压缩后的文件写入临时文件夹中作返回

			return uploadFile;
		}

		@Override
		protected void onPostExecute(File result) { // 上传图片
			super.onPostExecute(result);
			if (result == null) {
				uploadFailed();
				return;
			}
			AjaxParams picParams = new AjaxParams();
			try {
				Log.i("log", myfile.toString());
				// saveFileFileName is the original path with "jpg" appended directly, so
				// "/x/a.png" becomes "/x/a.pngjpg".
				picParams.put("saveFile", result);
				picParams.put("saveFileFileName", myfile.getAbsolutePath() + "jpg");
				finalHttp.post(UrlManager.uploadPic, picParams, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.i("log", "onFailure");
						uploadFailed();
					}

					@Override
					public void onSuccess(Object json) {
						super.onSuccess(json);
						Log.i("flearmar_publishActivity", "uploadPicCallBack     json = " + json);
						// A non-empty reply sends what 0 with {parsed JSON, original file}, and an
						// empty one sends what -1 with an alert; a parse error sends nothing, but
						// the bar is closed in every case.
						if (StringUtil.isNotEmpty(json.toString())) {
							try {
								JSONObject obj = new JSONObject(json.toString());
								Message.obtain(myHandler, 0,
										new Object[] { obj, myfile }).sendToTarget(); // 上传图片完成
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Message.obtain(myHandler, -1, null).sendToTarget();
							MessageUtil.alertMessage(mContext, "上传图片失败");
						}
						if (waitingBar != null && waitingBar.isShowing()) {
							waitingBar.dismiss();
						}
					}
				});
			} catch (FileNotFoundException e) {
				// If putting the file fails, nothing is sent to the handler and the bar stays
				// open.
				e.printStackTrace();
			}

		}

		/** Reports -2 to the handler, closes the progress bar and says the upload failed. */
		private void uploadFailed() {
			// what -2 covers both a failed compression and a failed upload request.
			Message.obtain(myHandler, -2, null).sendToTarget(); // myHandler处理失败
			if (waitingBar != null && waitingBar.isShowing()) {
				waitingBar.dismiss();
			}
			MessageUtil.alertMessage(mContext, "上传图片失败");
		}

		public byte[] Bitmap2Bytes(Bitmap bm) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Compresses to JPEG at quality 60 in memory only; no file is written.
			bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			return baos.toByteArray();
		}

		public File saveBitmapFile(Bitmap bitmap) {
			// The file goes under the app's external Pictures directory with the original file's
			// name, so uploads of files with the same name overwrite each other; after an
			// IOException the file object is still returned.
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), myfile.getName());// 将要保存图片的路径
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return file;
		}
	}
}
