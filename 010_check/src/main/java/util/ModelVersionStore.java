package util;

import android.content.Context;

import app.util.PreferenceStore;

/**
 * PreferenceStore ("CyvizoHos") under the name that keeps the version of each downloaded model.
 */
public class ModelVersionStore extends PreferenceStore {

    public ModelVersionStore(Context context) {
        super(context);
    }

    public void saveVersion(String modelName, int version) {
        saveInt(modelName, version);
    }

    public void putInt(String key, int value) {
        saveInt(key, value);
    }
}
