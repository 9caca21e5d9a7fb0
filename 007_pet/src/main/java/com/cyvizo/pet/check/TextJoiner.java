/*
 * Appends two strings to a given builder and returns the builder's whole content.
 */
package com.cyvizo.pet.check;

public abstract class TextJoiner {
    public static String join(StringBuilder builder, String strA, String strB) {
        return builder.append(strA).append(strB).toString();
    }
}
