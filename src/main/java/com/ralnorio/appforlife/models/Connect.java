/*
 * Holds one group's id and image and three group counts for the home screen. With getters only,
 * the numbers stay 0 and the strings null until filled from outside.
 */
package com.ralnorio.appforlife.models;

/**
 * The connect section of the home screen data.
 */
public class Connect {

	private String group_id, group_image;
	private int groups_in_app, groups_within_5_miles, you_belong_to_groups;

	public String getGroup_id() {
		return group_id;
	}
	public String getGroup_image() {
		return group_image;
	}
	public int getGroups_in_app() {
		return groups_in_app;
	}
	public int getGroups_within_5_miles() {
		return groups_within_5_miles;
	}
	public int getYou_belong_to_groups() {
		return you_belong_to_groups;
	}
}
