/*
 * Notice item with article id, title, status, content value, update time and image URL, all stored
 * as strings.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class NoticeInfo extends DataClass {
	public String articleid;
	public String title;
	public String status;
	public String contentvalue;
	public String updatetime;
	public String imageUrl;
}
