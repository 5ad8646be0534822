/*
 * Handles images on local storage and in memory: crops a bitmap to a circle, saves JPEG files
 * under IMAGE_POSITION, shrinks files for upload or preview through Bimp, and encodes PNG bytes.
 * compressFile and bitmap2File both write through saveJpeg, which creates the parent folder and
 * returns the saved path or null.
 */
package com.elrotor.dongyuan.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elrotor.dongyuan.common.CommonData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class ImageUtils {

	/** 本地图片目录，以 "/" 结尾；拍照的临时文件在其下的 temp/ */
	public static final String IMAGE_POSITION = CommonData.IMAMGE_DIR_SD + "/";

	/** 上传前压缩：长边不超过 1280，JPEG 质量 80 */
	private static final int COMPRESS_SIZE = 1280;
	/** 预览图的长边上限 */
	private static final int SIMPLIFY_SIZE = 480;

	/**
	 * 圆形头像：取图片中间的正方形，裁成圆形
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The output side is the shorter edge, so a 400x300 image becomes 300x300, cropped from
		// left 50 and top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF dst = new RectF(0, 0, size, size);
		canvas.drawOval(dst, paint);
		// The oval is drawn first. SRC_IN then keeps bitmap pixels only where the oval is opaque,
		// which leaves the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), dst, paint);
		return output;
	}

	/**
	 * 把图片存为 IMAGE_POSITION 下的 JPEG 文件，返回其路径；失败返回 null
	 */
	public static String bitmap2File(Bitmap bitmap, String fileName) {
		return saveJpeg(bitmap, new File(IMAGE_POSITION + fileName), 100);
	}

	/**
	 * 压缩一份副本到 IMAGE_POSITION/compress/ 并返回其路径；读不出图片时返回原路径
	 */
	public static String compressFile(String path) {
		try {
			Bitmap bitmap = Bimp.revitionImageSize(path, COMPRESS_SIZE);
			if (bitmap != null) {
				// The copy keeps the source file name, so two sources with the same name share one
				// output file.
				String compressed = saveJpeg(bitmap, new File(IMAGE_POSITION + "compress/" + new File(path).getName()), 80);
				// The decoded bitmap is recycled right after saving; only the file path leaves
				// this method.
				bitmap.recycle();
				if (compressed != null) {
					return compressed;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after a decode failure, a save failure or an IOException, so callers get the
		// original file back instead of null.
		return path;
	}

	/**
	 * 缩小读入的预览图；文件不存在或不是图片时返回 null
	 */
	public static Bitmap getSimplifyBitmap(String path) {
		try {
			return Bimp.revitionImageSize(path, SIMPLIFY_SIZE);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 图片转为 PNG 字节（如微信分享的缩略图），needRecycle 时随后回收图片
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens after compress has written all bytes to the stream, so the
			// returned array stays valid.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	private static String saveJpeg(Bitmap bitmap, File file, int quality) {
		// The mkdirs result is not checked; a failure shows up as the IOException thrown when the
		// stream is opened.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
