package com.cyvizo.pet.util;

import android.content.Context;

import app.util.PreferenceStore;

/**
 * PreferenceStore ("CyvizoHos") under the name the check screens' base activity writes with.
 */
public class PreferenceHelper extends PreferenceStore {

    public PreferenceHelper(Context context) {
        super(context);
    }

    public void putString(String key, String value) {
        saveString(key, value);
    }

    public void putLong(String key, long value) {
        saveLong(key, value);
    }

    public void putInt(String key, int value) {
        saveInt(key, value);
    }
}
