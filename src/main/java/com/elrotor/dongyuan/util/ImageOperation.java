/*
 * Copies one file into a target directory through an 8 KB buffer and reports success as a Boolean.
 */
package com.elrotor.dongyuan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件操作
 */
public class ImageOperation {

	/**
	 * 把 srcFile 复制为 destDir/destFileName，目录不存在时创建；成功返回 true
	 */
	public static Boolean copy(String srcFile, String destDir, String destFileName) {
		File dir = new File(destDir);
		// When the directory is missing and cannot be created, the copy stops before any stream is
		// opened.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			// An existing file with the same name is overwritten.
			out = new FileOutputStream(new File(dir, destFileName));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
