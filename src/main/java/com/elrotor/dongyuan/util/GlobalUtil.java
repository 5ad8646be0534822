package com.elrotor.dongyuan.util;

import android.os.Environment;

import com.elrotor.dongyuan.common.CommonData;

/**
 * 公共路径（不带结尾的 "/"）
 */
public class GlobalUtil {

	/** 网络图片的缓存目录 */
	public static final String IMAGE_PATH = CommonData.IMAMGE_DIR_SD;

	/** 保存图片的相册目录 */
	public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
}
