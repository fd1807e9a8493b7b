/*
 * Holds the signed-in user's profile figures and affiliates, all read-only except the notification
 * setting, and keeps a whole instance in a private app file through Java serialization. saveObject
 * writes the model passed to it, which need not be this instance, and loadSerializedObject reads
 * it back in a later run. Both sides depend on FILE_NAME and on the class's serialized form, which
 * serialVersionUID pins.
 */
package com.ralnorio.appforlife.models;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the server sends it; saveObject keeps a copy in the app's private files.
 */
public class UserInfoModel implements Serializable {

	/**
	 * Fixed, so files written before a compatible field change still read back; changing it makes
	 * loadSerializedObject fail on old files and return null.
	 */
	private static final long serialVersionUID = 1L;
	private static final String FILE_NAME = "user_info_model";

	private String token, user_id, email, name, location, image_url, membership_level;
	private int prayers_offered_this_year, calls_sponsored_this_year, babies_saved_this_year, social_score;
	private float participation_frontliners_percent, participation_percent;
	private int notification_receive_from_ou;
	/**
	 * Written into the file along with everything else, so saveObject succeeds only if the list
	 * and every MyAffiliateInfo in it are serializable.
	 */
	private List<MyAffiliateInfo> affiliates;

	public String getToken() {
		return token;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getEmail() {
		return email;
	}
	public String getName() {
		return name;
	}
	public String getLocation() {
		return location;
	}
	public String getImage_url() {
		return image_url;
	}
	public String getMembership_level() {
		return membership_level;
	}
	public int getPrayers_offered_this_year() {
		return prayers_offered_this_year;
	}
	public int getCalls_sponsored_this_year() {
		return calls_sponsored_this_year;
	}
	public int getBabies_saved_this_year() {
		return babies_saved_this_year;
	}
	public int getSocial_score() {
		return social_score;
	}
	public float getParticipation_frontliners_percent() {
		return participation_frontliners_percent;
	}
	public float getParticipation_percent() {
		return participation_percent;
	}
	public int getNotification_receive_from_ou() {
		return notification_receive_from_ou;
	}
	public void setNotification_receive_from_ou(int notification_receive_from_ou) {
		this.notification_receive_from_ou = notification_receive_from_ou;
	}
	public List<MyAffiliateInfo> getAffiliates() {
		return affiliates;
	}

	public void saveObject(UserInfoModel model, Context context) {
		try {
			// MODE_PRIVATE truncates any earlier file, so each save replaces the last one instead
			// of adding to it.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
			out.writeObject(model);
			out.close();
		} catch (Exception e) {
			// Any failure, such as a field that cannot be serialized or a full disk, is only
			// printed, so the caller cannot tell that nothing was saved.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing was saved or the file can't be read.
	 */
	public static UserInfoModel loadSerializedObject(Context context) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME));
			UserInfoModel model = (UserInfoModel) in.readObject();
			in.close();
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
