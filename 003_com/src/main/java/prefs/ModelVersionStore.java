package prefs;

import android.content.Context;

/**
 * util.ModelVersionStore under the name the knee check uses.
 */
public class ModelVersionStore extends util.ModelVersionStore {

    public ModelVersionStore(Context context) {
        super(context);
    }
}
