/*
 * Forwards to ImageUtils.bmpToByteArray, so both give the same PNG bytes and recycle the same way.
 */
package com.elrotor.dongyuan.util;

import android.graphics.Bitmap;

/**
 * 位图工具：bmpToByteArray 与 ImageUtils 的是同一个
 */
public class BitmapUtil {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return ImageUtils.bmpToByteArray(bmp, needRecycle);
	}
}
