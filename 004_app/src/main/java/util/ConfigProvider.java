package util;

import android.content.Context;

/**
 * The host's service config (the "ttConf" JSON that the check screens read) for the demo
 * launcher. The app ships none: the host puts it into the "CyvizoHos" preferences under "ttConf"
 * before the launcher starts, and without it the checks report the missing license key.
 */
public final class ConfigProvider {

    public static String getConfig(Context context) {
        return context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).getString("ttConf", null);
    }
}
