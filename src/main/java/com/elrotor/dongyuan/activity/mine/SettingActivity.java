/*
 * Settings screen: it shows the version name, flips a notice checkbox, logs out, and checks for
 * app updates. checkUpdate asks the server for the latest version code and calls showUpdateWindow
 * when it is higher than the installed one. Confirming starts a worker thread that runs
 * downloadApk, which saves the package to the app's files folder and passes it to
 * isSignedLikeInstalledApp. Only a matching package is handed to the installer. The worker thread
 * shows failure toasts by posting them to handler.
 */
package com.elrotor.dongyuan.activity.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.BaseActivity;
import com.elrotor.dongyuan.activity.MainActivity;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.util.MyApplication;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.SystemUtil;
import com.elrotor.dongyuan.view.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox mCbNotice;
    private TextView VersionName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);

		((TextView)findViewById(R.id.tvTitle_title)).setText("设置");
		mCbNotice = (CheckBox) findViewById(R.id.cbActSetting_notice);
         VersionName= (TextView) findViewById(R.id.VersionName);
		
		findViewById(R.id.tvTitle_left).setOnClickListener(this);
		findViewById(R.id.rlActSetting_notice).setOnClickListener(this);
		findViewById(R.id.rlActSetting_about).setOnClickListener(this);
		findViewById(R.id.rlActSetting_update).setOnClickListener(this);
		findViewById(R.id.btnActSetting_logout).setOnClickListener(this);
        VersionName.setText("当前版本:"+SystemUtil.getVersionName(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlActSetting_notice:
			// 消息通知
			mCbNotice.setChecked(mCbNotice.isChecked()?false:true);
			break;
		case R.id.rlActSetting_update:
			// 检查更新
			showProgressDialog("检查中...");
			checkUpdate();
			break;
		case R.id.btnActSetting_logout:
			// 退出登录
			CommonData.sMemberType = 0;
			CommonData.sUserId = "";
			CommonData.sEntranceCmd = 0;
			PreferencesUtil preferencesUtil = new PreferencesUtil(mContext);
			preferencesUtil.clear();
			MainActivity instance = (MainActivity)MyApplication.getInstance().getActivity(MainActivity.class);
			instance.toHome();
			finish();
			break;
		case R.id.tvTitle_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	private void checkUpdate(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("osType", "1");
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String str) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(str);
					String code = json.optString("respCode");
					// Any other respCode does nothing after the dialog closes; a missing "data" or
					// "version" throws and is caught.
					if ("0".equals(code)) {
						JSONObject object = json.getJSONObject("data");
						int serverVersion = object.getInt("version");
						int currentVersion = SystemUtil.getVersionCode(mContext);
						final String url = object.optString("url");
						String updateInfo = object.optString("updateContent");
						// For example server 12 against installed 11 opens the dialog; an equal or
						// lower server version shows the up-to-date toast.
						if (serverVersion>currentVersion) {
							showUpdateWindow(url, updateInfo);
						}else{
							showToast("当前已经是最新版本");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
						
			}
		};
		new NwConnect(mContext).asyncConnect(UrlManager.GET_APP_UPDATE, map, null, NwConnect.HttpMethod.POST, listener);
	}
		
	private void showUpdateWindow(final String url, String updateInfo) {
		UpdateDialog updateDialog = new UpdateDialog(mContext);
		updateDialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
			@Override
			public void ondismiss() {
			}
			
			@Override
			public void onConfirm(String response) {
				// 立即更新
				new Thread() {
					@Override
					public void run() {
						downloadApk(url);
					};
				}.start();
			}
		});
		updateDialog.show();
		// Fills the text and button labels after the dialog is shown.
		updateDialog.setContent(updateInfo,"下次再说","立即更新");
	}
		    
	/**
	 * 描述：下载更新APK.
	 * @param updateURL 安装包更新地址
	 */
	public void downloadApk(String updateURL) {
		// Stays null if the failure comes before the file is created; the checks after the try
		// test it before use.
		File updateFile = null;
		try {
			// 服务器上新版本程序地址
			URL url = new URL(updateURL);
			// 打开HttpURLConnection连接
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();
			InputStream inputStream = hc.getInputStream();

			hc.setConnectTimeout(15 * 1000);

			// 下载文件
			// The APK goes under this app's own data folder, where other apps cannot write to it.
			File updateDir = new File(getFilesDir(), "apk");
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			// Fixed file name; any earlier copy is deleted so each download starts from an empty
			// file.
			updateFile = new File(updateDir.getPath(), "job.apk");
			if (updateFile.exists()) {
				updateFile.delete();
			}
			updateFile.createNewFile();
			
			try {
				Runtime.getRuntime().exec("chmod 705 " + updateDir.getPath());
				Runtime.getRuntime().exec("chmod 604 " + updateFile.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 读取写入到文件里面
			int ch;
			FileOutputStream fos = new FileOutputStream(updateFile);
			byte[] buf = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((ch = inputStream.read(buf)) != -1) {
				Thread.sleep(0);
				fos.write(buf, 0, ch);
			}
			// 关闭流
			inputStream.close();
			fos.close();
		} catch (Exception e) {
			// This method runs on a worker thread, so the toast is posted through handler, and it
			// returns before any install attempt.
			handler.post(new Runnable() {
				public void run() {
					showToast("下载失败，请稍后重试");
				}
			});
			e.printStackTrace();
			return;
		}
		
		// A package that fails the signature and name check is deleted and never opened.
		if (updateFile != null && !isSignedLikeInstalledApp(updateFile)) {
			updateFile.delete();
			handler.post(new Runnable() {
				public void run() {
					showToast("下载失败，请稍后重试");
				}
			});
			return;
		}
		
		if (updateFile != null) {
			Intent in = new Intent(Intent.ACTION_VIEW);
			in.setDataAndType(Uri.parse("file://" + updateFile.getPath()),"application/vnd.android.package-archive");
			startActivity(in);
		}
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures, or names another
	 * package, or when the installed app reports none. Otherwise Arrays.equals compares the two
	 * signature arrays element by element, so the count and order must match. Any exception also
	 * gives false.
	 */
	private boolean isSignedLikeInstalledApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
