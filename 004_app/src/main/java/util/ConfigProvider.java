package util;

import android.content.Context;

import com.cyvizo.pet.util.LibraryClass;

/**
 * The host's service config (the "ttConf" JSON that the check screens read) for the demo
 * launcher, read from the host's asset "sdk" as StarActivity reads it. The app ships none, so
 * without the host's config the checks report the missing license key.
 */
public final class ConfigProvider {

    public static String getConfig(Context context) {
        return LibraryClass.readAssetFile(context, "sdk");
    }
}
