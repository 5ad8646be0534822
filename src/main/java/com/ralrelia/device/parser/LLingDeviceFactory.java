/*
 * Turns a key string into a device object. BleProtocolUtils decides whether it is a V3 or a V2
 * key, and the matching method decodes the key and reads its JSON fields. SeriCodeParserFactory
 * then turns the SN field into a DeviceInfo for the device constructor. createDevice maps the
 * three checked parse failures to KeyFormatException.
 */
package com.ralrelia.device.parser;

import android.text.TextUtils;

import com.talvelio.api.lling.exception.KeyFormatException;
import com.talvelio.api.lling.utils.BleLogger;
import com.talvelio.api.lling.utils.BleProtocolUtils;
import com.talvelio.api.lling.utils.JsonHelper;
import com.talvelio.api.lling.utils.KeyValidator;
import com.ralrelia.device.model.DeviceInfo;
import com.ralrelia.device.model.LLingDevice;
import com.ralrelia.device.model.V2Device;
import com.ralrelia.device.model.V3Device;
import com.ralrelia.codec.EncodeException;
import com.ralrelia.codec.StringDecoder;
import com.smart.ssm.util.DesJniDeviceUtil;

import org.json.JSONException;

public class LLingDeviceFactory {

    private static LLingDeviceFactory instance = new LLingDeviceFactory();
    private JsonHelper keyUtils = null;;

    private LLingDeviceFactory() {
        keyUtils = JsonHelper.getInstance();
    }

    public static LLingDeviceFactory getInstance() {
        return instance;
    }

    private LLingDevice parseV3Key(String key) throws SeriCodeException, JSONException{
	    String decodeStr = DesJniDeviceUtil.decode(key);
	    BleLogger.logInfo("decodeStr:" + decodeStr);
	    String testIndex = ",";
	    int testExpIndex = decodeStr.lastIndexOf(testIndex);

	    // Drops the last comma and everything after it before the JSON check. With no comma,
	    // lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException, which
	    // createDevice lets through.
	    decodeStr = decodeStr.substring(0, testExpIndex);

        BleLogger.logInfo("key.length:" + key.length());
        if (!JsonHelper.isValidJson(decodeStr)) {
            BleLogger.logInfo("decodeStr:" + decodeStr);
            throw new KeyFormatException("密钥格式错误!");
        }
        String sn = keyUtils.getString2(decodeStr, "SN");
        // MD is read as seconds and scaled to milliseconds in long arithmetic, e.g. 60 becomes
        // 60000.
        long endOfValidTime = keyUtils.getLong2(decodeStr, "MD") * 1000L;
        int endpointType = keyUtils.getInt2(decodeStr, "ED");
        DeviceInfo info = SeriCodeParserFactory.getInstance().parse(sn);
        // A serial number whose length has no parser yields a null device rather than an
        // exception.
        if (info == null)
            return null;
        return new V3Device(key, info, endOfValidTime, endpointType);
    }

    private LLingDevice parseV2Key(String key) throws EncodeException, SeriCodeException, JSONException {
        String decodeStr = StringDecoder.decode(key);
        if (!KeyValidator.isValid(decodeStr)) {
            throw new KeyFormatException("密钥格式错误!");
        }
        BleLogger.logInfo("createV2Device:decodeStr.length=" + decodeStr.length());
        String sn = keyUtils.getString2(decodeStr, "SN");
        BleLogger.logInfo("createV2Device:SN=" + sn);
        String wifiPassword = keyUtils.getString2(decodeStr, "wifiPassword");
        // effecDate must be a decimal string. Otherwise Long.parseLong throws
        // NumberFormatException, which is not among the exceptions createDevice converts.
        long effectiveTime = Long.parseLong(keyUtils.getString2(decodeStr, "effecDate"));
        String regCode = keyUtils.getString2(decodeStr, "regcode");
        // Unlike parseV3Key, this passes a null DeviceInfo from the factory to the constructor
        // instead of returning null.
        return new V2Device(SeriCodeParserFactory.getInstance().parse(sn), key, wifiPassword, effectiveTime, regCode);
    }

    /**
     * 根据密钥生成对应设备
     *
     * @param key 密钥
     * @return 设备
     */
    public LLingDevice createDevice(String key) {
        LLingDevice device = null;
        // Null or empty keys return null without any parsing.
        if (TextUtils.isEmpty(key))
            return null;
        try {
            BleLogger.logInfo("createLLingDevice.key.length:" + key.length());
            boolean isV3Key = BleProtocolUtils.isValidKey(key);
            BleLogger.logDebug("createLLingDevice.isV3Key:" + isV3Key);
            if (isV3Key)
                device = parseV3Key(key);
            else
                device = parseV2Key(key);
        } catch (SeriCodeException e) {
            // SeriCodeException, JSONException and EncodeException are each printed and rethrown
            // as the same KeyFormatException. A KeyFormatException from the parsers and other
            // runtime exceptions pass through unchanged.
            e.printStackTrace();
            throw new KeyFormatException("密钥解析错误!");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new KeyFormatException("密钥解析错误!");
        } catch (EncodeException e) {
            e.printStackTrace();
            throw new KeyFormatException("密钥解析错误!");
        }
        return device;
    }
}
