/*
 * Joins two strings; a null argument appears as the text null.
 */
package com.cyvizo.pet.check;

public abstract class StringUtils {
    public static String concat(String s1, String s2) { return s1 + s2; }
}
