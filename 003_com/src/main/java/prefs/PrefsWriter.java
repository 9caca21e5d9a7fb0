package prefs;

import android.content.Context;

import app.util.PreferenceStore;

/**
 * PreferenceStore ("CyvizoHos") under the name app.check writes tokens, versions and flags with.
 */
public class PrefsWriter extends PreferenceStore {

    public PrefsWriter(Context context) {
        super(context);
    }

    /**
     * Stores a Boolean or a String value.
     */
    public void putValue(String key, Object value) {
        if (value instanceof Boolean) {
            saveBoolean(key, (Boolean) value);
        } else {
            saveString(key, (String) value);
        }
    }

    public void putInt(String key, int value) {
        saveInt(key, value);
    }

    public void putAccessTokenExpirationTime(long expirationTime) {
        saveLong("AccessTokenExpirationTime", expirationTime);
    }
}
