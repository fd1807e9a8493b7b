/*
 * A member's id and name with three integer figures, each readable and writable. Being
 * Serializable lets it sit in OrganizationInfoModel's members_list when that model is serialized.
 */
package com.ralnorio.appforlife.models;

import java.io.Serializable;

/**
 * A member of an organisation, as listed in the organisation's members_list.
 */
public class MemberInoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_id, name;
	/**
	 * is_admin is kept as an int rather than a boolean, so callers compare it with a number; the
	 * other two are plain integer figures.
	 */
	private int is_admin, prayed_offered, social_score;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIs_admin() {
		return is_admin;
	}
	public void setIs_admin(int is_admin) {
		this.is_admin = is_admin;
	}
	public int getPrayed_offered() {
		return prayed_offered;
	}
	public void setPrayed_offered(int prayed_offered) {
		this.prayed_offered = prayed_offered;
	}
	public int getSocial_score() {
		return social_score;
	}
	public void setSocial_score(int social_score) {
		this.social_score = social_score;
	}
}
