/*
 * Base activity for screens: on create it hides the title bar, locks portrait, registers itself in
 * the application-wide activity list, and prepares a preference helper and an empty fragment list.
 * Every setContentView overload binds ButterKnife views right after the layout is set. The network
 * helpers forward to the OkHttpUtil singleton, tagging each call with getLocalClassName(), and
 * onDestroy cancels requests by that same tag. The progress dialog is built once and reused, and
 * it is dismissed through the handler, which onDestroy clears.
 */
package com.elrotor.dongyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.elrotor.dongyuan.httputils.OkHttpUtil;
import com.elrotor.dongyuan.httputils.OkHttpUtil.RequestBitmapCallback;
import com.elrotor.dongyuan.httputils.OkHttpUtil.RequestFileCallback;
import com.elrotor.dongyuan.httputils.OkHttpUtil.RequestGsonCallback;
import com.elrotor.dongyuan.httputils.RequestBuilder;
import com.elrotor.dongyuan.httputils.RequestBuilder.RequestObject;
import com.elrotor.dongyuan.util.MyApplication;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.view.NomalProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {
	/**
	 * Holds this activity, so anonymous classes can reach it without Outer.this.
	 */
	protected BaseActivity mContext;

	protected PreferencesUtil mPreferences;

	/**
	 * Used only to post dialog dismissal; onDestroy sets it to null, after which
	 * dismissProgressDialog does nothing.
	 */
	protected Handler handler = new Handler();

	/**
	 * Null until onCreate; subclasses fill it, and loadFragment(int, int) picks entries by index.
	 */
	protected ArrayList<Fragment> mFragments = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title request must come before any layout is set, so subclasses should call
		// super.onCreate before their own setContentView.
		super.onCreate(savedInstanceState);
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置屏幕方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		mPreferences = new PreferencesUtil(this);
		mFragments = new ArrayList<>();
		// Matched by the removal from getActivityList() in onDestroy.
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding must follow super.setContentView, because ButterKnife looks up views in the
		// layout that has just been inflated.
		ButterKnife.bind(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		ButterKnife.bind(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		ButterKnife.bind(this);
	}

	@Override
	protected void onDestroy() {
		// The dismissal is posted while handler is still set; clearing handler afterwards turns
		// any later dismiss calls into no-ops.
		dismissProgressDialog();
		handler = null;
		super.onDestroy();
		MyApplication.getInstance().getActivityList().remove(this);
		try {
			// Cancels by the same class-name tag that every request helper below passes; the catch
			// lets destruction finish even if cancelling throws.
			OkHttpUtil.getInstance().cancelRequest(this.getLocalClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected NomalProgressDialog progressDialog;

	/**
	 * The first call creates the dialog and stops outside touches from cancelling it; later calls
	 * reuse that instance, swap the message and show it again.
	 */
	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = NomalProgressDialog.show(this, msg);
			progressDialog.setCanceledOnTouchOutside(false);
		} else {
			progressDialog.setMessage(msg);
			progressDialog.show();
		}

	}

	/**
	 * 销毁加载动画
	 */
	public void dismissProgressDialog() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The isShowing check and the catch cover a dialog that was never shown or
					// whose window is already gone.
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Overridden without calling super, so FragmentActivity no longer passes results on to
	 * fragments; handleResult must be called to deliver them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 加载Fragment(不带动画效果)
	 * @param res
	 *            Fragment在移动端的显示区域
	 * @param fr
	 *            Fragment
	 * @param isShow
	 *            是否显示Fragment
	 */
	protected void loadFragmentNoAnim(int res, Fragment fr, boolean isShow) {
		loadFragment(res, fr, isShow, 0, 0);
	}

	/**
	 * 加载Fragment
	 * @param res
	 *            Fragment在移动端的显示区域
	 * @param fragment
	 *            Fragment
	 * @param isShow
	 *            是否显示Fragment
	 * @param animIn
	 *            动画效果（前）
	 * @param animOut
	 *            动画效果（后）
	 */
	protected void loadFragment(int res, Fragment fragment, boolean isShow, int animIn, int animOut) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		// When animIn is 0, no custom animations are set at all, and animOut is ignored.
		if (animIn != 0) {
			ft.setCustomAnimations(animIn, animOut);
		}

		// Fragments are added once and then only shown or hidden, so their instances and view
		// state persist between switches.
		if (isShow) {
			if (!fragment.isAdded()) {
				ft.add(res, fragment);
			}
			ft.show(fragment);
		} else {
			if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}

		// Allows committing after state has been saved, at the cost that this change may be lost
		// if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Shows mFragments[indexFr] in container res and hides the rest; for example, with three
	 * fragments and indexFr 1, fragment 1 is added if needed and shown, while 0 and 2 are hidden
	 * if added. An index out of range hides them all.
	 */
	public void loadFragment(int indexFr, int res) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fr = null;
		for (int i = 0; i < mFragments.size(); i++) {
			fr = mFragments.get(i);
			if (i == indexFr) {
				if (!fr.isAdded()) {
					ft.add(res, fr);
				}
				ft.show(fr);
			} else {
				if (fr.isAdded()) {
					ft.hide(fr);
				}
			}
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 处理activity返回值
	 * @param frag
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
		// Keeps only the low 16 bits, removing what FragmentActivity packs above them for
		// fragment-started requests; for example, 0x00020005 becomes 5. The original requestCode
		// is passed on to the recursion, which masks it again.
		frag.onActivityResult(requestCode & 0xffff, resultCode, data);
		List<Fragment> frags = frag.getChildFragmentManager().getFragments();
		// The child list can be null and can hold null slots, so both are skipped; every non-null
		// child gets the same result recursively.
		if (frags != null) {
			for (Fragment f : frags) {
				if (f != null) {
					handleResult(f, requestCode, resultCode, data);
				}
			}
		}
	}

	protected void goToActivity(Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/**
	 * 显示Toast
	 * @param message
	 */
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取颜色值
	 * @param id
	 * @return
	 */
	protected int getResourceColor(int id) {
		return getResources().getColor(id);
	}

	/**
	 * 打开或关闭输入法
	 * @param view
	 */
	protected void softInputFromWindow(EditText view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow returns false when no keyboard was open for this window, and
		// only then is it shown; 2 is InputMethodManager.SHOW_FORCED.
		if (!imm.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
			imm.showSoftInput(view, 2);
		}
	}

	/**
	 * 关闭输入法
	 * @param view
	 */
	protected void hideSoftInputFromWindow(EditText view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 显示输入法
	 * @param view
	 */
	protected void showSoftInputFromWindow(EditText view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 2);
	}

	/**
	 * 切换
	 */
	protected void toggleSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The show flags are 0 and the hide flags are 2, which is
		// InputMethodManager.HIDE_NOT_ALWAYS.
		imm.toggleSoftInput(0, 2);
	}

	/**
	 * 判断当前输入法是否是打开的
	 * @return
	 */
	protected boolean input() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	/**
	 * 左按钮点击事件
	 */
	public void setLeftBtnClick() {
		// Layouts without this view are skipped; when it is present, a click finishes the
		// activity.
		TextView tvLeft = (TextView) findViewById(R.id.tvTitle_left);
		if (tvLeft != null) {
			tvLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 设置标题文字
	 */
	public void setTitleStr(String title) {
		// A null title, or a layout without the title view, leaves the screen unchanged.
		if (title != null) {
			TextView tv = (TextView) findViewById(R.id.tvTitle_title);
			if (tv != null) {
				tv.setText(title);
				tv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Get请求
	 * @param request
	 * @param t
	 * @param callback
	 * @param <T>
	 */
	public <T> void getRequest(RequestObject request, Class<T> t, RequestGsonCallback callback) {
		// RequestBuilder.build yields the URL string, and request.method fills the last argument.
		OkHttpUtil.getInstance().getGson(RequestBuilder.build(request), t, callback, getLocalClassName(), request.method);
	}

	/**
	 * Post请求
	 * @param url
	 * @param obj
	 * @param t
	 * @param callback
	 * @param <T>
	 */
	public <T> void postRequest(String url, Object obj, Class<T> t, RequestGsonCallback callback) {
		// The plain-URL form passes "" in the slot where the RequestObject forms pass
		// request.method.
		OkHttpUtil.getInstance().postGson(url, obj, t, callback, getLocalClassName(), "");
	}

	/**
	 * Post请求
	 * @param request
	 * @param obj
	 * @param t
	 * @param callback
	 * @param <T>
	 */
	public <T> void postRequest(RequestObject request, Object obj, Class<T> t, RequestGsonCallback callback) {
		OkHttpUtil.getInstance().postGson(RequestBuilder.build(request), obj, t, callback, getLocalClassName(), request.method);
	}

	/**
	 * 上传文件
	 * @param request
	 * @param filePath
	 * @param callback
	 */
	public void uploadFile(RequestObject request, String filePath, RequestFileCallback callback) {
		// Reports through a file callback, while the overload below parses the response into t.
		OkHttpUtil.getInstance().uploadFile(RequestBuilder.build(request), filePath, callback, getLocalClassName(), request.method);
	}

	/**
	 * 上传文件
	 * @param request
	 * @param filePath
	 * @param t
	 * @param callback
	 * @param <T>
	 */
	public <T> void uploadFile(RequestObject request, String filePath, Class<T> t, RequestGsonCallback callback) {

		OkHttpUtil.getInstance().uploadFile(RequestBuilder.build(request), filePath, t, callback, getLocalClassName(), request.method);
	}

	/**
	 * 下载文件
	 * @param request
	 * @param saveDir
	 * @param saveFileName
	 * @param callback
	 */
	public void downLoadFile(RequestObject request, String saveDir, String saveFileName, RequestFileCallback callback) {

		OkHttpUtil.getInstance().downLoadFile(RequestBuilder.build(request), saveDir, saveFileName, callback, getLocalClassName(), request.method);
	}

	/**
	 * 下载文件
	 * @param url
	 * @param saveDir
	 * @param saveFileName
	 * @param callback
	 */
	public void downLoadFile(String url, String saveDir, String saveFileName, RequestFileCallback callback) {

		// A fixed "downloadFile" fills the slot that the RequestObject form fills with
		// request.method.
		OkHttpUtil.getInstance().downLoadFile(url, saveDir, saveFileName, callback, getLocalClassName(), "downloadFile");
	}

	/**
	 * 下载图片
	 * @param request
	 * @param callback
	 */
	public void downLoadImage(RequestObject request, RequestBitmapCallback callback) {
		// Delivers the result through a bitmap callback and uses the same tag, so it is cancelled
		// with the others in onDestroy.
		OkHttpUtil.getInstance().downLoadImage(RequestBuilder.build(request), callback, getLocalClassName(), request.method);
	}
}
