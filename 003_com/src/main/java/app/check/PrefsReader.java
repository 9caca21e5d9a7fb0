package app.check;

import android.content.Context;

/**
 * Reads one flag from a preferences file, giving defValue when the key is missing.
 */
public final class PrefsReader {

    public static boolean readBoolean(Context context, String name, int mode, String key, boolean defValue) {
        return context.getSharedPreferences(name, mode).getBoolean(key, defValue);
    }
}
