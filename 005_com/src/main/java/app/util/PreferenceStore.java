/*
 * Wraps one private SharedPreferences file and writes single typed values under a key, using a new
 * editor for each call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
  public final SharedPreferences prefs;

  public PreferenceStore(Context c) {
    this.prefs = c.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE);
  }

  public void saveString(String key, String value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    // apply updates the in-memory values at once and writes to disk in the background, so a
    // following read sees the value but no write failure is reported.
    editor.apply();
  }

  public void saveLong(String key, long value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  public void saveInt(String key, int value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  public void saveBoolean(String key, boolean value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }
}
