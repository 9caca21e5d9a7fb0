/*
 * Appends baseUrl and then s1 to the given builder and returns its full content.
 */
package app.check;

public final class UrlUtils {
    public static String concat(StringBuilder sb, String baseUrl, String s1) {
        return sb
                .append(baseUrl)
                .append(s1)
                .toString();
    }
}
