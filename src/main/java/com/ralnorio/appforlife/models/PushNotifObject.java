/*
 * Plain holder for one push message's id, sender id and text; nothing here checks, converts or
 * fills in the values it is given.
 */
package com.ralnorio.appforlife.models;

/**
 * A received push message.
 */
public class PushNotifObject {

	private String message_id, sender_id, message;

	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getSender_id() {
		return sender_id;
	}
	public void setSender_id(String sender_id) {
		this.sender_id = sender_id;
	}
	public String getMessage() {
		return message;
	}
}
