/*
 * Decodes an image file twice: first for its size only, then with a power-of-two sample size that
 * keeps both sides within the limit, so large photos never load at full resolution.
 */
package com.elrotor.dongyuan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缩放
 */
public class Bimp {

	/**
	 * 按 2 的倍数缩小读入，直到长和宽都不超过 maxSize，如 4000x3000 限 1600 得 1000x750
	 */
	public static Bitmap revitionImageSize(String path, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds pass consumes the stream, so it is closed here and the file is opened again
		// for the real decode.
		InputStream in = new FileInputStream(path);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// Example: 2000x1500 with a limit of 480 tries 1, 2 and 4 and stops at 8, giving about
		// 250x187. A non-image leaves both sizes at -1, so sample stays 1 and the second decode
		// returns null.
		while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
