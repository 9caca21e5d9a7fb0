/*
 * Wraps one private SharedPreferences file, named by the caller, with typed getters and setters;
 * each read returns a fixed default for a missing key, and each write commits one value through
 * its own editor.
 */
package com.cyvizo.pet.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CyviZoPreferenceManager {
	private final SharedPreferences preferences;

	public CyviZoPreferenceManager(Context context, String spName){
		preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public String readString(String key){
		// A missing key yields an empty string rather than null; a key stored under another type
		// makes SharedPreferences throw ClassCastException.
		return preferences.getString(key, "");
	}
	public long readLong(String key){
		return preferences.getLong(key, 0);
	}
	public void writeString(String key, String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// apply updates the in-memory map at once, so a following read sees the value, and writes
		// to disk in the background without reporting failure.
		editor.apply();
	}
	public void writeLong(String key, long value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.apply();
	}
	public int readInt(String key){
		return preferences.getInt(key, 0);
	}
	public void writeInt(String key, int value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}
	public boolean readBoolean(String key){
		return preferences.getBoolean(key, false);
	}
	// For flags that hold until they are cleared, e.g. AUTO and MOVING: a missing key reads true.
	public boolean readBoolean2(String key){
		return preferences.getBoolean(key, true);
	}
	public void writeBoolean(String key, boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
}
