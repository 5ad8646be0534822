/*
 * Serializable bean for one letter or notice, holding id, content, time, image URL, title, detail,
 * read count and district. All of these are private strings reached only through paired getters
 * and setters. Each getter returns the stored value as is, and each setter overwrites it without
 * checks, so null and empty strings pass straight through.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;

public class LetterEntity implements Serializable {
	/*{
		"data": [
			{
				"letId": "98475621984655LKJHFDS25654",
				"letContent": "恭喜XXX房主，您在本次活动中获奖。。。！",
				"letTime": "2015-03-03",
				"letImgUrl": "",
				"letTitle": "恭喜中奖",
				"letDetail": "恭喜XXX房主，您在本次活动中获奖。。。！",
				"reads": "5",
				"ditrict": "西阁北里"
			}
		]
	}
	*/
	private static final long serialVersionUID = 1957592236281867926L;
	private String letId;
	private String letContent;
	private String letTime;
	private String letImgUrl;
	private String letTitle;
	private String letDetail;
	/**
	 * Read count is stored as text, for example "5", so callers must parse it before doing
	 * arithmetic.
	 */
	private String reads;
	private String district;
	
	public String getLetId() {
		return letId;
	}
	public void setLetId(String letId) {
		this.letId = letId;
	}
	public String getLetContent() {
		return letContent;
	}
	public void setLetContent(String letContent) {
		this.letContent = letContent;
	}
	public String getLetTime() {
		return letTime;
	}
	public void setLetTime(String letTime) {
		this.letTime = letTime;
	}
	public String getLetImgUrl() {
		return letImgUrl;
	}
	public void setLetImgUrl(String letImgUrl) {
		this.letImgUrl = letImgUrl;
	}
	public String getLetTitle() {
		return letTitle;
	}
	public void setLetTitle(String letTitle) {
		this.letTitle = letTitle;
	}
	public String getLetDetail() {
		return letDetail;
	}
	public void setLetDetail(String letDetail) {
		this.letDetail = letDetail;
	}
	public String getReads() {
		return reads;
	}
	public void setReads(String reads) {
		this.reads = reads;
	}
	/**
	 * District is read and written only through this pair; no other member derives or changes it.
	 */
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
}
