/*
 * Loads images with Picasso, either from a URL or from a local file, and provides a writable base
 * directory.
 */
package com.elrotor.dongyuan.httputils;

import android.content.Context;
import android.widget.ImageView;

import com.elrotor.dongyuan.common.CommonData;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片加载（Picasso）
 */
public class ImageLoaderUtils {

	public static void downloadImage(Context context, String url, ImageView imageView, int placeholder) {
		// The placeholder shows while loading; no error image is set.
		Picasso.with(context).load(url).placeholder(placeholder).into(imageView);
	}

	/**
	 * 显示本地文件；同一路径会被新拍的照片覆盖，所以不走内存缓存
	 */
	public static void downloadImage(Context context, File file, ImageView imageView) {
		// Also skips the in-memory cache on read, so an overwritten file is reloaded.
		Picasso.with(context).load(file).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
	}

	/**
	 * 可写的文件目录，以 "/" 结尾
	 */
	public static String getBaseFilePath() {
		File dir = new File(CommonData.FILE_DIR_SD);
		// Creates missing parent directories too; if that fails the path is still returned.
		dir.mkdirs();
		return dir.getPath() + "/";
	}
}
