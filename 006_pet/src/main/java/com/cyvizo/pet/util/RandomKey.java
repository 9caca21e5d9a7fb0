/*
 * Exposes one public static character array; being an array, any caller can change its contents
 * for every later reader.
 */
package com.cyvizo.pet.util;

public class RandomKey {
    public static final char[] nameAlphaArray =
            {'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R'};
}
