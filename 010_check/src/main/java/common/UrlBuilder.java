package common;

import app.check.UrlUtils;

/**
 * UrlUtils.concat under the name some check screens use: whatever sb holds, then baseUrl, then
 * path.
 */
public final class UrlBuilder {

    public static String buildUrl(StringBuilder sb, String baseUrl, String path) {
        return UrlUtils.concat(sb, baseUrl, path);
    }
}
