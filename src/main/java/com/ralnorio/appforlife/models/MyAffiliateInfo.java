/*
 * Read-only record of one organisation a user belongs to: id, title, place, type and image as
 * strings, and member, prayer and affiliate totals plus two role flags as ints, all with getters
 * only.
 */
package com.ralnorio.appforlife.models;

import java.io.Serializable;

/**
 * One organisation the user belongs to, as listed in the user's profile.
 */
public class MyAffiliateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String org_id, title, city, state, type, image_url;
	/**
	 * is_admin and is_super are ints, not booleans, so callers compare them with a number.
	 */
	private int members, prayers_offered, affiliates, is_admin, is_super;

	public String getOrg_id() {
		return org_id;
	}
	public String getTitle() {
		return title;
	}
	public String getCity() {
		return city;
	}
	public String getState() {
		return state;
	}
	public String getType() {
		return type;
	}
	public String getImage_url() {
		return image_url;
	}
	public int getMembers() {
		return members;
	}
	public int getPrayers_offered() {
		return prayers_offered;
	}
	public int getAffiliates() {
		return affiliates;
	}
	public int getIs_admin() {
		return is_admin;
	}
	public int getIs_super() {
		return is_super;
	}
}
