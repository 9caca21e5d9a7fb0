/*
 * Appends n's decimal digits to base; concat("img", 3) gives "img3".
 */
package com.cyvizo.pet.check;

public abstract class TextUtil {
	public static String concat(String base, int n) {
		return new StringBuilder(base).append(n).toString();
	}
}
