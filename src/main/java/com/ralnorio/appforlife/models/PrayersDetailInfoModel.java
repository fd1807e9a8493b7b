/*
 * Declares an empty model class with no fields or behavior.
 */
package com.ralnorio.appforlife.models;

public class PrayersDetailInfoModel {
	}
