package util;

import android.content.Context;

/**
 * ModelVersionStore under the name the tooth config answer uses.
 */
public class VersionPrefs extends ModelVersionStore {

    public VersionPrefs(Context context) {
        super(context);
    }
}
