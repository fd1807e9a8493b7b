package com.ralnorio.appforlife.models;

/**
 * The latest blog post shown on the home screen; new_blogs holds a count as text.
 */
public class LearnBlogPost {

	private String title, date, author, content, blog_image, new_blogs;

	public String getTitle() {
		return title;
	}
	public String getDate() {
		return date;
	}
	public String getAuthor() {
		return author;
	}
	public String getContent() {
		return content;
	}
	public String getBlog_image() {
		return blog_image;
	}
	public String getNew_blogs() {
		return new_blogs;
	}
}
