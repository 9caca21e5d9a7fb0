/*
 * Two public 16-element char arrays; final fixes each array reference, but any caller can still
 * change the elements.
 */
package com.cyvizo.pet.util;

public abstract class ConstString {
    public static final char[] nameArray = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '1'};

    public static final char[] nameAlphaArray = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '2'};
}
