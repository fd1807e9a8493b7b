/*
 * Describes one organization row in a list: id, name, membership, checked and swiped flags, plus a
 * header flag and an index character used for section grouping. The constructor sets the id and
 * name to empty strings and the three flags to false. Those fields therefore only become null if a
 * setter is given null. The header flag and index character are not set there, so they start as
 * false and null.
 */
package com.ralnorio.appforlife.models;

public class SuperOrganizationModel {
	
	private String org_id, name;
	
	private boolean is_mem;
	
	private boolean is_checked;
	
	private boolean swiped;
	
	public boolean isSwiped() {
		return swiped;
	}

	public void setSwiped(boolean swiped) {
		this.swiped = swiped;
	}

	private boolean isHavingHeader;

	private String indexCharValue;
	
	
	public SuperOrganizationModel()
	{
		this.org_id = "";
		this.name = "";
		this.is_mem = false;
		this.is_checked =false;	
		this.swiped = false;
	}
	

	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIs_mem() {
		return is_mem;
	}

	public void setIs_mem(boolean is_mem) {
		this.is_mem = is_mem;
	}

	public boolean is_checked() {
		return is_checked;
	}

	public void set_checked(boolean is_checked) {
		this.is_checked = is_checked;
	}
	
	
	
	
	
	

	public boolean isHavingHeader() {
		return isHavingHeader;
	}

	public void setHavingHeader(boolean isHavingHeader) {
		this.isHavingHeader = isHavingHeader;
	}

	public String getIndexCharValue() {
		return indexCharValue;
	}

	public void setIndexCharValue(String indeaxValue) {
		this.indexCharValue = indeaxValue;
	}

}
