/*
 * Holds one image entry: title and titleFlag label it, imgUrl holds its address, and exampleId
 * ties it to an example image.
 */
package com.elrotor.dongyuan.dataclass;

/** 上传的相关图片信息(与图片例集中的图片的id对应) */
public class UploadImgInfo extends DataClass {
	private static final long serialVersionUID = 1L;

	public String title;

	public String titleFlag;

	public String imgUrl;

	/** 字段，图片例id，表示第几张图片（补充其他） */
	public int exampleId;

	/**
	 * respCode and respMsg stay null, since only these four values are set.
	 */
	public UploadImgInfo(String title, String titleFlag, String imgUrl, int id) {
		super();
		this.title = title;
		this.titleFlag = titleFlag;
		this.imgUrl = imgUrl;
		this.exampleId = id;
	}
}
