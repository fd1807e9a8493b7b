package com.ralnorio.appforlife.models;

import java.io.Serializable;

/**
 * Serializable, so instances can be written with Java serialization. Changing serialVersionUID
 * makes earlier serialized forms fail to read back.
 */
public class PrayersInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All of these are kept as strings as given; numeric-looking values such as total_prayers and
	 * social_score are not parsed here.
	 */
	private String name, organization_title, prayer_id, requested_datetime,
			baby_saved_date, total_prayers, social_score, baby_saved;
	
	private String url;
	
	private String is_admin;
	
	private boolean prayed_or_not;

	
	

	public boolean isPrayed_or_not() {
		return prayed_or_not;
	}

	public void setPrayed_or_not(boolean prayed_or_not) {
		this.prayed_or_not = prayed_or_not;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBaby_saved() {
		return baby_saved;
	}

	public void setBaby_saved(String baby_saved) {
		this.baby_saved = baby_saved;
	}

	 /**
	  * Two entries are equal when their prayer_id strings match, whatever the other fields hold.
	  */
	 @Override
	 public boolean equals(Object object)
	    {
	        boolean sameSame = false;
	        if (object instanceof PrayersInfoModel)
	        {
	             // equals is called on the other object's prayer_id, so that id must be non-null
	             // or a NullPointerException is thrown.
	             sameSame = ((PrayersInfoModel)object).getPrayer_id().equals(prayer_id);
	        }

	        return sameSame;
	    }
	 
	/**
	 * Returns prayer_id alone, which is null until setPrayer_id is called.
	 */
	public String toString(){
		return prayer_id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the organization_title
	 */
	public String getOrganization_title() {
		return organization_title;
	}

	/**
	 * @param organization_title
	 *            the organization_title to set
	 */
	public void setOrganization_title(String organization_title) {
		this.organization_title = organization_title;
	}

	/**
	 * @return the requested_datetime
	 */
	public String getRequested_datetime() {
		return requested_datetime;
	}

	/**
	 * @param requested_datetime
	 *            the requested_datetime to set
	 */
	public void setRequested_datetime(String requested_datetime) {
		this.requested_datetime = requested_datetime;
	}

	/**
	 * @return the baby_saved_date
	 */
	public String getBaby_saved_date() {
		return baby_saved_date;
	}

	/**
	 * @param baby_saved_date
	 *            the baby_saved_date to set
	 */
	public void setBaby_saved_date(String baby_saved_date) {
		this.baby_saved_date = baby_saved_date;
	}

	/**
	 * @return the total_prayers
	 */
	public String getTotal_prayers() {
		return total_prayers;
	}

	/**
	 * @param total_prayers
	 *            the total_prayers to set
	 */
	public void setTotal_prayers(String total_prayers) {
		this.total_prayers = total_prayers;
	}

	/**
	 * @return the prayer_id
	 */
	public String getPrayer_id() {
		return prayer_id;
	}

	/**
	 * @param prayer_id
	 *            the prayer_id to set
	 */
	public void setPrayer_id(String prayer_id) {
		this.prayer_id = prayer_id;
	}

	/**
	 * @return the social_score
	 */
	public String getSocial_score() {
		return social_score;
	}

	/**
	 * @param social_score
	 *            the social_score to set
	 */
	public void setSocial_score(String social_score) {
		this.social_score = social_score;
	}
	
	
	
	
	/**
	 * True only when baby_saved is exactly "1"; null, "0" or any other text means not saved.
	 */
	public boolean saved() {
		
		if( baby_saved == null )
			return false;
		
		return baby_saved.equals("1");
	}

	public String getIs_admin() {
		return is_admin;
	}

	public void setIs_admin(String is_admin) {
		this.is_admin = is_admin;
	}
	
	/**
	 * True only for the exact lowercase string "true"; null, "1" or "TRUE" all give false.
	 */
	public boolean isAdmin() {
		if(is_admin == null)
			return false;
		return is_admin.equals("true");
	}
}
