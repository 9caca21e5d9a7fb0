/*
 * Appends the configured service host and then the given path to the builder, after anything it
 * already holds, and returns the joined string.
 */
package a;

import com.cyvizo.pet.util.TTConf;

public abstract class UrlHelper {
    public static String buildUrl(TTConf conf, StringBuilder sb, String vetServiceUrl) {
        return sb
                .append(conf.getService_host())
                .append(vetServiceUrl)
                .toString();
    }
}
