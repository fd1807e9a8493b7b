/*
 * Holds a user's weekly prayer count, social score and image string. The integers default to zero
 * and the image to null until they are set.
 */
package com.ralnorio.appforlife.models;

public class Profile {
	
	private int prayers_this_week;
	private int social_score;
	private String user_image;
	
	
	public int getPrayers_this_week() {
		return prayers_this_week;
	}
	public void setPrayers_this_week(int prayers_this_week) {
		this.prayers_this_week = prayers_this_week;
	}
	public int getSocial_score() {
		return social_score;
	}
	public void setSocial_score(int social_score) {
		this.social_score = social_score;
	}
	public String getUser_image() {
		return user_image;
	}
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
	
	
	
	

}
