package com.elrotor.dongyuan.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * A null path returns false before it reaches the File constructor, which would throw on null.
	 */
	public static boolean checkFilePathExists(String path) {
		return path != null && new File(path).exists();
	}
}
