/*
 * Groups a title, an icon and an Intent as public fields that callers assign directly.
 */
package com.ralnorio.appforlife.models;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
