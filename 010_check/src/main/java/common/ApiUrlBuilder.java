package common;

import app.check.UrlUtils;

/**
 * UrlUtils.concat under the name some check screens use: whatever sb holds, then baseUrl, then
 * path.
 */
public final class ApiUrlBuilder {

    public static String build(StringBuilder sb, String baseUrl, String path) {
        return UrlUtils.concat(sb, baseUrl, path);
    }
}
