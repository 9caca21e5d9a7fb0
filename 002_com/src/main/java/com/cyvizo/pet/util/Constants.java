package com.cyvizo.pet.util;

/**
 * The key and IV inputs of the downloaded models, the same arrays the eye check decrypts with.
 */
public abstract class Constants extends ConstString {
    public static final char[] keyChars = nameAlphaArray;
    public static final char[] tokenChars = nameArray;
}
