package com.talvelio.api.lling;

import android.content.Context;

import com.talvelio.api.lling.utils.BleLogger;
import com.talvelio.api.lling.utils.BleProtocolUtils;
import com.ralrelia.crash.CrashHandler;
import com.ralrelia.qr.handler.QrHandler;
import com.ralrelia.qr.handler.QRUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门处理类，负责API功能入口处理
 * <p>
 * 
 */
public class LLingOpenDoorHandler {

	/**
	 * Created lazily by getSingle and kept for the life of the process.
	 */
	private static LLingOpenDoorHandler instance = null;
	
	private QrHandler qrHandler = null;

	OpenDoorController controller = null;
	
	private Context context = null;

	/**
	 * The crash handler is installed only while BleLogger logging is enabled.
	 */
	private LLingOpenDoorHandler(Context context) {
		qrHandler = new QrHandler(context);
		controller = OpenDoorController.getInstance(context);
		this.context = context;
		if (BleLogger.enabled) {
			CrashHandler.getInstance().init(context);
		}
	}

	/**
	 * Every call starts a new thread. Rejecting overlapping opens is left to the controller.
	 */
	private void openInBackground(LLingOpenDoorConfig config,
			LLingOpenDoorStateListener listener) {
		new Thread(new OpenDoorTask(this, config, listener), "THREAD_OD")
				.start();
	}

	/**
	 * 获取单实例对象
	 * 
	 * @param context
	 *            上下文对象
	 * @return LLingOpenDoorHandler
	 */
	public static LLingOpenDoorHandler getSingle(Context context) {
		// Returns null if no instance exists yet and context is null.
		if (null == instance && context != null) {
			synchronized (LLingOpenDoorHandler.class) {
				if (null == instance && context != null) {
					instance = new LLingOpenDoorHandler(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 生成门设备控制二维码
	 * @param accounts
	 *            临时二维码申请者账号
	 * @param keys
	 *            临时二维码申请者获取的密钥（多个）
	 * @param validStartTime
	 *            有效开始时间
	 * @param validEndTime
	 *            有效结束时间
	 * @param openDoorCount
	 *            能控制设备开门的次数
	 * @param deviceGroup
	 *            设备组标识
	 * @return 二维码字符串
	 */
	public String createDoorControlQR(String accounts, List<String> keys,
			int validStartTime, int validEndTime, int openDoorCount,
			String deviceGroup) {
		// Only keys passing BleProtocolUtils.isValidKey go into the door-control QR; the rest are
		// dropped. keys is iterated here, so it must not be null.
		List<String> v3keys = new ArrayList<String>();
		for (String key : keys) {
			if(BleProtocolUtils.isValidKey(key))
			{
				v3keys.add(key);
				BleLogger.logInfo("V3 key:"+key);
			}
		}

		if(v3keys.size()>0)
		{
			return QRUtils.createDoorControlQR(context, accounts, v3keys, validStartTime, validEndTime, openDoorCount, deviceGroup);
		}
		
		// With no valid key, a user QR is built with open type 2 and key type 3. That constructor
		// skips validation, so even an empty list produces a call.
		if(keys!=null)
		{
			// 没有V3密钥时生成用户二维码
			LLingOpenDoorConfig config = new LLingOpenDoorConfig(2, keys.toArray(new String[keys.size()]));
			return createUserQR(config, 3);
		}

		return null;
	}

	/**
	 * 生成二维码字符串
	 * 
	 * @param config
	 *            参数配置器
	 *            <ul>
	 *            <li>{@link LLingOpenDoorConfig#getOpenKeys()}: 开门密钥</li>
	 *            </ul>
	 * @param keyType
	 *            密钥类型
	 * @return String 二维码文本
	 */
	public String createUserQR(LLingOpenDoorConfig config,int keyType) {
		// The QR text is produced entirely by QrHandler; config is passed through unchanged.
		return qrHandler.createUserQR(config, keyType);
	}

	/**
	 * 开门操作
	 * 
	 * @param config
	 *            参数配置器
	 *            <ul>
	 *            <li>{@link LLingOpenDoorConfig#getType()}: 开门类型</li>
	 *            <li>{@link LLingOpenDoorConfig#getOpenKeys()}: 开门密钥</li>
	 *            </ul>
	 * @param listener
	 *            状态监听器
	 *            <ul>
	 *            <li>{@link LLingOpenDoorStateListener#onRunning()}</li>
	 *            <li>{@link LLingOpenDoorStateListener#onFoundDevice(String, String, int)}</li>
	 *            <li>{@link LLingOpenDoorStateListener#onConnectting(String, String, int)}</li>
	 *            <li>{@link LLingOpenDoorStateListener#onOpenFaild(int, int, String, String, String)}</li>
	 *            <li>{@link LLingOpenDoorStateListener#onOpenSuccess(String, String, int)}</li>
	 *            </ul>
	 */
	public void doOpenDoor(LLingOpenDoorConfig config,
			LLingOpenDoorStateListener listener) {
		// Returns at once; results arrive through the listener on the worker thread.
		openInBackground(config, listener);
	}
}
