/*
 * Gson model of an image upload reply, with the stored url and file name under data.
 */
package com.elrotor.dongyuan.dataclass;

import com.google.gson.annotations.Expose;

public class UploadImgDataClass extends DataClass {
	private static final long serialVersionUID = 1L;

	public UploadImageInfo data;

	public class UploadImageInfo {
		@Expose
		public String url;
		@Expose
		public String fileName;
	}
}
