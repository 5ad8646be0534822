/*
 * Runs a shake-to-open-door screen with two door back ends, chosen by CommonData.sEntranceCmd.
 * onCreateView registers the shake detector, then getNetData fetches what the selected mode needs.
 * Mode 1 initialises WeijuManage, binds the house and looks up its apartment token, which names a
 * cached wave audio file. Mode 2 posts the community id to the server and keeps the returned
 * sdkKey list in llKeyInfo. An accepted shake vibrates, plays a local sound and animates; when the
 * sound ends, the fragment plays or creates the wave (mode 1) or runs LLingOpenDoorHandler, whose
 * listener uploads the outcome (mode 2). The public isShake flag gates shakes across onResume,
 * onPause, each accepted shake and the end of the animation.
 */
package com.elrotor.dongyuan.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynonex.weiju.WeijuManage;
import com.cynonex.weiju.callback.InitCallback;
import com.cynonex.weiju.callback.ObjectCallback;
import com.cynonex.weiju.info.ApartmentInfo;
import com.cynonex.weiju.info.ApartmentInfoList;
import com.cynonex.weiju.info.WaveInfo;
import com.google.gson.Gson;
import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.activity.guard.GuardHomeActivity;
import com.elrotor.dongyuan.common.CommonData;
import com.elrotor.dongyuan.common.UrlManager;
import com.elrotor.dongyuan.connect.NwConnect;
import com.elrotor.dongyuan.model.HouseInfo;
import com.elrotor.dongyuan.model.LLKeyInfo;
import com.elrotor.dongyuan.util.HouseUtil;
import com.elrotor.dongyuan.util.PClass;
import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.SensorManagerHelper;
import com.elrotor.dongyuan.util.VibratorUtil;
import com.talvelio.api.lling.LLingOpenDoorConfig;
import com.talvelio.api.lling.LLingOpenDoorHandler;
import com.talvelio.api.lling.LLingOpenDoorStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyFragment extends BaseFragment {

	private TextView mTvShake;
	private View mIvTop, mIvBottom;
	private ProgressBar mPbShake;
	private PreferencesUtil mPreferencesUtil;

	/**
	 * One-shot gate for shakes. It is set true by onResume (unless the QR screen is showing) and
	 * when the animation ends. It is set false by onPause and by each accepted shake.
	 */
	public boolean isShake = false;

	/**
	 * Created only on the mode 1 path of getNetData; playWave reuses this one player for every
	 * wave.
	 */
	private MediaPlayer mPlayer;
	private SensorManagerHelper mShakeHelper;

	/**
	 * Filled by getHouseList when an apartment number matches, and read by createWave.
	 */
	private String mHouseToken;
	private HouseInfo mHouseInfo;

	private String mWavePath;
	/**
	 * Holds the raw "houseToken" preference until getHouseList replaces it with "wave" + token +
	 * ".mp3". For token "abc" that gives "waveabc.mp3". playLocalMp3 treats an empty value as no
	 * token yet.
	 */
	private String mWaveName;

	/**
	 * Stays null until the server's password response has been parsed, and lLingOpenDoor refuses
	 * to open while it is null.
	 */
	private LLKeyInfo llKeyInfo;

	/**
	 * 开门结果：成功
	 */
	public final static int RS_OD_SUCCESS = 1;
	/**
	 * 开门结果：失败
	 */
	public final static int RS_OD_FAILD = 2;
	/**
	 * 开门结果：异常
	 */
	public final static int RS_OD_ERROR = 3;
	/**
	 * 开门结果：连接失败
	 */
	public static final int RS_CONN_ERROR = 4;
	/**
	 * 开门结果：设备未找到
	 */
	public static final int RS_CONN_NOFOUND = 5;

	/**
	 * Stores num under "index" in the fragment's argument bundle.
	 */
	public static KeyFragment newInstance(int num) {
		KeyFragment details = new KeyFragment();
		Bundle args = new Bundle();
		args.putInt("index", num);
		details.setArguments(args);
		return details;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_key, null);
		mTvShake = (TextView) view.findViewById(R.id.tvFmKey_shake);
		mIvTop = view.findViewById(R.id.llFmKey_top);
		mIvBottom = view.findViewById(R.id.llFmKey_bottom);
		mPbShake = (ProgressBar) view.findViewById(R.id.pbFmKey_shake);

		mPreferencesUtil = new PreferencesUtil(getActivity());
		mWavePath = Environment.getExternalStorageDirectory().toString()
				+ "/dongyuan";
		mWaveName = mPreferencesUtil.getStringValue("houseToken");

		// The detector is registered before the data request, so a shake can arrive before any
		// credentials exist; playLocalMp3 and lLingOpenDoor handle that case with a toast.
		shake();
		getNetData(HouseUtil.findHouseInfo(getContext()));

		return view;
	}

	/**
	 * Any sEntranceCmd other than 1 or 2 only stores houseInfo. The field is set first because
	 * bindHouse and getHouseList read it later, from asynchronous callbacks.
	 */
	public void getNetData(HouseInfo houseInfo) {
		mHouseInfo = houseInfo;
		String userId = mPreferencesUtil.getStringValue("user_phone");
		if (CommonData.sEntranceCmd == 1) { 							// 微居开门
			mWaveName = mPreferencesUtil.getStringValue("houseToken");
			mPlayer = new MediaPlayer();
			mWavePath = Environment.getExternalStorageDirectory().toString()
					+ "/dongyuan";
			// Starts the chain init, then bindHouse, then getHouseList; an init failure is only
			// printed, so no token is ever found.
			PClass.initWeiJu(getActivity().getApplicationContext(), userId, new InitCallback() {

						@Override
						public void success() {
							bindHouse();
						}

						@Override
						public void failure(int arg0) {
							System.err.print("errorcode: " + arg0);
						}
					});
		} else if (CommonData.sEntranceCmd == 2) { 						// 乐铃开门
			// Mode 2 dereferences mHouseInfo, so it requires a non-null house.
			llingGetPass(mHouseInfo.commId);
		}
	}

	/**
	 * 获取乐铃开门密码
	 * @param commId
	 */
	private void llingGetPass(String commId) {
		// The dialog shown here is dismissed in the callback. A null result leaves any earlier
		// llKeyInfo in place.
		showProgressDialog("加载中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("commId", commId);

		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String result) {
				dismissProgressDialog();
				Gson gson = new Gson();
				if (result != null) {
					llKeyInfo = gson.fromJson(result, LLKeyInfo.class);
				}
			}
		};
		NwConnect nwConnect = new NwConnect(getActivity());
		nwConnect.asyncConnect(UrlManager.LLING_SDK_OPEN_PASSWORD_NEW, map, null, NwConnect.HttpMethod.POST, listener);
	}

	/**
	 * 上传乐铃开门记录
	 *
	 * @param deviceCode   开门返回的设备号
	 * @param state        1:开门成功；0：开门失败
	 */
	private void uploadLlingRecord(String deviceCode, String state) {
		// The room id is read from the "house_id" preference, not from mHouseInfo.
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomId", mPreferencesUtil.getStringValue("house_id"));
		map.put("userId", CommonData.sUserId);
		map.put("deviceCode", deviceCode);
		map.put("state", state);

		NwConnect.HttpConnectionCallback listener = new NwConnect.HttpConnectionCallback() {
			@Override
			public void execute(String result) {
				// Dismisses a dialog even though this method opens none.
				dismissProgressDialog();
			}
		};
		NwConnect nwConnect = new NwConnect(getActivity());
		nwConnect.asyncConnect(UrlManager.UPLOAD_GUARD_OPEN_RECORD, map, null, NwConnect.HttpMethod.POST, listener);
	}

	private void bindHouse() {
		// Builds the apartment number as project + build + unity + "单元" + room. For example, "A",
		// "3", "2" and "101" give "A32单元101".
		String house = new StringBuilder().append(mHouseInfo.project).append(mHouseInfo.build)
				.append(mHouseInfo.unity).append("单元").append(mHouseInfo.room).toString();
		// Both outcomes continue to getHouseList, so a house that fails to bind (for example, one
		// already bound) is still looked up.
		WeijuManage.bindApartmentByInfo(getActivity().getApplicationContext(), mHouseInfo.city, mHouseInfo.project,
				house, new ObjectCallback<ApartmentInfo>() {

					@Override
					public void success(ApartmentInfo arg0) {
						getHouseList();
					}

					@Override
					public void failure(int arg0) {
						getHouseList();
					}
				});
	}

	private void getHouseList() {
		WeijuManage.obtainApartmentList(getActivity().getApplicationContext(), 0, null, null, new ObjectCallback<ApartmentInfoList>() {

					@Override
					public void success(ApartmentInfoList houseList) {
						List<ApartmentInfo> list = houseList.getList();
						if (list != null) {
							// Matching uses the same raw build and unit strings that are sent to
							// bindApartmentByInfo.
							String house = new StringBuilder().append(mHouseInfo.project)
									.append(mHouseInfo.build)
									.append(mHouseInfo.unity)
									.append("单元").append(mHouseInfo.room).toString();
							// The loop does not break, so if several entries match, the last one
							// sets the token. The token is also saved to preferences.
							for (ApartmentInfo apartmentInfo : list) {
								if (apartmentInfo != null) {
									if (house.equals(apartmentInfo.getApartment_number())) {
										mHouseToken = apartmentInfo.getApartment_token();
										mPreferencesUtil.putStringValue("houseToken", mHouseToken);
										mWaveName = "wave" + mHouseToken + ".mp3";
									}
								}
							}

						}
					}

					@Override
					public void failure(int arg0) {
						System.out.println(arg0);
					}
				});
	}

	/**
	 * reset() returns the shared player to idle so a new data source can be set. prepare() blocks
	 * until the local path or URL is ready. On an exception the trace is printed and nothing
	 * plays.
	 */
	private void playWave(String filePath) {
		try {
			mPlayer.reset();
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads httpUrl into name.temp and renames it to name only after the copy loop. The final
	 * file that playLocalMp3 checks with exists() therefore appears only once the loop has
	 * finished. This does network I/O, so it is called from a worker thread.
	 */
	public void writeFile(String path, String name, String httpUrl) {

		File file = new File(path + "/" + name + ".temp");
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection hc = (HttpURLConnection) url.openConnection();
			hc.setConnectTimeout(15 * 1000); // 设置连接超时时间，httpUrlConnection对象默认的连接时间是没有时间的

			InputStream is = hc.getInputStream();
			// 不能在路径存在之前new FileOutputStream(),路径不存在时会抛异常的
			FileOutputStream outStream = null;
			byte[] data = new byte[1024];
			int c;
			// Removes a leftover temp file from an earlier download before the new one is written.
			if (file.exists()) {
				// 如果文件名称已经存在，则删除源文件
				file.delete();
			}

			/**
			 * 这里也是判断文件目录的 不存在则创建
			 */
			file.getParentFile().mkdirs();
			file.createNewFile();

			outStream = new FileOutputStream(file);

			while ((c = is.read(data)) != -1) {
				Thread.sleep(0);
				outStream.write(data, 0, c);

			}
			File resultFile = new File(path, name);
			file.renameTo(resultFile);
			outStream.close();
			is.close();

		} catch (Exception e) {
			// On any failure, the partial temp file is deleted if it exists.
			if (file != null) {
				if (!file.exists())
					return;
				file.delete();
			}
		}
	}

	/**
	 * Requests a wave for mHouseToken on a worker thread. On success the URL is played directly,
	 * and a second thread caches it under mWavePath/mWaveName so later opens play the local file.
	 * A failure is ignored.
	 */
	private void createWave() {
		new Thread() {
			public void run() {
				WeijuManage.createWave(getActivity().getApplicationContext(),
						mHouseToken, null, null, null,
						new ObjectCallback<WaveInfo>() {

							@Override
							public void success(final WaveInfo waveInfo) {
								playWave(waveInfo.getWave_url());
								new Thread() {
									public void run() {
										writeFile(mWavePath, mWaveName,
												waveInfo.getWave_url());
									};
								}.start();
							}

							@Override
							public void failure(int arg0) {
							}
						});
			};
		}.start();
	}

	/** 设备握手后, 尝试自动开门的结果监听器 */
	private LLingOpenDoorStateListener listener = new LLingOpenDoorStateListener() {

		// 开门成功时会返回该接口
		@Override
		public void onOpenSuccess(String btDeviceKey, final String btDeviceName,
								  int roomid) {
			Log.i("BORTURN", "开门结束：" + System.currentTimeMillis());
			// Posts the upload to the UI thread. Success sends btDeviceName as the device code
			// with state "1".
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					uploadLlingRecord(btDeviceName, "1");
				}
			});
		}

		// 开门失败时会返回该接口
		@Override
		public void onOpenFaild(int errorCode, int roomid, String btDeviceKey,
								String btDeviceName, String desc) {
			// The codes are matched against the RS_* constants only to pick a log message. Every
			// failure, known code or not, is uploaded with an empty device code and state "0".
			if (errorCode == RS_OD_FAILD) {
				Log.i("BORTURN", "开门失败!");
			} else if (errorCode == RS_OD_ERROR) {
				Log.i("BORTURN", "开门异常!");
			} else if (errorCode == RS_CONN_ERROR) {
				Log.i("BORTURN", "设备连接失败!");
			} else if (errorCode == RS_CONN_NOFOUND) {
				Log.i("BORTURN", "设备未找到!");
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					uploadLlingRecord("", "0");
				}
			});
		}

		// 找到设备时会返回该接口
		// 状态说明：当检索到可对接设备时会回调该接口
		@Override
		public void onFoundDevice(String btDeviceKey, String btDeviceName,
								  int roomid) {
			Log.i("BORTURN", "找到可用的设备!");
		}

		// 连接设备时会返回该接口
		// 状态说明：当确定与设备建立连接时，会回掉该接口
		@Override
		public void onConnectting(String btDeviceKey, String btDeviceName,
								  int roomid) {
			Log.i("BORTURN", "开始连接!");
		}

		// 在执行客户端对接时，遇到其他状态即会返回改接口；
		@Override
		public void onRunning() {
			Log.i("BORTURN", "onRunning");
		}
	};

	/** 遍历开门 */
	private void lLingOpenDoor() {
		// Requires respCode "0" and a non-empty sdkKey list. Null keys become "", so ["k1", null]
		// is passed as ["k1", ""].
		if (llKeyInfo != null && llKeyInfo.respCode.equals("0") && !llKeyInfo.data.sdkKey.isEmpty()) {
			String[] str = new String[llKeyInfo.data.sdkKey.size()];

			for (int i = 0; i < llKeyInfo.data.sdkKey.size(); i++) {
				if (llKeyInfo.data.sdkKey.get(i) != null) {
					str[i] = llKeyInfo.data.sdkKey.get(i);
				} else {
					str[i] = "";
				}
			}

			LLingOpenDoorConfig config = new LLingOpenDoorConfig(1, str);
			// The handler comes from a static getSingle accessor and is given this fragment's
			// listener for each attempt.
			LLingOpenDoorHandler handler = LLingOpenDoorHandler.getSingle(getActivity());
			handler.doOpenDoor(config, listener);
		} else {
			// This is also shown when a shake comes before the password response arrives.
			showToast("获取开门密码失败，请稍后再试");
		}
	}

	private void playLocalMp3() {
		// The open step starts only when the shake sound finishes, in the completion listener
		// below.
		MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.shake);
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (CommonData.sEntranceCmd == 1) { 					//微居开门
					if (!TextUtils.isEmpty(mWaveName)) {
						mp.release();
						// The path is the external storage directory plus "/dongyuan/" plus the
						// name, for example ".../dongyuan/waveabc.mp3". If the file is missing,
						// createWave fetches and caches it.
						String filePath = mWavePath + "/" + mWaveName;
						File file = new File(filePath);
						if (file.exists()) {
							playWave(filePath);
						} else {
							createWave();
						}
					} else {
						// With no name yet, the stored token is cleared and the user is asked to
						// retry.
						mPreferencesUtil.putStringValue("houseToken", "");
						showToast("网络缓慢，请稍后再试");
					}
				} else if (CommonData.sEntranceCmd == 2) { 				// 乐铃开门
					lLingOpenDoor();
				}
			}
		});
	}

	/**
	 * 摇晃手机
	 */
	private void shake() {
		mShakeHelper = new SensorManagerHelper(getActivity());
		mShakeHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {

			@Override
			public void onShake() {
				// The flag is cleared at once, so further shake events are ignored until the
				// animation's end listener re-enables them.
				if (isShake) {
					isShake = false;
					VibratorUtil.Vibrate(getActivity(), 200L);
					playLocalMp3();
					mTvShake.setText("开门中");
					mPbShake.setVisibility(View.VISIBLE);
					startAnim();
				}
			}
		});
	}

	/**
	 * The top view moves up by 21% of its own height over 1 s, then back down over the next
	 * second. The bottom view mirrors this. The run lasts 2 s.
	 */
	private void startAnim() {
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -0.21f);
		mup0.setDuration(1000);
		TranslateAnimation mup1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.21f);
		mup1.setDuration(1000);
		// The 1000 ms offset starts the return move just as the first move ends.
		mup1.setStartOffset(1000);
		animup.addAnimation(mup0);
		animup.addAnimation(mup1);
		mIvTop.startAnimation(animup);
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mdn0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0.21f);
		mdn0.setDuration(1000);
		TranslateAnimation mdn1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -0.21f);
		mdn1.setDuration(1000);
		mdn1.setStartOffset(1000);
		animdn.addAnimation(mdn0);
		animdn.addAnimation(mdn1);
		mIvBottom.startAnimation(animdn);
		// Both sets last 2 s, so only the bottom set's end is used to reset the text, hide the
		// progress bar and re-arm isShake.
		animdn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mTvShake.setText("摇一摇手机即可开门");
				mPbShake.setVisibility(View.GONE);
				isShake = true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!GuardHomeActivity.mIsQrCodeNow)  // 当前不在二维码界面时才允许摇一摇
			isShake = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Shakes cannot open the door while the fragment is paused.
		isShake = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The shake detector started with this view stops with it.
		mShakeHelper.stop();
	}
}
