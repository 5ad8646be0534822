/*
 * Runs the launch sequence. onCreate loads the stored user id, entrance type and saved
 * credentials, then checkUpdate asks the server for version info. If an update is due,
 * showUpdateWindow takes over: dismissing the dialog moves on, and confirming lets downloadApk
 * fetch the package and open the installer. Otherwise saved credentials trigger login, which
 * stores user, room and push-tag data before moving on; with no credentials the app moves on
 * directly. Each of these paths ends by opening MainActivity, passing along any "notice" extra
 * from the launching intent, and finishing this screen.
 */
package com.elrotor.dongyuan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.ICommonListener;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.LoginInfo;
import com.elrotor.dongyuan.model.NewsInfo;
import com.elrotor.dongyuan.util.AppUtil;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.SystemUtil;
import com.elrotor.dongyuan.util.UserUtil;
import com.elrotor.dongyuan.view.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Shared with the network callbacks, which write credentials and house data back through it.
	 */
	private PreferencesUtil mPreferencesUtil;
	/**
	 * Saved login name and password read in onCreate; both must be non-empty for checkUpdate to
	 * attempt login.
	 */
	private String phone;
	private String passWord;
	private UpdateDialog updateDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		PreferencesUtil preferencesUtil = new PreferencesUtil(mContext);
		CommonData.sUserId = preferencesUtil.getStringValue("user_id");
		// Defaults to 0 when nothing is stored, the same value clearHouseInfo writes back.
		CommonData.sEntranceCmd = preferencesUtil.getIntValue("guard_type", 0);
		mPreferencesUtil = new PreferencesUtil(mContext);
		phone = mPreferencesUtil.getStringValue("loginname");
		passWord = mPreferencesUtil.getStringValue("loginpwd");
		// Login is chained behind the update check, so it is not attempted when an update dialog
		// is shown.
		checkUpdate();
	}

	/**
	 * Sends the saved credentials plus device id, OS type "1" and app version; the reply is
	 * handled asynchronously in the callback below.
	 */
	private void login(final String phone, final String passWord) throws IOException {

		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phone);
		map.put("loginPwd", passWord);// 保存的密码已是 SHA-1 摘要
		map.put("appNumber", AppUtil.getDeviceId(mContext));
		map.put("osType", "1");
		map.put("appVersion", AppUtil.getAppVersion(mContext));

		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {

					JSONObject object = new JSONObject(response);
					// Only respCode "0" counts as success: then the credentials are saved again
					// and user, room and push data refreshed, while any other code just shows
					// respMsg or a default text.
					if ("0".equals(object.optString("respCode"))) {
						mPreferencesUtil.putStringValue("loginname", phone);
						mPreferencesUtil.putStringValue("loginpwd", passWord);
						// 更新用户信息
						JSONObject json = object.getJSONObject("data");
						String userInfoStr = json.optString("user");
						LoginInfo loginInfo = new Gson().fromJson(userInfoStr, LoginInfo.class);

						if (json.has("room") && !json.isNull("room")) {
							JSONObject houseInfo = json.getJSONObject("room");
							PreferencesUtil preferencesUtil = new PreferencesUtil(mContext);
							String oldRoomId  = preferencesUtil.getStringValue("house_id");//上次记录的住房
							String oldUserId  = preferencesUtil.getStringValue("user_id");//上次登录的用户
							// Room data is overwritten only when a different user logs in or no
							// room was stored, so the room already stored for the same user is
							// kept across launches.
							if (!oldUserId.equals(loginInfo.userId) || TextUtils.isEmpty(oldRoomId)) {
								UserUtil.saveHouseInfo(mPreferencesUtil, houseInfo);
							}
						} else {
							// A login reply without a room wipes the stored house fields and
							// resets the entrance type to 0.
							clearHouseInfo();
						}
						//JPUSH
						String projectids = json.optString("commIds");
						// commIds is a comma-separated list, and each id becomes a set of push
						// tags via set2set. An id that is too short or not numeric at index 3 to 5
						// throws, ending in the catch below, which also skips saveLoginInfo.
						if (!TextUtils.isEmpty(projectids)) {
							String pids[] = projectids.split(",");
							Set<String> set = new HashSet<String>();
							for (String pid : pids) {
								set.add(pid);
							}
							JPushInterface.setTags(mContext,set2set(set), new TagAliasCallback() {
								@Override
								public void gotResult(int arg0, String arg1, Set<String> arg2) {
								}
							});
						}

						UserUtil.saveLoginInfo(mPreferencesUtil, loginInfo);
					} else {
						String msg = object.optString("respMsg");
						if (TextUtils.isEmpty(msg)) {
							msg = "网络开小差了";
						}
						showToast(msg);
					}
					// Success and server-reported failure both continue to MainActivity after 1500
					// ms, forwarding the serialized notice extra.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (getIntent() != null && getIntent().hasExtra("notice")) {
								NewsInfo ni = (NewsInfo) getIntent().getSerializableExtra("notice");
								startActivity(new Intent(mContext, MainActivity.class).putExtra("notice", ni));
							} else {
								goToActivity(MainActivity.class);
							}
							finish();
						}
					}, 1500);
				} catch (Exception e) {
					// Parse errors still navigate on after the same delay, so the splash screen is
					// always left.
					showToast("网络开小差了");
					e.printStackTrace();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getIntent() != null && getIntent().hasExtra("notice")) {
								NewsInfo ni = (NewsInfo) getIntent().getSerializableExtra("notice");
								startActivity(new Intent(mContext, MainActivity.class).putExtra("notice", ni));
							} else {
								goToActivity(MainActivity.class);
							}
							finish();
						}
					}, 1500);
				}
			}

		};
		new NwConnect(mContext).asyncConnect(UrlManager.LoginUrl, map, null, NwConnect.HttpMethod.POST, listener);
	}

	private void clearHouseInfo() {
		mPreferencesUtil.putStringValue("house_build", "");
		mPreferencesUtil.putStringValue("house_community_name", "");
		mPreferencesUtil.putStringValue("house_community_id", "");
		mPreferencesUtil.putStringValue("house_owner_id", "");
		mPreferencesUtil.putStringValue("house_unity", "");
		mPreferencesUtil.putStringValue("house_room", "");
		mPreferencesUtil.putStringValue("house_id", "");
		mPreferencesUtil.putStringValue("custHoldID", "");
		mPreferencesUtil.putIntValue("guard_type", 0);
	}

	/**
	 * Asks for the latest version for OS type "1" and decides between a forced update, an optional
	 * update, login, or going straight on.
	 */
	private void checkUpdate() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("osType", "1");
		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String response) {
				dismissProgressDialog();
				try {
					JSONObject json = new JSONObject(response);
					String code = json.optString("respCode");
					if ("0".equals(code)) {
						JSONObject data = json.getJSONObject("data");
						int serverVersion = data.getInt("version");
						int forceVersion = data.getInt("upVersion");
						int currentVersion = SystemUtil.getVersionCode(mContext);
						String url = data.optString("url");
						String updateInfo = data.optString("updateContent");
						// Example with installed code 5: upVersion 6 forces the update; upVersion
						// 5 and version 6 offer it; both at most 5 fall through. The returns skip
						// login and leave navigation to the dialog.
						if (forceVersion > currentVersion) {
							// 强制更新
							showUpdateWindow(url, updateInfo, true);
							return;
						} else if (serverVersion > currentVersion) {
							// 可选择
							showUpdateWindow(url, updateInfo, false);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached when no update is due, on a non-zero respCode, or after any parse error.
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(passWord)) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (getIntent() != null && getIntent().hasExtra("notice")) {
								NewsInfo ni = (NewsInfo) getIntent().getSerializableExtra("notice");
								startActivity(new Intent(mContext, MainActivity.class).putExtra("notice", ni));
							} else {
								goToActivity(MainActivity.class);
							}
							finish();
						}
					}, 1500);
				} else {
					try {
						login(phone, passWord);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};

		new NwConnect(mContext).asyncConnect(UrlManager.GET_APP_UPDATE, map, null, NwConnect.HttpMethod.POST, listener);

	}

	/**
	 * Dismissing the dialog navigates on; confirming starts the download on a new thread because
	 * downloadApk does blocking network and file I/O.
	 */
	private void showUpdateWindow(final String url, final String updateInfo, boolean forceUpdate) {
		updateDialog = new UpdateDialog(mContext);
		updateDialog.setDialogConfirmListener(new ICommonListener.IOnDialogConfirmListener() {
			@Override
			public void ondismiss() {
				if (getIntent() != null && getIntent().hasExtra("notice")) {
					NewsInfo ni = (NewsInfo) getIntent().getSerializableExtra("notice");
					startActivity(new Intent(mContext, MainActivity.class).putExtra("notice", ni));
				} else {
					goToActivity(MainActivity.class);
				}
				finish();
			}

			@Override
			public void onConfirm(String response) {
				new Thread() {
					@Override
					public void run() {
						downloadApk(url);
					}
				}.start();
			}
		});
		updateDialog.show();
		// For a forced update the left button is hidden.
		if (forceUpdate) {
			updateDialog.hideLeftButton();
		}
		updateDialog.setContent(updateInfo, "下次再说", "立即更新");
	}

	/**
	 * Streams the response into apk/job.apk under app-private storage in 1 KB chunks, then
	 * launches the package installer on that file.
	 */
	public void downloadApk(String updateURL) {

		File apkFile = null;
		try {
			URL url = new URL(updateURL);
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();
			InputStream in = hc.getInputStream();
			hc.setConnectTimeout(15000);
			File updateDir = new File(getFilesDir(), "apk");
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			apkFile = new File(updateDir.getPath(), "job.apk");
			// An existing file is deleted first so each download writes into a fresh file.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			apkFile.createNewFile();
			try {
				Runtime.getRuntime().exec("chmod 705 " + updateDir.getPath());
				Runtime.getRuntime().exec("chmod 604 " + apkFile.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] bytes = new byte[1024];
			int c;
			while ((c = in.read(bytes)) != -1) {
				Thread.sleep(0);
				out.write(bytes, 0, c);
			}
			in.close();
			out.close();
		} catch (final Exception e) {
			// This runs on the download thread, so the toast is posted to the UI handler; the
			// install step is then skipped.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showToast("网络开小差了");
				}
			});

			e.printStackTrace();
			return;
		}
		// 开始安装
		if (apkFile == null)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkFile.getPath()), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Turns each community id into push tags: the digits at index 3 to 5 give a number, its
	 * aligned block of four is the run of numbers from the multiple of 4 at or below it, and it
	 * yields the 8 subsets of that block that include it, written in ascending order and
	 * concatenated.
	 */
	private static Set<String> set2set(Set<String> set) {
		Set<String> s = new HashSet<String>();
		for (String s1 : set) {
			int in = Integer.valueOf(s1.substring(3, 6));
			// Example: digits "013" give 13, remainder 1, block 12 to 15, tags 13, 1213, 1314,
			// 1315, 121314, 121315, 131415 and 12131415. Leading zeros are lost through
			// Integer.valueOf.
			int i = in % 4;
			if (i == 0) {
				s.add("" + in);
				s.add("" + in + (in + 1));
				s.add("" + in + (in + 2));
				s.add("" + in + (in + 3));
				s.add("" + in + (in + 1) + (in + 2));
				s.add("" + in + (in + 1) + (in + 3));
				s.add("" + in + (in + 2) + (in + 3));
				s.add("" + in + (in + 1) + (in + 2) + (in + 3));
			} else if (i == 1) {
				s.add("" + in);
				s.add("" + (in - 1) + in);
				s.add("" + in + (in + 1));
				s.add("" + in + (in + 2));
				s.add("" + (in - 1) + in + (in + 1));
				s.add("" + (in - 1) + in + (in + 2));
				s.add("" + in + (in + 1) + (in + 2));
				s.add("" + (in - 1) + in + (in + 1) + (in + 2));
			} else if (i == 2) {
				s.add("" + in);
				s.add("" + (in - 2) + in);
				s.add("" + (in - 1) + in);
				s.add("" + in + (in + 1));
				s.add("" + (in - 2) + (in - 1) + in);
				s.add("" + (in - 2) + in + (in + 1));
				s.add("" + (in - 1) + in + (in + 1));
				s.add("" + (in - 2) + (in - 1) + in + (in + 1));
			} else if (i == 3) {
				s.add("" + in);
				s.add("" + (in - 2) + in);
				s.add("" + (in - 1) + in);
				s.add("" + (in - 3) + in);
				s.add("" + (in - 2) + (in - 1) + in);
				s.add("" + (in - 3) + (in - 2) + in);
				s.add("" + (in - 3) + (in - 1) + in);
				s.add("" + (in - 3) + (in - 2) + (in - 1) + in);
			}
		}
		// Duplicates collapse in the set, so tags that several ids produce appear only once.
		return s;
	}

}
