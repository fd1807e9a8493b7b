/*
 * Describes an organisation: contact details, place and map position, description, image, tags,
 * totals and its member list. Most text fields have a getter and a setter, while the donation,
 * prayer and score totals, the coordinates, the member list and the notification setting have
 * getters only. equals and hashCode use only org_id, so two models of the same organisation count
 * as one in sets and map keys even when other fields differ.
 */
package com.ralnorio.appforlife.models;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * An organisation ("affiliate"); two models are equal when their org_id matches.
 */
public class OrganizationInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String org_id, name, type, email, phone, city, state, zipcode, location,
			location_description, org_desc, image_url;
	/**
	 * These totals are held as text, unlike members, which is an int.
	 */
	private String donation_recived, total_prayers, social_score;
	/**
	 * Map coordinates as doubles; both are 0 until set.
	 */
	private double lat, lng;
	private int members;
	/**
	 * Serializing the model works only if the list objects stored here are themselves
	 * serializable; MemberInoModel is.
	 */
	private List<String> tags;
	private List<MemberInoModel> members_list;
	/**
	 * Held as a string; its getter is named getForwardSuperNotifications rather than after the
	 * field.
	 */
	private String forward_super_notifications;
	/**
	 * The only boolean field, false until set.
	 */
	private boolean affiliate;

	public String getOrg_id() {
		return org_id;
	}
	/**
	 * Changing org_id while the model is in a HashSet or is a map key changes its hash, so it can
	 * no longer be found there.
	 */
	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocation_description() {
		return location_description;
	}
	public void setLocation_description(String location_description) {
		this.location_description = location_description;
	}
	public String getOrg_desc() {
		return org_desc;
	}
	public void setOrg_desc(String org_desc) {
		this.org_desc = org_desc;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getDonation_recived() {
		return donation_recived;
	}
	public String getTotal_prayers() {
		return total_prayers;
	}
	public String getSocial_score() {
		return social_score;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
	public int getMembers() {
		return members;
	}
	public void setMembers(int members) {
		this.members = members;
	}
	public List<String> getTags() {
		return tags;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	public List<MemberInoModel> getMembers_list() {
		return members_list;
	}
	public String getForwardSuperNotifications() {
		return forward_super_notifications;
	}
	public boolean isAffiliate() {
		return affiliate;
	}
	public void setAffiliate(boolean affiliate) {
		this.affiliate = affiliate;
	}

	@Override
	public boolean equals(Object object) {
		// instanceof is false for null, so equals(null) is false; two models whose org_id are both
		// null count as equal.
		return object instanceof OrganizationInfoModel && Objects.equals(org_id, ((OrganizationInfoModel) object).org_id);
	}

	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null org_id, in step with equals treating null ids as
		// equal.
		return Objects.hashCode(org_id);
	}
}
