/*
 * Static, stateless helpers for the door-open byte protocol and some Android glue. Building a
 * request and parsing a reply are delegated to native JniOpenDoorProtocol calls. stripHeader
 * removes a length-given header from a received packet, and buildKeyBytes turns a 13-character key
 * into a 13-byte buffer.
 */
package com.talvelio.api.lling.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvelio.ddkm.protocol.JniOpenDoorProtocol;
import com.talvelio.ddkm.protocol.OpenDoorResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BleProtocolUtils {

    public static String getAppPackage(Context context){
        return null != context ? context.getPackageName() : null;
    }

    public static void sendBroadcastWithExtras(Context context, String action, Bundle bundle){
        Intent intent = new Intent(action);
        if (null != bundle){
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
    }


    /**
     * Null fails. A response whose first byte is 0x06 passes without parsing. Anything else is
     * parsed natively and passes only when the result is 0.
     */
    public static boolean verifyResponse(String key, byte[] resp) {
        boolean successFlag = true;
        if (resp == null) {
            successFlag = false;
        } else if(resp!=null&&resp[0]!=0x06)
        {
            OpenDoorResult result = JniOpenDoorProtocol.HandlerCMD(resp, resp.length);

            BleLogger.logInfo("AppReceiver:fid=" + result.getfid());
            BleLogger.logInfo("AppReceiver:result=" + result.getResult());

            if (result.getResult() != 0) {
                successFlag = false;
            }
        }

        return successFlag;
    }


    /**
     * The key plus the current millisecond time is encoded with the default charset. The native
     * call fills a 512-byte buffer and returns a length: a non-positive length gives null,
     * otherwise the first datalen bytes are copied out.
     */
    public static byte[] buildRequest(String aesKey) {
        byte[] data = new byte[512];
        byte[] reqCMD = (aesKey + System.currentTimeMillis()).getBytes();
        int datalen = JniOpenDoorProtocol.BulidOpenDoorCMD(reqCMD, reqCMD.length, data);
        byte[] result;
        if (datalen <= 0) {
            result = null;
        } else {
            result = new byte[datalen];
            System.arraycopy(data, 0, result, 0, datalen);
        }
        return result;

    }

    /**
     * Null or empty input gives null. When byte 0 is 0xFE, bytes 2 and 3 give the count of leading
     * bytes to drop; otherwise a full copy is returned. Example: bytes 0x00 and 0x06 give "0"+"6"
     * = 6, so a 10-byte packet yields its last 4 bytes.
     */
    public static byte[] stripHeader(byte[] response) {
        byte[] value = null;
        if (response == null || response.length == 0) {

        } else {
            int unpackNumber = 0;
            if (("FE").equals(Integer.toHexString(response[0] & 0xff).toUpperCase())) {
                unpackNumber = Integer.valueOf(
                        Integer.toHexString(response[2] & 0xff) + Integer.toHexString(response[3] & 0xff), 16);
            }
            value = new byte[response.length - unpackNumber];
            System.arraycopy(response, unpackNumber, value, 0, response.length - unpackNumber);
        }


        return value;
    }


    /**
     * Any other length, or an empty key, gives null. Byte 0 is 0x11 and the key's first character
     * is dropped. The character at index i of the rest is stored as char + i + 1. Example: '1'
     * (0x31) at i = 0 becomes 0x32.
     */
    public static byte[] buildKeyBytes(String key) {
        byte[] keyBuff = null;

        // 过滤空字符串
        if (!TextUtils.isEmpty(key) && key.length() == 13) {
            keyBuff = new byte[13];

            byte headPart = 0x11;
            keyBuff[0] = headPart;

            String keyPart = key.substring(1);
            char[] ckl = keyPart.toCharArray();
            for (int i = 0; i < keyPart.length(); i++) {
                keyBuff[i + 1] = (byte) (ckl[i] + i + 1);
            }
        }

        return keyBuff;
    }


    /**
     * Null or empty input is false; otherwise every character must fall in the pattern's character
     * class. The pattern is compiled on every call.
     */
    public static boolean isValidKey(String key) {
        BleLogger.logInfo("isV3Key");
        boolean validKey = false;
        if (!TextUtils.isEmpty(key)) {
            Pattern p = Pattern.compile("^([0-9|a-z|A-Z]*)$");
            Matcher ma = p.matcher(key);
            validKey = ma.matches();
        }

        return validKey;
    }

}
