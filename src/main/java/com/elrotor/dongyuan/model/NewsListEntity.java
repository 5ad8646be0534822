/*
 * Serializable news list item carried between pages, holding its title, content, image path, read
 * and agree counts, time and type. The counts are kept as strings, as received.
 */
package com.elrotor.dongyuan.model;

import java.io.Serializable;

/**
 * 社区资讯列表项
 */
public class NewsListEntity implements Serializable {
	/**
	 * Fixed, so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String imgUrl;
	private String read;
	private String time;
	private String agree;
	/**
	 * An Integer rather than int, so it is null when absent; unboxing it into an int would then
	 * throw.
	 */
	private Integer newsType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAgree() {
		return agree;
	}

	public void setAgree(String agree) {
		this.agree = agree;
	}

	public Integer getNewsType() {
		return newsType;
	}
}
