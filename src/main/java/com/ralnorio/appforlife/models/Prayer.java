/*
 * Holds prayer figures: an admin flag, three counts kept as text, and two float participation
 * values. Only the new_saves and new_needs getters substitute a value for null, returning "0", so
 * callers can show or parse them without a null check. women_need has no such default and can come
 * back null.
 */
package com.ralnorio.appforlife.models;

public class Prayer {
	
	private boolean organization_admin;
	private String women_need;
	private String new_saves;
	private String new_needs;
	private float participation_frontliners;
	private float your_participation;
	
	
	public boolean getOrganization_admin() {
		return organization_admin;
	}
	public void setOrganization_admin(boolean organization_admin) {
		this.organization_admin = organization_admin;
	}
	public String getWomen_need() {
		return women_need;
	}
	public void setWomen_need(String women_need) {
		this.women_need = women_need;
	}
	public String getNew_saves() {
		// Even when the setter was given null, this getter reports "0" rather than null.
		return new_saves == null? "0" : new_saves;
	}
	public void setNew_saves(String new_saves) {
		this.new_saves = new_saves;
	}
	public String getNew_needs() {
		return new_needs == null? "0" : new_needs;
	}
	public void setNew_needs(String new_needs) {
		this.new_needs = new_needs;
	}
	public float getParticipation_frontliners() {
		return participation_frontliners;
	}
	public void setParticipation_frontliners(float participation_frontliners) {
		this.participation_frontliners = participation_frontliners;
	}
	public float getYour_participation() {
		return your_participation;
	}
	public void setYour_participation(float your_participation) {
		this.your_participation = your_participation;
	}
	
	
	

}
