package util;

import android.content.Context;

import app.util.PreferenceStore;

/**
 * PreferenceStore ("CyvizoHos") under the name the skin config answer uses to record, before the
 * download runs, which model file is current for a key, as set_ModelName does.
 */
public class ModelDownloader extends PreferenceStore {

    public ModelDownloader(Context context) {
        super(context);
    }

    public void download(String key, String modelName) {
        saveString(key, modelName);
    }
}
