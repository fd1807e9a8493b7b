/*
 * One blog post of the learn list: title, creation time, author, a short and a long body, a photo
 * link and the post's link, all strings with getters only.
 */
package com.ralnorio.appforlife.models;

import java.io.Serializable;

/**
 * One blog post of the learn list.
 */
public class LearnBlogInfoModel implements Serializable {

	/**
	 * Fixed so serialized posts still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String title, created, author, content, long_content, photo_url, url;

	public String getTitle() {
		return title;
	}
	public String getCreated() {
		return created;
	}
	public String getAuthor() {
		return author;
	}
	public String getContent() {
		return content;
	}
	public String getLong_content() {
		return long_content;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public String getUrl() {
		return url;
	}
}
