/*
 * Aggregates six sub-models into one holder: app totals, prayer, sponsor, connect, learn blog post
 * and profile. Each part has a getter and a setter. No constructor fills them, so every getter
 * returns null until its setter has run, and callers must check before dereferencing.
 */
package com.ralnorio.appforlife.models;

public class HomeInfoModel {
	
	private AppForLife app_for_life;
	private Prayer prayer;
	private Sponsor sponsor;
	private Connect connect;
	private LearnBlogPost learn_blog_post;
	private Profile profile;
	
	
	public AppForLife getApp_for_life() {
		return app_for_life;
	}
	public void setApp_for_life(AppForLife app_for_life) {
		this.app_for_life = app_for_life;
	}
	public Prayer getPrayer() {
		return prayer;
	}
	public void setPrayer(Prayer prayer) {
		this.prayer = prayer;
	}
	public Sponsor getSponsor() {
		return sponsor;
	}
	public void setSponsor(Sponsor sponsor) {
		this.sponsor = sponsor;
	}
	public Connect getConnect() {
		return connect;
	}
	public void setConnect(Connect connect) {
		this.connect = connect;
	}
	public LearnBlogPost getLearn_blog_post() {
		return learn_blog_post;
	}
	public void setLearn_blog_post(LearnBlogPost learn_blog_post) {
		this.learn_blog_post = learn_blog_post;
	}
	public Profile getProfile() {
		return profile;
	}
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
	
	
	

}
